package com.torsanex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Sparse array stored as an index-to-value map in core, so entries may have gaps. On an empty
 * array, set(5, x) leaves one entry at 5; size() then returns 6 and indexes() lists only 5.
 */
public class DatabaseArray implements Iterable<Object>
{
	DatabaseCore.ArrayDatabaseCore core;

	/**
	 * One past the highest index written, not the number of entries. remove(String) goes through
	 * core and never updates it.
	 */
	private int size = 0;
	
	public DatabaseArray()
	{
		this.core = new DatabaseCore.ArrayDatabaseCore();
	}
	
	/**
	 * Add an entry to the end of the array
	 * @param value Value to add
	 * @return value
	 */
	private BigDBValue add(BigDBValue value) throws TorsaNexError
	{	
		// Writes at size, after the highest index, so gaps below it are never filled. With entries
		// at 0 and 3, the new value lands at 4.
		core.putValue(size, value);
		size++;
		return value;
	}
	
	/**
	 * Insert an entry into specific place in the array. 
	 * The index of all entries after the inserted value will be increased by one.
	 * @param index Position of where to insert the value
	 * @param value Value to insert
	 * @return value
	 */
	private BigDBValue insert(int index, BigDBValue value) throws TorsaNexError
	{
		// Shifting moves only the run of consecutive entries starting at index and stops at the
		// first gap. With entries at 0, 1 and 3, inserting at 0 moves 0 to 1 and 1 to 2. It then
		// stops because 2 was empty, and the entry at 3 stays put. Inserting into an empty slot
		// shifts nothing.
		BigDBValue temp = null; 

		//Get the current value at the position
		if(core.getMap().containsKey(index)) 
			temp = (BigDBValue) core.getMap().get(index);
		
		//Insert the new at the current position
		core.putValue(index, value);
		
		//Shift the following entries up by one
		while (temp != null)
		{
			index++;
			BigDBValue next = null;
			if(core.getMap().containsKey(index))
				next = (BigDBValue) core.getMap().get(index);
			core.getMap().put(index, temp);
			temp = next;
		}				
		
		// index now holds the last slot written, so size covers the moved run. In the example
		// above, size stays 4.
		this.size = Math.max(this.size, index + 1);
		return value;
	}

	/**
	 * Set the value at the specified position. If the array is too small it will be expanded.
	 * @param index Position where to set the value
	 * @param value Value to set
	 * @return value
	 */
	private BigDBValue set(int index, BigDBValue value) throws TorsaNexError 
	{				
		// Overwrites any existing value and never shifts. Setting past the end leaves the skipped
		// indexes empty.
		core.putValue(index, value);
		this.size = Math.max(this.size, index + 1);
		return value;
	}

	/**
	 * Set a value using a relative path. size then covers the index the path starts at, so a
	 * later add does not overwrite it.
	 */
	private void setProperty(String path, BigDBValue value) throws TorsaNexError
	{
		core.setProperty(path, value);
		this.size = Math.max(this.size, core.toKey(path.split("\\.")[0]) + 1);
	}
		
	/**
	 * Check if the database object contains a value at the specified index.
	 */
	public boolean contains(int index)
	{
		// True only for a stored entry. An index below size that was skipped returns false.
		return core.getMap().containsKey(index);
	}
			
	
	/**
	 * Get an array value from the array
	 */
	public DatabaseArray getArray(int index) throws TorsaNexError 
	{
		// The typed getters without a default throw TorsaNexError (GeneralError) when the index
		// has no entry. A stored value of another type is handled by the BigDBValue getter.
		return get(index, true).getArray();
	}
	
	/**
	 * Get a bool value from the array
	 */
	public boolean getBool(int index) throws TorsaNexError 
	{
		return get(index, true).getBool();
	}
	
	/**
	 * Get a byte array value from the array
	 */
	public byte[] getBytes(int index) throws TorsaNexError 
	{
		return get(index, true).getBytes();
	}
	
