package oracle.ideimpl.controls;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

/**
 * JToggleButton with a rollover border effect.
 */
public class RolloverToggleButton extends JToggleButton
{

    private void initFields()
    {
        // Shares RolloverButton's default scheme; a replacement scheme needs three borders, in the
        // same index order.
        m_rgBorder = RolloverButton.ROLLOVER_SCHEME;
    }

    /**
     * Creates a RolloverToggleButton
     */
    public RolloverToggleButton()
    {
        super();
        initFields();
        init();
    }

    /**
     * Create a button with given text and icon
     */
    public RolloverToggleButton(String sText, Icon icon)
    {
        super(sText, icon);
        initFields();
        init();
    }

    /**
     * Set the initial border
     */
    private void init()
    {
        // The initial border is empty, matching the normal state of the rollover scheme.
        setBorder(RolloverButton.BORDER_NONE);
        setRolloverEnabled(true);
    }

    public void setBorderScheme(Border[] rgBorder)
    {
        m_rgBorder = rgBorder;
    }

    /**
     * Disable focus
     */
    public boolean isFocusTraversable()
    {
        return false;
    }

    /**
     * Disable focus
     */
    public boolean isRequestFocusEnabled()
    {
        return false;
    }
    /**
     * Paint the border defined by the border scheme
     */
    protected void paintBorder(Graphics graphics)
    {
        // Uses RolloverButton's static painter, so the selected state shows as pressed.
        RolloverButton.paintBorder(this, graphics, m_rgBorder);
    }

    /**
     * Selected border scheme
     */
    private Border[] m_rgBorder;
}
