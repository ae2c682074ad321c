/*
 * Keeps a snapshot of the model's pages and listens to each DefaultCustomTabPage, so a property
 * change lays the strip out again. Model events first adjust the selected index, then modelChanged
 * resyncs the snapshot, invalidates the layout and forwards the event. Tab bounds are computed
 * lazily: whenTabChanged resets the cached width, and geometry queries and painting call
 * ensureLayout, which lays out when the width differs, storing bounds in DefaultCustomTabPage
 * instances. The mouse handler selects on press, or arms a close button on press and runs the
 * close action on release over it.
 */
package oracle.ide.controls.customtab;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A painted strip of tabs whose pages are the CustomTabPage elements of a ListModel. Model
 * events are passed on to ListDataListeners; selection changes are told to
 * ListSelectionListeners, with the newly selected page (or -1) as first index. Pages may be
 * hidden or disabled, tabs may carry a close button, and a compressible strip shrinks its tabs
 * to fit its width.
 */
public class CustomTab extends JComponent implements SwingConstants
{
  /**
   * Tab geometry in pixels: cut corner size, text padding, gap between icon, text and close
   * button, and close button side.
   */
  private static final int CORNER = 5;
  private static final int PAD = 6;
  private static final int GAP = 4;
  private static final int CLOSE = 9;

  private ListModel _model;
  /**
   * The pages this strip listens to, kept so the listeners can come off pages that have left the
   * model.
   */
  private final List<CustomTabPage> _pages = new ArrayList<CustomTabPage>();
  /**
   * Membership goes by identity, not equals.
   */
  private final Set<CustomTabPage> _highlighted =
    Collections.newSetFromMap(new IdentityHashMap<CustomTabPage, Boolean>());
  private final EventListenerList _listeners = new EventListenerList();
  private int _selected = -1;
  private int _position;
  private Action _closeAction;
  private boolean _ctrlClickClose;
  private boolean _compressible;
  private boolean _gradientHighlight;
  private boolean _showIcons = true;
  private boolean _focused;
  private int _minTabWidth = 20;
  private int _maxTabChars = Integer.MAX_VALUE;
  private int _offsetSelected = 2;
  /**
   * Index of the tab under the mouse, or -1; it frames that tab's close button.
   */
  private int _rollover = -1;
  private int _pressedClose = -1;
  /**
   * Width of the last layout; -1 forces the next ensureLayout to lay out again.
   */
  private int _layoutWidth = -1;

  private final ListDataListener _modelListener = new ListDataListener()
  {
    public void intervalAdded(ListDataEvent e)
    {
      // Indexes are inclusive, so adding 2..4 inserts 3 pages; a selection at 3 moves to 6 and
      // stays on the same page, hence no selection event.
      int n = e.getIndex1() - e.getIndex0() + 1;
      if (_selected >= e.getIndex0())
        _selected += n;
      modelChanged(e, false);
    }

    public void intervalRemoved(ListDataEvent e)
    {
      int n = e.getIndex1() - e.getIndex0() + 1;
      boolean fire = false;
      // The removed range held the selection, so the nearest shown page around the range start, in
      // the already shrunk model, is selected and listeners are told; e.g. removing 2..3 while 3
      // is selected picks the page now at 2 if it is shown, while a selection at 5 just moves to
      // 3.
      if (_selected >= e.getIndex0() && _selected <= e.getIndex1())
      {
        _selected = nearestShown(e.getIndex0());
        fire = true;
      }
      else if (_selected > e.getIndex1())
        _selected -= n;
      modelChanged(e, fire);
    }

    public void contentsChanged(ListDataEvent e)
    {
      // Only a selection beyond the new size is clamped, to the last page, or to -1 when the model
      // became empty.
      boolean fire = _selected >= getPageCount();
      if (fire)
        _selected = getPageCount() - 1;
      modelChanged(e, fire);
    }
  };

  private final PropertyChangeListener _pageListener = e -> whenTabChanged();

  public CustomTab(int position)
  {
    // A DefaultListModel is what removePage needs.
    this(new DefaultListModel(), position);
  }