	/**
	 * Get a DateTime value from the array
	 */
	public java.util.Date getDateTime(int index) throws TorsaNexError 
	{
		return get(index, true).getDateTime();
	}	
	
	/**
	 * Get a double value from the array
	 */
	public double getDouble(int index) throws TorsaNexError 
	{
		return get(index, true).getDouble();
	}
	
	/**
	 * Get a float value from the array
	 */
	public float getFloat(int index) throws TorsaNexError 
	{
		return get(index, true).getFloat();
	}
	
	/**
	 * Get a integer value from the array
	 */
	public int getInt(int index) throws TorsaNexError 
	{
		return get(index, true).getInt();
	}	
	
	/**
	 * Get a long value from the array
	 */
	public long getLong(int index) throws TorsaNexError 
	{
		return get(index, true).getLong();
	}
	
	/**
	 * Get an object value from the array
	 */
	public DatabaseObject getObject(int index) throws TorsaNexError 
	{
		return get(index, true).getObject();
	}
		
	/**
	 * Get a string value from the array
	 */
	public String getString(int index) throws TorsaNexError 
	{
		return get(index, true).getString();
	}
			
	/**
	 * Get a unsigned integer value from the array
	 */
	public int getUInt(int index) throws TorsaNexError
	{
		return get(index, true).getUInt();
	}
	
	/**
	 * Get a untyped value from the array, or null if there is no entry at the index
	 */
	public Object getValue(int index) throws TorsaNexError 
	{
		// Only this getter and the ones taking a default return normally for a missing index.
		BigDBValue value = get(index, false);
		return value != null ? value.getAsObject() : null; 
	}	
	
	/**
	 * Delete a value using a relative path.
	 * @param relativePath The relative path of the value to delete.
	 * @return This array
	 */
	public DatabaseArray remove(String relativePath) throws TorsaNexError
	{
		// Removes through core without shifting later entries and without changing size, unlike
		// remove(int).
		core.resolveProperty(relativePath, DatabaseCore.DeepAction.Remove, null);
		return this;
	}	
	   
	/**
	 * Update or create a unsigned integer value in the array. If the array is too small it will be expanded.
	 */
	public DatabaseArray setUInt(int index, int value) throws TorsaNexError
	{
		set(index, new BigDBValue.UInt(value));		
		return this;
	}
	
	DatabaseArray(ArrayList array)
	{
		this.core = new DatabaseCore.ArrayDatabaseCore(array);
		// size is rebuilt as the highest key plus one, so keys 0 and 4 give size 5. An empty list
		// gives size 0.
		for(Integer key : (Set<Integer>) this.core.getMap().keySet())
			this.size = Math.max(this.size, key + 1);
	}

	/**
	 * Add a double value to the end of the array.
	 */
	public DatabaseArray add(double value) throws TorsaNexError
	{ 
		add(new BigDBValue.Double(value)); 		
		return this;
	}
		
	/**
	 * Checks if a value exists at the specified relative path. 
	 */
	public boolean contains(String path) throws TorsaNexError
	{
		// A path that core resolves to null counts as absent.
		return core.resolveProperty(path, DatabaseCore.DeepAction.Get, null) != null;
	}
	
	public DatabaseArray getArray(String path) throws TorsaNexError 
	{
		return core.getProperty(path, true).getArray();
	}
	
	public boolean getBool(int index, boolean nullValue) throws TorsaNexError 
	{
		// The default is returned only when there is no entry. An existing entry of another type
		// still goes through its typed getter.
		BigDBValue value = get(index, false);
		return value != null ? value.getBool() : nullValue;
	}
	
	public byte[] getBytes(int index, byte[] nullValue) throws TorsaNexError 
	{
		BigDBValue value = get(index, false);
		return value != null ? value.getBytes() : nullValue;
	}
	
	public java.util.Date getDateTime(int index, java.util.Date nullValue) throws TorsaNexError 
	{
		BigDBValue value = get(index, false);
		return value != null ? value.getDateTime() : nullValue;
	}	
	
