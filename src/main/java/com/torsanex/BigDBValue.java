/*
 * Wraps one typed database value: each nested subclass stores its value with a type tag and
 * overrides only the matching getter, while the base getters throw a type error naming the
 * expected and actual type. get converts a wire record into the right subclass. getAsObject
 * returns the boxed value by dispatching on the tag. appendTo renders it as text, with objects and
 * arrays delegating to their cores' writeTo.
 */
package com.torsanex;

import android.annotation.SuppressLint;

import java.util.Date;

abstract class BigDBValue {
	/**
	 * Set only by the Base constructor; it decides which getter getAsObject and appendTo call.
	 */
	protected BigDBValueType type;

	static class String extends Base<java.lang.String> {
		String(java.lang.String string) {
			super(BigDBValueType.String, string);
		}

		public java.lang.String getString() {
			return (java.lang.String) value;
		}
	}

	static class Int extends Base<Integer> {
		Int(int integer) {
			super(BigDBValueType.Int, integer);
		}

		public int getInt() {
			return (Integer) value;
		}
	}

	/**
	 * Stores the value in a Java int, which is signed, and is told apart from Int only by its tag.
	 */
	static class UInt extends Base<Integer> {
		UInt(int uinteger) {
			super(BigDBValueType.UInt, uinteger);
		}

		public int getUInt() {
			return (Integer) value;
		}
	}

	static class Long extends Base<java.lang.Long> {
		Long(long _long) {
			super(BigDBValueType.Long, _long);
		}

		public long getLong() {
			return (java.lang.Long) value;
		}
	}

	static class Bool extends Base<Boolean> {
		Bool(boolean _bool) {
			super(BigDBValueType.Bool, _bool);
		}

		public boolean getBool() {
			return (Boolean) value;
		}
	}

	static class Float extends Base<java.lang.Float> {
		Float(float _float) {
			super(BigDBValueType.Float, _float);
		}

		public float getFloat() {
			return (java.lang.Float) value;
		}
	}

	static class Double extends Base<java.lang.Double> {
		Double(double _double) {
			super(BigDBValueType.Double, _double);
		}

		public double getDouble() {
			return (java.lang.Double) value;
		}
	}

	static class ByteArray extends Base<byte[]> {
		ByteArray(byte[] byte_array) {
			super(BigDBValueType.ByteArray, byte_array);
		}

		public byte[] getBytes() {
			return (byte[]) value;
		}
	}

	static class DateTime extends Base<Date> {
		DateTime(Date date) {
			super(BigDBValueType.DateTime, date);
		}

		public Date getDateTime() {
			return (Date) value;
		}
	}

	static class Object extends Base<DatabaseObject> {
		Object(DatabaseObject object) {
			super(BigDBValueType.Obj, object);
		}

		public DatabaseObject getObject() {
			return (DatabaseObject) value;
		}
	}

	static class Array extends Base<DatabaseArray> {
		Array(DatabaseArray array) {
			super(BigDBValueType.Array, array);
		}

		public DatabaseArray getArray() {
			return (DatabaseArray) value;
		}
	}

	/**
	 * The value is kept as Object whatever T is, so each subclass getter casts it back; the cast
	 * matches because each constructor accepts only that type.
	 */
	static class Base<T> extends BigDBValue {
		protected final java.lang.Object value;

		Base(BigDBValueType type, java.lang.Object val) {
			this.type = type;
			this.value = val;
		}
	}

	BigDBValue() {}

	/**
	 * Reached only when a subclass does not override it, that is, when the stored type differs
	 * from the one asked for; for example, getBool on an Int throws naming "a boolean" and type
	 * Int.
	 */
	public boolean getBool() throws TorsaNexError {
		throw typeError("a boolean");
	}

	public byte[] getBytes() throws TorsaNexError {
		throw typeError("a byte array (byte[])");
	}

	public Date getDateTime() throws TorsaNexError {
		throw typeError("a datetime");
	}

	public double getDouble() throws TorsaNexError {
		throw typeError("a double");
	}

	public float getFloat() throws TorsaNexError {
		throw typeError("a float");
	}

