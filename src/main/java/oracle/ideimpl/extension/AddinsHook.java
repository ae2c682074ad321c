/*
 * Collects addin declarations from extension manifests and from product information into AddinInfo
 * objects keyed by class name. While a manifest is parsed, start registers a visitor for each
 * addin child element. The visitor's start stores loadset and UI attributes in scope data, and its
 * end builds the AddinInfo from the element text. getAddinInfos merges the product's addins on its
 * first call and returns the map's values. A class name seen again is logged as a duplicate, and
 * the earlier declaration is kept.
 */
package oracle.ideimpl.extension;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.ide.extension.ElementContext;
import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.Extension;
import javax.ide.extension.ExtensionHook;
import javax.ide.extension.ExtensionRegistry;
import javax.ide.extension.spi.ExtensionLogRecord;

import oracle.ide.ProductInformation;
import oracle.ideri.util.Product;

import org.xml.sax.Locator;

public final class AddinsHook extends ExtensionHook
{
  static final ElementName ELEMENT = new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                                                     "addins");

  private static final ElementName ADDIN = new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                                                           "addin"); // NOI18N

  private static final String KEY_LOADSET = "loadset";
  
  private static final String KEY_HASUI = "hasUI";

  private ElementVisitor _addinVisitor;
  /**
   * Insertion-ordered, so infos come back in declaration order, which is the order the manager
   * initializes them in.
   */
  private Map<String, AddinInfo> _addinInfosByAddinClass;
  // Have we already processed the product addins associated with this hook?
  private boolean _processedProductAddins;

  private void initFields()
  {
      _addinVisitor = new AddinVisitor();
      _addinInfosByAddinClass = new LinkedHashMap<String, AddinInfo>();
      _processedProductAddins = false;
  }

  @Override
  public void start(ElementStartContext context)
  {
    context.registerChildVisitor(ADDIN, _addinVisitor);
  }

  public Collection<AddinInfo> getAddinInfos()
  {
        // Product addins are merged only once; manifest addins recorded before this call come
        // first, and a product addin whose class is already present is logged and dropped.
        if( !_processedProductAddins )
        {
            _processedProductAddins = true;
            ProductInformation pi = ProductInformation.getProductInformation();
            Extension productExtension =
                ExtensionRegistry.getExtensionRegistry().findExtension(Product.getProductID());
            // The assert only fires with assertions enabled; otherwise a missing product extension
            // is passed on as null.
            assert (productExtension != null) :
                ("Could not find product extension: " + Product.getProductID());
            ProductAddins productAddins =
                new ProductAddins(pi.getHashStructure(), productExtension,
                                  oracle.ide.ExtensionRegistry.getOracleRegistry().getLogger());
            Collection<AddinInfo> addinInfos = productAddins.getAddins();
            for( AddinInfo info : addinInfos )
            {
                String className = info.getClassName();
                AddinInfo existing = _addinInfosByAddinClass.get(className);
                if( existing != null )
                {
                    logDuplicateAddinError(null, productExtension, info);
                }
                else
                {
                    _addinInfosByAddinClass.put(className, info);
                }
            }
        }
        // A live view of the map, so manifest addins visited later also show up here.
        return _addinInfosByAddinClass.values();
    }

    private void logDuplicateAddinError(ElementContext context, Extension extension, AddinInfo info)
    {
        String className = info.getClassName();
        String otherExtensionId = info.getExtension().getID();
        String message =
            "Duplicate declaration of addin " + className + ". Previously defined " +
            "in extension " + otherExtensionId;
        if( context != null )
        {
            log(context, Level.SEVERE, message);   
        }
        else 
        {
            oracle.ide.ExtensionRegistry.getExtensionRegistry().getLogger()
                .log( new ExtensionLogRecord(Level.SEVERE, message, extension, 0));
        }
       
    }

  public AddinsHook()
  {
   initFields();   
  }

  private class AddinVisitor extends ElementVisitor
  {
    @Override
    public void start(ElementStartContext context)
    {
      // put the loadset attribute into the scope data
      String loadset = context.getAttributeValue(KEY_LOADSET); // NOI18N
      // A blank or whitespace-only loadset counts as absent, leaving the addin in the group
      // without a loadset.
      if (loadset != null && loadset.trim().length() > 0)
        context.getScopeData().put(KEY_LOADSET, loadset);
      
      String headless = context.getAttributeValue("headless"); // NOI18N
      Boolean bHasUI;
      // headless wins. When it is missing, the addin needs a UI; otherwise hasUI is its negation,
      // so "true" gives false and any other text gives true. The older requires-ui is applied only
      // when headless is absent.
      if ( headless == null )
      {
        bHasUI = Boolean.TRUE;
      } 
      else 
      {
        bHasUI = ! Boolean.valueOf( headless ); 
      }
          // Define hasUI based on @requires-ui
      String hasUI = context.getAttributeValue("requires-ui"); // NOI18N
      if ( hasUI != null )
      {
        if ( headless != null )
        {
          log(context,
              Level.WARNING,
              "Deprecated 'requires-ui' attribute ignored. Using the value of 'headless'");
        } 
        else 
        {
          log(context,
              Level.WARNING,
              "The 'requires-ui' attribute is deprecated. Use 'headless' instead.");
          bHasUI = Boolean.valueOf( hasUI );
        }
      }
      
      // Stored in scope data because end, which builds the AddinInfo, runs later for the same
      // element.
      context.getScopeData().put( KEY_HASUI, bHasUI );  
    }

    @Override
    public void end(ElementEndContext context)
    {
      // The element's trimmed text is the addin class name.
      String addinClassName = context.getText().trim();
      if (addinClassName.length() == 0)
      {
        log(context, Level.SEVERE, "Missing addin class name.");
      }
      else
      {
        AddinInfo info = _addinInfosByAddinClass.get(addinClassName);
        if (info == null)
        {
          String loadset = (String) context.getScopeData().get(KEY_LOADSET);
          // The locator stored under "xml.locator", when present, gives the manifest line used in
          // later error records; otherwise the line is 0.
          Locator locator = (Locator) context.getScopeData().get("xml.locator");
          info = new AddinInfo(addinClassName, loadset, locator == null ? 0 : locator.getLineNumber());
          info.setHasUI( (Boolean) context.getScopeData().get(KEY_HASUI) );
          Extension ext = context.getExtension();
          info.setExtension(ext);
          _addinInfosByAddinClass.put(addinClassName, info);
          
        }
        else
        {
          // The first declaration stays; the later one is only logged, naming the extension of the
          // first.
          logDuplicateAddinError(context, null, info);
        }
      }
    }

  }
  
}
