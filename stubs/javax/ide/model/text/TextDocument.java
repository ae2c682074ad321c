// Stand-in for the javax.ide extension API (JSR-198): a text document; its text model comes from
// its SPI implementation.
package javax.ide.model.text;

import javax.ide.model.Document;
import javax.ide.model.spi.TextDocumentImpl;

public class TextDocument extends Document
{
    public TextDocument()
    {
    }

    public TextDocument(TextDocumentImpl impl)
    {
        super(impl);
    }

    public TextModel getTextModel()
    {
        return ((TextDocumentImpl) getElementImpl()).getTextModel();
    }
}
