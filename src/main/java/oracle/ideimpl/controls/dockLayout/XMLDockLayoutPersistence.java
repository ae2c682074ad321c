package oracle.ideimpl.controls.dockLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.StructuredPropertyAccess;

/**
 * Saves a DockLayout tree into a property node and builds it back. Inner nodes become "node"
 * children with their axis and size; each leaf becomes a "leaf" child whose content the subclass
 * writes and reads.
 */
public abstract class XMLDockLayoutPersistence
{
  private static final String NODE = "node";
  private static final String LEAF = "leaf";

  protected XMLDockLayoutPersistence()
  {
  }

  /**
   * Writes the state of c into leafNode; returns false when c cannot be restored, so the leaf is
   * skipped.
   */
  protected abstract boolean saveComponent(Component c, StructuredPropertyAccess leafNode);

  /**
   * Creates the component saved in leafNode; null drops the leaf.
   */
  protected abstract Component loadComponent(StructuredPropertyAccess leafNode);

  void saveNode(AbstractDockLayoutInfoNode node, StructuredPropertyAccess target)
  {
    target.setProperty("horz", String.valueOf(node._horz));
    // Kind 2, the node's preferred size.
    saveSize(node.getSize(2), target);
    for (DockLayoutInfo child : node._children)
    {
      if (child.isLeaf())
      {
        DockLayoutInfoLeaf leaf = (DockLayoutInfoLeaf)child;
        StructuredPropertyAccess leafNode = new DefaultStructuredPropertyAccess(LEAF);
        // The element is built first but appended only when the subclass accepts the component, so
        // refused leaves leave no empty element.
        if (saveComponent(leaf.getComponent(), leafNode))
        {
          // width and height are written after the subclass content, so they replace any subclass
          // keys of those names.
          saveSize(leaf.getPrefSize(), leafNode);
          target.appendChild(leafNode);
        }
      }
      else
      {
        StructuredPropertyAccess childNode = new DefaultStructuredPropertyAccess(NODE);
        saveNode((AbstractDockLayoutInfoNode)child, childNode);
        target.appendChild(childNode);
      }
    }
  }

  private static void saveSize(Dimension d, StructuredPropertyAccess target)
  {
    target.setProperty("width", String.valueOf(d.width));
    target.setProperty("height", String.valueOf(d.height));
  }

  private static void loadSize(Dimension d, StructuredPropertyAccess source)
  {
    // Missing keys fall back to 100 by 100.
    d.width = source.getIntegerProperty("width", 100);
    d.height = source.getIntegerProperty("height", 100);
  }

  void loadNode(AbstractDockLayoutInfoNode node, StructuredPropertyAccess source,
                List<DockLayoutInfoLeaf> leaves)
  {
    // A missing axis reads as horizontal; any text other than "true", ignoring case, reads as
    // vertical.
    node._horz = Boolean.valueOf(source.getProperty("horz", "true")).booleanValue();
    loadSize(node._prefSize, source);
    Iterator children = source.getChildNodes();
    while (children.hasNext())
    {
      StructuredPropertyAccess child = (StructuredPropertyAccess)children.next();
      if (NODE.equals(child.getName()))
      {
        // The axis read at the start of loadNode replaces whatever newNode set.
        AbstractDockLayoutInfoNode sub = DockLayout.newNode(true);
        loadNode(sub, child, leaves);
        // A node left empty, for example when every leaf under it failed to load, is dropped.
        if (sub.getNodeCount() > 0)
          node.add(-1, sub);
      }
      else if (LEAF.equals(child.getName()))
      {
        Component c = null;
        try
        {
          c = loadComponent(child);
        }
        catch (RuntimeException ex)
        {
          ex.printStackTrace();
        }
        if (c != null)
        {
          Dimension d = new Dimension();
          loadSize(d, child);
          DockLayoutInfoLeaf leaf = new DockLayoutInfoLeaf(c, d);
          node.add(-1, leaf);
          // Leaves are collected in document order for the caller.
          leaves.add(leaf);
        }
      }
    }
  }
}
