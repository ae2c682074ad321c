/*
 * Lists version rows for the About box: the product version, the Java version and each pair
 * reported by the IDE. In debug builds, or when ide.about.version.showAll is true, it also reads a
 * dependency file from the class path and joins its labels per product schema into one row each.
 * It then adds a row built from the first underscore-bearing file name found beside a
 * look-and-feel class. Parsing each file line reuses one scratch map that lives only while the
 * file is read.
 */
package oracle.ideimpl.help;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.TableModel;

import oracle.ide.Ide;
import oracle.ide.Version;
import oracle.ide.net.URLFileSystem;
import oracle.ideimpl.resource.IdeImplArb;
import oracle.javatools.controls.nicetable.DefaultNiceTableModel;
import oracle.javatools.util.Pair;

public final class AboutVersionPage extends AboutTablePage {
  private final static String DEPINFO = "oracle/ide/depinfo.txt";
  private final static String PRODUCT_SCHEMA = "product_schema";
  private final static String LABEL = "label";
  private Map _scratchMap;
  
  public AboutVersionPage() {
    setName(IdeImplArb.getString(8));
  }
  
  protected TableModel buildTableModel() {
    Vector data = new Vector(10);
    Vector colNames = new Vector(2);
    colNames.add(IdeImplArb.getString(50));
    colNames.add(IdeImplArb.getString(44));
    
    addVersionInfo(data);
    
    // Boolean.valueOf treats a missing property, or any text other than true in any case, as
    // false.
    if (Version.DEBUG_BUILD != 0 || 
        Boolean.valueOf(System.getProperty("ide.about.version.showAll"))) {
      addDepencencyVersionInfo(data);
    }
    return new DefaultNiceTableModel(data, colNames);
  }
  
  private void addVersionInfo(Vector data) {
    Vector row = new Vector(2);
    row.add(IdeImplArb.getString(49));
    row.add(Version.VER_FULL);
    data.add(row);

    row = new Vector(2);
    row.add(IdeImplArb.getString(88));
    row.add(System.getProperty("java.version"));
    data.add(row);
    
    Pair cv;
    for (Iterator iter = Ide.getVersionInfo().getVersionPairs(); 
         iter.hasNext();) {
      cv = (Pair)iter.next();
      row = new Vector(2);
      row.add(cv.first);
      row.add(cv.second);
      data.add(row);        
    }
  }

  private void addDepencencyVersionInfo(Vector data) {
    _scratchMap = new HashMap();
    BufferedReader br = null;
    try {
      InputStream depStream = Thread.currentThread().getContextClassLoader().
                                getResourceAsStream(DEPINFO);
      if (depStream != null) {
        Map<String, String> labelsBySchema = new HashMap();
        String line;
        br = new BufferedReader(new InputStreamReader(depStream));
        // Each line is split into name/value pairs and its label appended to the schema's entry; a
        // schema seen twice with labels a and b ends up as "a, b".
        for (line = br.readLine(); line != null; line = br.readLine()) {
          // The returned map may be the shared scratch map, so its values are read at once, before
          // the next line clears it.
          Map lineMap = getLineMap(line);
          String schema = (String)lineMap.get(PRODUCT_SCHEMA);
          String label = (String)lineMap.get(LABEL);
          String labels = (String)labelsBySchema.get(schema);
          if (labels == null) {
            labelsBySchema.put(schema, label);
          } else {
            labelsBySchema.put(schema, labels + ", " + label);
          }
        }
        for (Map.Entry<String, String> entry : labelsBySchema.entrySet()) {
          String schema = entry.getKey();
          String labels = entry.getValue();
          // Comment lines, blank lines and lines without a schema all collect under a null key;
          // this check drops them along with blank schemas.
          if (schema != null && schema.trim().length() > 0) {
            Vector v = new Vector(2);
            v.add("Build: " + schema);
            v.add(labels);
            data.add(v);        
          }
        }
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException ioe) {
          ioe.printStackTrace();
        }
      }
      // Set to null in finally so the scratch map does not outlive the read.
      _scratchMap = null;
    }
    
    URL jewtRes = 
      Thread.currentThread().getContextClassLoader().getResource("oracle/bali/ewt/LookAndFeel.class");

    if (jewtRes != null) {
      URL parentOfJewt = URLFileSystem.getParent(jewtRes);
      if (parentOfJewt != null) {
        URL urls[] = URLFileSystem.list(parentOfJewt);
        for (int i = 0; i < urls.length; i++) {
          URL thisUrl = urls[i];
          String name = URLFileSystem.getName(thisUrl);
          // Only names with an underscore past the first character match. The first such name
          // becomes the row with its underscores turned to dots, so a_b_c shows as a.b.c, and the
          // scan stops there.
          if (name != null && name.indexOf('_') > 0) {
            Vector v = new Vector();
            v.add("Build: (JEWT)");
            v.add(name.replace('_', '.'));
            data.add(v);      
            return;
          }
        }
      }      
    }
  }
  
  private Map getLineMap(String line) {
    line = line.trim();
    // Blank lines and lines starting with # yield the immutable empty map, so the shared map is
    // not touched.
    if (line.length() == 0 || line.charAt(0) == '#') {
      return Collections.EMPTY_MAP;
    } else {
      _scratchMap.clear();
      String name, value;
      StringTokenizer tokSemi = new StringTokenizer(line, ";");
      while (tokSemi.hasMoreTokens()) {
        String token = tokSemi.nextToken();
        int eqPos = token.indexOf('=');
        // Tokens with no = or a leading = are skipped; for name=a=b the split is at the first =,
        // giving name and a=b.
        if (eqPos > 0) {
          name = token.substring(0, eqPos);
          value = token.substring(eqPos+1);
        _scratchMap.put(name, value);
        }
      }
      return _scratchMap;
    }
  }
}
