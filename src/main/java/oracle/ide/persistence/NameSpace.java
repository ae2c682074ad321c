/*
 * Keeps the records of each store in a sorted in-memory map, shares stores through a static
 * registry by name, and saves each one to its own file in the namespaces directory. Each change
 * marks the store dirty and, when auto-flush is positive, schedules one flush on a shared daemon
 * timer; later changes join that same write. flush writes the whole map to a .tmp file, then
 * deletes the old file and renames the new one into place. The file holds a record count, then for
 * each record a UTF key, a length (-1 for a key-only record) and the bytes.
 */
package oracle.ide.persistence;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Ide;

/**
 * A named, persistent store of byte records with sorted String keys, kept in
 * &lt;system dir&gt;/namespaces/. Changes are written after the auto-flush delay, by flush(), or
 * at shutdown (flushAll()). Iterators work on a snapshot of the keys.
 */
public class NameSpace
{
    private static final Logger LOG = Logger.getLogger(NameSpace.class.getName());
    /**
     * Registry of opened stores, keyed by the name as given and guarded by its own monitor.
     */
    private static final Map<String, NameSpace> _spaces = new HashMap<String, NameSpace>();
    private static Timer _timer;

    private final String _name;
    private final File _file;
    private final TreeMap<String, byte[]> _records = new TreeMap<String, byte[]>();
    private int _autoFlush;
    private boolean _dirty;
    private TimerTask _pending;

    private NameSpace(String name, File file)
    {
        _name = name;
        _file = file;
        // Reads the file once, when getNameSpace first opens this name.
        load();
    }

    /** The store of that name, or null when it cannot be opened. */
    public static NameSpace getNameSpace(String name)
    {
        if (name == null)
            return null;
        synchronized (_spaces)
        {
            NameSpace ns = _spaces.get(name);
            if (ns == null)
            {
                try
                {
                    File dir = new File(Ide.getSystemDirectory(), "namespaces");
                    dir.mkdirs();
                    // Characters other than letters, digits, dot, underscore and hyphen become
                    // underscores, so "a/b c" is stored as a_b_c.ns.
                    ns = new NameSpace(name, new File(dir, name.replaceAll("[^A-Za-z0-9._-]", "_") + ".ns"));
                    _spaces.put(name, ns);
                }
                catch (RuntimeException e)
                {
                    // A runtime failure here is logged and nothing is cached, so a later call
                    // tries again.
                    LOG.log(Level.WARNING, "Cannot open name space " + name, e);
                    return null;
                }
            }
            return ns;
        }
    }

    /** Writes every modified store. */
    public static void flushAll()
    {
        List<NameSpace> all;
        synchronized (_spaces)
        {
            // Copies the stores under the registry lock and flushes them after releasing it, so
            // the registry lock and a store lock are never held together.
            all = new ArrayList<NameSpace>(_spaces.values());
        }
        for (NameSpace ns : all)
            ns.flush();
    }

    public String getName()
    {
        return _name;
    }

    /** Writes changes that many milliseconds after they are made; 0 or less: only on flush(). */
    public synchronized void setAutoFlush(int millis)
    {
        _autoFlush = millis;
    }

    /** The record, or null when absent (also for a key-only record). */
    public synchronized byte[] getRecord(String key)
    {
        byte[] b = _records.get(key);
        // Hands out a copy so callers cannot change the stored bytes.
        return b != null ? b.clone() : null;
    }

    public synchronized boolean containsKey(String key)
    {
        return _records.containsKey(key);
    }

    /** Stores a record; a null value makes a key-only record. */
    public synchronized void putRecord(String key, byte[] value)
    {
        // A repeated key replaces the old record.
        _records.put(key, value != null ? value.clone() : null);
        changed();
    }

    public synchronized void delRecord(String key)
    {
        // Removing an absent key neither marks the store dirty nor schedules a write.
        if (_records.containsKey(key))
        {
            _records.remove(key);
            changed();
        }
    }

    public synchronized Iterator getKeyIterator()
    {
        // Iterates over a copied key list, so the store may change during iteration.
        return new ArrayList<String>(_records.keySet()).iterator();
    }

    public synchronized Iterator getKeyIterator(String prefix)
    {
        return new ArrayList<String>(prefixed(prefix).keySet()).iterator();
    }

    public synchronized Iterator getReverseKeyIterator()
    {
        return new ArrayList<String>(_records.descendingKeySet()).iterator();
    }

    public synchronized Iterator getReverseKeyIterator(String prefix)
    {
        return new ArrayList<String>(prefixed(prefix).descendingKeySet()).iterator();
    }

    private java.util.NavigableMap<String, byte[]> prefixed(String prefix)
    {
        if (prefix == null || prefix.length() == 0)
            return _records;
        // Takes keys from the prefix up to, but not including, the prefix plus the highest char:
        // for "ab", both "ab" and "abz" are in, "ac" is not.
        return _records.subMap(prefix, true, prefix + Character.MAX_VALUE, false);
    }

    private void changed()
    {
        _dirty = true;
        // Only one write is pending at a time, and later changes do not delay it, so it runs
        // _autoFlush ms after the first change.
        if (_autoFlush > 0 && _pending == null)
        {
            _pending = new TimerTask()
            {
                public void run()
                {
                    flush();
                }
            };
            timer().schedule(_pending, _autoFlush);
        }
    }

    private static synchronized Timer timer()
    {
        // Created on first use; a daemon thread, so a pending write does not keep the JVM running.
        if (_timer == null)
            _timer = new Timer("NameSpace flush", true);
        return _timer;
    }

    /** Writes the store if it was modified. */
    public synchronized void flush()
    {
        // Drops any scheduled write, so the next change schedules a fresh one.
        if (_pending != null)
        {
            _pending.cancel();
            _pending = null;
        }
        if (!_dirty)
            return;
        // Writing to a temp file first leaves the old file untouched if writing fails.
        File tmp = new File(_file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp))))
        {
            out.writeInt(_records.size());
            for (Map.Entry<String, byte[]> e : _records.entrySet())
            {
                out.writeUTF(e.getKey());
                byte[] v = e.getValue();
                out.writeInt(v != null ? v.length : -1);
                if (v != null)
                    out.write(v);
            }
        }
        catch (IOException e)
        {
            LOG.log(Level.WARNING, "Cannot write name space " + _name, e);
            // The store stays dirty, so the next flush tries again.
            return;
        }
        _file.delete();
        // _dirty is cleared only when the rename succeeds; otherwise the next flush writes again.
        if (tmp.renameTo(_file))
            _dirty = false;
    }

    private void load()
    {
        // With no file the store starts empty.
        if (!_file.isFile())
            return;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(_file))))
        {
            int n = in.readInt();
            for (int i = 0; i < n; i++)
            {
                String key = in.readUTF();
                int len = in.readInt();
                byte[] v = null;
                if (len >= 0)
                {
                    v = new byte[len];
                    in.readFully(v);
                }
                _records.put(key, v);
            }
        }
        catch (IOException e)
        {
            // Records read before the error are kept.
            LOG.log(Level.WARNING, "Cannot read name space " + _name, e);
        }
    }
}
