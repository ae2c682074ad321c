// Stand-in for the javax.ide extension API (JSR-198): document life-cycle callbacks.
package javax.ide.model;

import java.util.EventListener;

public interface DocumentListener extends EventListener
{
    void opened(DocumentEvent event);

    void willBeClosed(DocumentEvent event);

    void closed(DocumentEvent event);

    void modified(DocumentEvent event);

    void willBeSaved(DocumentEvent event);

    void saved(DocumentEvent event);
}
