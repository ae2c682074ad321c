package oracle.ide.ceditor;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Element;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.editor.OpenAbortedException;
import oracle.ide.editor.TextEditor;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.ide.model.TextNode;
import oracle.ide.print.DocumentPrintFactory;
import oracle.ide.print.PrintManager;

/**
 * Shows the text of a document; the extension log opens manifests here at a line. It handles the
 * Edit commands on its text and prints the pages of its node.
 */
public class CodeEditor extends TextEditor implements Controller
{
    private final JTextArea _text = new JTextArea();
    private final JScrollPane _scroll = new JScrollPane(_text);

    public CodeEditor()
    {
        // The text is read-only, so update() disables Cut and Paste.
        _text.setEditable(false);
        // Tab and Ctrl-Tab belong to the IDE (window switcher), not to focus traversal
        _text.setFocusTraversalKeysEnabled(false);
        _text.addMouseListener(new java.awt.event.MouseAdapter()
        {
            // Both press and release are checked because the platforms differ in which one
            // triggers the popup.
            public void mousePressed(java.awt.event.MouseEvent e) { popup(e); }
            public void mouseReleased(java.awt.event.MouseEvent e) { popup(e); }
        });
        PrintManager pm = PrintManager.getPrintManager();
        // With no print manager, no print factory is registered for this view.
        if (pm != null)
            pm.registerDocumentPrintFactory(CodeEditor.class, Print.class);
    }

    /** File > Print in this view prints the pages of its node. */
    public static class Print extends DocumentPrintFactory
    {
        public void create(Context context)
        {
            PrintManager pm = PrintManager.getPrintManager();
            // Needs a print manager and a printable node; isPrintingEnabled admits only TextNode.
            pm.setPageable(pm.createPageableForObject(context.getNode()));
        }

        public boolean isPrintingEnabled(Context context)
        {
            return context.getNode() instanceof TextNode;
        }
    }

    public Controller getController()
    {
        return this;
    }

    public boolean handleEvent(IdeAction action, Context context)
    {
        // Returning false leaves the command unhandled by this view.
        switch (action.getCommandId())
        {
            case IdeActions.CUT: _text.cut(); return true;
            case IdeActions.COPY: _text.copy(); return true;
            case IdeActions.PASTE: _text.paste(); return true;
            case IdeActions.SELECT_ALL: _text.selectAll(); return true;
            default: return false;
        }
    }

    // a read-only text copies and selects all; Cut and Paste need an editable one
    public boolean update(IdeAction action, Context context)
    {
        int id = action.getCommandId();
        if (id == IdeActions.CUT || id == IdeActions.PASTE)
            action.setEnabled(_text.isEditable());
        else if (id == IdeActions.COPY || id == IdeActions.SELECT_ALL)
            action.setEnabled(true);
        else
            return false;
        return true;
    }

    // right-click shows the shared editor context menu, its items updated by this view
    private void popup(java.awt.event.MouseEvent e)
    {
        if (!e.isPopupTrigger())
            return;
        Context context = new Context(getContext());
        context.setView(this);
        // The menu position is relative to the text area.
        oracle.ide.editor.EditorManager.getEditorManager().getContextMenu().show(context, _text, e.getX(), e.getY());
    }

    // View > Refresh and a history restore reload the node; the view shows its text again
    private final NodeListener _reloaded = new NodeListener()
    {
        public void nodeReverted(NodeEvent e)
        {
            open();
        }
    };

    public void open()
    {
        Node node = getContext().getNode();
        // The whole file is read into memory and decoded as UTF-8, whatever its own encoding.
        try (InputStream in = node.getURL().openStream())
        {
            _text.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            // On a read failure the open is aborted and no reload listener is added.
            throw new OpenAbortedException(e.getMessage(), e);
        }
        node.addNodeListener(_reloaded);
    }

    public void close()
    {
        // Reload notifications stop before the view closes.
        getContext().getNode().removeNodeListener(_reloaded);
        super.close();
    }

    public Component getGUI()
    {
        return _scroll;
    }

    public void gotoLine(int line, int column, boolean select)
    {
        Element root = _text.getDocument().getDefaultRootElement();
        Element l = root.getElement(Math.max(0, Math.min(line - 1, root.getElementCount() - 1)));
        // Minus one leaves out the line break, or on the last line the document's extra end
        // position.
        int end = l.getEndOffset() - 1;
        // Columns are 1-based: column 5 on a line starting at offset 100 puts the caret at 104,
        // capped at the line end.
        _text.setCaretPosition(Math.min(l.getStartOffset() + Math.max(column - 1, 0), end));
        if (select)
            _text.select(l.getStartOffset(), end);
    }
}
