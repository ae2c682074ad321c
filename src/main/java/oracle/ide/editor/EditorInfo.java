package oracle.ide.editor;

import javax.swing.Icon;

/** A read-only descriptor of an open editor; labels and icon come from its node. */
public interface EditorInfo
{
    /**
     * The open editor that this entry describes.
     */
    Editor _getEditor();

    String _getShortLabel();

    String _getLongLabel();

    Icon _getIcon();
}
