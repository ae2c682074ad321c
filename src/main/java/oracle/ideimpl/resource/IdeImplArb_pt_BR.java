/*
 * Supplies the Brazilian Portuguese strings for the same array-backed bundle layout as
 * IdeImplArb_ko: labels for docking, editor tabs, the memory monitor and local history, plus
 * tooltips, message patterns and GIF resource paths. Every public int constant has the same name
 * and value as in the Korean bundle. That value is the position of its entry in the _contents
 * array that getContents returns to the ArrayResourceBundle base class. Entry order must follow
 * the constants exactly, since a shifted entry would make, say, a tooltip appear where a menu
 * label is expected.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Final with no instance state; getContents returns the shared static array directly on each call.
 */
public final class IdeImplArb_pt_BR extends ArrayResourceBundle {

  // BEGIN Constants
  public static final int OIF_NAVIGATE_LRU_FILES = 0;
  public static final int WINDOW_NAME = 1;
  /**
   * Entry 2, &Tab Esquerda, puts the ampersand before a letter inside the word, where the Korean
   * bundle appends a parenthesised (&L); where the marker sits is part of each translation, not
   * fixed by the key.
   */
  public static final int OIF_SCROLL_LEFT = 2;
  /**
   * Entry 3, Ativar Documento {0}, puts the placeholder at the end, where the Korean text starts
   * with it; filling {0} with 2 gives Ativar Documento 2.
   */
  public static final int OIEL_ACTIVATE_DOCUMENT_N = 3;
  public static final int OID_SYSMENU_CLOSE = 4;
  public static final int TEXT_FILTER_DESCRIPTION = 5;
  /**
   * Entry 6 is empty, matching the Korean bundle slot for slot; the fourteen empty *_ICON entries
   * sit at the same indices in both files.
   */
  public static final int OIF_WINDOW_GOTO_ICON = 6;
  public static final int OIEL_CLOSE_IMPLICIT = 7;
  /**
   * Entry 8 writes the accented letter as a backslash-u escape, as every non-ASCII letter in this
   * file is written; the compiler turns each escape into one character, so the stored word has six
   * letters.
   */
  public static final int ABOUT_TAB_VERSION = 8;
  public static final int OIF_NEXT_PANE_ICON = 9;
  /**
   * Entry 10 is the same absolute GIF resource path as in the Korean bundle; paths are copied
   * unchanged into both locales shown.
   */
  public static final int OID_WEST_TAKES_SOUTH = 10;
  public static final int OIF_UNSPLIT_DOCUMENT = 11;
  public static final int OID_EAST_TAKES_SOUTH = 12;
  public static final int OID_SYSMENU_DOCK = 13;
  public static final int OIF_SCROLL_RIGHT_ICON = 14;
  /**
   * Entry 15 labels a count of days for keeping history, and MAX_REVISIONS (74) labels a per-file
   * revision limit; both end in a colon.
   */
  public static final int LIFESPAN = 15;
  public static final int OID_NORTH_TAKES_WEST = 16;
  public static final int OIEL_OPEN_EDITOR_MNEMONIC = 17;
  public static final int OID_WEST_TAKES_NORTH = 18;
  public static final int OID_EAST_TAKES_NORTH = 19;
  public static final int OIEL_CLOSE_IMPLICIT_ICON = 20;
  public static final int MEMORY_MONITOR_GC = 21;
  public static final int OID_MENU_CLOSE = 22;
  public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR = 23;
  /**
   * Entry 24 worked through: with arguments Java, 12, 64, 20 and 32 for {0} to {4}, the text reads
   * Java Heap : 12M de 64M, Gen. Perm. : 20M de 32M, and {5} is then appended right after 32M with
   * no space.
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
   * Entry 35 holds two instructions split by a newline, one for the Ctrl key and one for Esc;
   * entries 40 and 48 also contain a single newline.
   */
  public static final int OID_DRAG_FLOAT_USAGE = 35;
  public static final int OIF_PREV_PANE_ICON = 36;
  public static final int OIF_SCROLL_RIGHT_TOOLTIP = 37;
  /**
   * Entry 38, Designar a Alt+{0}, puts the placeholder at the end; an argument of 3 yields
   * Designar a Alt+3.
   */
  public static final int OIEL_ASSIGN_DOCUMENT_N = 38;
  public static final int OIEL_OPEN_EDITOR = 39;
  /**
   * Entry 40 names the existing object through {0} on the first line and asks whether to overwrite
   * it on the second.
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
   * Entry 48 places {0} only in the first of its two lines; the second states that an object with
   * that name already exists in the IDE.
   */
  public static final int NO_RESTORE_NODE_EXISTS = 48;
  public static final int ABOUT_PRODUCT_NAME = 49;
  public static final int ABOUT_COMPONENT_NAME = 50;
  public static final int OIF_CLOSE_OTHERS = 51;
  public static final int OIEL_SHOW_DROPDOWN = 52;
  public static final int OIF_SCROLL_RIGHT = 53;
  public static final int OIEL_SHOW_DROPDOWN_ICON = 54;
  public static final int OID_SYSMENU_MINIMIZE = 55;
  /**
   * Entry 56 is the letter G, the same single character as in the Korean bundle.
   */
  public static final int MEMORY_MONITOR_GC_MNEMONIC = 56;
  public static final int TAB_LIST_BUTTON_TOOLTIP = 57;
  public static final int OIF_PREV_EDITOR = 58;
  public static final int OIF_SCROLL_LEFT_TOOLTIP = 59;
  public static final int OIEL_SYSTEM_MENU = 60;
  public static final int LAYOUT_MIGRATE_CATEGORY = 61;
  public static final int OIF_REGROUP_DOCUMENTS = 62;
  public static final int OIF_DROP_DOWN_TOOLTIP = 63;
  /**
   * Entry 64 ends with {0} followed by a full stop; passing the name Foo gives Ocorreu um erro ao
   * tentar restaurar Foo.
   */
  public static final int ERROR_RESTORE = 64;
  /**
   * Entry 65 and OIF_MAXIMIZE_TAB_GROUP (78) both read Ma&ximizar, and OID_SYSMENU_RESTORE (87)
   * and OIF_RESTORE_TAB_GROUPS (33) both read &Restaurar, yet each key keeps its own slot.
   */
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
  public static final int OIF_MAXIMIZE_TAB_GROUP = 78;
  public static final int OID_MINIMIZE_DOCKABLE_BUTTON_TOOLTIP = 79;
  public static final int OIF_CLOSE_OTHERS_ICON = 80;
  public static final int OID_PREF_WINDOWS_LAYOUT = 81;
  public static final int OID_MENU_CLOSE_MNEMONIC = 82;
  public static final int OIF_PREV_EDITOR_ICON = 83;
  public static final int ABOUT_PROPERTY_NAME = 84;
  public static final int OID_RESTORE_DOCKABLE_BUTTON = 85;
  /**
   * Entry 86 reads Fechar Outros with no marker, while OIF_CLOSE_OTHERS (51) reads Fechar O&utros;
   * the two keys are distinct slots and may differ.
   */
  public static final int OIEL_CLOSE_ALL_BUT_ONE = 86;
  public static final int OID_SYSMENU_RESTORE = 87;
  public static final int ABOUT_JAVA_PLATFORM_NAME = 88;
  public static final int ABOUT_TAB_PROPERTIES = 89;
  public static final int ABOUT_PROPERTY_VALUE = 90;
  public static final int OID_SYSMENU_SIZE = 91;
  /**
   * 92 is the last index, so the array needs exactly 93 entries; the trailing comma before the
   * closing brace adds none.
   */
  public static final int OIF_PREV_PANE = 92;
  // END   Constants

