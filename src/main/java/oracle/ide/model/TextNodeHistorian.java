package oracle.ide.model;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import oracle.ide.history.Historian;
import oracle.ide.net.URLFileSystem;

/** Stores snapshots of text nodes for the local history. */
public class TextNodeHistorian implements Historian
{
    public TextNodeHistorian()
    {
    }

    /** Copies the file on disk. */
    public void copy(URL source, URL dataURL) throws IOException
    {
        URLFileSystem.copy(source, dataURL);
    }

    /** Records the current content: the buffer of a loaded node, else the file. */
    public void recordContents(URL source, URL dataURL) throws IOException
    {
        Node node = NodeFactory.find(source);
        // Only an open or dirty TextNode holds a buffer worth reading; a missing node, a non-text
        // node or a closed clean one is recorded by copying the file on disk.
        if (!(node instanceof TextNode) || !(node.isOpen() || node.isDirty()))
        {
            copy(source, dataURL);
            return;
        }
        Reader r = ((TextNode) node).getReader();
        OutputStream out = URLFileSystem.openOutputStream(dataURL);
        try
        {
            // The snapshot is always written as UTF-8, whatever encoding the file itself uses.
            Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            char[] buf = new char[8192];
            for (int n; (n = r.read(buf)) > 0; )
                w.write(buf, 0, n);
            // The streams below are closed directly, not through w, so chars still buffered in w
            // would be lost without this flush.
            w.flush();
        }
        finally
        {
            out.close();
            r.close();
        }
    }
}
