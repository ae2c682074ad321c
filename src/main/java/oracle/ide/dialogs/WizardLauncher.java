package oracle.ide.dialogs;

import oracle.bali.ewt.dialog.JEWTDialog;

/**
 * Runs modal dialogs and wizards.
 */
public final class WizardLauncher
{
  private WizardLauncher()
  {
  }

  /** Shows the dialog modally; true if it was confirmed with OK. */
  public static boolean runDialog(JEWTDialog dialog)
  {
    // With a null dialog, nothing is shown and false is returned.
    return dialog != null && dialog.runDialog();
  }
}
