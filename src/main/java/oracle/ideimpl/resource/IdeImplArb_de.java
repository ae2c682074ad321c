/*
 * Supplies the German text for one IDE resource bundle as a fixed array of objects that is read by
 * position. Each public int constant names one slot, and the slot's number is the index of its
 * entry in the contents array. getContents hands that array to the ArrayResourceBundle base class.
 * Most entries are labels, messages or numbered {n} patterns. Some are image paths or single
 * letters. The constant names and values match those in IdeImplArb_es, so the same index reads the
 * same key in either locale.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Final, so the key-to-index table cannot be altered by a subclass. Its only behaviour is
 * getContents, and all text lives in the static contents array below.
 */
public final class IdeImplArb_de extends ArrayResourceBundle
{
  /**
   * Every constant equals the index of its entry, so OIF_NAVIGATE_LRU_FILES = 0 reads contents[0],
   * "Gehe zu zuletzt geöffneten &Dateien...". If a constant's value is changed without moving its
   * entry, the key will read a different string.
   */
  public static final int OIF_NAVIGATE_LRU_FILES = 0;
  public static final int WINDOW_NAME = 1;
  /**
   * Label entries such as this one carry a single & before one letter, here "&Tabulator nach
   * links". Keep the & when editing the text, since it is part of the stored value.
   */
  public static final int OIF_SCROLL_LEFT = 2;
  /**
   * Entry 3, "Dokument {0} freigeben", has a numbered placeholder in the form
   * java.text.MessageFormat reads. The {0} must stay in the text for a caller's argument to
   * appear.
   */
  public static final int OIEL_ACTIVATE_DOCUMENT_N = 3;
  public static final int OID_SYSMENU_CLOSE = 4;
  public static final int TEXT_FILTER_DESCRIPTION = 5;
  public static final int OIF_WINDOW_GOTO_ICON = 6;
  public static final int OIEL_CLOSE_IMPLICIT = 7;
  public static final int ABOUT_TAB_VERSION = 8;
  public static final int OIF_NEXT_PANE_ICON = 9;
  /**
   * Not every slot holds German text. Index 10 stores the class-path-style image path
   * "/oracle/ideimpl/icons/images/west_takes_south.gif", as do 12, 16, 18, 19, 42, 43, 71, 73 and
   * 85. Translating these would break the path.
   */
  public static final int OID_WEST_TAKES_SOUTH = 10;
  public static final int OIF_UNSPLIT_DOCUMENT = 11;
  public static final int OID_EAST_TAKES_SOUTH = 12;
  public static final int OID_SYSMENU_DOCK = 13;
  public static final int OIF_SCROLL_RIGHT_ICON = 14;
  public static final int LIFESPAN = 15;
  public static final int OID_NORTH_TAKES_WEST = 16;
  /**
   * Index 17 holds only the letter "F", as 56 holds "G" and 82 holds "C". These _MNEMONIC entries
   * are one character, not a label.
   */
  public static final int OIEL_OPEN_EDITOR_MNEMONIC = 17;
  public static final int OID_WEST_TAKES_NORTH = 18;
  public static final int OID_EAST_TAKES_NORTH = 19;
  public static final int OIEL_CLOSE_IMPLICIT_ICON = 20;
  public static final int MEMORY_MONITOR_GC = 21;
  public static final int OID_MENU_CLOSE = 22;
  public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR = 23;
  /**
   * Entry 24 uses six placeholders, {0} through {5}, in one pattern. Each argument fills its
   * numbered slot, so {1} and {2} appear as the first "M von" pair and {3} and {4} as the Perm Gen
   * pair.
   */
  public static final int MEMORY_MONITOR_LABEL = 24;
  public static final int OIF_DROP_DOWN_ICON = 25;
  public static final int OIEL_SYSTEM_MENU_ICON = 26;
  public static final int OIF_WINDOW_GOTO = 27;
  public static final int HISTORY_ENABLED = 28;
  public static final int OIF_NEXT_PANE = 29;
  public static final int OID_SYSMENU_MOVE = 30;
  public static final int RESTORE_FROM = 31;
  public static final int OID_SYSMENU_FLOAT = 32;
  public static final int OIF_RESTORE_TAB_GROUPS = 33;
  public static final int OIF_SCROLL_LEFT_ICON = 34;
  /**
   * Entry 35 holds two sentences split by \n into two lines within a single string value.
   */
  public static final int OID_DRAG_FLOAT_USAGE = 35;
  public static final int OIF_PREV_PANE_ICON = 36;
  public static final int OIF_SCROLL_RIGHT_TOOLTIP = 37;
  public static final int OIEL_ASSIGN_DOCUMENT_N = 38;
  public static final int OIEL_OPEN_EDITOR = 39;
  /**
   * Entry 40 combines a {0} name placeholder with a \n line break between the statement and the
   * overwrite question.
   */
  public static final int CONFIRM_RESTORE_OBJ_EXISTS = 40;
  public static final int OIF_NEXT_EDITOR_ICON = 41;
  public static final int OID_SOUTH_TAKES_EAST = 42;
  public static final int OID_MINIMIZE_DOCKABLE_BUTTON = 43;
  public static final int ABOUT_COMPONENT_VERSION = 44;
  public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR_ICON = 45;
  public static final int OIEL_OPEN_EDITOR_ICON = 46;
  public static final int ABOUT_NULL_VALUE = 47;
  /**
   * Entry 48 is written as two literals joined by +. Java folds them into one constant string at
   * compile time, so the slot still holds a single value.
   */
  public static final int NO_RESTORE_NODE_EXISTS = 48;
  public static final int ABOUT_PRODUCT_NAME = 49;
  public static final int ABOUT_COMPONENT_NAME = 50;
  public static final int OIF_CLOSE_OTHERS = 51;
  public static final int OIEL_SHOW_DROPDOWN = 52;
  public static final int OIF_SCROLL_RIGHT = 53;
  public static final int OIEL_SHOW_DROPDOWN_ICON = 54;
  public static final int OID_SYSMENU_MINIMIZE = 55;
  public static final int MEMORY_MONITOR_GC_MNEMONIC = 56;
  public static final int TAB_LIST_BUTTON_TOOLTIP = 57;
  public static final int OIF_PREV_EDITOR = 58;
  public static final int OIF_SCROLL_LEFT_TOOLTIP = 59;
  public static final int OIEL_SYSTEM_MENU = 60;
  public static final int LAYOUT_MIGRATE_CATEGORY = 61;
  public static final int OIF_REGROUP_DOCUMENTS = 62;
  public static final int OIF_DROP_DOWN_TOOLTIP = 63;
  public static final int ERROR_RESTORE = 64;
  public static final int OID_SYSMENU_MAXIMIZE = 65;
  public static final int OIEL_CLOSE_ONE = 66;
  public static final int OIEL_DROP_DOWN_IMAGE = 67;
  public static final int MEMORY_MONITOR_GC_ICON = 68;
  public static final int OIF_DETACH_DOCUMENT = 69;
  public static final int OIF_SPLIT_DOCUMENT = 70;
  public static final int OID_SOUTH_TAKES_WEST = 71;
  public static final int OIEL_CLOSE_ALL_BUT_ONE_ICON = 72;
  public static final int OID_NORTH_TAKES_EAST = 73;
  public static final int MAX_REVISIONS = 74;
  public static final int OID_RESTORE_DOCKABLE_BUTTON_TOOLTIP = 75;
  public static final int EXTERNAL_CHANGE = 76;
  public static final int OIF_NEXT_EDITOR = 77;
  /**
   * Several keys hold equal text, for example 65 and 78 both hold "Ma&ximieren", and 25 and 67
   * both hold the dropdown.gif path. Each key still keeps its own slot, so either entry can be
   * changed alone.
   */
  public static final int OIF_MAXIMIZE_TAB_GROUP = 78;
  public static final int OID_MINIMIZE_DOCKABLE_BUTTON_TOOLTIP = 79;
  public static final int OIF_CLOSE_OTHERS_ICON = 80;
  public static final int OID_PREF_WINDOWS_LAYOUT = 81;
  public static final int OID_MENU_CLOSE_MNEMONIC = 82;
  public static final int OIF_PREV_EDITOR_ICON = 83;
  public static final int ABOUT_PROPERTY_NAME = 84;
  public static final int OID_RESTORE_DOCKABLE_BUTTON = 85;
  public static final int OIEL_CLOSE_ALL_BUT_ONE = 86;
  public static final int OID_SYSMENU_RESTORE = 87;
  public static final int ABOUT_JAVA_PLATFORM_NAME = 88;
  public static final int ABOUT_TAB_PROPERTIES = 89;
  public static final int ABOUT_PROPERTY_VALUE = 90;
  public static final int OID_SYSMENU_SIZE = 91;
  /**
   * OIF_PREV_PANE = 92 is the last index, so contents has 93 entries. A new key needs value 93 and
   * an entry appended at the end of the array. Inserting one in the middle shifts every later
   * index.
   */
  public static final int OIF_PREV_PANE = 92;

