package oracle.ide.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;

/**
 * Renders objects of a registered source class as a Pageable.
 */
public interface PageableFactory
{
  /**
   * Called with an object of the class the factory was registered for, and the page format to lay
   * out on.
   */
  Pageable create(Object source, PageFormat format);
}
