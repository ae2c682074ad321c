// Stand-in for the javax.ide extension API (JSR-198): a document life-cycle event (the document
// may be null).
package javax.ide.model;

public class DocumentEvent
{
    private final Document _document;

    public DocumentEvent(Document document)
    {
        _document = document;
    }

    public Document getDocument()
    {
        return _document;
    }
}
