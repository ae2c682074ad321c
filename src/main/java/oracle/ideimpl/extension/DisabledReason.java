package oracle.ideimpl.extension;

/**
 * Why an extension was not loaded. Each value matches one ExtensionManagerArb text.
 */
public enum DisabledReason
{
  /**
   * Also used for ids excluded through the extension system properties, not only the preferences.
   */
  USER_DISABLED,
  MISSING_DEPENDENCIES,
  ROLE_DISABLED,
  UNKNOWN
}
