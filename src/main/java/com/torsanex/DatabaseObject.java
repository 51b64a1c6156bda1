package com.torsanex;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Provides access to and modification of properties for a single database object
 * 
 * @see BigDB
 * @see DatabaseArray
 * @see TorsaNex
 *
 */
public class DatabaseObject implements Iterable<Map.Entry<String, Object>>
{	
    DatabaseCore.ObjectDatabaseCore core;
    private final BigDB owner;
    private final String table;
    private final String key;
    private final boolean createIfMissing;

    private String version;
    private boolean _isSaving = false;

    /**
     * Creates a new DatabaseObject which can be filled with properties and saved to a BigDB table.
     */
    public DatabaseObject()
    {
        owner = null;
        createIfMissing = false;
        table = null;
        key = null;
                
        core = new DatabaseCore.ObjectDatabaseCore();
    }

    String getVersion()
    {
        return version;
    }
    
    boolean isSaving()
    {
        return _isSaving;
    }
    
    public boolean getBool(String property) throws TorsaNexError
    {
        return core.getProperty(property, false).getBool();
    }
    
    public byte[] getBytes(String property) throws TorsaNexError
    {
        return core.getProperty(property, false).getBytes();
    }
    
    public Date getDateTime(String property) throws TorsaNexError
    {
        return core.getProperty(property, false).getDateTime();
    }
    
    public double getDouble(String property) throws TorsaNexError
    {
        return core.getProperty(property, false).getDouble();
    }
    
    public float getFloat(String property) throws TorsaNexError
    {
        return core.getProperty(property, false).getFloat();
    }
    
    public int getInt(String property) throws TorsaNexError
    {
        return core.getProperty(property, false).getInt();
    }
    
    public long getLong(String property) throws TorsaNexError
    {
        return core.getProperty(property, false).getLong();
    }
    
    public String getString(String property) throws TorsaNexError
    {
        return core.getProperty(property, false).getString();
    }
    
    public int getUInt(String property) throws TorsaNexError
    {
        return core.getProperty(property, false).getUInt();
    }
    
    public void save()
    {
        save(false, false);
    }
    
    public void save(Callback<Void> callback)
    {
        save(false, false, callback);
    }
    
    public DatabaseObject set(String property, double value) throws TorsaNexError
    {
        core.setProperty(property, new BigDBValue.Double(value));
        return this;
    }
    
    public DatabaseObject set(String property, float value) throws TorsaNexError
    {
        core.setProperty(property, new BigDBValue.Float(value));
        return this;
    }
    
    public void save(boolean useOptimistic)
    {
        save(useOptimistic, false);
    }
    
    public DatabaseObject set(String property, int value) throws TorsaNexError
    {
        core.setProperty(property, new BigDBValue.Int(value));
        return this;
    }
    
    public void save(boolean useOptimistic, Callback<Void> callback)
    {
        save(useOptimistic, false, callback);
    }
    
    public DatabaseObject set(String property, long value) throws TorsaNexError
    {
        core.setProperty(property, new BigDBValue.Long(value));
        return this;
    }
    
    public void save(boolean useOptimistic, boolean ignoreChecksum)
    {
        owner.saveObjects(useOptimistic, ignoreChecksum, createIfMissing, new DatabaseObject[] { this });
    }
    
    public DatabaseObject set(String property, DatabaseArray value) throws TorsaNexError
    {
        core.setProperty(property, new BigDBValue.Array(value));
        return this;
    }
    
    public void save(boolean useOptimistic, boolean ignoreChecksum, Callback<Void> callback)
    {
        owner.saveObjectsAsync(useOptimistic, ignoreChecksum, createIfMissing, new DatabaseObject[] { this }, callback);
    }
    
    public DatabaseObject set(String property, DatabaseObject value) throws TorsaNexError
    {
        core.setProperty(property, new BigDBValue.Object(value));
        return this;
    }
    
    public DatabaseObject set(String property, String value) throws TorsaNexError
    {
        core.setProperty(property, new BigDBValue.String(value));
        return this;
    }
    
    public DatabaseObject set(String property, Date value) throws TorsaNexError
    {
        core.setProperty(property, new BigDBValue.DateTime(value));
        return this;
    }
    
    public DatabaseObject set(String property, boolean value) throws TorsaNexError
    {
        core.setProperty(property, new BigDBValue.Bool(value));
        return this;
    }
    
    public DatabaseObject set(String property, byte[] value) throws TorsaNexError
    {
        core.setProperty(property, new BigDBValue.ByteArray(value));
        return this;
    }
    
    public DatabaseObject setUInt(String property, int value) throws TorsaNexError
    {
        core.setProperty(property, new BigDBValue.UInt(value));
        return this;
    }
    
    /**
     * Removes all properties from the Databaseobject.
     */
    public void clear() throws TorsaNexError
    {
        Iterator it = new ArrayList(core.getMap().keySet()).iterator();
        while(it.hasNext())
        {
            String p = (String)it.next();
            remove(p);
        }
    }
    
    /**
     * Checks if a given property exists in this object
     * 
     * @param property
     * @return true if the property exists
     * @throws TorsaNexError 
     */
    public boolean contains(String property) throws TorsaNexError
    {
        return core.resolveProperty(property, DatabaseCore.DeepAction.Get, null) != null;
    }
    
    /**
     * This returns a boolean indicating whether the object was loaded from a BigDB table
     * 
     * @return true if this object was loaded from a BigDB table
     */
    public boolean existsInDatabase()
    {
        return owner != null;
    }
    
