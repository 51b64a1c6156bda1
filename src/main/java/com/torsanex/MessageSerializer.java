/*
 * Converts Message objects to and from a compact byte format and reassembles messages from a
 * stream that may arrive in arbitrary chunks. Each message is written as its part count, then its
 * type string, then every part, each introduced by a tag byte whose high bits select the kind and
 * whose low bits hold a small value, a small length or a byte count; multi-byte numbers are
 * big-endian. Decoding keeps its progress in a PartialMessage, so the same state object must be
 * passed to every call for one stream, and completed messages are collected from its output list.
 */
package com.torsanex;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

class MessageSerializer {
	/**
	 * Tags are classified first by their top two bits (0x80 small integer, 0xC0 short string, 0x40
	 * short byte array); when those are zero, by bits 2 to 5; when those are also zero, the whole
	 * tag names false, true, float or double.
	 */
	private final static byte TopPattern = (byte)0xC0;
	private final static byte BottomPattern = (byte)0x3C;
	
	private static final byte IntegerTopPattern = (byte)0x80;
	private static final byte IntegerBottomPattern = (byte)0x04;

	private static final byte UnsignedIntegerBottomPattern = (byte)0x08;

	private static final byte StringBottomPattern = (byte)0x0C;
	private static final byte StringTopPattern = TopPattern;
	
	private static final byte ByteArrayTopPattern = 0x40;
	private static final byte ByteArrayBottomPattern = 0x10;
	
	private static final byte FloatPattern = 0x02;
	private static final byte DoublePattern = 0x03;
	
	/**
	 * In every bottom pattern the low two bits are left free for the byte count minus one, or
	 * minus five for the long forms, so 0x34 with 3 in its low bits means an 8-byte long.
	 */
	private static final byte LongBottomPattern = (byte)0x34;
	private static final byte ShortLongBottomPattern = (byte)0x30;
	private static final byte UnsignedLongBottomPattern = (byte)0x3C;
	private static final byte ShortUnsignedLongBottomPattern = (byte)0x38;
	
	private static final byte BooleanTruePattern = (byte)0x01;
	private static final byte BooleanFalsePattern = (byte)0x00;
	
	/**
	 * The base writes discard everything; MemoryByteWriter overrides the two primitive writes, and
	 * the encoding helpers here are built only on them.
	 */
	private static abstract class ByteWriter {
		public void write(byte[] values) { write(values, 0, values.length); }
		public void write(byte[] values, int offset, int length) {}
		public void write(byte value) {}

		/**
		 * Expects the four big-endian bytes of an int and drops leading zero bytes, keeping at
		 * least one. For 300 (00 00 01 2C) it writes bottom|1 then 01 2C; any negative int has a
		 * nonzero first byte and so always takes all four bytes, which lets the reader refill
		 * dropped bytes with zeros without losing the sign.
		 */
		public void writeBottomPatternAndBytes(byte bottom, byte[] bytes) {
			byte leadingBytes;
			if(bytes[0] != 0) leadingBytes = 0;
			else if(bytes[1] != 0) leadingBytes = 1;
			else if(bytes[2] != 0) leadingBytes = 2;
			else leadingBytes = 3;

			int byteCount = 4 - leadingBytes;
			write((byte)(bottom | (byteCount - 1)));
			write(bytes, bytes.length - byteCount, byteCount);
		}

		/**
		 * Writes a long with the fewest bytes needed (at least one).
		 * 1 to 4 bytes use the normal bottom pattern, 5 to 8 bytes the extended one;
		 * the low two bits of the pattern byte hold the byte count offset.
		 */
		public void writeLongPattern(byte normalBottom, byte extendedBottom, byte[] bytes) {
			// Starts at 7 so that a value of zero, where the loop finds no nonzero byte, still
			// writes one byte.
			byte leadingBytes = 7;
			byte byteCount;

			for(int i = 0; i != 7; i++) {
				if(bytes[i] != 0)  {
					leadingBytes = (byte)i;
					break;
				}				
			}
			byteCount = (byte)(8 - leadingBytes);

			// For 2^32 (00 00 00 01 00 00 00 00) the count is 5, so the tag is extended|0 and the
			// reader, which adds 5 to the low bits, reads 5 bytes back.
			if(byteCount <= 4)
				write((byte)(normalBottom | (byteCount - 1)));
			else
				write((byte)(extendedBottom | (byteCount - 5)));

			write(bytes, bytes.length - byteCount, byteCount);
		}