	public double getDouble(int index, double nullValue) throws TorsaNexError 
	{
		BigDBValue value = get(index, false);
		return value != null ? value.getDouble() : nullValue;
	}
	
	public float getFloat(int index, float nullValue) throws TorsaNexError 
	{
		BigDBValue value = get(index, false);
		return value != null ? value.getFloat() : nullValue;
	}
	
	public int getInt(int index, int nullValue) throws TorsaNexError 
	{
		BigDBValue value = get(index, false);
		return value != null ? value.getInt() : nullValue;
	}	
	
	public long getLong(int index, long nullValue) throws TorsaNexError 
	{
		BigDBValue value = get(index, false);
		return value != null ? value.getLong() : nullValue;
	}
			
	public DatabaseObject getObject(String path) throws TorsaNexError
	{
		return core.getProperty(path, true).getObject();
	}
	
	public String getString(int index, String nullValue) throws TorsaNexError 
	{
		BigDBValue value = get(index, false);
		return value != null ? value.getString() : nullValue;
	}
	
	public int getUInt(int index, int nullValue) throws TorsaNexError
	{
		BigDBValue value = get(index, false);
		return value != null ? value.getUInt() : nullValue;
	}
		
	/**
	 * Get a value using a relative path.
	 * @param path Relative path to the object
	 */
	public Object getValue(String path)throws TorsaNexError
	{
		return core.getProperty(path, true).getAsObject();
	}
	

	/**
	 * Insert a double into a specific position in the array. The items in the array will not be overwritten, but moved up one position
	 * @param index Position where to put the new value
	 */
	public DatabaseArray insert(int index, double value) throws TorsaNexError 
	{
		insert(index, new BigDBValue.Double(value));		
		return this;	
	}	
	
	/**
	 * Remove a value from the array and all following items will be shifted down
	 * @param index Index of the value to remove
	 */
	public void remove(int index)
	{
		// A missing index leaves both the map and size unchanged.
		if(!core.getMap().containsKey(index))
			return;
		//Move all the following values one step to the left
		while(core.getMap().containsKey(index + 1))
		{
			// Only the consecutive run above index moves. With entries at 0, 1, 2 and 4, removing
			// 1 moves 2 to 1 and deletes slot 2. The entry at 4 stays where it is, and size stays
			// 5.
			BigDBValue value = (BigDBValue) core.getMap().get(index + 1);			
			core.getMap().put(index, value);
			index++;
		}		
		// index now points at the end of the moved run, which is the slot left empty.
		core.getMap().remove(index);
		//Check if this was the last entry
		if(index == this.size - 1)			
		{
			//Find the new last entry
			while(this.size > 0)
			{
				// size also drops past trailing gaps. With entries at 0, 1 and 3, removing 3
				// brings size down to 2, not 3. Removing the only entry brings it to 0.
				index = this.size - 1;
				if(this.contains(index)) break;
				else this.size--;				
			}				
		}		
	}
	
	/**
	 * Update or create a double value in the array. If the array is too small it will be expanded. 
	 * @param index Position where to put the new value
	 * @param value Value to set
	 */
	public DatabaseArray set(int index, double value) throws TorsaNexError 
	{ 
		set(index, new BigDBValue.Double(value)); 
		return this;
	}
	
	/**
	 * Updates or creates a double value using a relative path. 
	 */
	public DatabaseArray set(String path, double value) throws TorsaNexError
	{
		setProperty(path, new BigDBValue.Double(value));
		return this;
	}	

	/**
	 * Updates or creates an unsigned integer value using a relative path. 
	 */
	public DatabaseArray setUInt(String path, int value) throws TorsaNexError
	{
		setProperty(path, new BigDBValue.UInt(value));
		return this;
	}
	
	/**
	 * Add a float value to the end of the array.
	 */
	public DatabaseArray add(float value) throws TorsaNexError
	{ 
		add(new BigDBValue.Float(value));
		return this;		
	}
	
