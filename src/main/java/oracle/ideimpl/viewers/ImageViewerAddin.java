/*
 * Registers ImageViewer as the default editor for ImageNode objects and supplies its menu entry.
 * initialize registers this addin with the editor manager for the ImageNode class. The manager can
 * then ask getEditorClass for the viewer type.
 */
package oracle.ideimpl.viewers;

import javax.swing.KeyStroke;

import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.ImageNode;
import oracle.ide.util.MenuSpec;
import oracle.ideimpl.resource.ViewersArb;

public class ImageViewerAddin extends EditorAddin
{
  private MenuSpec menuSpec;
  
  public void initialize()
  {
    EditorManager em = EditorManager.getEditorManager();
    Class[] nodeClasses =
    {
      ImageNode.class
    };
    em.register(this, nodeClasses);
  }

  public boolean isDefault()
  {
    return true;
  }

  public MenuSpec getMenuSpecification()
  {
    // The menu spec is built from resource strings on the first request and cached for later
    // calls.
    if ( menuSpec == null )
    {
      String name = ViewersArb.getString(2);
      Integer mnemonic = ViewersArb.getInteger(3);
      KeyStroke key = null;
      
      menuSpec = new MenuSpec(name,
                              mnemonic,
                              ViewersArb.getInstance(),
                              4);
    }

    return menuSpec;
  }

  public Class getEditorClass()
  {
    return ImageViewer.class;
  }
}
