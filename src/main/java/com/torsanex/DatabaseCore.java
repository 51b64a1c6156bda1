/*
 * Stores a database object or array as a key-to-value map and resolves dotted property paths such
 * as "a.b.c" through nested cores. getProperty, setProperty and the Remove action all pass through
 * resolveProperty, which splits the path, and then accessPath, which recurses one level per path
 * piece. Each nested value keeps its own core, and a shared linked flag on each core tracks
 * whether it is already held by a parent, which lets putValue refuse second parents and cycles.
 * The two subclasses differ in key type (String for objects, Integer for arrays) and fill their
 * map lazily from a property list.
 */
package com.torsanex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

abstract class DatabaseCore<K extends Comparable<K>>
{    
    /**
     * Key-to-BigDBValue map; subclasses read it through getMap, which builds it on first use when
     * it is still null.
     */
    protected Map entries;
    /**
     * True once this core is held by a parent value or was built from a loaded property list;
     * putValue refuses to attach a linked core again.
     */
    protected boolean linked;
    
    DatabaseCore()
    {
        entries = null;
    }
    
    /**
     * Walks one path piece per call: at the last piece it performs the action, otherwise it
     * descends into the child object or array. Only Get returns a value; Set and Remove return
     * null.
     */
    BigDBValue accessPath(String[] pathpieces, int level, DeepAction action, BigDBValue rValue) throws TorsaNexError
    {
    	K key = toKey(pathpieces[level]);
    	
        // For "a.b.c", levels 0 and 1 descend and level 2 acts on key "c" in the innermost core.
        if(level == pathpieces.length-1)
        {
            switch(action)
            {
                case Get:
                {
                	Map map = getMap();
                	if(map.containsKey(key))
                		return (BigDBValue)map.get(key);
                	else
                		return null;
                }
                case Remove:
                {
                	Map map = getMap();
                    if(map.containsKey(key))
                    {
                    	// Clearing linked on a removed object or array lets it be set elsewhere
                    	// later, since putValue rejects linked cores.
                    	BigDBValue v = (BigDBValue)map.remove(key);
                        switch(v.type)
                        {
                            case Obj:    v.getObject().core.linked = false; break;
                            case Array:    v.getArray().core.linked = false; break;
                        }
                    }
                    break;
                }
                case Set:
                {
                	putValue(key, rValue);
                	break;
                }
            }            
        }
        else
        {
            // On Get or Remove a missing intermediate key ends the walk with null and changes
            // nothing.
            Map map = getMap();
            if(map.containsKey(key))
            {
            	BigDBValue dv = (BigDBValue)map.get(key);
                switch(dv.type)
                {
                    case Obj:
                        return dv.getObject().core.accessPath(pathpieces, level + 1, action, rValue);
                    case Array:
                        return dv.getArray().core.accessPath(pathpieces, level + 1, action, rValue);
                    default:
                        // Rebuilds the path up to the failing piece; for "a.b.c" failing at level
                        // 1 this gives "a.b".
                        String parentPath = "";
                        for(int i = 0; i != level+1; i++)
                            parentPath += (i == 0 ? "" : ".") + pathpieces[i];
                        throw new TorsaNexError(ErrorCode.GeneralError, 
                            "Cannot access " + join(".", pathpieces) + " because " + parentPath + " is not an object, but rather of type: " + dv.type);
                }
            }
            else if(action == DeepAction.Set)
            {
                // Set builds any missing level as a new empty object, even when the rest of the
                // path looks like array indexes, then keeps walking inside it.
                DatabaseObject v = new DatabaseObject();
                map.put(key, new BigDBValue.Object(v));
                v.core.accessPath(pathpieces, level + 1, action, rValue);
            }
        }
        return null;
    }

    /**
     * Searches depth-first through nested objects and arrays for this core; putValue uses it to
     * stop a value from containing its own parent.
     */
    boolean refersTo(Object v) throws TorsaNexError
    {
    	Map map = getMap();
        if(map.size() > 0)
        {
        	Iterator it = map.values().iterator();
        	while(it.hasNext())
        	{
        		BigDBValue dv = (BigDBValue)it.next();
                if(dv.type == BigDBValueType.Obj)
                {
                	DatabaseObject ov = dv.getObject();
                    if(ov != null && (ov.core == this || ov.core.refersTo(this)))
                        return true;
                }
                else if(dv.type == BigDBValueType.Array)
                {
                	DatabaseArray dar = dv.getArray();
                    if(dar != null && (dar.core == this || dar.core.refersTo(this)))
                        return true;                
                }
            }
        }
        return false;
    }

