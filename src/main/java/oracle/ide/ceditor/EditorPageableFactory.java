/*
 * Turns a TextNode's text into a Book: the text is read once, tabs become four spaces, and one
 * Printable draws whichever slice of lines the page index selects.
 */
package oracle.ide.ceditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import oracle.ide.model.TextNode;
import oracle.ide.print.PageableFactory;
import oracle.javatools.buffer.TextBuffer;

/**
 * The pages of a text node's text: its lines in a 10 point monospaced font, as many to a page as
 * the page format's imageable height holds (12 points a line).
 */
public class EditorPageableFactory implements PageableFactory
{
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 10);
    private static final int LINE = 12;

    public Pageable create(Object source, PageFormat format)
    {
        TextNode node = (TextNode) source;
        TextBuffer buffer = node.acquireTextBuffer();
        String text;
        try
        {
            text = buffer.getString(0, buffer.getLength());
        }
        finally
        {
            // Released in finally so the buffer is freed even if reading it throws.
            node.releaseTextBuffer();
        }
        // Splits on LF or CRLF; String.split drops trailing empty strings, so blank lines at the
        // end are not printed.
        final String[] lines = text.replace("\t", "    ").split("\r?\n");
        PageFormat pf = format != null ? format : new PageFormat();
        // An imageable height of 648 points gives 54 lines a page; a height under 12 still gives
        // one.
        final int perPage = Math.max(1, (int) (pf.getImageableHeight() / LINE));
        Printable printable = (g, f, page) -> {
            g.setFont(FONT);
            g.setColor(Color.BLACK);
            for (int i = page * perPage; i < Math.min(lines.length, (page + 1) * perPage); i++)
                g.drawString(lines[i], (int) f.getImageableX(),
                             (int) f.getImageableY() + (i - page * perPage + 1) * LINE);
            return Printable.PAGE_EXISTS;
        };
        Book book = new Book();
        // Page count rounds up: 120 lines at 54 a page gives (120 + 53) / 54 = 3 pages.
        book.append(printable, pf, (lines.length + perPage - 1) / perPage);
        return book;
    }
}
