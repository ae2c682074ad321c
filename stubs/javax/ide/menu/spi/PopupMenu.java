// Stand-in for the javax.ide extension API (JSR-198): a context menu identified by a popup id.
package javax.ide.menu.spi;

public class PopupMenu extends SectionContainer
{
    public PopupMenu(String id)
    {
        super(id);
    }
}
