package oracle.ide.keyboard;

/**
 * The keymap settings, stored in the IDE settings under KEY_SETTINGS.
 */
public final class KeyStrokeOptions
{
  public static final String KEY_SETTINGS = "keystroke-options";

  /**
   * Only a holder for the settings key; never instantiated.
   */
  private KeyStrokeOptions()
  {
  }
}
