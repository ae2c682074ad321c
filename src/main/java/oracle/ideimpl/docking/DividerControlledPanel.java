/*
 * Keeps a DockPanel in the centre, a shutter margin on the requested BorderLayout side and a
 * Divider on the opposite side. While not resizable, the divider is hidden and the preferred size
 * is simply the margin's. While resizable, the divider shows and the preferred size is a copy of
 * the stored restore size. Dragging the divider changes that size through moveBy, clamped so the
 * dock panel keeps room, and then relays out the parent. setRestoredSize must be called before
 * resizing is enabled or the divider is dragged, since both of those read the restore size.
 */
package oracle.ideimpl.docking;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.ideimpl.docking.controls.Divider;
import oracle.ideimpl.docking.controls.DividerEvent;
import oracle.ideimpl.docking.controls.DividerListener;
import oracle.ideimpl.docking.shutter.ShutterManager;
import oracle.ideimpl.docking.shutter.ShutterMargin;

/**
 * DividerControlledPanel contains a single DockPanel,
 * a draggable Divider, and a single ShutterMargin.
 */
public final
class DividerControlledPanel extends JPanel implements SwingConstants {

    private final static int DIVIDER_SIZE = 4;
    private final static int MIN_SHOW     = 10;

    private Dimension _dimRestore;

    private String _strOrientation;

    private DockPanel _dockPanel;
    private ShutterMargin _margin;
    private Divider _divider;
    private boolean _bResizable;
    
    private void initFields() {
      _bResizable           = false;
    }


    public
    DividerControlledPanel(DockPanel dockPanel, String strBorderLayoutOrient) {

        initFields();

        setOpaque(false);
        _dockPanel = dockPanel;

        // Opposite of specified orientation
        
        _strOrientation = getReverseOrientation( strBorderLayoutOrient );
        
        BorderLayout  layout=new BorderLayout();
        setLayout(layout);

        _margin = ShutterManager.getInstance().createShutterMargin(strBorderLayoutOrient);
        // WEST and EAST give a VERTICAL divider; every other side gives HORIZONTAL.
        _divider = new Divider(getIntOrientation(strBorderLayoutOrient), DIVIDER_SIZE);

        _divider.setOpaque( false );

        add(dockPanel, BorderLayout.CENTER);
        add(_divider, _strOrientation);
        add(_margin, strBorderLayoutOrient);

        _divider.addDividerListener (
            new DividerListener(){
                public void dividerMoved(DividerEvent e) {
                    DividerControlledPanel.this.moveBy(e.getDelta());
                }
            }
        );

        // Starts hidden to match _bResizable being false.
        _divider.setVisible( false );
    }


    public
    DockPanel getDockPanel() {
      return _dockPanel;
    }

    public
    ShutterMargin getShutterMargin() {
      return _margin;
    }


    /**
     * Stores a copy, so later changes to the caller's Dimension do not affect this panel.
     */
    public
    void setRestoredSize(Dimension dRestore) {
        _dimRestore = new Dimension(dRestore);
    }


    public
    Dimension getRestoredSize() {
        // Returns the stored instance itself, which moveBy changes in place.
        return (_dimRestore);
    }


    public
    void setResizable(boolean bResizable) {
        // Acts only on a change; the parent is relaid out so the divider's showing or hiding takes
        // effect.
        if (_bResizable != bResizable) {
            _divider.setVisible(bResizable);
            Container container = getParent();
            if (container != null)
                container.doLayout();
            _bResizable = bResizable;
        }
    }


    public Dimension getPreferredSize() {
        Dimension dimPreferredSize;
        // A copy is returned so layout code cannot change the stored restore size.
        if (_bResizable)
          dimPreferredSize = new Dimension(_dimRestore);
        else
          dimPreferredSize = getShutterMargin().getPreferredSize();

        return dimPreferredSize;
    }


    String getOrientation() {
        return _strOrientation;
    }


    /**
     * Compares by reference with the BorderLayout constants, so only those exact string objects
     * match; SOUTH and any other string give NORTH.
     */
    private
    static String getReverseOrientation( String strBorderLayoutOrient ) {
      String  reverseOrientation;

      if (strBorderLayoutOrient == BorderLayout.WEST )
        reverseOrientation = BorderLayout.EAST;
      else if (strBorderLayoutOrient == BorderLayout.NORTH )
        reverseOrientation = BorderLayout.SOUTH;
      else if (strBorderLayoutOrient == BorderLayout.EAST )
        reverseOrientation = BorderLayout.WEST;
      else
        reverseOrientation = BorderLayout.NORTH;

      return reverseOrientation;
    }


    /**
     * The direction of growth depends on the divider's side. Example: divider on EAST, restore
     * width 200, dock panel minimum width 50. A delta of +30 gives 230, but a delta of -300 gives
     * max(-100, 50+4+10) = 64.
     */
    void
    moveBy(int nDelta) {

        // Don't allow moving divider at more than minimum amount for
        // displaying data in dock panel

        Dimension dMin = _dockPanel.getMinimumSize();

        if (_strOrientation.equalsIgnoreCase(BorderLayout.WEST))
            _dimRestore.width =
                Math.max(_dimRestore.width-nDelta, dMin.width+DIVIDER_SIZE+MIN_SHOW);
        else if (_strOrientation.equalsIgnoreCase(BorderLayout.EAST))
            _dimRestore.width =
                Math.max(_dimRestore.width+nDelta, dMin.width+DIVIDER_SIZE+MIN_SHOW);
        else if (_strOrientation.equalsIgnoreCase(BorderLayout.NORTH))
            _dimRestore.height =
                Math.max(_dimRestore.height-nDelta, dMin.height+DIVIDER_SIZE+MIN_SHOW);
        else if (_strOrientation.equalsIgnoreCase(BorderLayout.SOUTH))
            _dimRestore.height =
                Math.max(_dimRestore.height+nDelta, dMin.height+DIVIDER_SIZE+MIN_SHOW);

        // The parent is invalidated and then validated so that it recomputes its layout from the
        // new preferred size right away.
        Container container = getParent();
        if (container != null) {
            container.invalidate();
            container.validate();
        }
    }


    private
    static int getIntOrientation(String strOrientation) {
        // Unlike getReverseOrientation, this compares by content and ignores case.
        if (strOrientation.equalsIgnoreCase(BorderLayout.WEST) ||
            strOrientation.equalsIgnoreCase(BorderLayout.EAST))
            return SwingConstants.VERTICAL;
        return SwingConstants.HORIZONTAL;
    }


} // end class DividerControlledPanel
