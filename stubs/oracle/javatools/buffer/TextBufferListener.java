// Stand-in for the shared library's text buffer listener.
package oracle.javatools.buffer;

import java.util.EventListener;

public interface TextBufferListener extends EventListener {
    void attributeUpdate(TextBuffer buffer, int attribute);

    void insertUpdate(TextBuffer buffer, int offset, int count, char[] insertedData);

    void removeUpdate(TextBuffer buffer, int offset, int count, char[] removedData);
}