  public CustomTab(ListModel model, int position)
  {
    _position = position;
    setFocusable(false);
    Font f = UIManager.getFont("TabbedPane.font");
    setFont(f != null ? f : new Font(Font.DIALOG, Font.PLAIN, 12));
    // Registration makes the tooltip manager ask getToolTipText(MouseEvent) for each position.
    ToolTipManager.sharedInstance().registerComponent(this);
    Mouse mouse = new Mouse();
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
    // Last, so listeners and font are in place before the first sync and layout.
    setModel(model);
  }

  // ---- model and pages ----

  public ListModel getModel()
  {
    return _model;
  }

  public void setModel(ListModel model)
  {
    if (_model != null)
      _model.removeListDataListener(_modelListener);
    _model = model;
    if (_model != null)
      _model.addListDataListener(_modelListener);
    // The selection is reset without a selection event.
    _selected = -1;
    _rollover = -1;
    syncPages();
    whenTabChanged();
  }

  public int getPageCount()
  {
    return _model != null ? _model.getSize() : 0;
  }

  public CustomTabPage getPage(int index)
  {
    return (CustomTabPage)_model.getElementAt(index);
  }

  public int searchPage(CustomTabPage page)
  {
    for (int i = 0, n = getPageCount(); i < n; i++)
      if (getPage(i) == page)
        return i;
    return -1;
  }

  /** Removes the page from the model, which must be a DefaultListModel. */
  public void removePage(int index)
  {
    // The removal reaches the model listener as intervalRemoved, which moves the selection.
    if (!(_model instanceof DefaultListModel))
      throw new UnsupportedOperationException("model is not mutable");
    ((DefaultListModel)_model).remove(index);
  }

  // ---- selection ----

  public int getSelectedPage()
  {
    return _selected;
  }

  public void setSelectedPage(int index)
  {
    // Any out-of-range index, e.g. 7 with five pages, deselects.
    if (index < -1 || index >= getPageCount())
      index = -1;
    if (index == _selected)
      return;
    _selected = index;
    if (index >= 0)
      _highlighted.remove(getPage(index));
    repaint();
    fireSelection();
  }

  public void addSelectionListener(ListSelectionListener l)
  {
    _listeners.add(ListSelectionListener.class, l);
  }

  public void addListDataListener(ListDataListener l)
  {
    _listeners.add(ListDataListener.class, l);
  }

  // ---- geometry queries ----

  /** The visible page whose tab contains the point, or -1. */
  public int getPageAt(Point p)
  {
    // Brings the bounds up to date for the current width; hidden pages are skipped.
    ensureLayout();
    for (int i = 0, n = getPageCount(); i < n; i++)
      if (isShown(i) && getPage(i).getBounds().contains(p))
        return i;
    return -1;
  }

  /** The first visible page starting right of x, or -1. */
  public int getPageAfter(int x)
  {
    ensureLayout();
    for (int i = 0, n = getPageCount(); i < n; i++)
      if (isShown(i) && getPage(i).getBounds().x > x)
        return i;
    return -1;
  }

  /** The last visible page starting left of x, or -1. */
  public int getPageBefore(int x)
  {
    ensureLayout();
    for (int i = getPageCount() - 1; i >= 0; i--)
      if (isShown(i) && getPage(i).getBounds().x < x)
        return i;
    return -1;
  }

  // ---- properties ----

  public int getPosition()
  {
    return _position;
  }

  public void setPosition(int position)
  {
    _position = position;
    repaint();
  }

  /** The action run by the close buttons, with the page as event source; null: no buttons. */
  public void setCloseAction(Action a)
  {
    _closeAction = a;
    whenTabChanged();
  }

  public void setCtrlClickCloseEnabled(boolean b)
  {
    _ctrlClickClose = b;
  }

  public void setCompressible(boolean b)
  {
    _compressible = b;
    whenTabChanged();
  }

  public void setMinTabWidth(int px)
  {
    _minTabWidth = px;
    whenTabChanged();
  }

  public void setMaxTabChars(int n)
  {
    // Truncation keeps n - 3 characters plus three dots, so 3 or less means no limit; e.g. 10
    // keeps 7 characters.
    _maxTabChars = n > 3 ? n : Integer.MAX_VALUE;
    whenTabChanged();
  }

