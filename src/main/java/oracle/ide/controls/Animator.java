package oracle.ide.controls;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Runs short animations synchronously: the listener gets a PropertyChangeEvent per frame whose
 * new value is a Double running up to 1.0, and animate returns after the last frame.
 */
public final class Animator
{
  private static final String PROPERTY = "animationRatio";

  private Animator()
  {
  }

  /** A linear animation. */
  public static void animate(int frameDelay, int duration, PropertyChangeListener l)
  {
    run(frameDelay, duration, 1, 0, 0, l);
  }

  /**
   * An eased animation of at least minFrames frames. The motion accelerates during the first
   * accel part of the time and decelerates during the last decel part (fractions of 1).
   */
  public static void animate(int frameDelay, int duration, int minFrames, double accel, double decel,
                             PropertyChangeListener l)
  {
    run(frameDelay, duration, minFrames, accel, decel, l);
  }

  /** The rectangle at the ratio of the way from one rectangle to the other. */
  public static Rectangle getRectangle(double ratio, Rectangle from, Rectangle to)
  {
    // Each field is rounded separately. From x 0 to x 10 at ratio 0.5 gives x 5.
    return new Rectangle(from.x + (int)Math.round((to.x - from.x) * ratio),
                         from.y + (int)Math.round((to.y - from.y) * ratio),
                         from.width + (int)Math.round((to.width - from.width) * ratio),
                         from.height + (int)Math.round((to.height - from.height) * ratio));
  }

  private static void run(int frameDelay, int duration, int minFrames, double accel, double decel,
                          PropertyChangeListener l)
  {
    // At least 1, so the division below cannot be by zero.
    frameDelay = Math.max(1, frameDelay);
    // With duration 300 and delay 20 there are 15 frames. minFrames can raise the count, and there
    // is never less than one frame.
    int frames = Math.max(Math.max(1, minFrames), duration / frameDelay);
    double a = clamp(accel), d = clamp(decel);
    // Shares that sum past 1 are scaled down in proportion, so 0.6 and 0.6 become 0.5 each.
    if (a + d > 1)
    {
      double f = a + d;
      a /= f;
      d /= f;
    }
    long start = System.currentTimeMillis();
    Double last = 0d;
    for (int i = 1; i <= frames; i++)
    {
      // The long cast keeps duration * i from overflowing int.
      long due = start + (long)duration * i / frames;
      long now = System.currentTimeMillis();
      // Skip frames when late, but always show the last one.
      if (i < frames && now > due + frameDelay)
        continue;
      if (now < due)
        sleep(due - now);
      // The last frame is exactly 1.0, whatever rounding ease gives.
      Double value = i == frames ? 1.0 : ease((double)i / frames, a, d);
      l.propertyChange(new PropertyChangeEvent(Animator.class, PROPERTY, last, value));
      last = value;
    }
  }

  private static double clamp(double v)
  {
    return Math.max(0, Math.min(1, v));
  }

  /** Distance covered at time t for a speed that ramps up over a and down over d. */
  private static double ease(double t, double a, double d)
  {
    double m = 1 - a - d;
    // Peak speed chosen so the total distance is 1. With a and d of 0.25, v is 1/0.75, about 1.33.
    double v = 1 / (a / 2 + m + d / 2);
    // With a of 0 this branch is never taken, and with d of 0 the next one always is, so neither
    // division is by zero.
    if (t < a)
      return v * t * t / (2 * a);
    if (t <= a + m)
      return v * (a / 2 + (t - a));
    double r = 1 - t;
    return 1 - v * r * r / (2 * d);
  }

  private static void sleep(long ms)
  {
    try
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag. Later sleeps then return at once, so the remaining frames run
      // without delay.
      Thread.currentThread().interrupt();
    }
  }
}