		/**
		 * Writes values 0 to 63 as one byte combined with the top pattern,
		 * any other value as the bottom pattern followed by 1 to 4 bytes.
		 * 
		 * Used for integers, message part counts and the lengths of strings and byte arrays.
		 * @param val value being written
		 * @param lengthTopPattern top pattern used for values 0 to 63
		 * @param lengthBottomPattern bottom pattern used for the multi-byte form
		 */
		public void writeTagWithLength(int val, byte lengthTopPattern, byte lengthBottomPattern) {
			// Negative values skip the one-byte form because six bits cannot carry a sign.
			if(val <= 63 && val >= 0) {
				write((byte)(lengthTopPattern | val));
			} else {
				writeBottomPatternAndBytes(lengthBottomPattern, BitConverter.intToBytes(val));
			}
		}
		
	}
	
	private static class MemoryByteWriter extends ByteWriter {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		@Override
		public void write(byte[] values, int offset, int length) {
			buffer.write(values,  offset, length);
		}

		@Override
		public void write(byte value) {
			buffer.write(value);
		}

		public byte[] getBytes() { return buffer.toByteArray(); }
	}
	
	/**
	 * Decoder progress between calls: savedBytes holds an incomplete trailing part to be prefixed
	 * to the next chunk, message is the one being filled, partsInMessage counts parts still
	 * expected, and output collects finished messages, which this class never removes.
	 */
	public static class PartialMessage {
		public byte[] savedBytes = null;
		public Message message = null;
		public int partsInMessage = 0;
		public ArrayList<Message> output = new ArrayList<Message>();
	}

