/*
 * Holds what is known about one declared addin class: its class name, optional loadset, manifest
 * line, owning extension and UI flag. It also holds load statistics that the addin manager fills
 * in as it creates and initializes the addin. Equality and hashing rest only on class name and
 * loadset, while ordering compares class names alone.
 */
package oracle.ideimpl.extension;

import javax.ide.extension.Extension;

final class AddinInfo implements Comparable
{
    private final String _className;

    private final String _loadSet;

    /**
     * Running total in milliseconds; each addTimeToLoad call adds to it, so class loading,
     * construction and initialize each contribute their share.
     */
    private long _timeToLoad;

    private int _manifestLineNumber;

    private boolean _loaded;

    private long _classesLoaded;

    private boolean _hasUI;

    private Extension _extension;

    private boolean _productSpecific;

    // perform per instance vars here
    private void initFields()
    {
        _hasUI          = true;
        _productSpecific = false;
    }

    public AddinInfo(String className)
    {
        // hasUI starts true, so an addin counts as needing a UI unless told otherwise; this
        // constructor leaves the loadset null and the manifest line at 0.
        initFields();
        _className = className;
        _loadSet = null;
    }

    public AddinInfo(String className, String loadSet)
    {
        this(className, loadSet, 0);
    }

    AddinInfo(String className, String loadSet, final int lineNumber)
    {
        initFields();

        _className = className;
        _loadSet = loadSet;
        _manifestLineNumber = lineNumber;
        _hasUI = true; // default to has UI
    }

    void setProductSpecific(final boolean productSpecific)
    {
        _productSpecific = productSpecific;
    }

    boolean isProductSpecific()
    {
        return _productSpecific;
    }

    void setExtension(final Extension extension)
    {
        _extension = extension;
    }

    Extension getExtension()
    {
        return _extension;
    }

    void setHasUI( boolean hasUI )
    {
        _hasUI = hasUI;
    }

    boolean hasUI()
    {
        return _hasUI;
    }

    void setClassesLoaded(final long classesLoaded)
    {
        _classesLoaded = classesLoaded;
    }

    long getClassesLoaded()
    {
        return _classesLoaded;
    }

    void setManifestLineNumber(final int lineNumber)
    {
        _manifestLineNumber = lineNumber;
    }

    public int getManifestLineNumber()
    {
        return _manifestLineNumber;
    }

    void addTimeToLoad(final long timeToLoad)
    {
        _timeToLoad += timeToLoad;
    }

    long getTimeToLoad()
    {
        return _timeToLoad;
    }

    public String getClassName()
    {
        return _className;
    }

    public String getLoadSet()
    {
        return _loadSet;
    }
    
    @Override
    public int hashCode()
    {
        // Seeds 42 and folds each part in with factor 37, skipping a null loadset; for example
        // ("A", null) hashes to 37 * 42 + "A".hashCode() = 1554 + 65 = 1619.
        int hc = 42;
        hc = 37 * hc + _className.hashCode();
        if( _loadSet != null )
            hc = 37 * hc + _loadSet.hashCode();
        return hc;
    }

    @Override
    public boolean equals(Object obj)
    {
        if( obj == this )
            return true;
        if( !(obj instanceof AddinInfo) )
            return false;
        AddinInfo ai = (AddinInfo) obj;
        if( !ai._className.equals(_className))
            return false;
        // Loadsets match when both are null or both are equal; if this side is null and the other
        // is not, ai._loadSet.equals(null) is false, so that case also returns false.
        if( ( ai._loadSet == null && _loadSet != null ) ||
                ( ai._loadSet != null && !ai._loadSet.equals(_loadSet) ) )
            return false;
        return true;    
    }

    public void setLoaded(boolean loaded)
    {
        _loaded = loaded;
    }

    public boolean isLoaded()
    {
        return _loaded;
    }

    @Override
    public String toString()
    {
        return AddinInfo.class.getName() +
            "[" +
            "_className=" + _className + ", " +
            "_loadSet=" + String.valueOf(_loadSet) +
            "]";
    }

    /**
     * Orders by class name only and ignores loadset, unlike equals; a non-AddinInfo argument fails
     * the cast with ClassCastException.
     */
    public int compareTo(Object obj)
    {
        return _className.compareTo(((AddinInfo) obj)._className);
    }
}
