/*
 * Holds a type string and an ordered list of values, each stored beside a numeric type code that
 * MessageSerializer reads to choose its encoding. Values are appended through typed add methods or
 * matched by runtime type, and read back by index; numeric getters go through Number, so any
 * numeric part can be read as any numeric type, with Java's usual narrowing.
 */
package com.torsanex;

import java.util.ArrayList;

public class Message {
	private final String type;
	/**
	 * objects and types are parallel lists: entry i of types is the code for entry i of objects (0
	 * int, 1 uint, 2 long, 3 ulong, 4 double, 5 float, 6 string, 7 byte array, 8 boolean).
	 */
	private ArrayList<Object> objects = new ArrayList<Object>(10);
	private ArrayList<Byte> types = new ArrayList<Byte>(10);
	byte getTypeCode(int index) { return types.get(index); }
	Object getObject(int index) { return objects.get(index); }

	Message(String type) {
		this.type = type;
	}

	Message(String type, Object... parts) {
		this.type = type;
		add(parts);
	}

	public void add(float val) { add(val, (byte)5); }	
	public void add(double val) { add(val, (byte)4); }
	public void add(int val) { add(val, (byte)0); }
	public void add(long val) { add(val, (byte)2); }
	/**
	 * Every add path ends here, which keeps the two lists the same length.
	 */
	private void add(Object val, byte type) {
		objects.add(val);
		types.add(type);
	}
	public void add(String val) {
		if(val == null)
			throw new RuntimeException("You can not add null strings to a Message.");
		add(val, (byte)6);
	}
	
	public void add(boolean val) { add(val, (byte)8); }
	public void add(byte[] val) {
		if(val == null)
			throw new RuntimeException("You can not add null by to a Message.");
		add(val, (byte)7);
	}

	public void add(Object... parts) {
		// A null element matches no instanceof test, so it reaches the else branch and fails with
		// a NullPointerException from getClass; values before a failing element stay in the
		// message.
		for(Object val : parts) {
			byte type;
			if(val instanceof String) type = 6;
			else if(val instanceof Integer) type = 0;
			else if(val instanceof Boolean) type = 8;
			else if(val instanceof Float) type = 5;
			else if(val instanceof Double) type = 4;
			else if(val instanceof byte[]) type = 7;
			else if(val instanceof Long) type = 2;
			else
				throw new RuntimeException("Message only supports objects of types: string, integer, boolean, byte[], float, double & long. " +
						"Type '"+val.getClass().getName()+"' is not supported.");
			add(val, type);
		}
	}

	/**
	 * Creates a new message.
	 * <p>
	 * If your specify parameters they must all be string, integer, boolean, float, double, byte arrays or long. 
	 * <p>
	 * If Type is null, RuntimeException is thrown.
	 * @param type The message's type
	 * @param parameters The content of the message.
	 * @return Message object with the values in it.
	 */
	public static Message create(String type, Object... parameters) {
		if(type == null) throw new RuntimeException("Messages must be created with a type.");
		return new Message(type, parameters);
	}

	/**
	 * Indexes at or past the end get an error naming the type and size; a negative index is left
	 * to the list's own bounds check.
	 */
	private <T> T get(int index) {
		if(index >= types.size())
			throw new IndexOutOfBoundsException("this message ("+type+") only has "+types.size()+" entries.");
		try {
			return (T)objects.get(index);
		} catch(ClassCastException cce) {
			throw new ClassCastException("Value at index:"+index+" is a "+objects.get(index).getClass().getName()+". Value is: "+objects.get(index));
		}
	}
	
	/**
	 * The unsigned adds store the same Java value as add(int) and add(long) and differ only in the
	 * type code, which selects the unsigned encoding when serialized.
	 */
	public void addUInt(int val) { add(val, (byte)1); }
	public void addULong(long val) { add(val, (byte)3); }
	
	public boolean getBoolean(int index) { return (Boolean)get(index); }
	public byte[] getByteArray(int index) { return (byte[])get(index); }
	
	public double getDouble(int index) { return ((Number)get(index)).doubleValue(); }	
	public float getFloat(int index) { return ((Number)get(index)).floatValue(); }
	/**
	 * Reading a long part of 5000000000 with getInt returns its low 32 bits, 705032704.
	 */
	public int getInt(int index) { return ((Number)get(index)).intValue(); }
	public int getInteger(int index) { return ((Number)get(index)).intValue(); }
	public long getLong(int index) { return ((Number)get(index)).longValue(); }
	
	public String getString(int index) { return (String)get(index); }
	
	public String getType() { return type; }
	
	public int getUInt(int index) { return ((Number)get(index)).intValue(); }
	public long getULong(int index) { return ((Number)get(index)).longValue(); }
	public int getUnsignedInteger(int index) { return ((Number)get(index)).intValue(); }
	public long getUnsignedLong(int index) { return ((Number)get(index)).longValue(); }

	/**
	 * Number of fields within this message.
	 */
	public int size() { return objects.size(); }
	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("msg.Type = "); builder.append(type); builder.append("\n");
		for(int i = 0; i < objects.size(); i++) {
			builder.append("msg["); builder.append(i); builder.append("] = ");
			builder.append(objects.get(i)); builder.append(" ("); builder.append(types.get(i));
			builder.append(")\n");
		}
		return builder.toString();
	}
}
