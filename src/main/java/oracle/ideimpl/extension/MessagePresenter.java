/*
 * Collects extension log records into a two-level Swing tree model and shows them in an IDE log
 * page. As a logging Handler, publish filters by level and hands each record to MessageTreeModel.
 * The model groups records by an extension id derived from the record's manifest location and
 * keeps each group ordered by level, line number and message. Inserts are reported to tree model
 * listeners, and mainWindowOpened uses the first insert, or messages already held, to create
 * ManifestExtensionLogPage once. Activating a record in that page opens its manifest at the
 * reported line.
 */
package oracle.ideimpl.extension;

import java.awt.Component;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.ide.extension.spi.ExtensionLogRecord;
import javax.ide.net.URIFactory;
import javax.ide.net.VirtualFileSystem;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorUtil;
import oracle.ide.editor.TextEditor;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.ViewId;
import oracle.ide.log.DefaultLogPage;
import oracle.ide.log.LogManager;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.IdeUtil;
import oracle.ideimpl.resource.ExtensionManagerArb;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.SwingUtils;

import org.xml.sax.Locator;

final class MessagePresenter extends Handler
  implements IdeListener
{
  private static final String UNKNOWN_SOURCE = "(Unknown Source)";

  private MessageTreeModel model;

  private void initFields()
  {
    this.model = new MessageTreeModel();
  }

  /**
   * Only this registration lets IDE callbacks reach the presenter, so outside a running IDE no log
   * page is created here. The INFO level makes isLoggable drop FINE and lower records.
   */
  public MessagePresenter()
  {
    initFields();
    if (Ide.isRunning()) {
      Ide.addIdeListener(this);
    }

    setLevel(Level.INFO);
  }

  /**
   * Does nothing when no LogManager exists. Each call adds another page, and each path in
   * mainWindowOpened calls it only once.
   */
  private void createLogPage()
  {
    LogManager logManager = LogManager.getLogManager();
    if (logManager == null) {
      return;
    }
    logManager.addPage(new ManifestExtensionLogPage());
    if (!logManager.isLogVisible())
      logManager.showLog();
  }

  /**
   * Level filtering runs on the caller's thread, while the model and its listeners are updated
   * inside the Runnable given to SwingUtils.dispatch.
   */
  public void publish(final LogRecord record)
  {
    if (!isLoggable(record)) {
      return;
    }
    SwingUtils.dispatch(new Runnable()
    {
      public void run()
      {
        model.publish(record);
      }
    }
    );
  }

  public void flush()
  {
  }

  public void close()
  {
  }

  public void addinsLoaded(IdeEvent e)
  {
  }

  public void mainWindowClosing(IdeEvent e)
  {
  }

  /**
   * Runs once, because the listener is removed first. If records arrived earlier, the page is made
   * at once. Otherwise a one-shot listener waits for the first insertion, removes itself and
   * creates the page. Removing it during dispatch works because listeners is a
   * CopyOnWriteArrayList, whose iteration uses a snapshot.
   */
  public void mainWindowOpened(IdeEvent e)
  {
    Ide.removeIdeListener(this);
    if (this.model.hasMessages()) {
      createLogPage();
    } else
      this.model.addTreeModelListener(new TreeModelListener()
      {
        public void treeNodesChanged(TreeModelEvent e) {
        }

        public void treeNodesInserted(TreeModelEvent e) {
          MessagePresenter.this.model.removeTreeModelListener(this);
          MessagePresenter.this.createLogPage();
        }

        public void treeNodesRemoved(TreeModelEvent e)
        {
        }

        public void treeStructureChanged(TreeModelEvent e)
        {
        }
      });
  }

  private Comparator<LogRecord> recordComparator()
  {
    final Collator collator = Collator.getInstance();

    return new Comparator<LogRecord>()
    {
      public int compare(LogRecord o1, LogRecord o2)
      {
        int levelComp = compareLevels(o1, o2);
        if (levelComp != 0) {
          return levelComp;
        }

        int lineNumberComp = compareLineNumbers(o1, o2);
        if (lineNumberComp != 0) {
          return lineNumberComp;
        }

        return collator.compare(o1.getMessage(), o2
          .getMessage());
      }

      private int compareLineNumbers(LogRecord o1, LogRecord o2) {
        if (((o1 instanceof ExtensionLogRecord)) && 
          ((o2 instanceof ExtensionLogRecord))) {
          int o1Line = ((ExtensionLogRecord)o1).getLocator()
            .getLineNumber();
          int o2Line = ((ExtensionLogRecord)o2).getLocator()
            .getLineNumber();
          return o1Line - o2Line;
        }

        return 0;
      }

      private int compareLevels(LogRecord o1, LogRecord o2) {
        return o1.getLevel().intValue() - o2.getLevel().intValue();
      }
    };
  }

  /**
   * The root is a private Object. Its children are location strings in TreeMap key order, and each
   * location's children are its records in comparator order. Indices come from walking these
   * collections, so they shift as entries are inserted at sorted positions.
   */
  private final class MessageTreeModel
    implements TreeModel
  {
    private Object ROOT;
    private List<TreeModelListener> listeners;
    private Map<String, Collection<LogRecord>> recordsByLocation;

    private void initFields()
    {
      this.ROOT = new Object();
      this.listeners = new CopyOnWriteArrayList();

      this.recordsByLocation = new TreeMap();
    }

    public boolean hasMessages() {
      return getChildCount(this.ROOT) != 0;
    }

    /**
     * A new location is reported under the root before its first record is added. A listener
     * reacting to that first event therefore sees an empty location. A record the TreeSet rejects
     * as a duplicate fires nothing.
     */
    public void publish(LogRecord record) {
      String location = location(record);
      Collection records = (Collection)this.recordsByLocation
        .get(location);
      if (records == null) {
        records = new TreeSet(MessagePresenter.this.recordComparator());
        this.recordsByLocation.put(location, records);
        // The key just put is this same String instance, which getIndexOfChild needs because it
        // compares with ==.
        int index = getIndexOfChild(this.ROOT, location);

        fireNodesInserted(new Object[] { this.ROOT
        }
        , new int[] { index }
        , new Object[] { location }
        );
      }

      if (records.add(record)) {
        int index = getIndexOfChild(location, record);

        fireNodesInserted(new Object[] { this.ROOT, location
        }
        , new int[] { index }
        , new Object[] { record }
        );
      }
    }

    private void fireNodesInserted(Object[] path, int[] childIndices, Object[] children)
    {
      TreeModelEvent event = new TreeModelEvent(this, path, 
        childIndices, children);

      for (TreeModelListener listener : this.listeners)
        listener.treeNodesInserted(event);
    }

    // Groups records under the id of the extension whose manifest reported them.
    private String location(LogRecord record)
    {
      String displayString = null;
      if ((record instanceof ExtensionLogRecord))
      {
        Locator locator = ((ExtensionLogRecord)record).getLocator();
        // Records without an ExtensionLogRecord locator or system id go to the shared "(Unknown
        // Source)" group. That group sorts ahead of ids starting with letters or digits.
        displayString = locator.getSystemId();
      }
      if (displayString == null) {
        return "(Unknown Source)";
      }
      try {
        URI uri = URIFactory.newURI(displayString);
        // An id without a scheme cannot be mapped to a URL, so it is grouped as unknown.
        if ((uri == null) || (uri.getScheme() == null)) {
          return "(Unknown Source)";
        }

        URL url = VirtualFileSystem.getVirtualFileSystem().toURL(uri);
        if (url == null) {
          return "(Unknown Source)";
        }

        // A jar: URL is replaced by JarUtil.getJarFileURL's result before the file name is taken.
        // A MalformedURLException also ends in the unknown group instead of failing publish.
        if ("jar".equals(url.getProtocol())) {
          url = JarUtil.getJarFileURL(url);
        }

        return ExtensionManagerImpl.getExtensionIdFromFilename(
          URLFileSystem.getFileName(url));
      }
      catch (MalformedURLException mfe)
      {
      }
      return "(Unknown Source)";
    }

    /**
     * Walks the collection in iteration order. Returns null when the index is out of range, for
     * example index 3 of a two-element set.
     */
    private Object get(Collection collection, int index)
    {
      int c = 0;
      for (Iterator iter = collection.iterator(); iter.hasNext(); ) { Object t = iter.next();
        if (c == index) {
          return t;
        }c++;
      }
      return null;
    }

    public Object getRoot()
    {
      return this.ROOT;
    }

    /**
     * Any other parent, including a record leaf or an unknown string, gets an empty set. Its count
     * is therefore 0 and getChild returns null.
     */
    private Collection collectionForParent(Object parent) {
      if (parent == this.ROOT) {
        return this.recordsByLocation.keySet();
      }
      if ((parent instanceof String)) {
        Collection result = (Collection)this.recordsByLocation
          .get((String)parent);
        if (result != null) {
          return result;
        }
      }
      return Collections.emptySet();
    }

    public Object getChild(Object parent, int index) {
      return get(collectionForParent(parent), index);
    }

    public int getChildCount(Object parent) {
      return collectionForParent(parent).size();
    }

    public boolean isLeaf(Object node) {
      return node instanceof LogRecord;
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    /**
     * Matches by identity rather than equals, so an equal but distinct String or record gives -1.
     */
    public int getIndexOfChild(Object parent, Object child)
    {
      int index = 0;
      for (Iterator iter = collectionForParent(parent).iterator(); iter.hasNext(); ) { Object o = iter.next();
        if (o == child) {
          return index;
        }index++;
      }
      return -1;
    }

    public void addTreeModelListener(TreeModelListener l) {
      this.listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
      this.listeners.remove(l);
    }

    private MessageTreeModel()
    {
    initFields();}
  }

  private final class ManifestExtensionLogPage extends DefaultLogPage
  {
    public ManifestExtensionLogPage()
    {
      super(new ViewId("ManifestExtensionLogPage", ExtensionManagerArb.getString(15)), null, false,
        DefaultLogPage.HIDE_FIX_SOURCE_MENU);

      getTree().setModel(MessagePresenter.this.model);
      getTree().setCellRenderer(new ManifestLogCellRender());
      getTree().setShowsRootHandles(true);
      IdeUtil.expandAllTreeRows(getTree());
      // Re-expands every row whenever a location is inserted, detected by an event path holding
      // only the root (count 1). Record inserts carry [ROOT, location], count 2, and are skipped.
      MessagePresenter.this.model.addTreeModelListener(new TreeModelListener()
      {
        public void treeNodesChanged(TreeModelEvent e) {
        }

        public void treeNodesInserted(TreeModelEvent e) {
          if (e.getTreePath().getPathCount() == 1)
            IdeUtil.expandAllTreeRows(ManifestExtensionLogPage.this.getTree());
        }

        public void treeNodesRemoved(TreeModelEvent e)
        {
        }

        public void treeStructureChanged(TreeModelEvent e)
        {
        }
      });
    }

    public HelpInfo getHelpInfo()
    {
      return new HelpInfo("f1_idelogwindowgen_html");
    }

    /**
     * Records get the same text the renderer shows. Location strings use the superclass
     * conversion.
     */
    protected String treeNodeToString(Object treeNode)
    {
      if ((treeNode instanceof LogRecord)) {
        return getRecordText((LogRecord)treeNode);
      }
      return super.treeNodeToString(treeNode);
    }

    private String getRecordText(LogRecord rec)
    {
      return getFormattedMessage(rec);
    }

    /**
     * Uppercases the first character of each whitespace-separated word and lowercases the rest.
     * For example, "WARNING" becomes "Warning" and "FOO BAR" becomes "Foo Bar".
     */
    private String initCap(String str) {
      StringBuffer b = new StringBuffer(str);

      boolean upper = true;
      for (int i = 0; i < b.length(); i++) {
        char c = b.charAt(i);
        if (Character.isWhitespace(c)) {
          upper = true;
        } else {
          b.setCharAt(i, upper ? Character.toUpperCase(c) : 
            Character.toLowerCase(c));
          upper = false;
        }
      }
      return b.toString();
    }

    /**
     * SEVERE is labelled "Error", and other levels use their capitalised name. MessageFormat runs
     * only when parameters exist, so a message without parameters appears as is, braces and quotes
     * included. Example: WARNING, "Missing {0}" and ["id"] give "Warning: Missing id".
     */
    private String getFormattedMessage(LogRecord record) {
      StringBuffer message = new StringBuffer();

      if (record.getLevel() == Level.SEVERE)
        message.append("Error");
      else {
        message.append(initCap(record.getLevel().toString()));
      }
      message.append(": ");

      Object[] parameters = record.getParameters();
      if ((parameters == null) || (parameters.length == 0))
      {
        message.append(record.getMessage());
      } else {
        message.append(MessageFormat.format(record.getMessage(), parameters));
      }

      return message.toString();
    }

    /**
     * Non-extension records are ignored. If the system id cannot be mapped to a URL, an error
     * dialog is shown. Otherwise the manifest node opens in the editor class loaded by name, and a
     * TextEditor moves to the locator's line and column. Any failure here, including a missing
     * class, is rethrown unchecked.
     */
    protected void activateObject(Object obj)
    {
      if (!(obj instanceof ExtensionLogRecord)) {
        return;
      }
      ExtensionLogRecord record = (ExtensionLogRecord)obj;
      Locator locator = record.getLocator();
      String fileURI = locator.getSystemId();
      URL url = null;
      try {
        url = VirtualFileSystem.getVirtualFileSystem().toURL(URIFactory.newURI(fileURI));
      }
      catch (MalformedURLException mfe) {
        url = null;
      }
      if (url == null) {
        MessageDialog.error(Ide.getMainWindow(), 
          "Unable to open manifest for " + fileURI, 
          "Unable to Open Manifest", null);
      }
      else {
        try {
          Node manifestNode = NodeFactory.findOrCreate(url);
          Context context = Context.newIdeContext(manifestNode);
          Editor editor = EditorUtil.openExplicitEditorInFrame(Class.forName("oracle.ide.ceditor.CodeEditor"), context);

          if ((editor instanceof TextEditor)) {
            int row = locator.getLineNumber();
            int col = locator.getColumnNumber();
            ((TextEditor)editor).gotoLine(row, col, true);
          }
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }
    }

    /**
     * These compare with the standard Level constants by identity. A level that only shares a
     * value with one of them matches none, so the renderer sets no level icon for it.
     */
    private boolean isWarning(Object obj) {
      return ((obj instanceof LogRecord)) && (
        ((LogRecord)obj).getLevel() == Level.WARNING);
    }

    private boolean isError(Object obj) {
      return ((obj instanceof LogRecord)) && 
        (((LogRecord)obj).getLevel() == Level.SEVERE);
    }

    private boolean isInformation(Object obj) {
      return ((obj instanceof LogRecord)) && 
        (((LogRecord)obj).getLevel() == Level.INFO);
    }

    private class ManifestLogCellRender extends DefaultTreeCellRenderer
    {
      private Font _defaultFont;
      private Font _boldFont;

      private void initFields()
      {
        this._defaultFont = null;
        this._boldFont = null;
      }

      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
      {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, 
          leaf, row, hasFocus);

        // Fonts are taken from getFont() after the first superclass call and reused for every
        // later cell. Style 1 is Font.BOLD, with the same face and size.
        if (this._defaultFont == null) {
          this._defaultFont = getFont();
          this._boldFont = new Font(this._defaultFont.getName(), 1, 
            this._defaultFont.getSize());
        }

        if ((value instanceof LogRecord)) {
          LogRecord rec = (LogRecord)value;
          setText(getRecordText(rec));
        }

        // Leaves are records and get an icon by level; a record of any other level keeps the
        // superclass icon. Non-leaves, meaning the root and location groups, get the extension
        // icon and the bold font.
        if (leaf) {
          if (MessagePresenter.ManifestExtensionLogPage.this.isError(value)) {
            setIcon(OracleIcons.getIcon("error.png"));
          } else if (MessagePresenter.ManifestExtensionLogPage.this.isWarning(value)) {
            setIcon(OracleIcons.getIcon("warning.png"));
          } else if (MessagePresenter.ManifestExtensionLogPage.this.isInformation(value))
            setIcon(OracleIcons.getIcon("info.png"));
        }
        else {
          setIcon(OracleIcons.getIcon("extras/extension.png"));
        }
        setFont(leaf ? this._defaultFont : this._boldFont);
        return this;
      }

      private ManifestLogCellRender()
      {
        initFields();
      }
    }
  }
}
