package oracle.ide.ceditor;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Element;

import oracle.ide.editor.OpenAbortedException;
import oracle.ide.editor.TextEditor;

/** Shows the text of a document; the extension log opens manifests here at a line. */
public class CodeEditor extends TextEditor
{
    private final JTextArea _text = new JTextArea();
    private final JScrollPane _scroll = new JScrollPane(_text);

    public CodeEditor()
    {
        _text.setEditable(false);
        // Tab and Ctrl-Tab belong to the IDE (window switcher), not to focus traversal
        _text.setFocusTraversalKeysEnabled(false);
        _text.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mousePressed(java.awt.event.MouseEvent e) { popup(e); }
            public void mouseReleased(java.awt.event.MouseEvent e) { popup(e); }
        });
    }

    // right-click shows the shared editor context menu
    private void popup(java.awt.event.MouseEvent e)
    {
        if (e.isPopupTrigger())
            oracle.ide.editor.EditorManager.getEditorManager().getContextMenu().show(getContext(), _text, e.getX(), e.getY());
    }

    public void open()
    {
        try (InputStream in = getContext().getNode().getURL().openStream())
        {
            _text.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new OpenAbortedException(e.getMessage(), e);
        }
    }

    public Component getGUI()
    {
        return _scroll;
    }

    public void gotoLine(int line, int column, boolean select)
    {
        Element root = _text.getDocument().getDefaultRootElement();
        Element l = root.getElement(Math.max(0, Math.min(line - 1, root.getElementCount() - 1)));
        int end = l.getEndOffset() - 1;
        _text.setCaretPosition(Math.min(l.getStartOffset() + Math.max(column - 1, 0), end));
        if (select)
            _text.select(l.getStartOffset(), end);
    }
}
