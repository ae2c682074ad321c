package oracle.ide;

import oracle.ide.view.View;

/**
 * Supplies the main window title for the active view.
 */
public interface TitleProvider
{
    /**
     * The returned text becomes the main window title for this view.
     */
    String getTitle(View view);
}