  /** How much lower than the selected tab the other tabs are. */
  public void setOffsetSelected(int px)
  {
    _offsetSelected = Math.max(0, px);
    repaint();
  }

  public void setGradientHighlight(boolean b)
  {
    _gradientHighlight = b;
    repaint();
  }

  public void setShowIcons(boolean b)
  {
    _showIcons = b;
    whenTabChanged();
  }

  /** Marks the page until it is next selected. */
  public void setHighlighted(int index, boolean b)
  {
    CustomTabPage page = getPage(index);
    // The selected page cannot be highlighted; asking for it clears any mark instead.
    if (b && index != _selected)
      _highlighted.add(page);
    else
      _highlighted.remove(page);
    repaint();
  }

  public boolean isFocused()
  {
    return _focused;
  }

  public void setFocused(boolean b)
  {
    _focused = b;
    repaint();
  }

  public int getCornerSize()
  {
    return CORNER;
  }

  /** Lays the tabs out again after pages changed. */
  public void whenTabChanged()
  {
    // Clearing the cached width makes the next ensureLayout lay out again even when the width is
    // unchanged.
    _layoutWidth = -1;
    revalidate();
    repaint();
  }

  // ---- events ----

  private void modelChanged(ListDataEvent e, boolean selectionChanged)
  {
    syncPages();
    whenTabChanged();
    Object[] ls = _listeners.getListenerList();
    // The listener list holds class and listener pairs; walking it backwards notifies the last
    // registered listener first.
    for (int i = ls.length - 2; i >= 0; i -= 2)
    {
      if (ls[i] != ListDataListener.class)
        continue;
      ListDataListener l = (ListDataListener)ls[i + 1];
      switch (e.getType())
      {
        case ListDataEvent.INTERVAL_ADDED: l.intervalAdded(e); break;
        case ListDataEvent.INTERVAL_REMOVED: l.intervalRemoved(e); break;
        default: l.contentsChanged(e); break;
      }
    }
    // Selection listeners hear of the change after the data listeners.
    if (selectionChanged)
      fireSelection();
  }

  private void fireSelection()
  {
    // First and last index are both the new selection, which may be -1.
    ListSelectionEvent e = new ListSelectionEvent(this, _selected, _selected, false);
    Object[] ls = _listeners.getListenerList();
    for (int i = ls.length - 2; i >= 0; i -= 2)
      if (ls[i] == ListSelectionListener.class)
        ((ListSelectionListener)ls[i + 1]).valueChanged(e);
  }

  /** Listens to the pages in the model, and only to them. */
  private void syncPages()
  {
    // Listeners come off all old pages first, so pages still present are not registered twice.
    for (CustomTabPage p : _pages)
      if (p instanceof DefaultCustomTabPage)
        ((DefaultCustomTabPage)p).removePropertyChangeListener(_pageListener);
    _pages.clear();
    for (int i = 0, n = getPageCount(); i < n; i++)
    {
      CustomTabPage p = getPage(i);
      _pages.add(p);
      if (p instanceof DefaultCustomTabPage)
        ((DefaultCustomTabPage)p).addPropertyChangeListener(_pageListener);
    }
    // Highlights of pages that left the model are dropped.
    _highlighted.retainAll(_pages);
  }

  /** The first shown page from the index rightwards, else leftwards, or -1. */
  private int nearestShown(int from)
  {
    int n = getPageCount();
    // Searches right from the index, then left from the one before it; e.g. with 3 pages and from
    // 3 the right loop is empty and the left one starts at 2.
    for (int i = Math.max(0, from); i < n; i++)
      if (isShown(i))
        return i;
    for (int i = Math.min(from, n) - 1; i >= 0; i--)
      if (isShown(i))
        return i;
    return -1;
  }

  private void fireClose(int index)
  {
    // Does nothing without an enabled action or for an index out of range; the page is the event
    // source.
    if (_closeAction != null && index >= 0 && index < getPageCount() && _closeAction.isEnabled())
      _closeAction.actionPerformed(new ActionEvent(getPage(index), ActionEvent.ACTION_PERFORMED, "close"));
  }

  // ---- layout ----

