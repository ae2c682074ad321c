package oracle.ideimpl.extension.preference;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.Extension;
import javax.ide.extension.ExtensionDependency;
import javax.ide.extension.spi.Feature;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.ide.ExtensionRegistry;
import oracle.ide.IdeUIManager;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.extension.DisabledReason;
import oracle.ideimpl.extension.ExtensionManagerImpl;
import oracle.ideimpl.resource.ExtensionManagerOptionsArb;
import oracle.ideri.util.Product;
import oracle.javatools.controls.SimpleListModel;
import oracle.javatools.controls.nicelist.NiceList;
import oracle.javatools.controls.nicelist.NiceListActionEvent;
import oracle.javatools.controls.nicelist.NiceListActionListener;
import oracle.javatools.controls.nicelist.NiceListRenderer;
import oracle.javatools.icons.OracleIcons;

/**
 * A panel that displays a list of extensions with checkboxes,
 * allowing the user to select or unselect any given extension.
 */
final class ExtensionListPanel extends JPanel
{
  private static final Logger LOG =
    Logger.getLogger(ExtensionListPanel.class.getName());

  /**
   * Display the extensions
   */
  ExtensionListPanel()
  {
    super();

    resControls();
    layoutControls();
    installListeners();

    TheRenderer r = new TheRenderer();
    r.setGradientColor(IdeUIManager.getActiveTitleGradientLightColor(),
                       IdeUIManager.getActiveTitleGradientDarkColor());
    r.setTwoLineDescription(false);
    _listControl.setCellRenderer(r);
    _listControl.setModel(_model);
    _listControl.setSelectionMode(0);
    
    HelpUtils.setHelpID(this, "f1_idedidesetextensionmanager_html");
  }

  /**
   * Returns the product ID together with the transitive set of its
   * dependencies.
   */
  private Set<String> getProductExtensionIds()
  {
    // Computed once per panel; the product and everything it needs are never offered for
    // disabling.
    if (_productExtensionIds == null)
    {
      _productExtensionIds = new HashSet<String>();
      String productId = Product.getProductID();
      _productExtensionIds.add(productId);
      addExtensionDependencies(_productExtensionIds, productId);
    }

    return _productExtensionIds;
  }

  private void addExtensionDependencies(Set<String> ids, String id)
  {
    ExtensionRegistry er = ExtensionRegistry.getExtensionRegistry();
    Extension extension = er.findExtensionEvenIfNotLoaded(id);
    // Assumes each dependency ID resolves to an extension; an unknown ID would leave extension
    // null and throw here.
    for (Iterator i = extension.getDependencies().iterator(); i.hasNext();)
    {
      ExtensionDependency dep = (ExtensionDependency) i.next();
      // Checking the set before recursing stops dependency cycles and repeat visits.
      if (dep != null && dep.getID() != null && !ids.contains(dep.getID()))
      {
        ids.add(dep.getID());
        addExtensionDependencies(ids, dep.getID());
      }
    }
  }

  /**
   * Allows the caller to specify information about which extensions depend on
   * other extensions or are contained by other extensions
   */
  void setCachedExtensionInfo(CachedExtensionInfo info)
  {
    _info = info;
  }

  /**
   * Sets the collection of extension IDs that are currently disabled
   * 
   * @param newDisabledIds the new collection
   */
  void setDisabledIds(Set newDisabledIds)
  {
    // The panel edits the given set in place; the caller passes a copy to be able to discard the
    // changes.
    _disabledIds = newDisabledIds;
  }

  /**
   * Populates the extensions that are visible in this dialog
   */
  void populate()
  {
    populate(new ExtensionFilter()
    {
      public boolean accept(Extension extension)
      {
        ExtensionManagerImpl mgr = 
            (ExtensionManagerImpl) 
              ExtensionRegistry.getExtensionRegistry();
        
        // Extensions left unloaded because of the active role are hidden, so only role-relevant
        // ones appear.
        if (! mgr.isLoaded(extension.getID()))
        {
          DisabledReason reason = mgr.getDisabledReason(extension.getID());
          if (reason == DisabledReason.ROLE_DISABLED)
            return false;
        }
        
        Feature feature = getFeature(extension);
        // The top-level list shows only optional features with no parent; features that are part
        // of another extension appear in that extension's sub-dialog.
        return feature != null && feature.isOptional() && 
               (feature.getPartOf() == null ||
                feature.getPartOf().trim().length() == 0);
      }
    });
  }

  void populate(ExtensionFilter filter)
  {
    _filter = filter;
    Collection items = getVisibleExtensions();
    // Items are appended to any already in the model, so populate is meant to be called once per
    // panel.
    _model.asList().addAll(items);
  }