    /**
     * A missing property gives null, or an error when fail is true.
     */
    BigDBValue getProperty(String path, boolean fail) throws TorsaNexError
    {
    	BigDBValue result = resolveProperty(path, DeepAction.Get, null);
        if(result != null)
            return result;
        else if(fail)
            throw new TorsaNexError(ErrorCode.GeneralError, "Property does not exist: " + path);
        else
            return null;
    }
    
    BigDBValue setProperty(String path, BigDBValue value) throws TorsaNexError
    {
    	return resolveProperty(path, DeepAction.Set, value);
    }

    /**
     * Copies the keys so callers may change the map while walking the list; sorting uses the
     * natural order of K.
     */
    protected ArrayList listKeys(boolean sort)
    {
    	ArrayList lst = new ArrayList(getMap().keySet());
        if(sort) Collections.sort(lst);
        return lst;
    }

    protected abstract K toKey(String str);
    protected abstract Map getMap();

    BigDBValue resolveProperty(String path, DeepAction action, BigDBValue rValue) throws TorsaNexError
    {
        // A leading or trailing dot would leave an empty path piece, so such paths are rejected
        // before splitting.
        if (path.endsWith(".") || path.startsWith("."))
            throw new TorsaNexError(ErrorCode.GeneralError, "Malformed property expression: " + path);

    	String[] pathpieces = path.split("\\.");
        if (pathpieces.length < 0)
            throw new TorsaNexError(ErrorCode.GeneralError, "You didn't specify a property.");

        return accessPath(pathpieces, 0, action, rValue);
    }
    
    /**
     * Validates the value before storing it under key, replacing any existing value with the same
     * key.
     */
    void putValue(Comparable key, BigDBValue value) throws TorsaNexError
    {
        switch(value.type)
        {
        case Obj: 
        	{
        		// The child is refused if it is this core, is already held elsewhere, or already
        		// contains this core, since each of these would form a cycle or a second parent.
        		DatabaseObject v = value.getObject();
        		if(v == null)
                    throw new TorsaNexError(ErrorCode.GeneralError, "You cannot set null values on database objects. Use the Remove() method to remove entries.");
        		else if(v.core == this || v.core.linked || v.core.refersTo(this))
                    throw new TorsaNexError(ErrorCode.CircularReference, "Cannot create circular references inside database objects");
        		else
        		{
        			// Marking the child linked before storing it makes a later attempt to add it
        			// to another parent fail.
        			v.core.linked = true;
        			break;
        		}
        	}
        case Array:
        	{
        		DatabaseArray v = value.getArray();
                if(v == null)
                    throw new TorsaNexError(ErrorCode.GeneralError, "You cannot set null values on database arrays. Use the Remove() method to remove entries.");
                else if (v.core == this || v.core.linked || v.core.refersTo(this))
                    throw new TorsaNexError(ErrorCode.CircularReference, "Cannot create circular references inside database objects");
                else
                {
                    v.core.linked = true;
                    break;
                }
            }
        // Other value types are stored without checks.
        case String: if(value.getString() == null) throw new TorsaNexError(ErrorCode.GeneralError, "You cannot set null values on strings. Use the Remove() method to remove entries."); break;
        case ByteArray: if(value.getBytes() == null) throw new TorsaNexError(ErrorCode.GeneralError, "You cannot set null values on bytearrays. Use the Remove() method to remove entries."); break;
        }        
        getMap().put(key, value);
    }

    /**
     * Writes a readable, tab-indented form; objects list entries in map order, and arrays list
     * every index from 0 to the highest key.
     */
    void writeTo(String indent, StringBuilder sb)
    {
        // The key type decides the layout: the object core returns the String "1", while the array
        // core returns Integer 1.
        boolean isObject = toKey("1") instanceof String;
        if (isObject)
        {
            sb.append("{\n");
            Set es = getMap().entrySet();
            boolean queueComma = false;
            for(Iterator iter = es.iterator(); iter.hasNext();)
            {
            	Map.Entry entry = (Map.Entry)iter.next();
                    if(queueComma) sb.append(", \n");
                    sb.append(indent);
                    sb.append("\t");
                    sb.append(entry.getKey());
                    sb.append(": ");
                    ((BigDBValue)entry.getValue()).appendTo(indent + "\t", sb);
                    queueComma = true;
            }
            sb.append("\n");
            sb.append(indent);
            sb.append("}");
        }
        else
        {
            ArrayList<Integer> lst = listKeys(true);
            sb.append("[\n");
            // With keys {0, 2}, maxval is 2, so index 1 prints as <null>; an empty array gives -1
            // and writes no lines.
            int maxval = lst.size() > 0 ? lst.get(lst.size()-1) : -1;
            for (int i = 0; i <= maxval; i++)
            {
                sb.append(indent);
                sb.append("\t");
                sb.append(i);
                sb.append(": ");
                if (lst.contains(i))
                {
                    BigDBValue v = (BigDBValue)getMap().get(i);
                    v.appendTo(indent + "\t", sb);
                }
                else
                    sb.append("<null>");

                // No comma follows the last index.
                if (i < maxval)
                    sb.append(", ");

                sb.append("\n");
            }
            sb.append(indent);
            sb.append("]");
        }        
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        writeTo("", sb);
        return sb.toString();
    }

