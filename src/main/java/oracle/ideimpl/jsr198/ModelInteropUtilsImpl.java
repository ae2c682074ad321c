package oracle.ideimpl.jsr198;

import javax.ide.Service;
import javax.ide.model.DocumentFactory;

import oracle.ideimpl.jsr198.model.OracleDocumentFactory;

/**
 * Makes the model interop services available: the JSR-198 document factory is the one that maps
 * JSR-198 documents onto IDE nodes, unless another is already installed.
 */
final class ModelInteropUtilsImpl
{
  ModelInteropUtilsImpl()
  {
  }

  void initialize()
  {
    synchronized (ModelInteropUtilsImpl.class)
    {
      if (DocumentFactory.getDocumentFactory() == null)
      {
        Service.setService(DocumentFactory.class, new OracleDocumentFactory());
        // the first lookup initializes it
        DocumentFactory.getDocumentFactory();
      }
    }
  }
}