	public static void deserializeFromBytes(byte[] buffer, int bufIndex, int bufLength, PartialMessage state) {
		// Joining the leftover with the new chunk lets parsing restart at the tag of the part that
		// was cut off; the leftover is cleared so it is used only once.
		if(state.savedBytes != null) {
			byte[] combinedBuffer = new byte[state.savedBytes.length + bufLength];
			System.arraycopy(state.savedBytes, 0, combinedBuffer, 0, state.savedBytes.length);
			System.arraycopy(buffer, bufIndex, combinedBuffer, state.savedBytes.length, bufLength);
			buffer = combinedBuffer;
			bufLength = buffer.length;
			bufIndex = 0;
			state.savedBytes = null;
		}

		final byte[] intBuffer = new byte[8];
		int bufferEnd = bufIndex + bufLength;

		while(bufIndex < bufferEnd) {
			// Start of this part, saved for later if the part is incomplete
			int partStart = bufIndex;
			byte tag = buffer[bufIndex];
			bufIndex++;
			
			// Tag and constants are both signed bytes widened to int, so 0x80 and 0xC0 compare as
			// the same negative values on both sides and still hit the case labels.
			int pattern = tag & TopPattern;
			if(pattern == 0) {
				pattern = tag & BottomPattern;
				if(pattern == 0) pattern = tag;
			}

			int byteCount, value;
			
			switch(pattern) {
			case IntegerTopPattern:
				byteCount = 0;
				value = tag & 63;
				break;
			case IntegerBottomPattern:
				byteCount = (tag & 3) + 1;
				value = 0;
				break;
			case ByteArrayBottomPattern:
			case StringBottomPattern: {
				// The data length follows in 1 to 4 bytes
				int lengthBytes = (tag & 3) + 1;
				// A cut inside the length bytes saves from the tag onward, since bufIndex has
				// already moved past the tag.
				if(bufIndex + lengthBytes > bufferEnd) {
					state.savedBytes = new byte[bufferEnd - partStart];
					System.arraycopy(buffer, partStart, state.savedBytes, 0, state.savedBytes.length);
					return;
				}
				System.arraycopy(BitConverter.NullBytes, 0, intBuffer, 0, 4 - lengthBytes);
				System.arraycopy(buffer, bufIndex, intBuffer, 4 - lengthBytes, lengthBytes);
				byteCount = BitConverter.bytesToInt(intBuffer, 0, 4);
				// Four length bytes with the top bit set decode to a negative int.
				if(byteCount < 0)
					throw new RuntimeException("Invalid data length in message: " + byteCount);
				value = 0;
				bufIndex += lengthBytes;
				break;
			}
			case StringTopPattern:
			case ByteArrayTopPattern:
				byteCount = tag & 63;
				value = 0;
				break;
			case DoublePattern:
				byteCount = 8;
				value = 0;
				break;
			case FloatPattern:
				byteCount = 4;
				value = 0;
				break;
			case ShortLongBottomPattern:
			case ShortUnsignedLongBottomPattern:
				byteCount = (tag & 3) +  1;
				value = 0;
				break;
			case LongBottomPattern:
			case UnsignedLongBottomPattern:
				byteCount = (tag & 3) + 5;
				value = 0;
				break;
			case UnsignedIntegerBottomPattern:
				byteCount = (tag & 3) + 1;
				value = 0;
				break;
			// Unrecognized tags consume only the tag byte and add no value.
			default:
				byteCount = 0;
				value = 0;
				break;				
			}

			// Nothing from this part has been added yet, so saving it and returning leaves the
			// message and counts unchanged for the retry.
			if(byteCount > bufferEnd - bufIndex) {
				// Message cannot be completed.
				state.savedBytes = new byte[bufferEnd - partStart];
				System.arraycopy(buffer, partStart, state.savedBytes, 0, state.savedBytes.length);
				return;
			}

			Message msg = state.message;
			switch(pattern) {
			// An integer arriving while no parts are expected is a message header: it sets the
			// part count instead of becoming a value, and since no message is open yet it is not
			// counted below.
			case IntegerTopPattern:
				if(state.partsInMessage == 0) state.partsInMessage = value;
				else msg.add(value);
				break;
			case StringBottomPattern:
			case StringTopPattern:
				// The first string after the header is the message type; the increment offsets the
				// decrement below so the type is not counted as a part. With a count of 0 the
				// counter goes 0, 1, then back to 0 and the empty message is emitted at once.
				if(msg == null) {
					msg = new Message(BitConverter.bytesToString(buffer, bufIndex, byteCount));
					state.message = msg;
					state.partsInMessage++;
				} else {
					msg.add(BitConverter.bytesToString(buffer, bufIndex, byteCount));
				}
				break;
			case ByteArrayBottomPattern:
			case ByteArrayTopPattern:
				byte[] array = new byte[byteCount];
				System.arraycopy(buffer, bufIndex, array, 0, array.length);
				msg.add(array);
				break;
			case DoublePattern:
				msg.add(BitConverter.bytesToDouble(buffer, bufIndex, byteCount));
				break;
			case FloatPattern:
				msg.add(BitConverter.bytesToFloat(buffer, bufIndex, byteCount));
				break;
			case IntegerBottomPattern:
				// Dropped leading bytes are refilled with zeros from NullBytes; intBuffer is
				// reused, so every stale byte in front is overwritten.
				System.arraycopy(BitConverter.NullBytes, 0, intBuffer, 0, 4 - byteCount);
				System.arraycopy(buffer, bufIndex, intBuffer, 4 - byteCount, byteCount);
				value = BitConverter.bytesToInt(intBuffer, 0, 4);
				if(state.partsInMessage == 0) state.partsInMessage = value;
				else msg.add(value);
				break;
			case LongBottomPattern:
			case ShortLongBottomPattern:
				System.arraycopy(BitConverter.NullBytes, 0, intBuffer, 0, 8 - byteCount);
				System.arraycopy(buffer, bufIndex, intBuffer, 8 - byteCount, byteCount);
				msg.add(BitConverter.bytesToLong(intBuffer, 0, 8));
				break;
			case UnsignedIntegerBottomPattern:
				System.arraycopy(BitConverter.NullBytes, 0, intBuffer, 0, 4 - byteCount);
				System.arraycopy(buffer, bufIndex, intBuffer, 4 - byteCount, byteCount);
				msg.addUInt(BitConverter.bytesToInt(intBuffer, 0, 4));
				break;
			case UnsignedLongBottomPattern:
			case ShortUnsignedLongBottomPattern:
				System.arraycopy(BitConverter.NullBytes, 0, intBuffer, 0, 8 - byteCount);
				System.arraycopy(buffer, bufIndex, intBuffer, 8 - byteCount, byteCount);
				msg.addULong(BitConverter.bytesToLong(intBuffer, 0, 8));
				break;
			case BooleanTruePattern:
				msg.add(true);
				break;
			case BooleanFalsePattern:
				msg.add(false);
				break;
			}

			 // For a count of 2, the header sets 2, the type keeps it at 2, and the second value
			 // brings it to 0, which moves the message to output and readies the state for the
			 // next header.
			 if(msg != null) {
				 state.partsInMessage--;
				 if(state.partsInMessage == 0) {
					 state.output.add(msg);
					 state.message = null;
				 }
			 }
			
			bufIndex += byteCount;
		}
	}
	
