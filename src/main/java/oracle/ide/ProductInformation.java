package oracle.ide;

import java.net.URL;

import javax.ide.util.IconDescription;

import oracle.ide.extension.HashStructureHook;
import oracle.ideri.util.Product;
import oracle.javatools.data.HashStructure;

/**
 * A typed view over the product-hook data: name, short name, edition, copyright and images.
 * Text values are elements ("name/#text") or, failing that, attributes of the product hook.
 */
public class ProductInformation
{
    /**
     * Process-wide; null until setProductInformation is called.
     */
    private static ProductInformation _info;
    private final HashStructure _hash;

    public ProductInformation(HashStructure hs)
    {
        // A null structure becomes an empty one, so every getter returns its default.
        _hash = hs != null ? hs : HashStructure.newInstance();
    }

    public static ProductInformation getProductInformation()
    {
        return _info;
    }

    public static void setProductInformation(ProductInformation info)
    {
        _info = info;
    }

    /** The IDE product id: the core's, else the launcher's, else "oracle.ide". */
    public static String getProductID()
    {
        String id = Ide.getProductID();
        if (id == null)
            id = Product.getProductID();
        return id != null ? id : "oracle.ide";
    }

    public HashStructure getHashStructure()
    {
        return _hash;
    }

    private String text(String key)
    {
        // Element text comes first; the attribute of the same key is read only when there is no
        // element.
        String s = HashStructureHook.getText(_hash.getHashStructure(key));
        if (s == null)
            s = _hash.getString(key);
        // Trimmed, so a value of only blanks becomes "" rather than null and the getter's default
        // is not used.
        return s != null ? s.trim() : null;
    }

    public String getName()
    {
        String s = text("name");
        return s != null ? s : "IDE";
    }

    public String getShortName()
    {
        String s = text("short-name");
        // Without a short name the full name is used, which is "IDE" at the least.
        return s != null ? s : getName();
    }

    public String getEditionName()
    {
        String s = text("edition-name");
        return s != null ? s : "";
    }

    public String getCopyright()
    {
        String s = text("copyright");
        return s != null ? s : "";
    }

    /** The product icon; its URL is null when the product declares none. */
    public IconDescription getIcon()
    {
        IconDescription d = icon("icon");
        // Never null, unlike getImage() and getBannerImage(), which return null when nothing is
        // declared.
        return d != null ? d : new IconDescription((URL) null);
    }

    public IconDescription getImage()
    {
        return icon("image");
    }

    public IconDescription getBannerImage()
    {
        return icon("banner-image");
    }

    private IconDescription icon(String key)
    {
        String path = text(key);
        // A missing or blank path means there is no image.
        if (path == null || path.length() == 0)
            return null;
        // The thread's context loader is tried first; this class's loader is the fallback when it
        // is null.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return new IconDescription(cl != null ? cl : ProductInformation.class.getClassLoader(), path);
    }
}
