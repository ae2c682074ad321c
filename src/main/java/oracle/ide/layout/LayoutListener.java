package oracle.ide.layout;

import java.util.List;

/**
 * A top-level layout participant that also reports its open views.
 */
public interface LayoutListener extends BaseLayoutListener
{
  void addOpenedViews(Layout layout, List openedViews);
}
