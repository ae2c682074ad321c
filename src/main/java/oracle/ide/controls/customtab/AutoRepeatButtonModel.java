package oracle.ide.controls.customtab;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.Timer;

/**
 * A button model that fires when pressed and then keeps firing while held: first after the
 * initial delay, then at the repeat interval. Releasing fires nothing more.
 */
public class AutoRepeatButtonModel extends DefaultButtonModel
{
  private final Timer _timer;

  public AutoRepeatButtonModel(int initialDelay, int repeatDelay)
  {
    _timer = new Timer(repeatDelay, e -> {
      // The timer stops itself once the button is released, disarmed or disabled.
      if (isPressed() && isArmed() && isEnabled())
        fire();
      else
        ((Timer)e.getSource()).stop();
    });
    _timer.setInitialDelay(initialDelay);
  }

  @Override
  public void setPressed(boolean b)
  {
    // Setting the same state again neither fires nor restarts the timer. A disabled button cannot
    // be pressed.
    if (isPressed() == b || !isEnabled())
      return;
    if (b)
    {
      // Sets the bit itself instead of calling super; the default model would fire again on
      // release.
      stateMask |= PRESSED;
      fireStateChanged();
      if (isArmed())
      {
        fire();
        // Fires once on press; the first repeat follows initialDelay after this press.
        _timer.restart();
      }
    }
    else
    {
      _timer.stop();
      stateMask &= ~PRESSED;
      fireStateChanged();
    }
  }

  @Override
  public void setEnabled(boolean b)
  {
    if (!b)
      _timer.stop();
    super.setEnabled(b);
  }

  private void fire()
  {
    fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(),
                                        EventQueue.getMostRecentEventTime(), 0));
  }
}
