package oracle.ide.controller;

import java.util.Comparator;

import javax.swing.JComponent;

/**
 * Orders components by their Float "menu-weight" client property (missing weights last).
 */
public class MenuWeightComparator implements Comparator<Object>
{
  public int compare(Object a, Object b)
  {
    return Float.compare(weight(a), weight(b));
  }

  static float weight(Object o)
  {
    Object w = o instanceof JComponent ?
      ((JComponent)o).getClientProperty(MenuManager.WEIGHT) : null;
    // An item without a Float weight gets Float.MAX_VALUE, so it sorts after every weighted item.
    return w instanceof Float ? ((Float)w).floatValue() : Float.MAX_VALUE;
  }
}
