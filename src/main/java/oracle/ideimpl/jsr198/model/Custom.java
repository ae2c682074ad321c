package oracle.ideimpl.jsr198.model;

import javax.ide.model.Document;

/**
 * Marks an IDE node that wraps a JSR-198 custom Document, so the same Document is reused.
 */
public interface Custom
{
  /**
   * Returns the wrapped Document, which is reused instead of creating another.
   */
  Document getJSRDocument();
}
