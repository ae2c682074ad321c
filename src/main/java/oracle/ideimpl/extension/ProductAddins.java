/*
 * Reads the add-in entries under "product-addins" in the wrapped hash structure and turns each
 * into an AddinInfo tied to the product extension, logging and skipping entries that lack a class
 * name.
 */
package oracle.ideimpl.extension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.Extension;
import javax.ide.extension.spi.ExtensionLogRecord;

import oracle.ide.extension.HashStructureHook;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;

final class ProductAddins extends HashStructureAdapter
{
  private final Extension _productExtension;
  private final Logger _logger;

  ProductAddins(HashStructure hs, Extension productExtension, Logger extensionLogger)
  {
    super(hs);
    this._productExtension = productExtension;
    this._logger = extensionLogger;
  }

  /**
   * Returns an empty list when the section or its addin list is absent. Each entry's trimmed text
   * is the class name, and a blank or missing one logs a SEVERE record and yields nothing. loadset
   * is passed as read, possibly null. headless defaults to false, so an entry without it is marked
   * as having UI.
   */
  Collection<AddinInfo> getAddins() {
    List infos = new ArrayList();
    HashStructure productAddins = this._hash.getHashStructure("product-addins");
    if (productAddins != null) {
      List<HashStructure> addins = productAddins.getAsList("addin");
      if (addins != null) {
        for (HashStructure addin : addins) {
          String classname = HashStructureHook.getText(addin);
          if ((classname == null) || ((classname = classname.trim()).length() == 0))
            this._logger.log(new ExtensionLogRecord(Level.SEVERE, "Missing addin class name in product-addins", 
              this._productExtension, 0));
          else
          {
            String loadset = addin.getString("loadset");
            boolean headless = addin.getBoolean("headless", false);

            AddinInfo info = new AddinInfo(classname, loadset, 0);
            info.setHasUI(!headless);
            info.setExtension(this._productExtension);
            info.setProductSpecific(true);

            infos.add(info);
          }
        }
      }
    }
    return infos;
  }
}
