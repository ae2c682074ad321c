package oracle.ideimpl.extension.preference;

import javax.ide.extension.Extension;

/**
 * Decides which extensions an extension list shows.
 */
interface ExtensionFilter
{
  /**
   * Returns true when the extension should appear in the list.
   */
  boolean accept(Extension extension);
}
