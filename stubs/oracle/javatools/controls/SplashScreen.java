// Stand-in for the shared UI library's start-up splash window.
package oracle.javatools.controls;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A static splash window with a progress bar. Each log call counts one progress message; the
 * count is kept so the next start can size its bar.
 */
public final class SplashScreen {
    private static JWindow _window;
    private static JProgressBar _progress;
    private static JLabel _message;
    private static int _msgCounter;

    private SplashScreen() {
    }

    /** Shows the splash with image, expecting about expectedSteps log calls. */
    public static synchronized void show(Image image, int expectedSteps) {
        SwingUtilities.invokeLater(() -> {
            synchronized (SplashScreen.class) {
                if (_window != null)
                    return;
                _window = new JWindow();
                _progress = new JProgressBar(0, Math.max(1, expectedSteps));
                _message = new JLabel(" ");
                _message.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
                JLabel picture = new JLabel(image == null ? null : new ImageIcon(image));
                _window.getContentPane().add(picture, BorderLayout.CENTER);
                _window.getContentPane().add(_message, BorderLayout.NORTH);
                _window.getContentPane().add(_progress, BorderLayout.SOUTH);
                _window.pack();
                _window.setLocationRelativeTo(null);
                _window.setVisible(true);
            }
        });
    }

    /** Advances the progress by one message; a null message only advances it. */
    public static synchronized void log(String message) {
        final int count = ++_msgCounter;
        SwingUtilities.invokeLater(() -> {
            synchronized (SplashScreen.class) {
                if (_window == null)
                    return;
                if (count > _progress.getMaximum())
                    _progress.setMaximum(count);
                _progress.setValue(count);
                if (message != null)
                    _message.setText(message);
            }
        });
    }

    public static synchronized int getCurrentMsgCounter() {
        return _msgCounter;
    }

    /** Closes the splash; does nothing when none is shown. */
    public static void dismiss() {
        SwingUtilities.invokeLater(() -> {
            synchronized (SplashScreen.class) {
                if (_window != null) {
                    _window.dispose();
                    _window = null;
                }
            }
        });
    }
}
