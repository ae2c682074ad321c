/*
 * Supplies a JSR-198 element's labels and icon from the IDE element a subclass returns, using the
 * Displayable data when the element has it. Otherwise the label is String.valueOf of the element,
 * so "null" when there is no element. The long label then falls back to that label, and the icon
 * is null.
 */
package oracle.ideimpl.jsr198.model;

import javax.ide.model.spi.ElementImpl;
import javax.swing.Icon;

import oracle.ide.model.Displayable;
import oracle.ide.model.Element;

/**
 * Exposes an IDE element as a JSR-198 element; display data comes from the IDE element.
 */
abstract class ElementBridge implements ElementImpl
{
  ElementBridge()
  {
  }

  protected abstract Element getIdeElement();

  public String getLabel()
  {
    Element e = getIdeElement();
    return e instanceof Displayable ? ((Displayable) e).getShortLabel() : String.valueOf(e);
  }

  public String getLongLabel()
  {
    Element e = getIdeElement();
    return e instanceof Displayable ? ((Displayable) e).getLongLabel() : getLabel();
  }

  public Icon getIcon()
  {
    Element e = getIdeElement();
    return e instanceof Displayable ? ((Displayable) e).getIcon() : null;
  }

  public String toString()
  {
    return getLabel();
  }
}