	public boolean getBool(String path) throws TorsaNexError 
	{
		return core.getProperty(path, true).getBool();
	}
	
	public byte[] getBytes(String path) throws TorsaNexError 
	{
		return core.getProperty(path, true).getBytes();
	}
	
	public java.util.Date getDateTime(String path) throws TorsaNexError 
	{
		return core.getProperty(path, true).getDateTime();
	}	

	public double getDouble(String path) throws TorsaNexError 
	{
		return core.getProperty(path, true).getDouble();
	}
	
	public float getFloat(String path) throws TorsaNexError 
	{
		return core.getProperty(path, true).getFloat();
	}
	
	public int getInt(String path) throws TorsaNexError 
	{
		return core.getProperty(path, true).getInt();
	}

	public long getLong(String path) throws TorsaNexError 
	{
		return core.getProperty(path, true).getLong();
	}

	public String getString(String path) throws TorsaNexError 
	{
		return core.getProperty(path, true).getString();
	}
	
	public int getUInt(String path) throws TorsaNexError 
	{
		return core.getProperty(path, true).getUInt();
	}
	
	/**
	 * Insert a float into a specific position in the array. 
	 * The items in the array will not be overwritten, but moved up one position.
	 * @param index Position where to put the new value
	 */
	public DatabaseArray insert(int index, float value) throws TorsaNexError
	{
		insert(index, new BigDBValue.Float(value));
		return this;		
	}	
	
	/**
	 * Update or create a float value in the array. If the array is too small it will be expanded.
	 * @param index Position where to put the new value
	 * @param value Value to set
	 */
	public DatabaseArray set(int index, float value) throws TorsaNexError 
	{ 
		set(index, new BigDBValue.Float(value)); 
		return this;
	}
	
	/**
	 * Add an integer value to the end of the array.
	 */
	public DatabaseArray add(int value) throws TorsaNexError
	{ 
		add(new BigDBValue.Int(value));
		return this;
	}
	
	public boolean getBool(String path, boolean nullValue) throws TorsaNexError 
	{
		// The path getters with a default return it whenever core.getProperty yields null.
		BigDBValue value = core.getProperty(path, false);
		return value != null ? value.getBool() : nullValue;
	}
	
	public byte[] getBytes(String path, byte[] nullValue) throws TorsaNexError 
	{
		BigDBValue value = core.getProperty(path, false);
		return value != null ? value.getBytes() : nullValue;
	}
		
	public java.util.Date getDateTime(String path, java.util.Date nullValue) throws TorsaNexError 
	{
		BigDBValue value = core.getProperty(path, false);
		return value != null ? value.getDateTime() : nullValue;
	}	
	
	public double getDouble(String path, double nullValue) throws TorsaNexError 
	{
		BigDBValue value = core.getProperty(path, false);
		return value != null ? value.getDouble() : nullValue;
	}
	
	public float getFloat(String path, float nullValue) throws TorsaNexError 
	{
		BigDBValue value = core.getProperty(path, false);
		return value != null ? value.getFloat() : nullValue;
	}
	
	public int getInt(String path, int nullValue) throws TorsaNexError 
	{
		BigDBValue value = core.getProperty(path, false);
		return value != null ? value.getInt() : nullValue;
	}	
	
	public long getLong(String path, long nullValue) throws TorsaNexError 
	{
		BigDBValue value = core.getProperty(path, false);
		return value != null ? value.getLong() : nullValue;
	}
	
	public String getString(String path, String nullValue) throws TorsaNexError 
	{ 
		BigDBValue value = core.getProperty(path, false);
		return value != null ? value.getString() : nullValue;
	}
			
	public int getUInt(String path, int nullValue) throws TorsaNexError
	{ 
		BigDBValue value = core.getProperty(path, false);
		return value != null ? value.getUInt() : nullValue; 
	}
	
