/*
 * Fills an About-box table with every JVM system property whose name lacks "password", one
 * name/value row each, sorted without regard to case.
 */
package oracle.ideimpl.help;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.TableModel;

import oracle.ideimpl.resource.IdeImplArb;
import oracle.javatools.controls.nicetable.DefaultNiceTableModel;

public class AboutPropertiesPage extends AboutTablePage {   
  
  public AboutPropertiesPage() {
    setName(IdeImplArb.getString(89));
  }
  
  protected TableModel buildTableModel() {
    Vector data = new Vector(90);

    Vector colNames = new Vector(2);
    colNames.add(IdeImplArb.getString(84));
    colNames.add(IdeImplArb.getString(90));
    
    Enumeration e = System.getProperties().propertyNames();

    while( e.hasMoreElements() ) {
      String propName = e.nextElement().toString();
      if (isShown(propName)) {
        Vector row = new Vector(2);
        row.add(propName);
        String prop = System.getProperty(propName);
        // The separator is shown as escape text, so a value of CR LF appears as the four
        // characters \r\n instead of breaking the cell.
        if (propName.equals("line.separator")) {
          if (prop != null) {
            StringBuffer newValue = new StringBuffer();
            for (int i = 0; i < prop.length(); i++) {
              switch (prop.charAt(i)) {
                case 0x0A:
                  newValue.append("\\n");
                  break;
                case 0x0D:
                  newValue.append("\\r");
                  break;
                default:
                  newValue.append(prop.charAt(i));
                  break;
              }
            }
            prop = newValue.toString();
          }
        }
        // A property with no string value is shown with a resource string instead of null.
        row.add(prop !=null ? prop : IdeImplArb.getString(47));
        data.add( row );
      }
    }
    
    return new DefaultNiceTableModel( data, colNames ) {
      // The same case-insensitive order is used for every column.
      public Comparator getColumnSortComparator( int column ) {
        return String.CASE_INSENSITIVE_ORDER;
      }
    };
  }
  
  private boolean isShown(String propertyName) {
      // Matching is case-insensitive, so names like db.Password are hidden too.
      return !propertyName.toLowerCase().contains("password");
  }
}
