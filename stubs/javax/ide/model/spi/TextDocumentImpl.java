// Stand-in for the javax.ide extension API (JSR-198): the host-IDE implementation of a text
// document.
package javax.ide.model.spi;

import javax.ide.model.text.TextModel;

public interface TextDocumentImpl extends DocumentImpl
{
    TextModel getTextModel();
}