	/**
	 * Insert an integer into a specific position in the array. 
	 * The items in the array will not be overwritten, but moved up one position.
	 * @param index Position where to put the new value
	 */
	public DatabaseArray insert(int index, int value) throws TorsaNexError 
	{ 
		insert(index, new BigDBValue.Int(value));	
		return this;
	}
	
	/**
	 * Update or create an integer value at the specified position in the array. If the array is too small it will be expanded.
	 * @param index Position where to put the new value
	 */
	public DatabaseArray set(int index, int value) throws TorsaNexError 
	{ 
		set(index, new BigDBValue.Int(value));
		return this;
	}	 
		
	/**
	 * Add a long value to the end of the array.
	 * @param value Value to add
	 */
	public DatabaseArray add(long value) throws TorsaNexError
	{ 
		add(new BigDBValue.Long(value));
		return this;
	}	
	
	/**
	 * Insert a long value into a specific position in the array. 
	 * The items in the array will not be overwritten, but moved up one position.
	 * @param index Position where to put the new value
	 */
	public DatabaseArray insert(int index, long value) throws TorsaNexError 
	{ 
		insert(index, new BigDBValue.Long(value));
		return this;
	}
	
	/**
	 * Update or create a long value at the specified position in the array. If the array is too small it will be expanded.
	 * @param index Position where to put the new value
	 * @param value Value to set
	 */
	public DatabaseArray set(int index, long value) throws TorsaNexError
	{
		set(index, new BigDBValue.Long(value));
		return this;
	}
	
	/**
	 * Add an array value to the end of the array.
	 */
	public DatabaseArray add(DatabaseArray value) throws TorsaNexError
	{ 		
		add(new BigDBValue.Array(value));
		return this;
	}
	
	/**
	 * Insert an array value into a specific position in the array. 
	 * The items in the array will not be overwritten, but moved up one position.
	 * @param index Position where to put the new value
	 */
	public DatabaseArray insert(int index, DatabaseArray value) throws TorsaNexError
	{ 
		insert(index, new BigDBValue.Array(value));
		return this;
	}
	
	/**
	 * Update or create an array value at the specified position in the array. If the array is too small it will be expanded.
	 * @param index Position where to put the new value
	 * @param value Value to set
	 */
	public DatabaseArray set(int index, DatabaseArray value) throws TorsaNexError
	{
		set(index, new BigDBValue.Array(value));
		return this;
	}	
	
	/**
	 * Add an object value to the end of the array.
	 */
	public DatabaseArray add(DatabaseObject value) throws TorsaNexError
	{ 		
		add(new BigDBValue.Object(value));
		return this;
	}
	
	/**
	 * Insert an object value into a specific position in the array. 
	 * The items in the array will not be overwritten, but moved up one position.
	 * @param index Position where to put the new value
	 */
	public DatabaseArray insert(int index, DatabaseObject value) throws TorsaNexError
	{ 
		insert(index, new BigDBValue.Object(value));
		return this;
	}
	
	/**
	 * Update or create an object value at the specified position in the array. If the array is too small it will be expanded.
	 * @param index Position where to put the new value
	 * @param value Value to set
	 */
	public DatabaseArray set(int index, DatabaseObject value) throws TorsaNexError
	{
		set(index, new BigDBValue.Object(value));
		return this;
	}
	
	/**
	 * Add a string value to the end of the array.
	 */
	public DatabaseArray add(String value) throws TorsaNexError
	{ 		
		add(new BigDBValue.String(value));
		return this;
	}
	
	/**
	 * Insert a string value into a specific position in the array. 
	 * The items in the array will not be overwritten, but moved up one position.
	 * @param index Position where to put the new value
	 */
	public DatabaseArray insert(int index, String value) throws TorsaNexError
	{ 
		insert(index, new BigDBValue.String(value));	
		return this;
	}
	
