/*
 * Supplies the Spanish text for the same IDE resource bundle. It uses a fixed object array read by
 * index through the ArrayResourceBundle base class. Each public int constant names one key, and
 * its value is that key's position in contents. The names and values are the same as in
 * IdeImplArb_de, so one key maps to matching slots in both languages. Entries are mostly labels,
 * messages and {n} patterns, mixed with image paths and one-letter values.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Final class whose only behaviour is getContents. All localized data sits in the private static
 * contents array.
 */
public final class IdeImplArb_es extends ArrayResourceBundle
{
  /**
   * OIF_NAVIGATE_LRU_FILES = 0 selects contents[0], "&Ir a Archivos Recientes...". Every constant
   * here follows the same rule: value equals array index.
   */
  public static final int OIF_NAVIGATE_LRU_FILES = 0;
  public static final int WINDOW_NAME = 1;
  public static final int OIF_SCROLL_LEFT = 2;
  /**
   * Entry 3, "Activar Documento {0}", keeps the {0} placeholder in the form
   * java.text.MessageFormat reads. Removing or renumbering it stops the argument from appearing in
   * the text.
   */
  public static final int OIEL_ACTIVATE_DOCUMENT_N = 3;
  public static final int OID_SYSMENU_CLOSE = 4;
  public static final int TEXT_FILTER_DESCRIPTION = 5;
  public static final int OIF_WINDOW_GOTO_ICON = 6;
  public static final int OIEL_CLOSE_IMPLICIT = 7;
  public static final int ABOUT_TAB_VERSION = 8;
  public static final int OIF_NEXT_PANE_ICON = 9;
  /**
   * Index 10 is an image path, "/oracle/ideimpl/icons/images/west_takes_south.gif", not Spanish
   * text. Indexes 12, 16, 18, 19, 42, 43, 71, 73 and 85 likewise hold paths under the same
   * directory and must stay unchanged.
   */
  public static final int OID_WEST_TAKES_SOUTH = 10;
  public static final int OIF_UNSPLIT_DOCUMENT = 11;
  public static final int OID_EAST_TAKES_SOUTH = 12;
  public static final int OID_SYSMENU_DOCK = 13;
  public static final int OIF_SCROLL_RIGHT_ICON = 14;
  public static final int LIFESPAN = 15;
  public static final int OID_NORTH_TAKES_WEST = 16;
  /**
   * Entry 17 is the single letter "A", and 56 ("G") and 82 ("C") are also one-letter _MNEMONIC
   * values rather than labels.
   */
  public static final int OIEL_OPEN_EDITOR_MNEMONIC = 17;
  public static final int OID_WEST_TAKES_NORTH = 18;
  public static final int OID_EAST_TAKES_NORTH = 19;
  public static final int OIEL_CLOSE_IMPLICIT_ICON = 20;
  public static final int MEMORY_MONITOR_GC = 21;
  public static final int OID_MENU_CLOSE = 22;
  public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR = 23;
  /**
   * Entry 24 has placeholders {0} to {5}. A caller passing six arguments fills them in number
   * order, so {1} and {2} appear as the first "M of" pair and {3} and {4} as the Perm Gen pair.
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
   * Entry 35 is one string broken into two lines by \n.
   */
  public static final int OID_DRAG_FLOAT_USAGE = 35;
  public static final int OIF_PREV_PANE_ICON = 36;
  public static final int OIF_SCROLL_RIGHT_TOOLTIP = 37;
  public static final int OIEL_ASSIGN_DOCUMENT_N = 38;
  public static final int OIEL_OPEN_EDITOR = 39;
  /**
   * Entry 40 inserts {0} as the object name, then adds the overwrite question on a second line
   * after \n.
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
   * Entry 48 is two literals joined by +, which the compiler folds into one string, so it still
   * fills a single slot.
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
   * Indexes 65 and 78 both hold "Ma&ximizar", and 25 and 67 hold the same dropdown.gif path.
   * Separate keys keep separate slots, so editing one leaves the other as it is.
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
   * OIF_PREV_PANE = 92 is the highest index, giving 93 entries. New keys must take the next value
   * and be appended to both this array and the German one to keep the indexes aligned.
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
    /* 00 */  "&Ir a Archivos Recientes...",
    /* 01 */ "Nombre",
    /* 02 */ "&Separador Izquierdo",
    /* 03 */ "Activar Documento {0}",
    /* 04 */ "&Cerrar",
    /* 05 */ "Archivo de Texto",
    /* 06 */ "",
    /* 07 */ "&Cerrar Impl\u00edcito",
    /* 08 */ "Versi\u00f3n",
    /* 09 */ "",
    /* 10 */ "/oracle/ideimpl/icons/images/west_takes_south.gif",
    /* 11 */ "&Anular Divisi\u00f3n de Documento",
    /* 12 */ "/oracle/ideimpl/icons/images/east_takes_south.gif",
    /* 13 */ "&Fijo",
    /* 14 */ "",
    /* 15 */ "&D\u00edas que Desea Mantener el Historial:",
    /* 16 */ "/oracle/ideimpl/icons/images/north_takes_west.gif",
    /* 17 */ "A",
    /* 18 */ "/oracle/ideimpl/icons/images/west_takes_north.gif",
    /* 19 */ "/oracle/ideimpl/icons/images/east_takes_north.gif",
    /* 20 */ "",
    /* 21 */ "Garbage Collector",
    /* 22 */ "Cerrar",
    /* 23 */ "&Asignar Acelerador de Archivo",
    /* 24 */ "{0} Heap : {1}M of {2}M, Perm Gen : {3}M of {4}M{5}",
    /* 25 */ "/oracle/ideimpl/icons/images/dropdown.gif",
    /* 26 */ "",
    /* 27 */ "&Ir a",
    /* 28 */ "&Activar Historial Local",
    /* 29 */ "Si&guiente Panel",
    /* 30 */ "&Mover",
    /* 31 */ "Restaurar de la Revisi\u00f3n",
    /* 32 */ "F&lotante",
    /* 33 */ "&Restaurar",
    /* 34 */ "",
    /* 35 */ "Usar tecla Ctrl para impedir fijaci\u00f3n\nUsar tecla Esc para cancelar",
    /* 36 */ "",
    /* 37 */ "Desplazar a la Derecha",
    /* 38 */ "Asignar a Alt+{0}",
    /* 39 */ "Abrir",
    /* 40 */ "Ya existe un objeto con el nombre {0}.\n\u00bfSobrescribir objeto existente?",
    /* 41 */ "",
    /* 42 */ "/oracle/ideimpl/icons/images/south_takes_east.gif",
    /* 43 */ "/oracle/ideimpl/icons/images/dbut_minimize.gif",
    /* 44 */ "Versi\u00f3n",
    /* 45 */ "",
    /* 46 */ "",
    /* 47 */ "<ning\u00fan valor asignado>",
    /* 48 */ "No se ha podido restaurar a {0}.\n" +
             "Ya existe un objeto que utiliza ese nombre en IDE.",
    /* 49 */ "Oracle IDE",
    /* 50 */ "Componente",
    /* 51 */ "Cerrar &Otros",
    /* 52 */ "&Lista de Archivos",
    /* 53 */ "Separador &Derecho",
    /* 54 */ "",
    /* 55 */ "Mi&nimizar",
    /* 56 */ "G",
    /* 57 */ "Lista de Separadores",
    /* 58 */ "Edi&tor Izquierdo",
    /* 59 */ "Desplazar a la Izquierda",
    /* 60 */ "&Mostrar Editor de Men\u00fas",
    /* 61 */ "Dise\u00f1o de Ventana",
    /* 62 */ "&Reducir Grupos de Separadores",
    /* 63 */ "M\u00e1s...",
    /* 64 */ "Se ha producido un error al restaurar {0}.",
    /* 65 */ "Ma&ximizar",
    /* 66 */ "Cerrar",
    /* 67 */ "/oracle/ideimpl/icons/images/dropdown.gif",
    /* 68 */ "/oracle/ideimpl/icons/images/gc.gif",
    /* 69 */ "&Nuevo Grupo de Separadores",
    /* 70 */ "&Dividir Documento",
    /* 71 */ "/oracle/ideimpl/icons/images/south_takes_west.gif",
    /* 72 */ "",
    /* 73 */ "/oracle/ideimpl/icons/images/north_takes_east.gif",
    /* 74 */ "&M\u00e1ximo de Revisiones por Archivo:",
    /* 75 */ "Restaurar",
    /* 76 */ "Cargar Estado Externo",
    /* 77 */ "&Editor Derecho",
    /* 78 */ "Ma&ximizar",
    /* 79 */ "Minimizar",
    /* 80 */ "",
    /* 81 */ "&Dise\u00f1o de Ventana:",
    /* 82 */ "C",
    /* 83 */ "",
    /* 84 */ "Nombre",
    /* 85 */ "/oracle/ideimpl/icons/images/dbut_restore.gif",
    /* 86 */ "Cerrar Otros",
    /* 87 */ "&Restaurar",
    /* 88 */ "Plataforma Java(TM)",
    /* 89 */ "Propiedades",
    /* 90 */ "Valor",
    /* 91 */ "&Tama\u00f1o",
    /* 92 */ "Panel A&nterior"
    // END OF MATERIAL TO LOCALIZE
  };
}
