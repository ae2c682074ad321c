package oracle.ideimpl.editor;

import java.awt.Component;

import oracle.ide.util.StructuredPropertyAccess;
import oracle.ideimpl.controls.dockLayout.XMLDockLayoutPersistence;

/**
 * Persists the editor desktop: each leaf is a tab group with its documents.
 */
final class TabGroupXMLLayoutPersistence extends XMLDockLayoutPersistence
{
  TabGroupXMLLayoutPersistence()
  {
  }

  protected boolean saveComponent(Component c, StructuredPropertyAccess leafNode)
  {
    // Only tab groups are saved; any other component, or a group whose saveLayout returns false,
    // is left out.
    return c instanceof TabGroup && ((TabGroup) c).saveLayout(leafNode);
  }

  protected Component loadComponent(StructuredPropertyAccess leafNode)
  {
    return TabGroup.loadLayout(leafNode);
  }
}
