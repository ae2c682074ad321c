package oracle.ide.history;

import java.net.URL;

/** Stores snapshots of one kind of node for the local history. */
public interface Historian
{
    /** Copies the file at source to dataURL. */
    void copy(URL source, URL dataURL) throws Exception;

    /** Records the current, possibly unsaved, content of source at dataURL. */
    void recordContents(URL source, URL dataURL) throws Exception;
}