    enum DeepAction
    {
    	Get,
    	Set,
    	Remove
    }
    
    private String join(String separator, String[] data)
    {
    	StringBuilder sb = new StringBuilder();
    	for(int i = 0; i < data.length; i++)
    	{
    		if(i != 0)
    			sb.append(separator);
    		sb.append(data[i]);
    	}
    	return sb.toString();
    }
    
    /**
     * Object core with String keys; entries keep insertion order through LinkedHashMap.
     */
    static class ObjectDatabaseCore extends DatabaseCore<String>
    {
    	ArrayList properties;

    	/**
    	 * When built from a property list, the map is filled on first access, converting each
    	 * property value with BigDBValue.get.
    	 */
    	protected Map getMap()
    	{
    		if(entries == null)
    		{
    			if(properties == null)
    			{
    				entries = new LinkedHashMap();
    			}
    			else
    			{
    				entries = new LinkedHashMap(properties.size());
    				Iterator iter = properties.iterator();
    				while(iter.hasNext())
    				{
    					TorsaNexChannelGenerated.ObjectProperty p = (TorsaNexChannelGenerated.ObjectProperty)iter.next();
    					entries.put(toKey(p.Name), BigDBValue.get(p.Value));
    				}
    			}	
    		}
    		return entries;    		
    	}
    	
    	protected String toKey(String str)
    	{
    		return str;
    	}
    	
    	/**
    	 * A new, unattached object starts with an empty map.
    	 */
    	protected ObjectDatabaseCore()
    	{
    		super();
    		this.entries = new LinkedHashMap();
    	}
    	
    	/**
    	 * Cores built from a property list start as linked, so they cannot be set as the value of
    	 * another object.
    	 */
    	protected ObjectDatabaseCore(ArrayList properties)
    	{
    		super();
    		this.properties = properties;
    		this.linked = true;
    	}
    }
    
    /**
     * Array core with Integer index keys; indexes need not be contiguous, and gaps are printed as
     * <null> by writeTo.
     */
    static class ArrayDatabaseCore extends DatabaseCore<Integer>
    {
    	private ArrayList<TorsaNexChannelGenerated.ArrayProperty> properties;
    	
    	protected Map getMap()
    	{
    		if(entries == null)
    		{
    			if(properties == null)
    			{
    				entries = new LinkedHashMap();
    			}
    			else
    			{
    				entries = new LinkedHashMap(properties.size());
    				Iterator<TorsaNexChannelGenerated.ArrayProperty> iter = properties.iterator();
    				while(iter.hasNext())
    				{
    					TorsaNexChannelGenerated.ArrayProperty p = iter.next();
    					entries.put(p.Index, BigDBValue.get(p.Value));
    				}
    			}	
    		}
    		return entries;    		
    	}
    	
    	/**
    	 * A piece that is not an integer maps to index -1, which no loaded array entry has unless
    	 * it was explicitly set.
    	 */
    	protected Integer toKey(String str)
    	{
    		try
    		{
    			return Integer.valueOf(str);
    		}
    		catch(NumberFormatException ex)
    		{
    			return -1;
    		}
    	}
    	
    	protected ArrayDatabaseCore()
    	{
    		super();
    		this.entries = new LinkedHashMap();
    	}
    	
    	/**
    	 * Same lazy build as the object core: entries stays null until getMap first reads the
    	 * property list.
    	 */
    	protected ArrayDatabaseCore(ArrayList properties)
    	{
    		super();
    		this.properties = properties;
    		this.linked = true;
    		this.entries = null;
    	}
    	
    }
    
}
