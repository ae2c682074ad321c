// Stand-in for the javax.ide extension API (JSR-198): a text document.
package javax.ide.model.text;

import javax.ide.model.Document;

public class TextDocument extends Document
{
    public TextDocument()
    {
    }
}
