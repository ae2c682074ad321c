package oracle.ideimpl.docking;

/**
 * Marks the window that hosts floating panels.
 */
interface FloatDockUI
{
  /**
   * Lets code that reaches the dialog get back to the FloatDockWindow that owns it.
   */
  FloatDockWindow getFloatDockWindow();
}
