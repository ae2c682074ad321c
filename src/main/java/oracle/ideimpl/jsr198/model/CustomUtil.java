/*
 * Static helpers that back the Custom node classes. One creates the JSR document for a URL, and
 * the others read icon, labels and tooltip from that document's display info, giving null when
 * there is none so the caller can use its own default.
 */
package oracle.ideimpl.jsr198.model;

import java.awt.MediaTracker;

import java.net.URI;
import java.net.URL;

import javax.ide.model.Document;
import javax.ide.model.DocumentFactory;
import javax.ide.model.ElementDisplayInfo;
import javax.ide.model.text.TextDocument;
import javax.ide.net.URIFactory;
import javax.ide.util.IconDescription;
import javax.ide.util.MetaClass;
import javax.ide.util.MissingIconException;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class CustomUtil {
    private CustomUtil() {}
    
    public static Document getJSRDocument( URL url) {
        Document document = null;
        URI uri = URIFactory.newURI(url);
        // The cast assumes the installed DocumentFactory is OracleDocumentFactory. recognize picks
        // the document class for the URI.
        MetaClass docClass =
            ((OracleDocumentFactory)DocumentFactory.getDocumentFactory()).recognize(uri);
          // An unrecognized URI is an error and is not given a fallback document.
          if (docClass == null) {
            throw new IllegalStateException("Unrecognized JSR-198 custom node: " +
                                            uri);
            }
            try {
              document = (Document) docClass.newInstance();
                document.setURI(URIFactory.newURI(url));
                // Text documents get a TextNodeBridge and other documents get a NodeBridge, so
                // each document is backed by the matching kind of IDE node.
                document.setElementImpl(document instanceof TextDocument ? new TextNodeBridge(uri) : new NodeBridge(uri));
            } catch (Exception e) {
              e.printStackTrace();
              document = new Document();
            }
        
        return document;
        
    }
    
    public static Icon getIcon(final Custom c) {     
        Document doc = c.getJSRDocument();
        ElementDisplayInfo display = doc.getDisplayInfo();
        if (display == null) {
            return null;
        }
        IconDescription id = display.getIcon(doc);
        if (id != null) {
            try {
                URL iconURL = id.getURL();
                ImageIcon i = new ImageIcon(iconURL);
                // Returns the icon only when the image has loaded fully. An errored or aborted
                // load gives null, and the node's default icon is used.
                if (i.getImageLoadStatus() == MediaTracker.COMPLETE)
                  return i;
            } catch (MissingIconException mie) {
                mie.printStackTrace();
            }
        }
        return null;
    }
    
    public static String getLabel(final Custom c) {
      Document doc = c.getJSRDocument();
      ElementDisplayInfo display = doc.getDisplayInfo();
      // No display info means no custom label, and null tells the caller to use its default.
      if (display == null) {
          return null;
      }    
      return display.getLabel(doc);      
    }
    
    public static String getLongLabel(final Custom c) {
      Document doc = c.getJSRDocument();
      ElementDisplayInfo display = doc.getDisplayInfo();
      if (display == null) {
          return null;
      }    
      return display.getLongLabel(doc);      
    }
    
    public static String getToolTip(final Custom c) {
      Document doc = c.getJSRDocument();
      ElementDisplayInfo display = doc.getDisplayInfo();
      if (display == null) {
          return null;
      }    
      return display.getToolTip(doc);      
    }
}