  private boolean isShown(int i)
  {
    CustomTabPage p = getPage(i);
    // Only a DefaultCustomTabPage can be hidden; other pages count as shown.
    return !(p instanceof DefaultCustomTabPage) || ((DefaultCustomTabPage)p).isVisible();
  }

  private String label(CustomTabPage p)
  {
    String s = p instanceof DefaultCustomTabPage ? ((DefaultCustomTabPage)p).getLabel() : null;
    if (s == null)
      s = String.valueOf(p);
    // Falls back to toString; with a limit of 10, a 12-character label becomes 7 characters plus
    // three dots.
    return s.length() > _maxTabChars ? s.substring(0, _maxTabChars - 3) + "..." : s;
  }

  private Icon icon(CustomTabPage p)
  {
    return _showIcons && p instanceof DefaultCustomTabPage ? ((DefaultCustomTabPage)p).getIcon() : null;
  }

  private Font font(CustomTabPage p, int index)
  {
    Font f = getFont();
    // Dirty pages are italic and the selected page bold; both can combine.
    if (p instanceof DefaultCustomTabPage && ((DefaultCustomTabPage)p).isDirty())
      f = f.deriveFont(f.getStyle() | Font.ITALIC);
    return index == _selected ? f.deriveFont(f.getStyle() | Font.BOLD) : f;
  }

  private int tabWidth(int i)
  {
    CustomTabPage p = getPage(i);
    Icon ic = icon(p);
    // Measured in bold whatever the selection, so selecting a tab does not change its width.
    FontMetrics fm = getFontMetrics(font(p, i).deriveFont(Font.BOLD));
    // E.g. a 50 px label with a 16 px icon and close buttons gives 6+50+6+5+16+4+9+4 = 100, raised
    // to the minimum width if smaller.
    int w = PAD + fm.stringWidth(label(p)) + PAD + CORNER;
    if (ic != null)
      w += ic.getIconWidth() + GAP;
    if (_closeAction != null)
      w += CLOSE + GAP;
    return Math.max(w, _minTabWidth);
  }

  private int tabHeight()
  {
    int h = getFontMetrics(getFont()).getHeight();
    for (int i = 0, n = getPageCount(); i < n; i++)
    {
      Icon ic = icon(getPage(i));
      if (ic != null)
        h = Math.max(h, ic.getIconHeight());
    }
    // Tallest of the text line and the icons, plus 6 and the offset that lowers unselected tabs.
    return h + 6 + _offsetSelected;
  }