	/**
	 * Update or create a string value at the specified position in the array. If the array is too small it will be expanded.
	 * @param index Position where to put the new value
	 * @param value Value to set
	 */
	public DatabaseArray set(int index, String value) throws TorsaNexError
	{ 
		set(index, new BigDBValue.String(value));
		return this;
	}
	
	/**
	 * Add a DateTime value to the end of the array.
	 */
	public DatabaseArray add(java.util.Date value) throws TorsaNexError
	{ 		
		add(new BigDBValue.DateTime(value));
		return this;
	}
	
	/**
	 * Insert a DateTime value into a specific position in the array. 
	 * The items in the array will not be overwritten, but moved up one position.
	 * @param index Position where to put the new value
	 */
	public DatabaseArray insert(int index, java.util.Date value) throws TorsaNexError
	{ 
		insert(index, new BigDBValue.DateTime(value));	
		return this;
	}
	
	/**
	 * Update or create a DateTime value at the specified position in the array. If the array is too small it will be expanded.
	 * @param index Position where to put the new value
	 * @param value Value to set
	 */
	public DatabaseArray set(int index, java.util.Date value) throws TorsaNexError
	{ 
		set(index, new BigDBValue.DateTime(value));
		return this;
	}	
	
	/**
	 * Add a bool value to the end of the array.
	 */
	public DatabaseArray add(boolean value) throws TorsaNexError
	{ 
		add(new BigDBValue.Bool(value));
		return this;		
	}
	
	/**
	 * Insert a bool value into a specific position in the array. 
	 * The items in the array will not be overwritten, but moved up one position.
	 * @param index Position where to put the new value
	 */
	public DatabaseArray insert(int index, boolean value) throws TorsaNexError
	{ 
		insert(index, new BigDBValue.Bool(value));
		return this;
	}

	/**
	 * Update or create a bool value at the specified position in the array. If the array is too small it will be expanded.
	 * @param index Position where to put the new value
	 * @param value Value to set
	 */
	public DatabaseArray set(int index, boolean value) throws TorsaNexError 
	{ 
		set(index, new BigDBValue.Bool(value));		
		return this;
	}
	
	/**
	 * Add a byte array value to the end of the array.
	 */
	public DatabaseArray add(byte[] value) throws TorsaNexError
	{ 
		add(new BigDBValue.ByteArray(value));
		return this;		
	}
	
	/**
	 * Insert a byte array value into a specific position in the array. 
	 * The items in the array will not be overwritten, but moved up one position.
	 * @param index Position where to put the new value
	 */
	public DatabaseArray insert(int index, byte[] value) throws TorsaNexError
	{ 
		insert(index, new BigDBValue.ByteArray(value));
		return this;
	}

	/**
	 * Update or create a byte array value at the specified position in the array. If the array is too small it will be expanded.
	 * @param index Position where to put the new value
	 * @param value Value to set
	 */
	public DatabaseArray set(int index, byte[] value) throws TorsaNexError 
	{ 
		set(index, new BigDBValue.ByteArray(value));		
		return this;
	}
	
	/**
	 * Updates or creates a float value using a relative path. 
	 */
	public DatabaseArray set(String path, float value) throws TorsaNexError
	{
		setProperty(path, new BigDBValue.Float(value));
		return this;
	}
	
	/**
	 * Updates or creates a integer value using a relative path. 
	 */
	public DatabaseArray set(String path, int value) throws TorsaNexError
	{
		setProperty(path, new BigDBValue.Int(value));
		return this;
	}		

	/**
	 * Updates or creates a long value using a relative path. 
	 */
	public DatabaseArray set(String path, long value) throws TorsaNexError
	{
		setProperty(path, new BigDBValue.Long(value));
		return this;
	}

	/**
	 * Updates or creates an array value using a relative path. 
	 */
	public DatabaseArray set(String path, DatabaseArray value) throws TorsaNexError
	{
		setProperty(path, new BigDBValue.Array(value));
		return this;
	}
	
