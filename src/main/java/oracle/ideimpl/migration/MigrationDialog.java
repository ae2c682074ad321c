/*
 * Dialog that asks for the settings directory to migrate from. The path field is prefilled with
 * the current system directory, and a Browse button opens a directory chooser. The dialog listens
 * to its own vetoable changes and refuses, with a warning, any change while the field text is not
 * an existing directory whose name starts with "system". When it is closed without cancelling, it
 * records the field text as the selection and gathers every registered extension in manual mode,
 * otherwise only newly installed ones. Callers then read getSource and getSelectedExtensions.
 */
package oracle.ideimpl.migration;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.ide.extension.Extension;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.resource.IdeArb;
import oracle.ide.util.ResourceUtils;

public final class MigrationDialog
  extends JEWTDialog
  implements VetoableChangeListener
{

  //===========================================================================
  // Fields
  //===========================================================================

  private static final String HELP_TOPIC_BROWSE_DLG =
    "f1_migbrowse_html";
  private static final String EXTENSION = "Migrator";

  /**
   * Extensions gathered on dismissal; stays empty until then and after a cancel.
   */
  private ArrayList result;
  /**
   * Set by setManualMigration; false by default.
   */
  private boolean isManual;

  private JPanel mainPanel;
  private JMultiLineLabel prompt;

  private JPanel centerPanel;
  private JLabel versionLabel;
  private JTextField versionField;
  private JButton browseButton;

  private BorderLayout dialogBorderLayout;
  private GridBagLayout centerPanelLayout;

  /**
   * Directory that getSource returns; starts at the system directory and changes on a browse
   * choice or an accepted dismissal.
   */
  private URL selection;
  /**
   * Set when a change is refused, so the next vetoableChange call passes unchecked and clears it
   * again.
   */
  private boolean vetoed;


  //===========================================================================
  // Methods
  //===========================================================================
  
  public MigrationDialog(Frame parent) {
    super(parent, IdeArb.getString(107), 3);
    initialize();
    try {
      jbInit();
      setContent(mainPanel);
    }
    catch (Exception e) {
    }
  }

  private void jbInit() throws Exception {

    // Registering the dialog as its own vetoable listener is how vetoableChange gets to check the
    // field.
    addVetoableChangeListener(this);

    // tier 1
    mainPanel.setLayout(dialogBorderLayout);
    prompt.setText(IdeArb.format(269,
                                 new String[] { IdeArb.getString(377) }));
    prompt.setPreferredColumns(60);

    // tier 2
    ResourceUtils.resLabel(versionLabel, versionField, IdeArb.getString(213));
    // The field starts with the system directory path, so accepting it unchanged passes the check
    // only if that directory's name starts with system.
    versionField.setText(Ide.getSystemDirectory());

    ResourceUtils.resButton(browseButton, IdeArb.getString(156));
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browse(e);
      }
    });
    centerPanel.setLayout(centerPanelLayout);
    // The label sits alone on row 0; the field on row 1 spans two columns and takes all extra
    // width (weightx 1.0), with the button beside it in column 2.
    centerPanel.add(versionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    centerPanel.add(versionField, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    centerPanel.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 8, 0, 0), 0, 0));

    mainPanel.add(prompt, BorderLayout.NORTH);
    mainPanel.add(centerPanel, BorderLayout.CENTER);
  }

  //---------------------------------------------------------------------------

  private void initialize() {
    result = new ArrayList();
    mainPanel = new JPanel();
    prompt = new JMultiLineLabel();
    centerPanel = new JPanel();

    versionLabel = new JLabel();
    versionField = new JTextField();
    browseButton = new JButton();

    dialogBorderLayout = new BorderLayout(0, 8);
    centerPanelLayout = new GridBagLayout();

    // Default selection, so getSource returns a directory even if the dialog is cancelled.
    selection = URLFactory.newDirURL(Ide.getSystemDirectory());
  }

  //---------------------------------------------------------------------------

  public void setManualMigration(boolean flag) {
    isManual = flag;
    // Replaces the prompt set in jbInit; manual mode also makes dismissDialog take every
    // extension.
    prompt.setText(IdeArb.getString(flag ? 269 : 223));
  }

  public File getSource() {
    // After a cancel this still returns the previous selection, initially the system directory.
    return new File(URLFileSystem.getPlatformPathName(selection));
  }

  //---------------------------------------------------------------------------

  public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {
    // check to see if we vetoed the property earlier
    if (vetoed) {
      vetoed = false;
      return;
    }

    // accept the path in the field if it is an existing directory whose
    // name starts with "system"
    URL candidate = URLFactory.newDirURL(versionField.getText());

    // e.g. an existing directory named system11 passes, while a missing path, a plain file or a
    // directory named config is refused. Text that newDirURL cannot turn into a URL is refused
    // too, and the warning then shows the raw text.
    if (candidate != null && URLFileSystem.exists(candidate) && URLFileSystem.isDirectory(candidate)
       && URLFileSystem.getFileName(candidate).startsWith("system"))
      return;

    String msg = IdeArb.format(73,
                               candidate != null ? URLFileSystem.getPlatformPathName(candidate) : versionField.getText());
    JOptionPane.showMessageDialog(this, msg,
                                  IdeArb.getString(207),
                                  JOptionPane.WARNING_MESSAGE);
    // refuse to allow change
    vetoed = true;
    // The warning is shown before the exception is thrown; vetoed is set first so that the
    // following call is let through.
    throw new PropertyVetoException(msg, e);
  }

  //---------------------------------------------------------------------------

  protected void dismissDialog(boolean cancelled) {
    if (!cancelled) {
      // collect the newly installed extensions, or all of them when
      // migrating manually
      ExtensionRegistry reg = ExtensionRegistry.getOracleRegistry();
      Collection extensions = reg.getExtensions();
      for (Iterator i = extensions.iterator(); i.hasNext();) {
        Extension extension = (Extension)i.next();
        // Manual migration takes every registered extension; otherwise only those the registry
        // reports as newly installed.
        if (isManual || reg.isNewlyInstalled(extension.getID())) {
          result.add(extension);
        }
      }
      // The field text, not the last browse result, becomes the selection, so hand-typed paths are
      // used.
      selection = URLFactory.newDirURL(versionField.getText());
    }
    // Runs for a cancel too, after result collection on accept.
    super.dismissDialog(cancelled);
  }

  //---------------------------------------------------------------------------

  public Collection getSelectedExtensions() {
    // A read-only view over result, so later additions to result show through it.
    return Collections.unmodifiableCollection(result);
  }

  //---------------------------------------------------------------------------
  // Private methods
  //---------------------------------------------------------------------------

  private void browse(ActionEvent e) {
    // start from the current selection unless the field holds a valid one
    URL location = selection;

    URL suggested = URLFactory.newDirURL(versionField.getText());
    // The field text is the chooser's starting point when it is a valid URL; otherwise the last
    // selection is.
    if ((suggested != null) && URLFileSystem.isValid(suggested)) {
      location = suggested;
    }

    URLChooser chooser = DialogUtil.newURLChooser(location);
    chooser.setShowJarsAsDirs(false);
    chooser.setSelectionScope(1);
    chooser.setHelpID(null);
    // Only a return of 0 updates the selection and the field; any other return leaves both as they
    // were.
    if (chooser.showOpenDialog(this, IdeArb.getString(11)) == 0) {
      selection = chooser.getSelectedURL();
      versionField.setText(URLFileSystem.getPlatformPathName(selection));
    }
  }

}
