package oracle.ide.controls;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * Carries the component hierarchy of a focus change: index 0 is the focused component, then
 * its ancestors out to the window.
 */
public class FocusHierarchyEvent extends EventObject
{
  private final ArrayList _hierarchy;

  public FocusHierarchyEvent(Object source, ArrayList hierarchy)
  {
    super(source);
    // The list is stored and returned as given, not copied.
    _hierarchy = hierarchy;
  }

  public ArrayList getHierarchy()
  {
    return _hierarchy;
  }
}
