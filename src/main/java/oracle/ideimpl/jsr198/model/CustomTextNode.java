/*
 * Wraps a JSR-198 Document as an IDE TextNode, with the same lazy document lookup and display-info
 * fallbacks as CustomNode. CustomUtil supplies the document, icon, labels and tooltip, and the
 * TextNode defaults are used when it returns null.
 */
package oracle.ideimpl.jsr198.model;

import javax.ide.model.Document;
import javax.swing.Icon;

import oracle.ide.model.TextNode;

/**
 * The class that wraps JSR-198 Documents.
 */
public class CustomTextNode
       extends TextNode implements Custom {
    
    private Document _jsrDocument;
    private Icon _icon;
   
    public CustomTextNode() {}
    public final javax.ide.model.Document getJSRDocument() { 
        // Built from getURL() on first use and cached, so the URL must be set before the first
        // call.
        if (_jsrDocument == null) {
            _jsrDocument = CustomUtil.getJSRDocument(getURL());
        }
        return _jsrDocument;
    }
  
    @Override
    public Icon getIcon() {
      if (_icon == null) {
        // Only a non-null icon is cached. A null result repeats the lookup on the next call and
        // falls back to the TextNode icon.
        _icon = CustomUtil.getIcon(this);
      }
      if (_icon == null) {
        return super.getIcon();
      }
      return _icon;
    }

    @Override
    public String getShortLabel() {
        // Recomputed on every call, with no caching.
        String lbl = CustomUtil.getLabel(this);
        return(lbl == null ? super.getShortLabel() : lbl);
    }
    
    @Override
    public String getLongLabel() {
      String lbl = CustomUtil.getLongLabel(this);
      return(lbl == null ? super.getLongLabel() : lbl);
    }

    @Override
    public String getToolTipText() {
      String lbl = CustomUtil.getToolTip(this);
      return(lbl == null ? super.getToolTipText() : lbl);    
    }
}
