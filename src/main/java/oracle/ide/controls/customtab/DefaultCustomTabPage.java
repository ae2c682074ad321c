/*
 * Holds the display state of one tab page and reports changes to listeners added by package code.
 * The label, long label and icon setters fire on every call, while dirty, enabled and visible fire
 * only when the value actually changes. The tooltip setter fires nothing. Bounds are written by
 * package code and read back only as copies.
 */
package oracle.ide.controls.customtab;

import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;

/**
 * A plain tab page: label, long label, tooltip, icon, dirty, enabled and visible flags and a
 * user object. The CustomTab showing the page is told of every change.
 */
public class DefaultCustomTabPage implements CustomTabPage
{
  /**
   * The page itself is the event source, so listeners can tell which page changed.
   */
  private final PropertyChangeSupport _support = new PropertyChangeSupport(this);
  private final Rectangle _bounds = new Rectangle();
  private Object _userObject;
  private String _label;
  private String _longLabel;
  private String _tooltip;
  private Icon _icon;
  private boolean _dirty;
  private boolean _enabled = true;
  private boolean _visible = true;

  public DefaultCustomTabPage(Object userObject)
  {
    this(null, null, userObject);
  }

  public DefaultCustomTabPage(Icon icon, String label, Object userObject)
  {
    _icon = icon;
    _label = label;
    _userObject = userObject;
  }

  public Object getUserObject()
  {
    return _userObject;
  }

  public String getLabel()
  {
    return _label;
  }

  public void setLabel(String label)
  {
    _label = label;
    changed("label");
  }

  /** The full label, shown as tooltip when no tooltip is set. */
  public String getLongLabel()
  {
    return _longLabel;
  }

  public void setLongLabel(String longLabel)
  {
    _longLabel = longLabel;
    changed("longLabel");
  }

  public String getTooltip()
  {
    return _tooltip;
  }

  public void setTooltip(String tooltip)
  {
    _tooltip = tooltip;
  }

  public Icon getIcon()
  {
    return _icon;
  }

  public void setIcon(Icon icon)
  {
    _icon = icon;
    changed("icon");
  }

  public boolean isDirty()
  {
    return _dirty;
  }

  public void setDirty(boolean dirty)
  {
    // Comparing first means setting the same value again sends no event.
    if (_dirty != dirty)
    {
      _dirty = dirty;
      changed("dirty");
    }
  }

  public boolean isEnabled()
  {
    return _enabled;
  }

  public void setEnabled(boolean enabled)
  {
    if (_enabled != enabled)
    {
      _enabled = enabled;
      changed("enabled");
    }
  }

  public boolean isVisible()
  {
    return _visible;
  }

  public void setVisible(boolean visible)
  {
    if (_visible != visible)
    {
      _visible = visible;
      changed("visible");
    }
  }

  public Rectangle getBounds()
  {
    // Returns a copy, so a caller cannot move the stored bounds; only setBounds changes them.
    return new Rectangle(_bounds);
  }

  void setBounds(Rectangle r)
  {
    // Copies the values into the owned rectangle rather than keeping the caller's object.
    _bounds.setBounds(r);
  }

  void addPropertyChangeListener(PropertyChangeListener l)
  {
    _support.addPropertyChangeListener(l);
  }

  void removePropertyChangeListener(PropertyChangeListener l)
  {
    _support.removePropertyChangeListener(l);
  }

  private void changed(String property)
  {
    // The old value is null and the new value is the property name, so PropertyChangeSupport never
    // skips the event as unchanged. Listeners learn which property changed from the name, not from
    // the values.
    _support.firePropertyChange(property, null, property);
  }

  @Override
  public String toString()
  {
    // With neither a label nor a user object, this gives "null".
    return _label != null ? _label : String.valueOf(_userObject);
  }
}
