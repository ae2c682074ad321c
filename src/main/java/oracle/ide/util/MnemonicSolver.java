package oracle.ide.util;

import java.awt.Component;
import java.awt.Container;
import java.util.HashSet;
import java.util.Set;
import javax.swing.AbstractButton;
import javax.swing.JMenu;

/**
 * Assigns non-clashing mnemonics to the buttons/menu items of a container:
 * existing mnemonics are kept, the others get the first free letter or
 * digit of their text.
 */
public class MnemonicSolver
{
    public MnemonicSolver()
    {
    }

    public void solve(Container menu)
    {
        Component[] items = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
        Set<Integer> used = new HashSet<Integer>();
        for (Component c : items)
            if (c instanceof AbstractButton && c.isVisible() && ((AbstractButton) c).getMnemonic() != 0)
                used.add(((AbstractButton) c).getMnemonic());
        for (Component c : items)
        {
            if (!(c instanceof AbstractButton) || !c.isVisible())
                continue;
            AbstractButton b = (AbstractButton) c;
            if (b.getMnemonic() != 0 || b.getText() == null)
                continue;
            String t = b.getText();
            for (int i = 0; i < t.length(); i++)
            {
                char ch = Character.toUpperCase(t.charAt(i));
                if ((ch >= 'A' && ch <= 'Z' || ch >= '0' && ch <= '9') && used.add((int) ch))
                {
                    b.setMnemonic(ch);
                    b.setDisplayedMnemonicIndex(i);
                    break;
                }
            }
        }
    }
}