  /**
   * Returns the array of resources contents.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  // STATIC INFORMATION --------------------------------------------------

  private static final Object[] contents =
  {
    // LOCALIZE THIS
    /* 00 */ "Gehe zu zuletzt ge\u00f6ffneten &Dateien...",
    /* 01 */ "Name",
    /* 02 */ "&Tabulator nach links",
    /* 03 */ "Dokument {0} freigeben",
    /* 04 */ "&Schlie\u00dfen",
    /* 05 */ "Textdatei",
    /* 06 */ "",
    /* 07 */ "&Implizit schlie\u00dfen",
    /* 08 */ "Version",
    /* 09 */ "",
    /* 10 */ "/oracle/ideimpl/icons/images/west_takes_south.gif",
    /* 11 */ "Dokument wieder &zusammenf\u00fchren",
    /* 12 */ "/oracle/ideimpl/icons/images/east_takes_south.gif",
    /* 13 */ "&Verankern",
    /* 14 */ "",
    /* 15 */ "&Anzahl Tage, die Historie aufbewahrt werden soll:",
    /* 16 */ "/oracle/ideimpl/icons/images/north_takes_west.gif",
    /* 17 */ "F",
    /* 18 */ "/oracle/ideimpl/icons/images/west_takes_north.gif",
    /* 19 */ "/oracle/ideimpl/icons/images/east_takes_north.gif",
    /* 20 */ "",
    /* 21 */ "Garbage Collector",
    /* 22 */ "Schlie\u00dfen",
    /* 23 */ "&Datei-Schnelltaste zuweisen",
    /* 24 */ "{0} Heap: {1} M von {2} M, Perm Gen: {3} M von {4} M {5}",
    /* 25 */ "/oracle/ideimpl/icons/images/dropdown.gif",
    /* 26 */ "",
    /* 27 */ "&Gehe zu",
    /* 28 */ "Lokale Historie &aktivieren",
    /* 29 */ "N\u00e4&chster Fensterbereich",
    /* 30 */ "&Verschieben",
    /* 31 */ "Wiederherstellen aus Revision",
    /* 32 */ "&FLOAT",
    /* 33 */ "&Wiederherstellen",
    /* 34 */ "",
    /* 35 */ "Dr\u00fccken Sie STRG, um ein Verankern zu verhindern.\nDr\u00fccken Sie ESC, um abzubrechen.",
    /* 36 */ "",
    /* 37 */ "Bildlauf nach rechts",
    /* 38 */ "Alt+{0} zuweisen",
    /* 39 */ "\u00d6ffnen",
    /* 40 */ "Es ist bereits ein Objekt mit dem Namen {0} vorhanden.\nBestehendes Objekt \u00fcberschreiben?",
    /* 41 */ "",
    /* 42 */ "/oracle/ideimpl/icons/images/south_takes_east.gif",
    /* 43 */ "/oracle/ideimpl/icons/images/dbut_minimize.gif",
    /* 44 */ "Version",
    /* 45 */ "",
    /* 46 */ "",
    /* 47 */ "<Kein Wert zugewiesen>",
    /* 48 */ "Kann nicht als {0} wiederhergestellt werden.\n" +
             "Ein Objekt mit diesem Namen ist bereits in der IDE vorhanden.",
    /* 49 */ "Oracle-IDE",
    /* 50 */ "Komponente",
    /* 51 */ "An&dere schlie\u00dfen",
    /* 52 */ "&Dateiliste",
    /* 53 */ "&Tabulator nach rechts",
    /* 54 */ "",
    /* 55 */ "Mi&nimieren",
    /* 56 */ "G",
    /* 57 */ "Registerkartenliste",
    /* 58 */ "L&inker Editor",
    /* 59 */ "Bildlauf nach links",
    /* 60 */ "&Editor-Men\u00fc anzeigen",
    /* 61 */ "Fenster-Layout",
    /* 62 */ "Registerkartengruppen a&usblenden",
    /* 63 */ "Weitere Optionen...",
    /* 64 */ "Beim Versuch, {0} wiederherzustellen, ist ein Fehler aufgetreten.",
    /* 65 */ "Ma&ximieren",
    /* 66 */ "Schlie\u00dfen",
    /* 67 */ "/oracle/ideimpl/icons/images/dropdown.gif",
    /* 68 */ "/oracle/ideimpl/icons/images/gc.gif",
    /* 69 */ "&Neue Registerkartengruppe",
    /* 70 */ "Dokument &teilen",
    /* 71 */ "/oracle/ideimpl/icons/images/south_takes_west.gif",
    /* 72 */ "",
    /* 73 */ "/oracle/ideimpl/icons/images/north_takes_east.gif",
    /* 74 */ "&Maximale Anzahl Revisionen pro Datei:",
    /* 75 */ "Wiederherstellen",
    /* 76 */ "Externen Status laden",
    /* 77 */ "Re&chter Editor",
    /* 78 */ "Ma&ximieren",
    /* 79 */ "Minimieren",
    /* 80 */ "",
    /* 81 */ "&Fenster-Layout",
    /* 82 */ "C",
    /* 83 */ "",
    /* 84 */ "Name",
    /* 85 */ "/oracle/ideimpl/icons/images/dbut_restore.gif",
    /* 86 */ "Andere schlie\u00dfen",
    /* 87 */ "&Wiederherstellen",
    /* 88 */ "Java(TM)-Plattform",
    /* 89 */ "Eigenschaften",
    /* 90 */ "Wert",
    /* 91 */ "&Gr\u00f6\u00dfe",
    /* 92 */ "Vor&heriger Fensterbereich"
    // END OF MATERIAL TO LOCALIZE
  };
}