  @Override
  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    // Starts at 1 to match the pixel that layoutPages holds back from the width.
    int w = 1;
    for (int i = 0, n = getPageCount(); i < n; i++)
      if (isShown(i))
        w += tabWidth(i);
    return new Dimension(w, tabHeight());
  }

  @Override
  public Dimension getMinimumSize()
  {
    // A strip that is not compressible needs its full preferred width; a compressible one needs
    // one minimum tab width.
    if (isMinimumSizeSet() || !_compressible)
      return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
    return new Dimension(_minTabWidth, tabHeight());
  }

  @Override
  public void doLayout()
  {
    layoutPages();
  }

  private void ensureLayout()
  {
    if (_layoutWidth != getWidth())
      layoutPages();
  }

  /** Assigns the tab bounds; a compressible strip shares its width out when tabs do not fit. */
  private void layoutPages()
  {
    _layoutWidth = getWidth();
    int n = getPageCount();
    int[] widths = new int[n];
    int total = 0;
    for (int i = 0; i < n; i++)
      if (isShown(i))
        total += widths[i] = tabWidth(i);
    int avail = getWidth() - 1;
    if (_compressible && total > avail && total > 0)
    {
      // Shrink the part above the minimum width proportionally.
      int extra = 0, need = total - avail;
      for (int i = 0; i < n; i++)
        extra += Math.max(0, widths[i] - _minTabWidth);
      for (int i = 0; i < n && extra > 0; i++)
        if (widths[i] > _minTabWidth)
          widths[i] -= (int)Math.ceil((double)(widths[i] - _minTabWidth) * Math.min(need, extra) / extra);
    }
    int h = getHeight() > 0 ? getHeight() : tabHeight();
    int x = 0;
    for (int i = 0; i < n; i++)
    {
      CustomTabPage p = getPage(i);
      if (p instanceof DefaultCustomTabPage)
        ((DefaultCustomTabPage)p).setBounds(new Rectangle(x, 0, isShown(i) ? widths[i] : 0, isShown(i) ? h : 0));
      x += widths[i];
    }
  }

  private Rectangle closeBounds(int i)
  {
    Rectangle b = getPage(i).getBounds();
    // Unselected tabs start lower by the offset; the button is centered in the rest of the tab and
    // ends 8 px before its right edge, e.g. at x 83 for a 100 px tab at 0.
    int top = i == _selected ? 0 : _offsetSelected;
    int y = b.y + top + (b.height - top - CLOSE) / 2;
    if (_position == BOTTOM)
      y = b.y + (b.height - top - CLOSE) / 2;
    return new Rectangle(b.x + b.width - CORNER - PAD / 2 - CLOSE, y, CLOSE, CLOSE);
  }

  // ---- painting ----

  @Override
  protected void paintComponent(Graphics g0)
  {
    ensureLayout();
    // Works on a copy disposed in finally, so hints and paint do not leak into the caller's
    // Graphics.
    Graphics2D g = (Graphics2D)g0.create();
    try
    {
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      if (isOpaque())
      {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
      }
      Color line = color("controlShadow", Color.GRAY);
      g.setColor(line);
      // The base line runs along the edge next to the content: the top for bottom tabs, the bottom
      // otherwise.
      int edge = _position == BOTTOM ? 0 : getHeight() - 1;
      g.drawLine(0, edge, getWidth(), edge);
      for (int i = 0, n = getPageCount(); i < n; i++)
        if (i != _selected && isShown(i))
          paintTab(g, i);
      // The selected tab is painted last so it overlaps its neighbours.
      if (_selected >= 0 && _selected < getPageCount() && isShown(_selected))
        paintTab(g, _selected);
    }
    finally
    {
      g.dispose();
    }
  }

  private static Color color(String key, Color dflt)
  {
    Color c = UIManager.getColor(key);
    return c != null ? c : dflt;
  }

  private void paintTab(Graphics2D g, int i)
  {
    CustomTabPage p = getPage(i);
    Rectangle b = p.getBounds();
    if (b.width <= 0)
      return;
    boolean sel = i == _selected;
    boolean bottom = _position == BOTTOM;
    int top = sel ? 0 : _offsetSelected;
    int x0 = b.x, x1 = b.x + b.width - 1, y0 = top, y1 = b.height - 1;
    Polygon shape = new Polygon();
    // Both shapes cut the outer right corner by CORNER; bottom tabs are open at the top edge and
    // top tabs one pixel past the bottom, and drawPolyline leaves that side without an outline.
    if (bottom)
    {
      shape.addPoint(x0, 0);
      shape.addPoint(x0, y1 - top);
      shape.addPoint(x1 - CORNER, y1 - top);
      shape.addPoint(x1, y1 - top - CORNER);
      shape.addPoint(x1, 0);
    }
    else
    {
      shape.addPoint(x0, y1 + 1);
      shape.addPoint(x0, y0);
      shape.addPoint(x1 - CORNER, y0);
      shape.addPoint(x1, y0 + CORNER);
      shape.addPoint(x1, y1 + 1);
    }
    Color selBg = _focused ? color("TabbedPane.selected", Color.WHITE) : color("window", Color.WHITE);
    // Selected tabs use a focus-dependent color, highlighted ones the info color and the rest the
    // control color, each with a fixed fallback when the look and feel has none.
    Color bg = sel ? selBg : _highlighted.contains(p) ? color("info", new Color(255, 255, 200)) :
      color("control", Color.LIGHT_GRAY);
    if (sel && _gradientHighlight)
    {
      Color light = _focused ? color("textHighlight", Color.BLUE).brighter() : bg.brighter();
      // The gradient runs from the lighter color at the outer edge to the background at the
      // content side.
      g.setPaint(new GradientPaint(0, bottom ? y1 : 0, light, 0, bottom ? 0 : y1, bg));
    }
    else
      g.setColor(bg);
    g.fillPolygon(shape);
    g.setColor(color("controlShadow", Color.GRAY));
    g.drawPolyline(shape.xpoints, shape.ypoints, shape.npoints);

    int x = x0 + PAD;
    int midY = bottom ? (y1 - top) / 2 : (y0 + y1) / 2;
    Icon ic = icon(p);
    if (ic != null)
    {
      ic.paintIcon(this, g, x, midY - ic.getIconHeight() / 2);
      x += ic.getIconWidth() + GAP;
    }
    // Text ends before the corner and, with close buttons, before the button and its gap.
    int textEnd = x1 - CORNER - PAD / 2 - (_closeAction != null ? CLOSE + GAP : 0);
    Font f = font(p, i);
    g.setFont(f);
    FontMetrics fm = g.getFontMetrics();
    g.setColor(p.isEnabled() ? color("TabbedPane.foreground", getForeground()) :
               color("Label.disabledForeground", Color.GRAY));
    // Centers the text line on midY by placing the baseline one ascent below the line's top.
    g.drawString(fit(label(p), fm, textEnd - x), x, midY - fm.getHeight() / 2 + fm.getAscent());
    if (_closeAction != null)
    {
      Rectangle c = closeBounds(i);
      // Framed while the mouse is anywhere over the tab or its button is pressed.
      if (i == _rollover || i == _pressedClose)
      {
        g.setColor(color("controlShadow", Color.GRAY));
        g.drawRect(c.x - 1, c.y - 1, c.width + 1, c.height + 1);
      }
      g.setColor(getForeground() != null ? getForeground() : Color.BLACK);
      g.drawLine(c.x + 2, c.y + 2, c.x + c.width - 3, c.y + c.height - 3);
      g.drawLine(c.x + 2, c.y + c.height - 3, c.x + c.width - 3, c.y + 2);
    }
  }

  private static String fit(String s, FontMetrics fm, int width)
  {
    if (fm.stringWidth(s) <= width)
      return s;
    int dots = fm.stringWidth("...");
    int n = s.length();
    // Drops characters until the rest plus dots fits; returns an empty string when not even one
    // character does.
    while (n > 0 && fm.stringWidth(s.substring(0, n)) + dots > width)
      n--;
    return n > 0 ? s.substring(0, n) + "..." : "";
  }

  @Override
  public String getToolTipText(MouseEvent e)
  {
    int i = getPageAt(e.getPoint());
    if (i < 0 || !(getPage(i) instanceof DefaultCustomTabPage))
      return null;
    DefaultCustomTabPage p = (DefaultCustomTabPage)getPage(i);
    // Over the close button its action's short description wins, else the page tooltip, else the
    // long label.
    if (_closeAction != null && closeBounds(i).contains(e.getPoint()))
    {
      Object d = _closeAction.getValue(Action.SHORT_DESCRIPTION);
      if (d != null)
        return d.toString();
    }
    return p.getTooltip() != null ? p.getTooltip() : p.getLongLabel();
  }

  private final class Mouse extends MouseAdapter
  {
    @Override
    public void mousePressed(MouseEvent e)
    {
      int i = getPageAt(e.getPoint());
      // Only the left button acts, and only over a shown tab.
      if (i < 0 || e.getButton() != MouseEvent.BUTTON1)
        return;
      if (_closeAction != null && closeBounds(i).contains(e.getPoint()))
      {
        // A press on the close button only arms it; closing waits for the release.
        _pressedClose = i;
        repaint();
        return;
      }
      // Ctrl-click closes at once, without selecting.
      if (_ctrlClickClose && _closeAction != null && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0)
      {
        fireClose(i);
        return;
      }
      // Disabled pages cannot be selected by clicking.
      if (getPage(i).isEnabled())
        setSelectedPage(i);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
      int i = _pressedClose;
      // Cleared first so a later release cannot close again; the size check covers pages removed
      // in the meantime.
      _pressedClose = -1;
      if (i >= 0)
      {
        repaint();
        if (i < getPageCount() && closeBounds(i).contains(e.getPoint()))
          fireClose(i);
      }
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
      int i = getPageAt(e.getPoint());
      // Repaints only when the tab under the mouse changes.
      if (i != _rollover)
      {
        _rollover = i;
        repaint();
      }
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
      if (_rollover != -1)
      {
        _rollover = -1;
        repaint();
      }
    }
  }
}
