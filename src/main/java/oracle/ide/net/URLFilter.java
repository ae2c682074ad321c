package oracle.ide.net;

import java.net.URL;

/** Accepts or rejects URLs in file choosers. */
public interface URLFilter
{
    boolean accept(URL url);

    /**
     * The text shown for this filter in a file chooser.
     */
    String getDescription();
}