	public int getInt() throws TorsaNexError {
		throw typeError("an integer");
	}

	public long getLong() throws TorsaNexError {
		throw typeError("a long");
	}

	public DatabaseObject getObject() throws TorsaNexError {
		throw typeError("an object");
	}

	public DatabaseArray getArray() throws TorsaNexError {
		throw typeError("an array");
	}

	public java.lang.String getString() throws TorsaNexError {
		throw typeError("a string");
	}

	public int getUInt() throws TorsaNexError {
		throw typeError("an uint");
	}

	/**
	 * Each case calls the getter overridden by the subclass that sets that tag, so no case throws
	 * a type error; primitives come back boxed, so an Int 5 returns as Integer 5.
	 */
	public java.lang.Object getAsObject() throws TorsaNexError {
		switch (type) {
		case String:
			return getString();
		case Int:
			return getInt();
		case UInt:
			return getUInt();
		case Long:
			return getLong();
		case Bool:
			return getBool();
		case Float:
			return getFloat();
		case Double:
			return getDouble();
		case ByteArray:
			return getBytes();
		case DateTime:
			return getDateTime();
		case Obj:
			return getObject();
		case Array:
			return getArray();
		default:
			// Reached only for a tag not listed above.
			throw new TorsaNexError(ErrorCode.GeneralError, "Unknown DbValueType:" + type);
		}
	}

	/**
	 * Writes the value inline as text: strings between double quotes, byte arrays as a fixed
	 * placeholder, dates via Date.toString.
	 */
	void appendTo(java.lang.String prefix, StringBuilder builder) {
		try {
			switch (type) {
			case String:
				builder.append("\"");
				builder.append(getString());
				builder.append("\"");
				break;
			case Int:
				builder.append(getInt());
				break;
			case UInt:
				builder.append(getUInt());
				break;
			case Long:
				builder.append(getLong());
				break;
			case Bool:
				builder.append(getBool());
				break;
			case Float:
				builder.append(getFloat());
				break;
			case Double:
				builder.append(getDouble());
				break;
			case ByteArray:
				builder.append("(byte array)");
				break;
			case DateTime:
				builder.append(getDateTime().toString());
				break;
			case Obj:
				getObject().core.writeTo(prefix, builder);
				break;
			case Array:
				getArray().core.writeTo(prefix, builder);
				break;
			default:
				break;
			}
		} catch (TorsaNexError e1) {
			builder.append("Error reading property: " + e1.getMessage());
		}
	}

	/**
	 * Returns rather than throws, so callers write throw typeError(...) and the compiler sees the
	 * method end.
	 */
	protected TorsaNexError typeError(java.lang.String typeName) {
		return new TorsaNexError(ErrorCode.GeneralError, "The value is not " + typeName + ", it's type is: " + type);
	}

	/**
	 * Converts a wire value into its typed wrapper. DateTime is passed to the Date constructor,
	 * which takes milliseconds. An unknown type tag throws an unchecked RuntimeException, unlike
	 * getAsObject, which throws TorsaNexError.
	 */
	@SuppressLint("UseValueOf")
	public static BigDBValue get(TorsaNexChannelGenerated.ValueObject value) {
		// Dispatches on the wire tag ValueType_2, not on any field of this class, and reads only
		// the field matching that tag.
		switch (value.ValueType_2) {
		case String:
			return new String(value.String);
		case Int:
			return new Int(value.Int);
		case UInt:
			return new UInt(value.UInt);
		case Long:
			return new Long(value.Long);
		case Bool:
			return new Bool(value.Bool);
		case Float:
			return new Float(value.Float);
		case Double:
			return new Double(value.Double);
		case ByteArray:
			return new ByteArray(value.ByteArray);
		case DateTime:
			return new DateTime(new Date(value.DateTime));
		case Obj:
			return new Object(new DatabaseObject(null, null, null, null, false, value.ObjectProperties));
		case Array:
			return new Array(new DatabaseArray(value.ArrayProperties));
		default:
			throw new RuntimeException("Unknown DbValueType:" + value.ValueType_2);
		}
	}
}