    /**
     * Loads a DatabaseArray property
     * 
     * @param property
     * @return the loaded DatabaseArray
     * @throws TorsaNexError
     */
    public DatabaseArray getArray(String property) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);
        return v != null ? v.getArray() : null;
    }
    
    /**
     * This returns the object's BigDB key.
     * @return the BigDB key of this object
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Loads a DatabaseObject property
     * 
     * @param property
     * @return the loaded DatabaseObject
     * @throws TorsaNexError
     */
    public DatabaseObject getObject(String property) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);
        return v != null ? v.getObject() : null;
    }
    
    /**
     * This returns the object's BigDB table name.
     * @return the BigDB table name of this object
     */
    public String getTable()
    {
        return table;
    }
    
    /**
     * Generically returns a property with the given name
     * 
     * @param property
     * @return the requested property, or null if none is found
     * @throws TorsaNexError
     */
    public Object getValue(String property) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);        
        if(v == null)
        	return null;
        
        return v.getAsObject();
        
    }
    
    public Iterator<Map.Entry<String, Object>> iterator()
    {
    	return new Iterator<Map.Entry<String, Object>>()
    	{
    		ArrayList keys = properties();
    		int position = 0;
    		
    		public void remove()
            {
                throw new UnsupportedOperationException();
            } 
    		
    		public boolean hasNext()
            {
                return keys.size() > position;
            }
    		
    		public Map.Entry<String, Object> next()
            {
                if(!this.hasNext())
                    throw new NoSuchElementException();
                else
                {
                	String k = (String)keys.get(position++);
                	Object v;
                	try
        			{
            			v = getValue(k);
        			}
        			catch(TorsaNexError err)
        			{
        				v = null;
        			}
                    return new AbstractMap.SimpleImmutableEntry<String, Object>(k, v);
                }
            } 
    	};
    }
    

    public ArrayList<String> properties()
    {
        return core.listKeys(false);
    }
    
    public DatabaseObject remove(String property) throws TorsaNexError
    {
    	core.resolveProperty(property, DatabaseCore.DeepAction.Remove, null);
        return this;
    }
    
    void setSaving(boolean value)
    {
        _isSaving = value;
    }
    
    void setVersion(String newVersion)
    {
        version = newVersion;
    }
    
    DatabaseObject(BigDB owner, String table, String key, String version,
        boolean createIfMissing, ArrayList properties)
    {
        this.owner = owner;
        this.table = table;
        this.key = key;
        this.version = version;
        this.createIfMissing = createIfMissing;
        
        core = new DatabaseCore.ObjectDatabaseCore(properties);
    }
    
    /**
     * Returns the number of properties on this DatabaseObject
     * 
     * @return number of properties
     */
    public int size()
    {
        return core.getMap().size();
    }
    
    /**
     * Lists the entire contents of the DatabaseObject
     * 
     * @return the contents of the object in a human-readable format
     */
    public String toString()
    {
        return core.toString();
    }
    
    /**
     * Retrieves a boolean property, or the provided fallback value if it doesn't exist
     * 
     * @param property
     * @param fallback
     * @return property value, or fallback
     * @throws TorsaNexError
     */
    public boolean getBool(String property, boolean fallback) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);
        return v != null ? v.getBool() : fallback;
    }
    
    /**
     * Retrieves a byte array property, or the provided fallback value if it doesn't exist
     * 
     * @param property
     * @param fallback
     * @return property value, or fallback
     * @throws TorsaNexError
     */
    public byte[] getBytes(String property, byte[] fallback) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);
        return v != null ? v.getBytes() : fallback;
    }
    
    /**
     * Retrieves a date/time property, or the provided fallback value if it doesn't exist
     * 
     * @param property
     * @param fallback 
     * @return property value, or fallback
     * @throws TorsaNexError
     */
    public Date getDateTime(String property, Date fallback) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);
        return v != null ? v.getDateTime() : fallback;
    }
    
    /**
     * Retrieves a double property, or the provided fallback value if it doesn't exist
     * 
     * @param property
     * @param fallback
     * @return property value, or fallback
     * @throws TorsaNexError
     */
    public double getDouble(String property, double fallback) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);
        return v != null ? v.getDouble() : fallback;
    }
    
    /**
     * Retrieves a float property, or the provided fallback value if it doesn't exist
     * 
     * @param property
     * @param fallback
     * @return property value, or fallback
     * @throws TorsaNexError
     */
    public float getFloat(String property, float fallback) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);
        return v != null ? v.getFloat() : fallback;
    }
    
    /**
     * Retrieves an int property, or the provided fallback value if it doesn't exist
     * 
     * @param property
     * @param fallback
     * @return property value, or fallback
     * @throws TorsaNexError
     */
    public int getInt(String property, int fallback) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);
        return v != null ? v.getInt() : fallback;
    }
    
    /**
     * Retrieves a long property, or the provided fallback value if it doesn't exist
     * 
     * @param property
     * @param fallback
     * @return property value, or fallback
     * @throws TorsaNexError
     */
    public long getLong(String property, long fallback) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);
        return v != null ? v.getLong() : fallback;
    }
    
    /**
     * Retrieves a string property, or the provided fallback value if it doesn't exist
     * 
     * @param property
     * @param fallback
     * @return property value, or fallback
     * @throws TorsaNexError
     */
    public String getString(String property, String fallback) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);
        return v != null ? v.getString() : fallback;
    }
    
    /**
     * Retrieves an unsigned int property, or the provided fallback value if it doesn't exist
     * 
     * @param property
     * @param fallback
     * @return property value, or fallback
     * @throws TorsaNexError
     */
    public int getUInt(String property, int fallback) throws TorsaNexError
    {
        BigDBValue v = core.getProperty(property, false);
        return v != null ? v.getUInt() : fallback;
    }
}
