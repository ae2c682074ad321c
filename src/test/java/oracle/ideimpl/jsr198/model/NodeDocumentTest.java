/*
 * Checks how suffixes pick a node class and that one file URL maps to one cached node, even when
 * the URL is spelled differently, after a recache or when a fresh URL object is used. The second
 * test edits text through a TextNodeBridge and checks dirtiness, saving in UTF-8, reloading after
 * an uncache, and that close and revert drop unsaved edits. Both tests share NodeFactory's cache
 * and the suffix mapping, which are not reset between them.
 */
package oracle.ideimpl.jsr198.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.ide.model.Document;
import javax.ide.model.text.TextDocument;
import javax.ide.model.text.TextModel;
import javax.swing.text.BadLocationException;

import oracle.ide.model.DeployableTextNode;
import oracle.ide.model.ImageNode;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Recognizer;
import oracle.ide.model.TextNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NodeFactory, Recognizer and TextNode as the first commit's JSR-198 document bridges use them. */
class NodeDocumentTest
{
  @TempDir
  Path dir;

  @Test
  void suffixChoosesNodeClassAndOneUrlGivesOneNode() throws Exception
  {
    // Registers the suffix in a registry shared by the whole process; later lookups depend on it.
    Recognizer.mapExtensionToClass(".txt", DeployableTextNode.class); // as CoreIdeAddin does
    // The upper-case suffix and the space in the name check that matching and URL escaping still
    // give DeployableTextNode.
    Path txt = Files.writeString(dir.resolve("Read Me.TXT"), "x");
    Path png = Files.write(dir.resolve("logo.png"), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
    Path bin = Files.write(dir.resolve("data.bin"), new byte[] { 1, 0, 2 });
    Path other = Files.writeString(dir.resolve("notes.log"), "plain");
    OracleDocumentFactory f = new OracleDocumentFactory();

    Document doc = f.findOrCreate(txt.toUri());
    assertInstanceOf(TextDocument.class, doc);
    assertEquals(txt.toUri(), doc.getURI());
    URL url = txt.toUri().toURL();
    Node node = NodeFactory.find(url);
    assertSame(DeployableTextNode.class, node.getClass());
    // toFile().toURI() spells the URI differently from toUri(), yet must reach the same file.
    assertNotNull(f.findOrCreate(txt.toFile().toURI()));
    // A new URL object with the same external form must return the cached node, not create a
    // second one.
    assertSame(node, NodeFactory.findOrCreate(new URL(url.toExternalForm())));
    assertSame(node, NodeFactory.find(txt.toFile().toURI().toURL()));

    // For the three other files: png gives an ImageNode, the binary bytes under an unregistered
    // suffix give a plain Node, and plain text under an unregistered suffix gives a TextNode.
    assertFalse(f.findOrCreate(png.toUri()) instanceof TextDocument);
    assertSame(ImageNode.class, NodeFactory.find(png.toUri().toURL()).getClass());
    assertSame(Node.class, NodeFactory.findOrCreate(bin.toUri().toURL()).getClass());
    assertSame(TextNode.class, NodeFactory.findOrCreate(other.toUri().toURL()).getClass());
    URI moved = dir.resolve("moved.txt").toUri();
    // Moves the cached node to the new URI: the old URL no longer finds it and the node now
    // reports the new URL.
    assertNotNull(f.recache(txt.toUri(), moved));
    assertNull(NodeFactory.find(url));
    assertSame(node, NodeFactory.find(moved.toURL()));
    assertEquals(moved.toURL(), node.getURL());
    // A file that does not exist yields no document and leaves nothing in the cache.
    assertNull(f.findOrCreate(dir.resolve("missing.txt").toUri()));
    assertNull(NodeFactory.find(dir.resolve("missing.txt").toUri().toURL()));
  }

  @Test
  void textNodeSavesItsTextAndLoadsItBack() throws Exception
  {
    Path p = Files.writeString(dir.resolve("a.txt"), "h\u00e9llo");
    URI uri = p.toUri();
    TextNodeBridge bridge = new TextNodeBridge(uri);
    TextModel model = bridge.getTextModel();
    model.write(() -> {
      insert(model, 5, " w\u00f6rld");
      model.beginEdit();
      insert(model, 0, "junk");
      model.rollbackEdit();
    });
    assertTrue(bridge.isDirty());
    assertEquals("h\u00e9llo w\u00f6rld", read(bridge.getReader()));
    assertEquals("h\u00e9llo", Files.readString(p, StandardCharsets.UTF_8));

    // Saving writes the buffer as UTF-8 and clears the dirty flag.
    bridge.save();
    assertFalse(bridge.isDirty());
    assertEquals("h\u00e9llo w\u00f6rld", Files.readString(p, StandardCharsets.UTF_8));

    // Dropping the cached node makes the next bridge reload the changed file from disk instead of
    // reusing the old buffer.
    NodeFactory.uncache(p.toUri().toURL());
    Files.writeString(p, "h\u00e9llo w\u00f6rld!");
    TextNodeBridge fresh = new TextNodeBridge(uri);
    javax.swing.text.Document fd = fresh.getTextModel().getDocument();
    assertEquals("h\u00e9llo w\u00f6rld!", fd.getText(0, fd.getLength()));
    assertFalse(fresh.isDirty());

    // While a node is open its editor holds the buffer (EditorManagerImpl.holdOnToBuffer);
    // closing or reverting the node still discards the unsaved text.
    ((TextNode) NodeFactory.find(p.toUri().toURL())).acquireTextBuffer();
    // The buffer is acquired first, so the node keeps this model across open and close; close and
    // revert must still restore the saved text.
    TextModel m2 = fresh.getTextModel();
    fresh.open();
    m2.write(() -> insert(m2, 0, "x"));
    assertTrue(fresh.isDirty());
    fresh.close();
    assertEquals("h\u00e9llo w\u00f6rld!", read(fresh.getReader()));
    fresh.open();
    m2.write(() -> insert(m2, 0, "y"));
    NodeFactory.find(p.toUri().toURL()).revert();
    assertEquals("h\u00e9llo w\u00f6rld!", read(fresh.getReader()));
    assertFalse(fresh.isDirty());
  }

  /**
   * Turns the checked BadLocationException into an AssertionError so the helper can run inside the
   * lambdas passed to write.
   */
  private static void insert(TextModel m, int offset, String s)
  {
    try
    {
      m.getDocument().insertString(offset, s, null);
    }
    catch (BadLocationException e)
    {
      throw new AssertionError(e);
    }
  }

  private static String read(Reader r) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    // Reads one char at a time until read returns -1, collecting the reader's whole text.
    for (int c; (c = r.read()) >= 0; )
      sb.append((char) c);
    return sb.toString();
  }
}