	/**
	 * Updates or creates an object value using a relative path. 
	 */
	public DatabaseArray set(String path, DatabaseObject value) throws TorsaNexError
	{
		setProperty(path, new BigDBValue.Object(value));	
		return this;
	}
	
	/**
	 * Updates or creates a string value using a relative path. 
	 */
	public DatabaseArray set(String path, String value) throws TorsaNexError
	{
		setProperty(path, new BigDBValue.String(value));	
		return this;
	}
	
	/**
	 * Updates or creates a DateTime value using a relative path. 
	 */
	public DatabaseArray set(String path, java.util.Date value) throws TorsaNexError
	{
		setProperty(path, new BigDBValue.DateTime(value));		
		return this;
	}
	
	/**
	 * Updates or creates a bool value using a relative path. 
	 */
	public DatabaseArray set(String path, boolean value) throws TorsaNexError
	{
		setProperty(path, new BigDBValue.Bool(value));
		return this;
	}
	
	/**
	 * Updates or creates a byte array value using a relative path. 
	 */
	public DatabaseArray set(String path, byte[] value) throws TorsaNexError
	{
		setProperty(path, new BigDBValue.ByteArray(value));
		return this;
	}
		
	/**
	 * Get the value at the specified position if it exists
	 * @param index Index of the value to get
	 * @param throwIfNotFound Determines if an exception will be thrown the value could not be found or if null will be returned
	 */
	private BigDBValue get(int index, boolean throwIfNotFound) throws TorsaNexError
	{			
		// The non-throwing mode serves getValue(int) and the getters that take a default.
		if(core.getMap().containsKey(index))
			return (BigDBValue) core.getMap().get(index);
		
		if(throwIfNotFound) 
			throw new TorsaNexError(ErrorCode.GeneralError, "Array does not have entry at: " + index);
		else 
			return null;
	} 
	
	/**
	 * Add an unsigned integer value to the end of the array.
	 */
	public DatabaseArray addUInt(int value) throws TorsaNexError
	{ 
		add(new BigDBValue.UInt(value)); 
		return this;
	} 
	
	/**
	 * Clear the entire array
	 */
	public void clear()
	{
		// size is tracked apart from the map, so it is reset here as well.
		core.getMap().clear();
		this.size = 0;		
	} 
	
	/**
	 * Gets all the indexes in the array.
	 */
	public ArrayList<Integer> indexes()
	{
		// Lists only stored entries, so gaps below size are left out.
		return core.listKeys(true);
	}
	
	/**
	 * Insert an unsigned into a specific position in the array. 
	 * The items in the array will not be overwritten, but moved up one position.
	 * @param index Position where to put the new value
	 */
	public DatabaseArray insertUInt(int index, int value) throws TorsaNexError
	{ 
		insert(index, new BigDBValue.UInt(value));
		return this;
	} 
	
	/**
	 * Get the enumerator for iterating over the values in the array
	 */ 
	@Override
	public Iterator<Object> iterator()
	{
		return new Iterator<Object>()
		{
			// Keys are captured once, when the iterator is created. Later changes to the array
			// neither add nor drop positions, but values are read live in next(). An index removed
			// after creation yields null.
			ArrayList<Integer> keys = indexes();
			int pos = 0;
			@Override
			public boolean hasNext() 
			{
				return keys.size() > pos;
			}

			@Override
			public Object next() 
			{
				if(!hasNext())
					throw new NoSuchElementException();
				int key = keys.get(pos);
				pos++;
				// A TorsaNexError from reading the value is swallowed, and the element comes back
				// as null.
				try { return getValue(key); } catch(TorsaNexError e) {};
				return null;
			}

			@Override
			public void remove() 
			{
				throw new UnsupportedOperationException();
			}				
		};
	}
	
	/**
	 * Get the number of items in the array
	 */
	public int size() 
	{ 
		// With gaps, this is larger than the number of values the iterator returns.
		return this.size; 
	} 

	@Override
	public String toString() {
		return core.toString();
	}	
}
