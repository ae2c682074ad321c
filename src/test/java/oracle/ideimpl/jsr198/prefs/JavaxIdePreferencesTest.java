/*
 * Checks the three stores behind java.util.prefs trees given to JSR-198 extensions: a
 * HashStructure supplied by the caller, the IDE's own preferences under JSR198_KEY (flushed to
 * preferences.xml), and jsr198prefs.xml for editor preferences. The editor file is written before
 * startIde so that a value stored there can be read back once the IDE has started.
 */
package oracle.ideimpl.jsr198.prefs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.ide.editor.Editor;

import oracle.ide.IdeArgs;
import oracle.ideimpl.DefaultIdeCore;
import oracle.ideimpl.DefaultIdeStarter;
import oracle.javatools.data.HashStructure;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** java.util.prefs trees handed to JSR-198 extensions, kept in the IDE's own stores. */
class JavaxIdePreferencesTest
{
  @TempDir
  Path tmp;

  /**
   * Its class name becomes the node name of the editor's preference tree.
   */
  static class MyEditor extends Editor
  {
  }

  @Test
  void preferencesAreKeptInPropertyStorageIdePreferencesAndJsr198prefsXml() throws Exception
  {
    // The file sits in the product's folder under the system directory, where the editor store
    // reads it, and is written with the same namespace and root element the store uses.
    Path xml = Files.createDirectories(tmp.resolve("sys/oracle.ide.1.0")).resolve("jsr198prefs.xml");
    String node = "editorprefs/" + MyEditor.class.getName();
    HashStructure stored = HashStructure.newInstance();
    stored.getOrCreateHashStructure("editorprefs").getOrCreateHashStructure(MyEditor.class.getName())
      .putString("font", "mono");
    new oracle.ide.marshal.xml.HashStructureIO("http://xmlns.oracle.com/ide/hash", "ide:jsr198-preferences")
      .save(xml.toUri().toURL(), stored);
    System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
    String[] args = { "-headless" };
    new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));

    HashStructure hs = HashStructure.newInstance();
    // With a supplier, the tree is backed by the given HashStructure, so a put appears there at
    // once as a nested hash.
    JavaxIdePreferences.getPreferences(() -> hs).node("a").put("k", "v");
    assertEquals("v", hs.getHashStructure("a").getString("k"));

    // The default tree lives in the IDE's preferences under JSR198_KEY, visible there before any
    // flush.
    Preferences ext = JavaxIdePreferences.getPreferences().node("ext");
    ext.put("k", "w");
    assertEquals("w", oracle.ide.config.Preferences.getPreferences().getProperties()
      .getHashStructure(JavaxIdePreferences.JSR198_KEY).getHashStructure("ext").getString("k"));
    // After the flush, a fresh load of preferences.xml from the system directory must hold the
    // value.
    ext.flush(); // written to preferences.xml
    assertEquals("w", oracle.ide.config.Preferences.load(tmp.resolve("sys/preferences.xml").toFile())
      .getHashStructure(JavaxIdePreferences.JSR198_KEY).getHashStructure("ext").getString("k"));

    // An editor's tree is rooted at editorprefs/<editor class name>, so it sees the font value
    // stored before startup.
    Preferences editor = JavaxIdePreferences.getEditorPreferences(new MyEditor());
    assertEquals("/" + node, editor.absolutePath());
    assertEquals("mono", editor.get("font", null));
    editor.putInt("size", 12);
    // Writes the int as the string "12" back into jsr198prefs.xml, which is then reopened to check
    // it.
    editor.flush();
    HashStructure saved = HashStructure.newInstance();
    new oracle.ide.marshal.xml.HashStructureIO("http://xmlns.oracle.com/ide/hash", "ide:jsr198-preferences")
      .open(xml.toUri().toURL(), saved);
    assertEquals("12", saved.getHashStructure("editorprefs").getHashStructure(MyEditor.class.getName()).getString("size"));
  }
}
