/*
 * Shows a modal dialog where the user switches on or off the optional extensions that are part of
 * one addin's extension. It saves the result and offers an exit or restart only when the set of
 * disabled IDs differs from the saved one. doit takes a copy of the saved disabled IDs into
 * _disabledIds. showConfigureDialog then lets the panel edit a second copy and writes it back only
 * on OK. Both the change check and applyExtensionPreferences compare _disabledIds with the current
 * preferences again. Subclasses name the addin through getConfigureAddin and may override the
 * dialog title.
 */
package oracle.ideimpl.extension.preference;

import java.awt.Window;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.ide.extension.Extension;
import javax.ide.extension.spi.Feature;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controller.Command;
import oracle.ide.resource.IdeArb;
import oracle.ide.util.IdeUtil;
import oracle.ideimpl.extension.ExtensionManagerImpl;
import oracle.ideimpl.resource.ExtensionManagerOptionsArb;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

public abstract class ConfigureExtensionCommand extends Command
{
  /**
   * Set when the ide.extensions or ide.noextensions system property is present at construction;
   * the key's value is not read. While set, the dialog still opens, but applyExtensionPreferences
   * writes nothing.
   */
  private boolean _disabled;

  protected ConfigureExtensionCommand(final int cmdId)
  {
    super(cmdId);

    Set set = System.getProperties().keySet();
    if (set.contains("ide.extensions") ||
        set.contains("ide.noextensions"))
    {
      _disabled = true;
    }
  }

  public int doit()
  {
    final ExtensionPreferences options = ExtensionPreferences.getInstance();
    if (options != null)
    {
      // A new set, so edits in the dialog leave the preferences' own set untouched until they are
      // applied.
      _disabledIds =
          new HashSet<String>(options.getDisabledIds());
    }
    else
    {
      _disabledIds = new HashSet<String>();
    }
    //Ensure the addin is actually found
    final Addin addin =
      AddinManager.getAddinManager().getAddin(getConfigureAddin());
    
    // Returns -1 without opening a dialog when no addin matches getConfigureAddin.
    if (addin == null)
      return -1;

    showConfigureDialog(AddinManager.getAddinManager().
                        getExtensionForAddin(addin));

    // Example: the saved disabled IDs are {a} and the user enables a, so _disabledIds becomes {}
    // and the sets differ.
    if (disabledIdsHaveChanged())
    {
      applyExtensionPreferences();
      try
      {
        // Saves the IDE preferences after the extension preferences; a failure is only printed,
        // and the exit or restart prompt still follows.
        Preferences.getPreferences().save();
      }
      catch (final IOException e)
      {
        e.printStackTrace();
      }

      // Without restart support the user can only exit; declining keeps the IDE running, with the
      // changes saved but not in effect.
      if (!Ide.canRestart())
      {
        if (confirmExit())
        {
          Ide.quit();
        }
      }
      else if (confirmRestart())
      {
        try
        {
          Ide.restart();
        }
        catch (final UnsupportedOperationException uoe)
        {
          // Shown if restart is refused even though canRestart returned true.
          MessageDialog.error(Ide.getMainWindow(), 
                              IdeArb.getString(383), 
                              IdeArb.getString(33), 
                              null);
        }
      }
    }

    // Returns 0 whether the user cancelled, changed nothing, or applied changes.
    return 0;
  }

  protected abstract String getConfigureAddin();

  protected String getDialogTitle()
  {
    return ExtensionManagerOptionsArb.getString(3);
  }

  private static boolean confirmExit()
  {
    return MessageDialog.confirm(Ide.getMainWindow(),
                                 IdeArb.getString(339),
                                 IdeArb.getString(157),
                                 null);
  }

  private static boolean confirmRestart()
  {
    return MessageDialog.confirm(Ide.getMainWindow(),
                                 IdeArb.getString(186),
                                 IdeArb.getString(431),
                                 null);
  }

  private void showConfigureDialog(final Extension owningExtension)
  {
    // The dialog's parent is the active modal window if there is one, otherwise the main window.
    final Window window = IdeUtil.findActiveModalWindow();
    final JEWTDialog jd =
      JEWTDialog.createDialog(window != null ? window : IdeUtil.getMainWindow(),
                              getDialogTitle(),
                              7);

    final ExtensionListPanel p = new ExtensionListPanel();
    HelpUtils.setHelpID(p, "f1_idedidesetextensionversion_html");
    jd.setContent(p);
    jd.setResizable(true);

    final DialogHeader header = new DialogHeader();
    header.setHeaderImage(OracleIcons.
                          toImage(OracleIcons.getIcon("header/person.png")));
    header.setHeaderDescription(ExtensionManagerOptionsArb.
                                format(1,
                                       owningExtension.getName()));
    jd.setDialogHeader(header);

    //The panel edits a copy of the disabled ids; the copy replaces the
    //live disabled ids only if the user presses OK
    final Set copy = new HashSet(_disabledIds);
    p.setDisabledIds(copy);
    // A fresh cache each time, so the dependency and containment results match the registry as it
    // is when the dialog opens.
    p.setCachedExtensionInfo(new CachedExtensionInfo());
    p.populate(new ExtensionFilter()
    {
      public boolean accept(Extension extension)
      {
        final Feature feature =
          ((ExtensionManagerImpl) ExtensionRegistry.getExtensionRegistry()).
          getFeature(extension);
        // Lists only extensions whose feature is optional and names the owning extension's ID as
        // the one it is part of.
        return feature != null && feature.isOptional() &&
            owningExtension.getID().equals(feature.getPartOf());
      }
    });

    boolean okPressed = jd.runDialog();
    if (okPressed)
    {
      // Cleared and refilled in place, so _disabledIds keeps the same set object.
      _disabledIds.clear();
      _disabledIds.addAll(copy);
    }

    jd.dispose();
  }

  /**
   * Applies the changes to the extension preferences.
   */
  private void applyExtensionPreferences()
  {
    if (_disabled)
    {
      return;
    }

    // Makes the method a no-op when it is called with nothing to write.
    if (!disabledIdsHaveChanged())
    {
      return;
    }

    final ExtensionPreferences p = ExtensionPreferences.getInstance();
    // Hands the command's own set to the preferences; a save failure is only printed.
    p.setDisabledIds(_disabledIds);
    try
    {
      p.save();
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
  }

  private boolean disabledIdsHaveChanged()
  {
    // Set equality compares elements only, so the order of IDs does not matter.
    return !_disabledIds.equals(ExtensionPreferences.getInstance().
                                getDisabledIds());
  }

  /**
   * Null until doit assigns it, so the other methods that read it depend on doit running first.
   */
  private Set<String> _disabledIds = null;

}
