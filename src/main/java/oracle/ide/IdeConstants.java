package oracle.ide;

import java.awt.Color;

/**
 * Constants shared by the IDE.
 */
public interface IdeConstants
{
    /**
     * Shared instances; java.awt.Color is immutable, so callers cannot alter them.
     */
    Color COLOR_IDE_LINES = new Color(160, 160, 160);
    Color DRAG_FEEDBACK_BACKGROUND = new Color(204, 204, 204, 64);
    Color DRAG_FEEDBACK_OUTLINE = new Color(64, 64, 64);

    /** Message id sent by the system object when the active project or workspace changes. */
    int ACTIVE_PROJECT_CHANGED = 0x1001;
}
