// Stand-in for the javax.ide extension API (JSR-198): the generic XML document type.
package javax.ide.model.xml;

import javax.ide.model.text.TextDocument;

public class XMLDocument extends TextDocument
{
    public XMLDocument()
    {
    }
}
