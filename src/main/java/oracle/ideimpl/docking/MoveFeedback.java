/*
 * Small undecorated window with a button as label, centered over a component, that captures all
 * key events while open by registering itself as a key event dispatcher. Arrow keys call the
 * subclass's moveBy with a step chosen by the modifier, then recenter; Enter calls commit and
 * Escape calls rollback, and either one closes the window. Static factories pick the subclass for
 * moving or sizing a floating window or a docked panel, and limit and getScreenSize help
 * subclasses clamp values.
 */
package oracle.ideimpl.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JWindow;

import oracle.ide.docking.Dockable;
import oracle.ide.util.GraphicsUtils;

/**
 * Keyboard-driven UI for moving/sizing floating and docked windows.
 */
abstract class MoveFeedback extends JWindow implements KeyEventDispatcher
{
  private static final Dimension DEFAULT_SIZE = new Dimension(100, 30);
  private static final int STEP_SMALL  =  1;
  private static final int STEP_NORMAL = 10;
  private static final int STEP_LARGE  = 50;

  /** this label */
  protected JButton _lbl;
  /** constraining component */
  protected Component  _cOver;
  
  /**
   * Implement the moving/sizing.
   * @param dx horizontal step
   * @param dy vertical step
   */
  protected abstract void moveBy(int dx, int dy);

  protected void commit()
  {
  }
  
  protected void rollback()
  {
  }
  
  /**
   * Construction starts the session: the window registers its dispatcher, shows itself and centers
   * over cOver, and it stays open until Enter or Escape reaches byebye.
   */
  public MoveFeedback(Component cOver)
  {
    _cOver = cOver;
    _lbl = new JButton ();
    Container cp = getContentPane ();
    cp.setLayout (new BorderLayout());
    cp.add(_lbl, BorderLayout.CENTER);
    setSize(DEFAULT_SIZE);
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    kfm.addKeyEventDispatcher(this);
    setVisible (true);
    requestFocus ();
    adjustPosition ();
  }
  
  
  /** Handles escape/enter or moves/sizes as indicated */
  public boolean dispatchKeyEvent(KeyEvent e)
  {
    // Returning true stops all dispatch, so every key event, typed and released included, is
    // swallowed while this window is open; only presses act.
    if (e.getID() == KeyEvent.KEY_PRESSED)
    {
      // determine action modifier
      int nStep = 0;
      // Modifiers must match exactly: Shift+Left calls moveBy(-1, 0), Ctrl+Down moveBy(0, 50),
      // while combinations such as Ctrl+Shift give a step of 0 and ignore the key, Enter and
      // Escape included.
      switch (e.getModifiers())
      {
        case 0: nStep = STEP_NORMAL; break;
        case InputEvent.SHIFT_MASK: nStep = STEP_SMALL; break;
        case InputEvent.CTRL_MASK: nStep = STEP_LARGE; break;
      }
      if (nStep != 0)
      {
        boolean bMoved = false;
        switch (e.getKeyCode())
        {
          case KeyEvent.VK_ENTER: commit();
           byebye (); break;
          case KeyEvent.VK_ESCAPE: rollback(); byebye (); break;
          case KeyEvent.VK_LEFT: moveBy(-nStep, 0); bMoved = true; break;
          case KeyEvent.VK_RIGHT: moveBy(nStep, 0); bMoved = true; break;
          case KeyEvent.VK_UP: moveBy(0, -nStep); bMoved = true; break;
          case KeyEvent.VK_DOWN: moveBy(0, nStep); bMoved = true; break;
        }
        if (bMoved)
          adjustPosition ();
      }
    }
    return true;
  }
  
  /**
   * The dispatcher is removed first, so keys reach the application normally again once the window
   * is gone.
   */
  protected final void byebye ()
  {
    KeyboardFocusManager.getCurrentKeyboardFocusManager ().removeKeyEventDispatcher(this);
    setVisible (false);
    dispose ();
  }

  protected void adjustPosition ()
  {
    GraphicsUtils.centerWindowOnComponent (this, _cOver);
  }
  
  protected final void setText (Point pt)
  {
    _lbl.setText ("" + pt.x + " x " + pt.y);
  }
  
  protected final void setText (Dimension d)
  {
    _lbl.setText ("" + d.width + " x " + d.height);
  }

  /**
   * Clamps x into [min, max]: limit(0, -5, 100) is 0 and limit(0, 130, 100) is 100.
   */
  private static int limit (int min, int x, int max)
  {
    return x < min ? min : (x > max ? max : x);
  }
  
  /**
   * Keeps a point's coordinates between 0 and the given maxima, in place.
   */
  protected static void limit (Point pt, int nxMax, int nyMax)
  {
    pt.x = limit (0, pt.x, nxMax);
    pt.y = limit (0, pt.y, nyMax);
  }

  protected static void limit (Dimension d, int nxMin, int nxMax, int nyMin, int nyMax)
  {
    d.width = limit (nxMin, d.width, nxMax);
    d.height = limit (nyMin, d.height, nyMax);
  }

  protected static Dimension getScreenSize()
  {
    return Toolkit.getDefaultToolkit().getScreenSize();
  }

  // -----------------------------------------------------  Static Factories ----
  
  /** 
   * move detached window
   */
  static MoveFeedback createMoveFloat (Window w)
  {
    return new MoveFloat (w);
  }
  
  /** 
   * size detached window 
   */
  static MoveFeedback createSizeFloat (Window w)
  {
    return new SizeFloat (w);
  }
  
  /** 
   * size docked window/panel 
   */
  static MoveFeedback createSizeDock (DockPanel dp, TitledPanel tp)
  {
    return new SizeDock(dp, tp);
  }
  
  static MoveFeedback createMoveDock (Dockable dockable, JComponent c)
  {
    return new MoveDock(dockable, c);
  }
}
