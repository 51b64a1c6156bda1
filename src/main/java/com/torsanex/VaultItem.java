/*
 * Holds one vault item: its id, item key, purchase time in milliseconds, and an ObjectDatabaseCore
 * that stores its named properties. Each typed getter reads a property through getProperty. The
 * one-argument getters pass true and convert the result directly. The two-argument getters pass
 * false and return the caller's default when null comes back. Iteration takes the key list from
 * properties() once and reads each value through getValue, so the iterator and the getters read
 * the same store.
 */
package com.torsanex;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class VaultItem implements Iterable<Map.Entry<String,Object>> {
    /**
     * This starts as a fresh instance, but the constructor overwrites it with the store passed in,
     * so the getters only ever read the caller's store.
     */
    DatabaseCore.ObjectDatabaseCore objectDatabase = new DatabaseCore.ObjectDatabaseCore();

    private final String id;
    private final String itemKey;
    /**
     * This is kept as a primitive; getPurchaseDate wraps it in a new Date on each call, so a
     * caller changing the returned Date leaves this value untouched.
     */
    private final long purchaseDate;

    public boolean getBool(String key) throws TorsaNexError {
        return objectDatabase.getProperty(key, true).getBool();
    }

    public byte[] getBytes(String key) throws TorsaNexError {
        return objectDatabase.getProperty(key, true).getBytes();
    }

    public java.util.Date getDateTime(String key) throws TorsaNexError {
        return objectDatabase.getProperty(key, true).getDateTime();
    }

    public double getDouble(String key) throws TorsaNexError {
        return objectDatabase.getProperty(key, true).getDouble();
    }

    public float getFloat(String key) throws TorsaNexError {
        return objectDatabase.getProperty(key, true).getFloat();
    }

    public int getInt(String key) throws TorsaNexError {
        return objectDatabase.getProperty(key, true).getInt();
    }

    public long getLong(String key) throws TorsaNexError {
        return objectDatabase.getProperty(key, true).getLong();
    }

    public String getString(String key) throws TorsaNexError {
        return objectDatabase.getProperty(key, true).getString();
    }

    public int getUInt(String key) throws TorsaNexError {
        return objectDatabase.getProperty(key, true).getUInt();
    }

    /**
     * Defaulting getters: a null from getProperty(key, false) picks the default. For example,
     * getInt("level", 1) on an item with no "level" property returns 1.
     */
    public boolean getBool(String key, boolean defaultValue) throws TorsaNexError {
        BigDBValue val = objectDatabase.getProperty(key, false);
        return val != null ? val.getBool() : defaultValue;
    }

    public byte[] getBytes(String key, byte[] defaultValue) throws TorsaNexError {
        BigDBValue val = objectDatabase.getProperty(key, false);
        return val != null ? val.getBytes() : defaultValue;
    }

    public java.util.Date getDateTime(String key, java.util.Date defaultValue) throws TorsaNexError {
        BigDBValue val = objectDatabase.getProperty(key, false);
        return val != null ? val.getDateTime() : defaultValue;
    }

    public double getDouble(String key, double defaultValue) throws TorsaNexError {
        BigDBValue val = objectDatabase.getProperty(key, false);
        return val != null ? val.getDouble() : defaultValue;
    }

    public float getFloat(String key, float defaultValue) throws TorsaNexError {
        BigDBValue val = objectDatabase.getProperty(key, false);
        return val != null ? val.getFloat() : defaultValue;
    }

    public int getInt(String key, int defaultValue) throws TorsaNexError {
        BigDBValue val = objectDatabase.getProperty(key, false);
        return val != null ? val.getInt() : defaultValue;
    }

    public long getLong(String key, long defaultValue) throws TorsaNexError {
        BigDBValue val = objectDatabase.getProperty(key, false);
        return val != null ? val.getLong() : defaultValue;
    }

    public String getString(String key, String defaultValue) throws TorsaNexError {
        BigDBValue val = objectDatabase.getProperty(key, false);
        return val != null ? val.getString() : defaultValue;
    }

    public int getUInt(String key, int defaultValue) throws TorsaNexError {
        BigDBValue val = objectDatabase.getProperty(key, false);
        return val != null ? val.getUInt() : defaultValue;
    }

	protected VaultItem(String id, String itemKey, long purchaseDate, DatabaseCore.ObjectDatabaseCore objectDb) {
        this.id = id;
        this.itemKey = itemKey;
        this.purchaseDate = purchaseDate;
        objectDatabase = objectDb;
	}

	public boolean contains(String key) throws TorsaNexError {
		// True when resolving the key with DeepAction.Get yields any non-null result.
		return objectDatabase.resolveProperty(key, DatabaseCore.DeepAction.Get, null) != null;
	}

	public DatabaseArray getArray(String key) throws TorsaNexError {
		return objectDatabase.getProperty(key, true).getArray();
	}

	public String getId()
	{
		return id;
	}

	public String getItemKey() {
		return itemKey;
	}

	public DatabaseObject getObject(String key) throws TorsaNexError {
		return objectDatabase.getProperty(key, true).getObject();
	}

	public Date getPurchaseDate() {
		return new Date(purchaseDate);
	}

	public Object getValue(String key) throws TorsaNexError {
		return objectDatabase.getProperty(key, true).getAsObject();
	}

    /** Returns an iterator over the properties for this VaultItem */
    public Iterator<Map.Entry<String, Object>> iterator() {
        return new Iterator<Map.Entry<String, Object>>(){
            // The key list is fetched once, when the iterator is created; hasNext compares the
            // index against this list's size. With three keys, next succeeds for index 0, 1 and 2,
            // then throws.
            ArrayList keys = properties();
            int index = 0;
            public Map.Entry<String, Object> next() {
                if (hasNext()) {
                    // The post-increment runs before the value is read, so a key whose read fails
                    // still advances the iterator instead of repeating.
                    String key = (String)keys.get(index++);
                    Object o = null;
                    try {
                        o = getValue(key);
                    } catch (TorsaNexError e) {
                        // an unreadable value is returned as null
                    }
                    // The entry is immutable, so calling setValue on it throws
                    // UnsupportedOperationException rather than writing back to the item.
                    return new java.util.AbstractMap.SimpleImmutableEntry<String, Object> (key, o);
                } else {
                    // Follows the Iterator contract of throwing when next is called past the end.
                    throw new java.util.NoSuchElementException();
                }
            }
            public boolean hasNext() {
                return keys.size()> index;
            }
            public void remove() {
                // Removal is not offered, so the item cannot be changed through iteration.
                throw new UnsupportedOperationException();
            }
        };
    }

	public ArrayList<String> properties() {
		return objectDatabase.listKeys(false);
	}

    /** Returns the number of properties on this VaultItem */
    public int size() {
        // Counts the entries in the store's map.
        return objectDatabase.getMap().size();
    }

    public String toString() {
        // For id "a1" and key "sword" this yields "Id:a1, Key:sword " followed by the store's own
        // text.
        return  "Id:"+ id + ", Key:"+itemKey + ' ' + objectDatabase.toString();
    }
}
