package oracle.ideimpl.editor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Walks the editor tree in display order. The mask holds levels: 1 tab group, 2 tab group state,
 * 4 split pane state, 8 editor state; the deepest level in the mask is returned (3 gives every
 * TabGroupState, 15 every EditorState).
 */
public final class EditorIterator implements Enumeration
{
  private final Iterator _items;

  public EditorIterator(int mask)
  {
    // A snapshot taken at construction; later changes to the editor tree are not seen.
    List items = new ArrayList();
    // Only the highest set bit counts. For example, mask 9 or 15 gives editor states, and 6 gives
    // split pane states.
    int depth = (mask & 8) != 0 ? 4 : (mask & 4) != 0 ? 3 : (mask & 2) != 0 ? 2 : 1;
    EditorManagerImpl emi = EditorManagerImpl.getInstance();
    // With no editor manager or desktop, the enumeration is empty.
    Desktop desktop = emi != null ? emi.getDesktop() : null;
    if (desktop != null)
    {
      for (int i = 0; i < desktop.getTabGroupCount(); i++)
      {
        TabGroup tg = desktop.getTabGroup(i);
        if (depth == 1)
        {
          items.add(tg);
          continue;
        }
        for (int j = 0; j < tg.getTabGroupStateCount(); j++)
        {
          TabGroupState tgs = tg.getTabGroupState(j);
          if (depth == 2)
          {
            items.add(tgs);
            continue;
          }
          for (int k = 0; k < tgs.getSplitPaneStateCount(); k++)
          {
            SplitPaneState sps = tgs.getSplitPaneState(k);
            if (depth == 3)
            {
              items.add(sps);
              continue;
            }
            for (int l = 0; l < sps.getEditorStateCount(); l++)
              items.add(sps.getEditorState(l));
          }
        }
      }
    }
    _items = items.iterator();
  }

  public boolean hasMoreElements()
  {
    return _items.hasNext();
  }

  public Object nextElement()
  {
    return _items.next();
  }
}
