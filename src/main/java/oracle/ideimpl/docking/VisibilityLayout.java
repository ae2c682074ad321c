/*
 * Per-workspace record of three flags for each dockable, packed as bits in one Integer per unique
 * name. load and save round-trip the record through a StructuredPropertyAccess tree. The node name
 * is the internal name, and each "dockable" child holds ID, visible, raised and minimized. The
 * package-level getters and setters read and change single bits through get and set.
 */
package oracle.ideimpl.docking;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.StructuredPropertyAccess;

/**
 * The visible, minimized and raised state of each dockable for one workspace, keyed by the
 * dockable's unique name. Names never recorded read as false.
 */
public class VisibilityLayout
{
  /**
   * Bit values combine, so visible and minimized together are stored as 5.
   */
  private static final int VISIBLE = 1;
  private static final int RAISED = 2;
  private static final int MINIMIZED = 4;

  private final String _internalName;
  private final String _displayName;
  private final Map<String, Integer> _states = new HashMap<String, Integer>();

  public VisibilityLayout(String internalName, String displayName)
  {
    _internalName = internalName;
    _displayName = displayName;
  }

  public String getDisplayName()
  {
    return _displayName;
  }

  /**
   * Reads a node written by save; its name is the internal name.
   */
  public static VisibilityLayout load(StructuredPropertyAccess node)
  {
    String name = node.getName();
    // The display name falls back to the internal name when the node has none.
    VisibilityLayout vl = new VisibilityLayout(name, node.getProperty("displayName", name));
    Iterator it = node.getChildNodes("dockable");
    while (it.hasNext())
    {
      StructuredPropertyAccess child = (StructuredPropertyAccess)it.next();
      String id = child.getProperty("ID", null);
      // Children without an ID are skipped. A repeated ID keeps the last child's flags, since put
      // overwrites.
      if (id == null)
        continue;
      int state = (child.getBooleanProperty("visible", false) ? VISIBLE : 0) |
                  (child.getBooleanProperty("raised", false) ? RAISED : 0) |
                  (child.getBooleanProperty("minimized", false) ? MINIMIZED : 0);
      vl._states.put(id, Integer.valueOf(state));
    }
    return vl;
  }

  /**
   * Writes a node named after the internal name with one "dockable" child per recorded name.
   */
  public StructuredPropertyAccess save()
  {
    // Entries come from a HashMap, so children are written in no fixed order.
    DefaultStructuredPropertyAccess node = new DefaultStructuredPropertyAccess(_internalName);
    node.setProperty("displayName", _displayName);
    for (Map.Entry<String, Integer> e : _states.entrySet())
    {
      DefaultStructuredPropertyAccess child = new DefaultStructuredPropertyAccess("dockable");
      int state = e.getValue().intValue();
      child.setProperty("ID", e.getKey());
      // Flags are written as "true" or "false" strings. load reads them back with a default of
      // false.
      child.setProperty("visible", String.valueOf((state & VISIBLE) != 0));
      child.setProperty("raised", String.valueOf((state & RAISED) != 0));
      child.setProperty("minimized", String.valueOf((state & MINIMIZED) != 0));
      node.appendChild(child);
    }
    return node;
  }

  private boolean get(String name, int bit)
  {
    Integer state = _states.get(name);
    // An unknown name reads false for every flag.
    return state != null && (state.intValue() & bit) != 0;
  }

  private void set(String name, int bit, boolean b)
  {
    Integer state = _states.get(name);
    int s = state == null ? 0 : state.intValue();
    // Clearing a bit still records the name. setVisible("x", false) on an unknown name stores 0,
    // and save then writes "x" with all flags false.
    _states.put(name, Integer.valueOf(b ? s | bit : s & ~bit));
  }

  boolean isVisible(String uniqueName)
  {
    return get(uniqueName, VISIBLE);
  }

  boolean isRaised(String uniqueName)
  {
    return get(uniqueName, RAISED);
  }

  boolean isMinimized(String uniqueName)
  {
    return get(uniqueName, MINIMIZED);
  }

  void setVisible(String uniqueName, boolean b)
  {
    set(uniqueName, VISIBLE, b);
  }

  void setRaised(String uniqueName, boolean b)
  {
    set(uniqueName, RAISED, b);
  }

  void setMinimized(String uniqueName, boolean b)
  {
    set(uniqueName, MINIMIZED, b);
  }
}