  protected Object[] getContents() { return _contents; }

  // BEGIN Contents
  private static final Object[] _contents = {
    // OIF_NAVIGATE_LRU_FILES
    "Ir para &Arquivos Recentes...",

    // WINDOW_NAME
    "Nome",

    // OIF_SCROLL_LEFT
    "&Tab Esquerda",

    // OIEL_ACTIVATE_DOCUMENT_N
    "Ativar Documento {0}",

    // OID_SYSMENU_CLOSE
    "&Fechar",

    // TEXT_FILTER_DESCRIPTION
    "Arquivo de Texto",

    // OIF_WINDOW_GOTO_ICON
    "",

    // OIEL_CLOSE_IMPLICIT
    "Fechar &Impl\u00EDcito",

    // ABOUT_TAB_VERSION
    "Vers\u00E3o",

    // OIF_NEXT_PANE_ICON
    "",

    // OID_WEST_TAKES_SOUTH
    "/oracle/ideimpl/icons/images/west_takes_south.gif",

    // OIF_UNSPLIT_DOCUMENT
    "J&untar Documento",

    // OID_EAST_TAKES_SOUTH
    "/oracle/ideimpl/icons/images/east_takes_south.gif",

    // OID_SYSMENU_DOCK
    "&Encaixar",

    // OIF_SCROLL_RIGHT_ICON
    "",

    // LIFESPAN
    "&Dias para Manter Hist\u00F3rico:",

    // OID_NORTH_TAKES_WEST
    "/oracle/ideimpl/icons/images/north_takes_west.gif",

    // OIEL_OPEN_EDITOR_MNEMONIC
    "O",

    // OID_WEST_TAKES_NORTH
    "/oracle/ideimpl/icons/images/west_takes_north.gif",

    // OID_EAST_TAKES_NORTH
    "/oracle/ideimpl/icons/images/east_takes_north.gif",

    // OIEL_CLOSE_IMPLICIT_ICON
    "",

    // MEMORY_MONITOR_GC
    "Coletor de Lixo",

    // OID_MENU_CLOSE
    "Fechar",

    // OIF_WINDOW_ASSIGN_FILE_ACCELERATOR
    "Design&ar Acelerador de Arquivo",

    // MEMORY_MONITOR_LABEL
    "{0} Heap : {1}M de {2}M, Gen. Perm. : {3}M de {4}M{5}",

    // OIF_DROP_DOWN_ICON
    "/oracle/ideimpl/icons/images/dropdown.gif",

    // OIEL_SYSTEM_MENU_ICON
    "",

    // OIF_WINDOW_GOTO
    "&Ir para",

    // HISTORY_ENABLED
    "&Ativar Hist\u00F3rico Local",

    // OIF_NEXT_PANE
    "Pr\u00F3&ximo Painel",

    // OID_SYSMENU_MOVE
    "&Mover",

    // RESTORE_FROM
    "Restaurar da Revis\u00E3o",

    // OID_SYSMENU_FLOAT
    "&Flutuante",

    // OIF_RESTORE_TAB_GROUPS
    "&Restaurar",

    // OIF_SCROLL_LEFT_ICON
    "",

    // OID_DRAG_FLOAT_USAGE
    "Use a tecla Ctrl para evitar o encaixe\nUse Esc para cancelar",

    // OIF_PREV_PANE_ICON
    "",

    // OIF_SCROLL_RIGHT_TOOLTIP
    "Rolar \u00E0 Direita",

    // OIEL_ASSIGN_DOCUMENT_N
    "Designar a Alt+{0}",

    // OIEL_OPEN_EDITOR
    "Abrir",

    // CONFIRM_RESTORE_OBJ_EXISTS
    "J\u00E1 existe um objeto chamado {0}.\nDeseja sobregravar o objeto existente?",

    // OIF_NEXT_EDITOR_ICON
    "",

    // OID_SOUTH_TAKES_EAST
    "/oracle/ideimpl/icons/images/south_takes_east.gif",

    // OID_MINIMIZE_DOCKABLE_BUTTON
    "/oracle/ideimpl/icons/images/dbut_minimize.gif",

    // ABOUT_COMPONENT_VERSION
    "Vers\u00E3o",

    // OIF_WINDOW_ASSIGN_FILE_ACCELERATOR_ICON
    "",

    // OIEL_OPEN_EDITOR_ICON
    "",

    // ABOUT_NULL_VALUE
    "<nenhum valor designado>",

    // NO_RESTORE_NODE_EXISTS
    "N\u00E3o \u00E9 poss\u00EDvel restaurar para {0}.\nJ\u00E1 existe um objeto usando esse nome no IDE.",

    // ABOUT_PRODUCT_NAME
    "Oracle IDE",

    // ABOUT_COMPONENT_NAME
    "Componente",

    // OIF_CLOSE_OTHERS
    "Fechar O&utros",

    // OIEL_SHOW_DROPDOWN
    "&Lista de Arquivos",

    // OIF_SCROLL_RIGHT
    "Tab &Direita",

    // OIEL_SHOW_DROPDOWN_ICON
    "",

    // OID_SYSMENU_MINIMIZE
    "Mi&nimizar",

    // MEMORY_MONITOR_GC_MNEMONIC
    "G",

    // TAB_LIST_BUTTON_TOOLTIP
    "Lista de Tabs",

    // OIF_PREV_EDITOR
    "Edito&r Esquerdo",

    // OIF_SCROLL_LEFT_TOOLTIP
    "Rolar \u00E0 Esquerda",

    // OIEL_SYSTEM_MENU
    "Mo&strar Menu do Editor",

    // LAYOUT_MIGRATE_CATEGORY
    "Layout da Janela",

    // OIF_REGROUP_DOCUMENTS
    "C&ontrair Grupos de Tabs",

    // OIF_DROP_DOWN_TOOLTIP
    "Mais...",

    // ERROR_RESTORE
    "Ocorreu um erro ao tentar restaurar {0}.",

    // OID_SYSMENU_MAXIMIZE
    "Ma&ximizar",

    // OIEL_CLOSE_ONE
    "Fechar",

    // OIEL_DROP_DOWN_IMAGE
    "/oracle/ideimpl/icons/images/dropdown.gif",

    // MEMORY_MONITOR_GC_ICON
    "/oracle/ideimpl/icons/images/gc.gif",

    // OIF_DETACH_DOCUMENT
    "&Novo Grupo de Tabs",

    // OIF_SPLIT_DOCUMENT
    "Di&vidir Documento",

    // OID_SOUTH_TAKES_WEST
    "/oracle/ideimpl/icons/images/south_takes_west.gif",

    // OIEL_CLOSE_ALL_BUT_ONE_ICON
    "",

    // OID_NORTH_TAKES_EAST
    "/oracle/ideimpl/icons/images/north_takes_east.gif",

    // MAX_REVISIONS
    "&M\u00E1ximo de Revis\u00F5es por Arquivo:",

    // OID_RESTORE_DOCKABLE_BUTTON_TOOLTIP
    "Restaurar",

    // EXTERNAL_CHANGE
    "Carregar Estado Externo",

    // OIF_NEXT_EDITOR
    "&Editor Direito",

    // OIF_MAXIMIZE_TAB_GROUP
    "Ma&ximizar",

    // OID_MINIMIZE_DOCKABLE_BUTTON_TOOLTIP
    "Minimizar",

    // OIF_CLOSE_OTHERS_ICON
    "",

    // OID_PREF_WINDOWS_LAYOUT
    "La&yout da Janela:",

    // OID_MENU_CLOSE_MNEMONIC
    "C",

    // OIF_PREV_EDITOR_ICON
    "",

    // ABOUT_PROPERTY_NAME
    "Nome",

    // OID_RESTORE_DOCKABLE_BUTTON
    "/oracle/ideimpl/icons/images/dbut_restore.gif",

    // OIEL_CLOSE_ALL_BUT_ONE
    "Fechar Outros",

    // OID_SYSMENU_RESTORE
    "&Restaurar",

    // ABOUT_JAVA_PLATFORM_NAME
    "Plataforma Java(TM)",

    // ABOUT_TAB_PROPERTIES
    "Propriedades",

    // ABOUT_PROPERTY_VALUE
    "Valor",

    // OID_SYSMENU_SIZE
    "&Dimensionar",

    // OIF_PREV_PANE
    "Painel An&terior",

  };

  // END   Contents

}