	/**
	 * The part count is written before the type so the reader knows how many parts follow the type
	 * string.
	 */
	public static byte[] serializeToBytes(Message msg) {
		MemoryByteWriter writer = new MemoryByteWriter();
		
		// Part count; integers 0 to 63 fit in one byte
		int count = msg.size();
		writer.writeTagWithLength(count, IntegerTopPattern, IntegerBottomPattern);
		byte[] type = BitConverter.stringToBytes(msg.getType());
		writer.writeTagWithLength(type.length, StringTopPattern, StringBottomPattern);
		writer.write(type);
		
		Object part;
		byte t;
		byte[] bytes;
		for(int i = 0; i != count; i++) {
			part = msg.getObject(i);
			t = msg.getTypeCode(i);
			switch(t) {
			case 0: // integer
				writer.writeTagWithLength((Integer)part, IntegerTopPattern, IntegerBottomPattern);
				break;
			// Unsigned ints have no one-byte form and always use the bottom pattern with 1 to 4
			// bytes.
			case 1:  // uint
				bytes = BitConverter.intToBytes((Integer)part);
				writer.writeBottomPatternAndBytes(UnsignedIntegerBottomPattern, bytes);
				break;
			case 2: // long
				bytes = BitConverter.longToBytes((Long)part);
				writer.writeLongPattern(ShortLongBottomPattern, LongBottomPattern, bytes);
				break;
			case 3: // ulong
				bytes = BitConverter.longToBytes((Long)part);
				writer.writeLongPattern(ShortUnsignedLongBottomPattern, UnsignedLongBottomPattern, bytes);
				break;
			case 4: // double
				writer.write(DoublePattern);
				writer.write(BitConverter.doubleToBytes((Double)part));
				break;
			case 5: // float
				writer.write(FloatPattern);
				writer.write(BitConverter.floatToBytes((Float)part));
				break;
			case 6: // string
				bytes = BitConverter.stringToBytes((String)part);
				writer.writeTagWithLength(bytes.length, StringTopPattern, StringBottomPattern);
				writer.write(bytes);
				break;
			case 7: // bytes
				bytes = (byte[]) part;
				writer.writeTagWithLength(bytes.length, ByteArrayTopPattern, ByteArrayBottomPattern);
				writer.write(bytes);
				break;
			case 8: // bool
				writer.write((Boolean)part ? BooleanTruePattern : BooleanFalsePattern);
				break;
			default:
				break;
			}
		}
		return writer.getBytes();
	}

	/**
	 * All multi-byte conversions use ByteBuffer's default big-endian order, matching the byte
	 * order the tag writers trim from the front.
	 */
	private static final class BitConverter {
		public static final byte[] NullBytes = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};

		static byte[] doubleToBytes(double value) {
			ByteBuffer buffer = ByteBuffer.allocate(8);
			buffer.putDouble(value);
			return buffer.array();
		}
		
		static byte[] floatToBytes(float value) {
			ByteBuffer buffer = ByteBuffer.allocate(4);
			buffer.putFloat(value);
			return buffer.array();
		}

		static byte[] intToBytes(int value) {
			ByteBuffer buffer = ByteBuffer.allocate(4);
			buffer.putInt(value);
			return buffer.array();		
		}

		static byte[] longToBytes(long value) {
			ByteBuffer buffer = ByteBuffer.allocate(8);
			buffer.putLong(value);
			return buffer.array();
		}

		static byte[] stringToBytes(String str) {
			// A null string, such as a null message type, is encoded as an empty string: a 0xC0
			// tag with no bytes.
			if(str == null) return new byte[0];
			try {
				return str.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("UTF-8 Encoding not available?");
			}
		}

		static double bytesToDouble(byte[] bytes, int index, int length) {
			ByteBuffer buffer = ByteBuffer.wrap(bytes, index, length);
			return buffer.getDouble();
		}

		static float bytesToFloat(byte[] bytes, int index, int length) {
			ByteBuffer buffer = ByteBuffer.wrap(bytes, index, length);
			return buffer.getFloat();
		}

		static int bytesToInt(byte[] bytes, int index, int length) {
			ByteBuffer buffer = ByteBuffer.wrap(bytes, index, length);
			return buffer.getInt();
		}

		static long bytesToLong(byte[] bytes, int index, int length) {
			ByteBuffer buffer = ByteBuffer.wrap(bytes, index, length);
			return buffer.getLong();
		}

		static String bytesToString(byte[] bytes, int index, int length) {
			try {
				return new String(bytes, index, length, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("UTF-8 Encoding not available?");
			}
		}
		
	}
}
