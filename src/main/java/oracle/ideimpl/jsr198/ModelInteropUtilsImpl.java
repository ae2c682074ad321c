package oracle.ideimpl.jsr198;

import javax.ide.model.DocumentFactory;

/**
 * Makes the model interop services available: the JSR-198 document factory (named in
 * META-INF/services) maps JSR-198 documents onto IDE nodes.
 */
final class ModelInteropUtilsImpl
{
  ModelInteropUtilsImpl()
  {
  }

  /**
   * Only triggers the factory lookup; the factory it returns is not kept.
   */
  void initialize()
  {
    // the first lookup creates and initializes it
    DocumentFactory.getDocumentFactory();
  }
}
