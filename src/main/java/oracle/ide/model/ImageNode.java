/*
 * Decodes the node's content with ImageIO when the node opens and drops the image when it closes.
 */
package oracle.ide.model;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** A node whose content is an image, loaded by open(). */
public class ImageNode extends Node
{
    private Image _image;

    public ImageNode()
    {
    }

    public Image getImage()
    {
        return _image;
    }

    protected void openImpl() throws IOException
    {
        InputStream in = getInputStream();
        try
        {
            _image = ImageIO.read(in);
        }
        finally
        {
            in.close();
        }
        // ImageIO.read returns null when no installed reader handles the data; the stream is
        // already closed here, and Node.open leaves the node closed because this throws.
        if (_image == null)
            throw new IOException("Unsupported image format: " + getURL());
    }

    protected void closeImpl()
    {
        _image = null;
    }
}