  /**
   * Returns the collection of extensions that are visible in this dialog,
   * sorted in their natural order.
   */
  private Collection getVisibleExtensions()
  {
    ArrayList extensions = new ArrayList();
    ExtensionRegistry er = ExtensionRegistry.getExtensionRegistry();
    for (Iterator i = er.getAllExtensions().iterator(); i.hasNext();)
    {
      Extension extension = (Extension) i.next();
      if (isVisibleExtension(extension))
        extensions.add(extension);
    }

    // Relies on Extension being Comparable; sorting fails otherwise.
    Collections.sort(extensions);

    return extensions;
  }

  /**
   * Layout the controls on this panel
   */
  private void layoutControls()
  {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;

    gbc.gridx = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, 5, 0);
    add(_extensions, gbc);
    gbc.gridy++;

    gbc.weighty = 1.0d;
    gbc.weightx = 1.0d;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 0, 0, 0);

    JScrollPane sp = new JScrollPane(_listControl);
    add(sp, gbc);
  }

  /**
   * Installs the listeners for this panel
   */
  private void installListeners()
  {
    TheListener l = new TheListener();
    _listControl.addListActionListener(l);
  }

  /**
   * Reads the resources
   */
  private void resControls()
  {
    ResourceUtils.resLabel(_extensions, _listControl,
                           ExtensionManagerOptionsArb.
                           getString(2)
                           );
  }

  private class TheListener implements NiceListActionListener
  {

    public void listActionPerformed(NiceListActionEvent lae)
    {
      int row = lae.getRow();
      if (row >= 0)
      {
        Extension extension = (Extension) _model.getElementAt(row);
        if (lae.getType() == NiceListActionEvent.Type.CHECKBOX)
        {
          // Toggled check box.
          final boolean enabled = !isCurrentlyEnabled(extension);
          // Marking the extension before following its dependencies means the whole change is
          // recorded before the row is repainted.
          setCurrentlyEnabled(extension, enabled);
          updateDependencies(extension, enabled);
          // Only this row is repainted, though other rows may have changed state through their
          // dependencies.
          _model.changed(row);
        }
        else if (lae.getType() == NiceListActionEvent.Type.HYPERLINK)
        {
          showConfigureDialog(extension);
        }
      }
    }
  }

  /**
   * Returns true if the extension is currently enabled 
   */
  private boolean isCurrentlyEnabled(Extension ext)
  {
    return !_disabledIds.contains(ext.getID());
  }

  /**
   * Sets the enabled state of the specified extension
   *
   * @param ext     The extension
   * @param enabled true if the extension should be enabled
   */
  private void setCurrentlyEnabled(Extension ext, boolean enabled)
  {
    if (enabled)
    {
      _disabledIds.remove(ext.getID());
    }
    else
    {
      _disabledIds.add(ext.getID());
    }
  }

  /**
   * Update the dependencies for the specified extensions enables
   *
   * @param extension Extension that changed.
   * @param selected  new enabled state
   */
  private void updateDependencies(Extension extension, boolean selected)
  {
    updateDependencies(extension, selected, new LinkedHashSet() );
  }
  
  private void updateDependencies(Extension extension, 
                                  boolean   selected, 
                                  Set<Extension> visited)
  {
    ExtensionRegistry er = ExtensionRegistry.getExtensionRegistry();
    if (selected)
    {
      // If we're enabling this extension, recurse to enable all the extensions
      // that this extension depends on.
      if (visited.contains(extension))
      {
        StringBuffer cycleText = new StringBuffer();
        for (Extension e:visited)
        {
          cycleText.append(e.getID());
          cycleText.append("->");
        }
        cycleText.append(extension.getID());
       LOG.log(Level.WARNING,cycleText.toString());
        return;
      }
      visited.add(extension);
      for (Iterator i = extension.getDependencies().iterator(); i.hasNext();)
      {
        ExtensionDependency dep = (ExtensionDependency) i.next();
        String id = dep.getID();
        Extension ext = er.findExtensionEvenIfNotLoaded(id);
        if (ext != null)
        {
          // Hidden dependencies are not put in the disabled set, but recursion still walks through
          // them so visible extensions further down get enabled.
          if (isVisibleExtension(ext))
          {
            setCurrentlyEnabled(ext, selected);
          }
          updateDependencies(ext, selected, visited);
        }
      }
      // Removed on the way back so a shared dependency reached through another branch is not taken
      // for a cycle.
      visited.remove(extension);
    }
    else
    {
      // If we're disabling the extension, disable the visible extensions
      // which depend on it.
      Collection dependees = getExtensionsWhichDependOn(extension);
      for (Iterator i = dependees.iterator(); i.hasNext();)
      {
        Extension ext = (Extension) i.next();
        if (ext != null)
          if (isVisibleExtension(ext))
          {
            setCurrentlyEnabled(ext, false);
          }
      }
    }
  }

  /**
   * Returns collection of extensions that depend on the specified extension.
   */
  private Collection getExtensionsWhichDependOn(Extension extension)
  {
    return _info.getExtensionsWhichDependOn(extension);
  }

  /**
   * Returns collection of optional extensions that comprise the specified
   * extension.
   */
  private Collection getContainedExtensions(Extension extension)
  {
    return _info.getContainedExtensions(extension);
  }

  /**
   * Returns the feature for the specified extension
   */
  private Feature getFeature(Extension extension)
  {
    if (getProductExtensionIds().contains(extension.getID()))
    {
      // Product extensions report no feature, so every filter rejects them and they never show.
      return null;
    }

    return
        ((ExtensionManagerImpl) ExtensionRegistry.getExtensionRegistry()).getFeature(
            extension);
  }

  /**
   * Returns true if the specified extension should be included in the dialog,
   * as decided by the current filter.
   */
  private boolean isVisibleExtension(Extension ext)
  {
    // Depends on populate having set the filter first; before that this throws.
    return _filter.accept(ext);
  }

  /**
   * Shows a dialog listing the optional extensions contained by the
   * specified extension.
   */
  private void showConfigureDialog(final Extension owningExtension)
  {
    JEWTDialog jd =
      JEWTDialog.createDialog(IdeUtil.findActiveModalWindow(),
                              ExtensionManagerOptionsArb.getString(3),
                              7);

    ExtensionListPanel p = new ExtensionListPanel();
    HelpUtils.setHelpID(p, "f1_idedidesetextensionversion_html");
    jd.setContent(p);
    jd.setResizable(true);

    DialogHeader header = new DialogHeader();
    header.setHeaderImage(OracleIcons.
                          toImage(OracleIcons.getIcon("header/person.png")));
    header.setHeaderDescription(ExtensionManagerOptionsArb.
                                format(1, owningExtension.getName()));
    jd.setDialogHeader(header);

    // The sub-dialog edits a copy; changes are merged back only if it is confirmed.
    HashSet copy = new HashSet(_disabledIds);
    p.setDisabledIds(copy);
    // The cache is shared with the sub-dialog so dependency lookups are not repeated.
    p.setCachedExtensionInfo(_info);
    p.populate(new ExtensionFilter()
    {
      public boolean accept(Extension extension)
      {
        Feature feature = getFeature(extension);
        // Unlike the top-level filter, role-disabled extensions are not excluded here.
        return feature != null && feature.isOptional() &&
            owningExtension.getID().equals(feature.getPartOf());
      }
    });

    if (jd.runDialog())
    {
      // Confirmed changes are written to this panel's set, which may itself be a copy held by a
      // parent dialog.
      _disabledIds.clear();
      _disabledIds.addAll(copy);
    }
  }

  private class TheRenderer extends NiceListRenderer
  {
    /**
     * Returns the title as a concatenation of the name (or the ID if there
     * is no name) and the version.
     */
    public String getTitle(Object item)
    {
      Extension ext = (Extension) item;
      String name = ext.getName();
      String ver = ext.getVersion().toString();
      // The version is read before the null check on the name, so a missing version fails even
      // when the ID would do.
      if (name == null)
        name = ext.getID();

      return name + " " + ver;
    }

    /**
     * Returns the description for this extension
     */
    public String getDescription(Object item)
    {
      Extension ext = (Extension) item;
      Feature feature = getFeature(ext);
      String description = "";
      if (feature != null)
        description = feature.getDescription();
      return description;
    }

    /**
     * Returns true if the item is currently enabled
     */
    public boolean isItemSelected(Object item)
    {
      return isCurrentlyEnabled((Extension) item);
    }

    /**
     * Returns the text for the hyperlink, or an empty string if no hyperlink
     * should appear
     */
    public String getHyperLinkText(Object item)
    {
      // The link for the sub-dialog appears only when the extension has optional contained parts.
      if (getContainedExtensions((Extension) item).isEmpty())
        return "";

      return ExtensionManagerOptionsArb.
        getString(5);
    }
    
  }

  private CachedExtensionInfo _info;
  private JLabel _extensions = new JLabel();
  private NiceList _listControl = new NiceList();
  private SimpleListModel _model = new SimpleListModel();
  /**
   * Empty and immutable until setDisabledIds is called; toggling a checkbox before then throws.
   */
  private Set _disabledIds = Collections.EMPTY_SET;
  private ExtensionFilter _filter = null;
  private Set<String> _productExtensionIds = null;
}
