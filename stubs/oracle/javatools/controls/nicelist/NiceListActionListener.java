// Stand-in for the shared UI library's NiceList listener.
package oracle.javatools.controls.nicelist;

import java.util.EventListener;

public interface NiceListActionListener extends EventListener {
    void listActionPerformed(NiceListActionEvent e);
}
