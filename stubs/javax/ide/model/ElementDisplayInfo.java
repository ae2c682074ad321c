// Stand-in for the javax.ide extension API (JSR-198): display texts and icon of an element; a
// null result means the IDE default.
package javax.ide.model;

import javax.ide.util.IconDescription;

public interface ElementDisplayInfo
{
    IconDescription getIcon(Element element);

    String getLabel(Element element);

    String getLongLabel(Element element);

    String getToolTip(Element element);
}
