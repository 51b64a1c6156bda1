/*
 * Describes one item to buy: a fixed item key plus a flat bag of typed properties kept in an
 * ObjectDatabaseCore. Typed getters fetch a BigDBValue from that core and call its matching
 * getter, so a value of another type throws a type error. The set overloads wrap a value in the
 * matching BigDBValue subclass and return this for chaining. properties, size, iterator and
 * toString all read the same core.
 */
package com.torsanex;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class BuyItemInfo implements Iterable<Map.Entry<String, java.lang.Object>> {
	/**
	 * Set once by the constructor and kept apart from the property bag, so clear and remove never
	 * touch it.
	 */
	private final String itemKey;

	/**
	 * Package-visible and shared by every getter, setter and the iterator below.
	 */
	DatabaseCore.ObjectDatabaseCore values = new DatabaseCore.ObjectDatabaseCore();

	/**
	 * Passes true to getProperty, unlike the defaulted getters, which pass false and handle a
	 * missing key themselves.
	 */
	public boolean getBool(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getBool();
	}

	public byte[] getBytes(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getBytes();
	}

	public Date getDateTime(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getDateTime();
	}

	public double getDouble(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getDouble();
	}

	public float getFloat(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getFloat();
	}

	public int getInt(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getInt();
	}

	public long getLong(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getLong();
	}

	public java.lang.String getString(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getString();
	}

	public int getUInt(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getUInt();
	}

	/**
	 * A null from getProperty(key, false) means the key is absent, and the default is returned; a
	 * present value of another type still throws, for example getBool on an Int value.
	 */
	public boolean getBool(java.lang.String key, boolean defaultValue) throws TorsaNexError {
		BigDBValue value = values.getProperty(key, false);
		return value != null ? value.getBool() : defaultValue;
	}

	public byte[] getBytes(java.lang.String key, byte[] defaultValue) throws TorsaNexError {
		BigDBValue value = values.getProperty(key, false);
		return value != null ? value.getBytes() : defaultValue;
	}

	public Date getDateTime(java.lang.String key, Date defaultValue) throws TorsaNexError {
		BigDBValue value = values.getProperty(key, false);
		return value != null ? value.getDateTime() : defaultValue;
	}

	public double getDouble(java.lang.String key, double defaultValue) throws TorsaNexError {
		BigDBValue value = values.getProperty(key, false);
		return value != null ? value.getDouble() : defaultValue;
	}

	public float getFloat(java.lang.String key, float defaultValue) throws TorsaNexError {
		BigDBValue value = values.getProperty(key, false);
		return value != null ? value.getFloat() : defaultValue;
	}

	public int getInt(java.lang.String key, int defaultValue) throws TorsaNexError {
		BigDBValue value = values.getProperty(key, false);
		return value != null ? value.getInt() : defaultValue;
	}

	public long getLong(java.lang.String key, long defaultValue) throws TorsaNexError {
		BigDBValue value = values.getProperty(key, false);
		return value != null ? value.getLong() : defaultValue;
	}

	public java.lang.String getString(java.lang.String key, java.lang.String defaultValue) throws TorsaNexError {
		BigDBValue value = values.getProperty(key, false);
		return value != null ? value.getString() : defaultValue;
	}

	public int getUInt(java.lang.String key, int defaultValue) throws TorsaNexError {
		BigDBValue value = values.getProperty(key, false);
		return value != null ? value.getUInt() : defaultValue;
	}

	/**
	 * Each set overload picks the BigDBValue subclass from the Java argument type, so set(k, 5)
	 * stores an Int and set(k, 5L) stores a Long.
	 */
	public BuyItemInfo set(java.lang.String key, boolean val) throws TorsaNexError {
		values.setProperty(key, new BigDBValue.Bool(val));
		return this;
	}

	public BuyItemInfo set(java.lang.String key, double val) throws TorsaNexError {
		values.setProperty(key, new BigDBValue.Double(val));
		return this;
	}

	public BuyItemInfo set(java.lang.String key, float val) throws TorsaNexError {
		values.setProperty(key, new BigDBValue.Float(val));
		return this;
	}

	public BuyItemInfo set(java.lang.String key, int val) throws TorsaNexError {
		values.setProperty(key, new BigDBValue.Int(val));
		return this;
	}

	public BuyItemInfo set(java.lang.String key, long val) throws TorsaNexError {
		values.setProperty(key, new BigDBValue.Long(val));
		return this;
	}

	public BuyItemInfo set(java.lang.String key, java.lang.String val) throws TorsaNexError {
		values.setProperty(key, new BigDBValue.String(val));
		return this;
	}

	public BuyItemInfo set(java.lang.String key, Date val) throws TorsaNexError {
		values.setProperty(key, new BigDBValue.DateTime(val));
		return this;
	}

	public BuyItemInfo set(java.lang.String key, byte[] val) throws TorsaNexError {
		values.setProperty(key, new BigDBValue.ByteArray(val));
		return this;
	}

	public BuyItemInfo set(java.lang.String key, DatabaseArray val) throws TorsaNexError {
		values.setProperty(key, new BigDBValue.Array(val));
		return this;
	}

	public BuyItemInfo set(java.lang.String key, DatabaseObject val) throws TorsaNexError {
		values.setProperty(key, new BigDBValue.Object(val));
		return this;
	}

	/**
	 * Needs its own name because an int argument would otherwise pick the Int overload of set;
	 * here the int is stored under the UInt tag.
	 */
	public BuyItemInfo setUInt(java.lang.String key, int val) throws TorsaNexError {
		values.setProperty(key, new BigDBValue.UInt(val));
		return this;
	}

	public BuyItemInfo(java.lang.String key) {
		itemKey = key;
	}

	/**
	 * Copies the keys into a new list first, so remove does not change the set being walked.
	 */
	public void clear() throws TorsaNexError {
		for (java.lang.String key : new ArrayList<java.lang.String>(values.getMap().keySet()))
			remove(key);
	}

	/**
	 * Goes through resolveProperty with DeepAction.Get rather than getProperty, and treats any
	 * non-null result as present.
	 */
	public boolean contains(java.lang.String key) throws TorsaNexError {
		return values.resolveProperty(key, DatabaseCore.DeepAction.Get, null) != null;
	}

	public DatabaseArray getArray(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getArray();
	}

	public java.lang.String getItemKey() {
		return itemKey;
	}

	public DatabaseObject getObject(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getObject();
	}

	/**
	 * Returns the value boxed through getAsObject, so an Int property comes back as an Integer.
	 */
	public java.lang.Object getValue(java.lang.String key) throws TorsaNexError {
		return values.getProperty(key, true).getAsObject();
	}

	/**
	 * Takes a snapshot of the key list when created, but reads each value only in next, so values
	 * changed afterwards show their newer state.
	 */
	public Iterator<Map.Entry<java.lang.String, java.lang.Object>> iterator() {
		return new Iterator<Map.Entry<java.lang.String, java.lang.Object>>() {
			ArrayList<java.lang.String> keys = properties();
			int index = 0;

			public Map.Entry<java.lang.String, java.lang.Object> next() {
				if (!hasNext())
					throw new NoSuchElementException();

				java.lang.String key = keys.get(index);
				index++;

				// A value that cannot be read yields an entry with a null value instead of ending
				// the iteration.
				try {
					final java.lang.Object value = getValue(key);
					return new AbstractMap.SimpleImmutableEntry<java.lang.String, java.lang.Object>(key, value);
				} catch (TorsaNexError e) {
					return new AbstractMap.SimpleImmutableEntry<java.lang.String, java.lang.Object>(key, null);
				}
			}

			public boolean hasNext() {
				return keys.size() > index;
			}

			// Entries are read-only; removal goes through remove(key) on this object.
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public ArrayList<java.lang.String> properties() {
		return values.listKeys(false);
	}

	/**
	 * Uses DeepAction.Remove on the core and returns this for chaining.
	 */
	public BuyItemInfo remove(java.lang.String key) throws TorsaNexError {
		values.resolveProperty(key, DatabaseCore.DeepAction.Remove, null);
		return this;
	}

	/**
	 * Counts only the entries of the top-level map, the same map that clear walks.
	 */
	public int size() {
		return values.getMap().size();
	}

	@Override
	public java.lang.String toString() {
		return values.toString();
	}
}
