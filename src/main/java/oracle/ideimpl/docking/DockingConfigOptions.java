/*
 * Reads and writes the docking style in a HashStructure kept under KEY in the preferences. An
 * adaptor lets ChangeListeners hear about changes to that structure.
 */
package oracle.ideimpl.docking;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.config.ChangeEventSource;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.util.Copyable;

public class DockingConfigOptions extends ChangeEventSource
                               implements Copyable
{
  /** Key under which the docking options are stored. */
  public static final String KEY = "DockingConfigOptions";

  private static final String STYLE = "style";
  
  public DockingConfigOptions()
  {
    this(HashStructure.newInstance());
  }

  private DockingConfigOptions(HashStructure hash)
  {
    super(hash);
  }

  public static DockingConfigOptions getInstance(PropertyStorage prefs)
  {
    return new DockingConfigOptions(findOrCreate(prefs, KEY));
  }

  public byte getStyle()
  {
    // Returns 13 when no style is stored, narrowing the stored int back to a byte.
    return (byte)_hash.getInt(STYLE, 13);
  }
  
  public void setStyle(byte style)
  {
    // Masking stores the byte as a value from 0 to 255, so -1 is kept as 255 and getStyle casts it
    // back to -1.
    _hash.putInt(STYLE, style & 0x00FF);
  }    

  public void addChangeListener(ChangeListener l)
  {
    _hash.addStructureChangeListener(
      new ChangeToStructureChangeListenerAdaptor(l));
  }
  
  public void removeChangeListener(ChangeListener l)
  {
    // A new adaptor can remove the one added earlier because two adaptors compare equal and hash
    // alike exactly when they wrap the same listener object.
    _hash.removeStructureChangeListener(
      new ChangeToStructureChangeListenerAdaptor(l));
  }  
  
  
  private class ChangeToStructureChangeListenerAdaptor
               extends StructureChangeListener
  {
    private final ChangeListener _listener;
    
    private ChangeToStructureChangeListenerAdaptor(ChangeListener l)
    {
      _listener = l;
    }
    
    public void structureValuesChanged(StructureChangeEvent e)
    {
      // Any value change in the structure is reported as a ChangeEvent whose source is the options
      // object.
      _listener.stateChanged(
        new ChangeEvent(DockingConfigOptions.this));
    }

    public boolean equals(Object o)
    {
      return o instanceof ChangeToStructureChangeListenerAdaptor &&
        ((ChangeToStructureChangeListenerAdaptor)o)._listener == _listener;
    }

    public int hashCode()
    {
      return System.identityHashCode(_listener);
    }
  }

}
