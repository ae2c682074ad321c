/*
 * Shows an options page for turning extensions on or off. The page is laid out lazily on first
 * entry and filled once per panel instance. A card layout switches between the extension list and
 * a notice shown when extensions were picked through system properties. The list panel edits a
 * private copy of the saved disabled ids: on exit the copy is compared with the saved set to
 * decide whether to ask at exit, and on apply it is written back through the shared preferences
 * object. Extra pages supplied by an extension hook are stacked below and get every entry, exit,
 * apply and cancel call in turn.
 */
package oracle.ideimpl.extension.preference;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.ExtensionRegistry;
import oracle.ide.config.IdeSettings;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.ApplyListener;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.extension.ExtensionPreferencesHook;
import oracle.ideimpl.resource.ExtensionManagerOptionsArb;
import oracle.javatools.ui.layout.VerticalFlowLayout;

public final class ExtensionOptionsPanel extends DefaultTraversablePanel 
  implements ApplyListener {
  private ExtensionListPanel _normalPanel = new ExtensionListPanel();
  private JPanel _disabledPanel = new JPanel();
  private JLabel _disabledLabel = new JLabel();
  private JPanel _clPanel = new JPanel();
  private CardLayout _cl = new CardLayout();
  /**
   * _populated guards the one-time load of the disabled ids, and _disabled records that the notice
   * card is shown, which turns off change checks and saving.
   */
  private boolean _populated = false;
  private boolean _disabled = false;
  private boolean _layoutDone = false;
  /**
   * Working copy edited by the list panel; it stays null until onEntry loads it on the normal
   * path.
   */
  private Set<String> _disabledIds = null;
  private static final String NORMAL = "normal";
  private static final String DISABLED = "disabled";
  /**
   * Pages from the extension hook; this is null until the first onEntry, so onExit, apply and
   * cancel rely on onEntry having run first.
   */
  private Set _composedTraversables;
  
  public ExtensionOptionsPanel() {
    super();
  }
  
  private void layoutControls() {
    setLayout(new BorderLayout());
    add(_clPanel, BorderLayout.CENTER);
        
    _disabledPanel.setLayout(new GridBagLayout());
    _disabledPanel.add(_disabledLabel,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                              , GridBagConstraints.CENTER
                                              , GridBagConstraints.HORIZONTAL
                                              , new Insets(0, 0, 0, 0), 0, 0));
    _clPanel.setLayout(_cl);
    _clPanel.add(_normalPanel, NORMAL);
    _clPanel.add(_disabledPanel, DISABLED);
    
    JPanel south = new JPanel();
    this.add(south, BorderLayout.SOUTH);
    south.setLayout(new VerticalFlowLayout(0, 0, 0, true, false));
    // Each hook page is stacked vertically in the south area, in the set's iteration order.
    for (Iterator i = _composedTraversables.iterator(); i.hasNext();) {
      Traversable t = (Traversable)i.next();
      south.add(t.getComponent());
    }
  }
  
  private void resControls() {
    _disabledLabel.setText("<html><p>" +
                           ExtensionManagerOptionsArb.getString(0) + 
                           "</p></html>");
  }
  
  public void onEntry(TraversableContext tc) {
    // Layout runs once and reads the hook pages, so they are fetched here just before
    // layoutControls uses them.
    if (!_layoutDone) {
      ExtensionPreferencesHook hook = 
        (ExtensionPreferencesHook)
          ExtensionRegistry.getExtensionRegistry().
            getHook(ExtensionPreferencesHook.ELEMENT);
      _composedTraversables = 
        (hook == null) ? Collections.EMPTY_SET : hook.getTraversables();
      
      layoutControls();
      resControls();
      this.setHelpID("f1_idedidesetextensionmanager_html");
      _layoutDone = true;
    }
    
    // Hook pages are notified on every entry, even after this panel is populated.
    for (Iterator i = _composedTraversables.iterator(); i.hasNext();) {
      Traversable t = (Traversable)i.next();
      t.onEntry(tc);
    }
    
    if (_populated)
      return;
    
    // The finally block marks the panel populated even when loading throws, so a failed load is
    // not retried on later entries.
    try {
      Set keySet = System.getProperties().keySet();
      
      // Extension management is unavailable when extensions are chosen on the command line
      boolean activeExt = keySet.contains("ide.extensions");
      boolean inActiveExt = keySet.contains("ide.noextensions");
      
      // Presence alone counts: a property set to any value, even an empty one, selects the notice
      // card.
      if (activeExt || inActiveExt) {
        _cl.show(_clPanel, DISABLED);
        _disabled = true;
      } else {
        _cl.show(_clPanel, NORMAL);

        ExtensionPreferences options = ExtensionPreferences.getInstance();
        
        if (options != null) {
          // Copying into a HashSet gives the list panel a mutable set, since the saved set comes
          // back unmodifiable, and keeps the saved state apart for later comparison.
          _disabledIds = new HashSet<String>(options.getDisabledIds());
        } else {
          _disabledIds = new HashSet<String>();
        }
        
        _normalPanel.setDisabledIds(_disabledIds);
        
        _normalPanel.populate();
        _normalPanel.setCachedExtensionInfo(new CachedExtensionInfo());
      }
    } finally {
      _populated = true;
    }
  }

  public void onExit(TraversableContext tc) throws TraversalException {
    for (Iterator i = _composedTraversables.iterator(); i.hasNext();) {
      Traversable t = (Traversable)i.next();
      t.onExit(tc);
    }
    // When the working set differs from the saved one, the IDE settings found under "ide-options"
    // are told to ask at exit.
    if (!_disabled && disabledIdsHaveChanged()) {
      IdeSettings settings = (IdeSettings)tc.find("ide-options");
      settings.setAskExit(true);
    }
  }

  private boolean disabledIdsHaveChanged() {
    // Set equality ignores order, so turning an id off and on again counts as no change.
    return !_disabledIds.equals(ExtensionPreferences.getInstance().getDisabledIds());
  }

  private void applyExtensionPreferences() {        
    // Returns without saving when the notice card is shown or nothing changed, so the file is
    // written only for a real edit.
    if (_disabled) return;
        
    if (!disabledIdsHaveChanged()) {
      return;
    }
    
    // Replace the saved disabled extension ids...
    ExtensionPreferences p = ExtensionPreferences.getInstance();
    
    p.setDisabledIds(_disabledIds);
    
    try {
      // A save failure is printed and swallowed; the in-memory preferences already hold the new
      // ids.
      p.save();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }        
  }
  
  public void apply(ApplyEvent e) {
    applyExtensionPreferences();
    // Hook pages that listen for apply get the event after this panel's own ids are saved; cancel
    // below forwards in the same way and leaves the working copy untouched.
    for (Iterator i = _composedTraversables.iterator(); i.hasNext();) {
      Traversable t = (Traversable)i.next();
      if (t instanceof ApplyListener)
        ((ApplyListener)t).apply(e);
    }
  }

  public void cancel(ApplyEvent e) {
    for (Iterator i = _composedTraversables.iterator(); i.hasNext();) {
      Traversable t = (Traversable)i.next();
      if (t instanceof ApplyListener)
        ((ApplyListener)t).cancel(e);
    }
  }
}
