/*
 * Checks that IdeImplArb loads its translated variant for the default locale and falls back to the
 * base text where a locale has none. Two small bundles show the fallback rules of
 * ArrayResourceBundle: the German variant holds one text and one empty entry, so lookups fill the
 * empty and missing entries from the base, return null past the base's end, and accept index
 * strings as keys.
 */
package oracle.ideimpl.resource;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.Locale;

import oracle.ide.util.ArrayResourceBundle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The translated IdeImplArb variants load for their locale; a missing or empty entry falls back to the base. */
class ArbLocaleTest
{
  /**
   * The default locale is global to the JVM, so it is saved here and restored after the test.
   */
  private final Locale saved = Locale.getDefault();

  @AfterEach
  void restore()
  {
    Locale.setDefault(saved);
  }

  /**
   * The base bundle has three entries, which fix the key count and the range the variant falls
   * back on.
   */
  public static final class Short extends ArrayResourceBundle
  {
    protected Object[] getContents() { return new Object[] { "one", "two", "three" }; }
  }

  public static final class Short_de extends ArrayResourceBundle
  {
    /**
     * An empty second entry and no third one are used to check both kinds of fallback.
     */
    protected Object[] getContents() { return new Object[] { "eins", "" }; }
  }

  @Test
  void variantLoadsForLocaleAndMissingEntriesFallBack()
  {
    Locale.setDefault(Locale.GERMANY);
    assertEquals("Gehe zu zuletzt ge\u00f6ffneten &Dateien...", IdeImplArb.getString(0));
    assertEquals("Dokument x freigeben", IdeImplArb.format(3, "x"));
    // Brazilian Portuguese has its own text for entry 5, while French does not and gets the base
    // "Text File".
    Locale.setDefault(new Locale("pt", "BR"));
    assertNotEquals("Text File", IdeImplArb.getString(5));
    Locale.setDefault(Locale.FRANCE);
    assertEquals("Text File", IdeImplArb.getString(5));

    Locale.setDefault(Locale.GERMAN);
    // With the default locale set to German, load returns the Short_de class instead of the base.
    ArrayResourceBundle de = ArrayResourceBundle.load(Short.class);
    assertSame(Short_de.class, de.getClass());
    assertEquals("eins", ArrayResourceBundle.getString(de, 0));
    // Entry 1 is empty in the variant, so the base "two" is returned; entry 2 is absent, so
    // "three"; index 3 is past the base's end, so null.
    assertEquals("two", ArrayResourceBundle.getString(de, 1));
    assertEquals("three", ArrayResourceBundle.getString(de, 2));
    assertNull(ArrayResourceBundle.getString(de, 3));
    // The string "1" reads index 1, with the same fallback as the index lookup.
    assertEquals("two", de.getString("1"));
    assertEquals("three", de.getString("2"));
    assertEquals(3, Collections.list(de.getKeys()).size());
    assertEquals((int) 'T', ArrayResourceBundle.getInteger(de, 2));
  }
}
