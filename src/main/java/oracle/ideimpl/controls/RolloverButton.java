/*
 * Button whose border is chosen at paint time from a three-entry scheme according to the button
 * model state: entry 0 when pressed or selected, entry 2 on rollover, otherwise entry 1. The
 * static paintBorder makes the choice, so other AbstractButtons in the package can share it. The
 * instance method supplies this button's current scheme, which is the rollover scheme by default.
 */
package oracle.ideimpl.controls;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

import oracle.ide.controls.ThinBevel;
import oracle.ideimpl.window.WindowingConstants;

/**
 * JButton with a rollover border effect. The border painted is taken
 * from the selected border scheme: pressed or selected, normal, rollover.
 */

public class RolloverButton extends JButton
{
    public static final Border BORDER_DOWN = ThinBevel.LOWERED_BORDER;
    public static final Border BORDER_NONE = ThinBevel.EMPTY_BORDER;
    public static final Border BORDER_UP = ThinBevel.RAISED_BORDER;
    public static final Border BORDER_LINE = BorderFactory.createLineBorder(
                                               WindowingConstants.CONTROL_SHADOW_COLOR);
    /**
     * The classic scheme shows a raised border both at rest and on rollover. The two rollover
     * schemes show nothing at rest and a raised or line border on hover.
     */
    public static final Border[] CLASSIC_SCHEME = new Border[] {
                            BORDER_DOWN, BORDER_UP, BORDER_UP
                                                         };
    public static final Border[] ROLLOVER_SCHEME = new Border[] {
                            BORDER_DOWN, BORDER_NONE, BORDER_UP
                                                          };
    public static final Border[] ROLLOVER_LINE_SCHEME = new Border[] {
                            BORDER_DOWN, BORDER_NONE, BORDER_LINE
                                                              };

    private void initFields()
    {
        m_rgBorder = ROLLOVER_SCHEME;
    }

    /**
     * Creates a RolloverButton
     */
    public RolloverButton()
    {
        super();
        initFields();
        init();
    }

    /**
     * Create a button with given text and icon
     */
    public RolloverButton(String sText, Icon icon)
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
        // The border set here still supplies the insets used for layout, while paintBorder draws
        // from the scheme. Rollover must be enabled for the model to report hovering.
        setBorder(BORDER_NONE);
        setRolloverEnabled(true);
    }


    /**
     * The array is used as given and must have at least three entries, indexed as in the schemes
     * above.
     */
    public void setBorderScheme(Border[] rgBorder)
    {
        m_rgBorder = rgBorder;
    }

    /**
     * Disable focus
     */
    public boolean isFocusTraversable()
    {
        // Returning false keeps the button out of keyboard traversal, and isRequestFocusEnabled
        // keeps clicks from taking focus.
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
        paintBorder(this, graphics, m_rgBorder);
    }

    /**
     * Paint a border considering the given schema/model
     */
    static void paintBorder(
        AbstractButton button, Graphics graphics, Border[] rgBorder)
    {
        final ButtonModel model = button.getModel();
        final boolean bRollover = model.isRollover();
        final boolean bPressed = model.isPressed();
        final boolean bSelected = model.isSelected();
        Border border;
        // Pressed or selected wins over rollover: a selected button that is hovered still gets
        // entry 0.
        if (!bSelected && !bPressed)
        {
            if (bRollover)
                border = rgBorder [2];
            else
                border = rgBorder [1];
        }
        else
            border = rgBorder [0];
        // The border is drawn over the whole button, starting at its origin.
        border.paintBorder(button, graphics, 0, 0,
                           button.getWidth(), button.getHeight());
    }

    /**
     * Selected border scheme
     */
    private Border[] m_rgBorder;
}
