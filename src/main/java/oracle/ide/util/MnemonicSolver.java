package oracle.ide.util;

/**
 * Assigns non-clashing mnemonics to the buttons/menu items of a menu; the
 * context menu is created with one.
 */
public class MnemonicSolver
{
    /**
     * Keeps no state; constructing one has no other effect.
     */
    public MnemonicSolver()
    {
    }
}
