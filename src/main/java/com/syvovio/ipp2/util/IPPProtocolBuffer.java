/*
 * Packs typed values into a growable byte list and unpacks them again, for one complete protocol
 * packet. Writers append to the end of the list, multi-byte values low byte first, while readers
 * consume from a shared cursor, bufferIndex, that each successful read advances and that
 * resetParse or setBufferIndex moves. Lists and strings are written as a 4-byte count followed by
 * their elements, and getCountValue checks each count read back against the bytes left. The String
 * constructor and getAsciiString convert between bytes and a text form in which each byte becomes
 * two letters, one per nibble.
 */
package com.syvovio.ipp2.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议通讯缓冲区(主要用于解包，也用于封装协议包)
 * 本类是处理完整的一个数据包，即完整协议包，进行解包，协议组装。
 * 
 * */
public class IPPProtocolBuffer {

	/**
	 * Offset added to each 4-bit nibble in the text form: 65 is ASCII 'A', so nibbles 0 to 15
	 * become the letters 'A' to 'P'.
	 */
	private static final byte IPP_PROTOCOL_BUFFER_TO_ASCII_CHANGE_VAL = 65;

	/**
	 * Read cursor: the index of the next byte a get method consumes; put methods never move it.
	 */
	private int bufferIndex;

	/**
	 * Packet bytes in order, shared by readers and writers. It stays null when the String
	 * constructor rejects odd-length input, and the null checks in getBoolValue, getByteValue and
	 * getIntValue then return default values.
	 */
	private List<Byte> bufferList;

	public IPPProtocolBuffer() {
		this.bufferIndex = 0;
		this.bufferList = new ArrayList<>();
	}

	/**
	 * Decodes the two-letter text form: each character pair gives one byte, high nibble first, so
	 * "DM" gives (68-65)<<4 | (77-65) = 0x3C. The text is turned into bytes with the platform
	 * charset.
	 */
	public IPPProtocolBuffer(final String buffer) {
		final byte[] data = buffer.getBytes();

		// 出错：数据长度不是偶数
		if (data.length % 2 != 0) {
			// Returning here, before the list is created, leaves bufferList null.
			return;
		}

		this.bufferIndex = 0;
		this.bufferList = new ArrayList<>();

		for (int index = 0, count = data.length / 2; index < count; ++index) {
			final int high = data[2 * index + 0];
			final int low = data[2 * index + 1];

			// Each letter must lie in 'A'..'P'; the first pair outside that range ends decoding,
			// and the bytes decoded from earlier pairs stay in the list.
			final int dataHigh = high - IPP_PROTOCOL_BUFFER_TO_ASCII_CHANGE_VAL;

			// 出错：高4位数据不正确
			if (dataHigh > 0x0F) {
				return;
			}

			// 出错：高4位数据不正确
			if (dataHigh < 0x00) {
				return;
			}

			final int dataLow = low - IPP_PROTOCOL_BUFFER_TO_ASCII_CHANGE_VAL;

			// 出错：低4位数据不正确
			if (dataLow > 0x0F) {
				return;
			}

			// 出错：低4位数据不正确
			if (dataLow < 0x00) {
				return;
			}

			final int value = (dataHigh << 0x04) | (dataLow << 0x00);
			this.bufferList.add((byte) value);
		}
	}

	/**
	 * Copies the given bytes into a new list with the cursor at 0, ready for reading or for
	 * further appends.
	 */
	public IPPProtocolBuffer(final byte[] buffer) {
		this.bufferIndex = 0;
		this.bufferList = new ArrayList<>();

		for (int i = 0, len = buffer.length; i < len; ++i) {
			this.bufferList.add(buffer[i]);
		}
	}

	/**
	 * 获取ASCII字符串数据包
	 * 
	 * */
	public String getAsciiString() {
		// Inverse of the String constructor: each byte yields its high-nibble letter, then its
		// low-nibble letter, so 0x3C becomes "DM" and the result is twice as long as the buffer.
		// The cursor is neither used nor moved.
		final byte[] data = new byte[1];
		final byte[] buff = new byte[1];

		String buffer = "";
		for (final byte byteBuff : this.bufferList) {

			final int value = (byteBuff);

			data[0] = (byte) ((value & 0x0F) + IPP_PROTOCOL_BUFFER_TO_ASCII_CHANGE_VAL);

			buff[0] = (byte) ((value >> 0x04 & 0x0F) + IPP_PROTOCOL_BUFFER_TO_ASCII_CHANGE_VAL);

			buffer = buffer + (new String(buff));
			buffer = buffer + (new String(data));
		}
		return buffer;
	}

	/**
	 * 获取布尔类型列表值
	 * 
	 * */
	public List<Boolean> getBoolList() {
		// Reads a 4-byte count, then that many one-byte booleans; a count that is negative or
		// larger than the remaining bytes yields an empty list.
		final int size = this.getCountValue(1);

		final List<Boolean> value = new ArrayList<>();
		for (int index = 0; index < size; ++index) {
			value.add(this.getBoolValue());
		}
		return value;
	}

	/**
	 * 获取布尔类型值
	 *
	 * */
	public boolean getBoolValue() {
		if (this.bufferList == null) {
			return false;
		}

		boolean value = false;
		if (this.bufferIndex < this.bufferList.size()) {
			// Only a byte equal to 1 reads as true; any other value, such as 2, reads as false.
			// When no byte remains, the result is false and the cursor stays put.
			value = (this.bufferList.get(this.bufferIndex) == 0x01);
			this.bufferIndex += 1;
		}
		return value;
	}

	/**
	 * 获取缓冲区中的数据
	 * 
	 * */
	public byte[] getBuffer() {
		// Copies the whole list, whatever the cursor position; each Byte unboxes and widens to
		// int, and the cast restores the same byte.
		final byte[] value = new byte[this.bufferList.size()];
		int index = 0;
		for (final int byteBuff : this.bufferList) {
			value[index++] = (byte) byteBuff;
		}
		return value;
	}

	/**
	 * 获取当前读取到缓冲区的位置。
	 *
	 * */
	public int getBufferIndex() {
		return this.bufferIndex;
	}

	/**
	 * Returns the live list, so changes made through it alter this buffer's contents.
	 */
	public List<Byte> getBufferList() {
		return this.bufferList;
	}

	/**
	 * 获取字节类型列表值
	 * 
	 * */
	public List<Byte> getByteList() {
		final int size = this.getCountValue(1);

		final List<Byte> value = new ArrayList<>();
		for (int index = 0; index < size; ++index) {
			value.add(this.getByteValue());
		}
		return value;
	}

	/**
	 * 获取字节类型值
	 *
	 * */
	public byte getByteValue() {
		if (this.bufferList == null) {
			return (byte) 0;
		}

		byte value = 0;
		// Past the end, 0 is returned and the cursor does not move.
		if (this.bufferIndex < this.bufferList.size()) {
			value = this.bufferList.get(this.bufferIndex).byteValue();
			this.bufferIndex += 1;
		}
		return value;
	}

	/**
	 * 获取双精度浮点列表值
	 * 
	 * */
	public List<Double> getDoubleList() {
		// Each element takes 8 bytes, so getCountValue(8) rejects any count larger than the
		// remaining bytes divided by 8.
		final int size = this.getCountValue(8);

		final List<Double> value = new ArrayList<>();
		for (int index = 0; index < size; ++index) {
			value.add(this.getDoubleValue());
		}
		return value;
	}

	/**
	 * 获取双精度浮点值
	 * 
	 * */
	public double getDoubleValue() {
		// Assembles 8 little-endian bytes into an IEEE 754 bit pattern. There is no bounds check,
		// so with fewer than 8 bytes left, List.get throws IndexOutOfBoundsException.
		final byte byteValue0 = this.bufferList.get(this.bufferIndex + 0).byteValue();
		final byte byteValue1 = this.bufferList.get(this.bufferIndex + 1).byteValue();
		final byte byteValue2 = this.bufferList.get(this.bufferIndex + 2).byteValue();
		final byte byteValue3 = this.bufferList.get(this.bufferIndex + 3).byteValue();
		final byte byteValue4 = this.bufferList.get(this.bufferIndex + 4).byteValue();
		final byte byteValue5 = this.bufferList.get(this.bufferIndex + 5).byteValue();
		final byte byteValue6 = this.bufferList.get(this.bufferIndex + 6).byteValue();
		final byte byteValue7 = this.bufferList.get(this.bufferIndex + 7).byteValue();

		// Bytes are sign-extended when widened to long, so each mask keeps only the bits that byte
		// was shifted into: byte 0x80 at position 1 becomes 0x8000, not a negative long. The top
		// byte needs no mask because shifting by 56 drops the extended bits.
		final long value0 = byteValue0 & 0xFF;
		final long value1 = ((long) byteValue1 << 8) & 0xFFFF;
		final long value2 = ((long) byteValue2 << 16) & 0xFFFFFF;
		final long value3 = ((long) byteValue3 << 24) & 0xFFFFFFFFL;
		final long value4 = ((long) byteValue4 << 32) & 0xFFFFFFFFFFL;
		final long value5 = ((long) byteValue5 << 40) & 0xFFFFFFFFFFFFL;
		final long value6 = ((long) byteValue6 << 48) & 0xFFFFFFFFFFFFFFL;
		final long value7 = ((long) byteValue7 << 56);

		final long value = value0 | value1 | value2 | value3 | value4 | value5 | value6 | value7;

		final double returnVal = Double.longBitsToDouble(value);

		this.bufferIndex += 8;
		return returnVal;
	}

	/**
	 * 获取单精度浮点列表值
	 * 
	 * */
	public List<Float> getFloatList() {
		final int size = this.getCountValue(4);

		final List<Float> value = new ArrayList<>();
		for (int index = 0; index < size; ++index) {
			value.add(this.getFloatValue());
		}
		return value;
	}	

	/**
	 * 获取单精度浮点值
	 * 
	 * */
	public float getFloatValue() {
		// With fewer than 4 bytes left, returns 0.0f and leaves the cursor unchanged.
		if (this.bufferIndex + 3 >= this.bufferList.size()) {
			return 0.0f;
		}

		final byte byteValue0 = this.bufferList.get(this.bufferIndex + 0).byteValue();
		final byte byteValue1 = this.bufferList.get(this.bufferIndex + 1).byteValue();
		final byte byteValue2 = this.bufferList.get(this.bufferIndex + 2).byteValue();
		final byte byteValue3 = this.bufferList.get(this.bufferIndex + 3).byteValue();

		final int value0 = byteValue0 & 0xFF;
		final int value1 = ((int) byteValue1 << 8) & 0xFFFF;
		final int value2 = ((int) byteValue2 << 16) & 0xFFFFFF;
		final int value3 = ((int) byteValue3 << 24);

		final int value = (value0 | value1 | value2 | value3);
		final float returnVal = Float.intBitsToFloat(value);

		this.bufferIndex += 4;
		return returnVal;
	}

	/**
	 * 获取完整数据包的整数列表值
	 * 
	 * */
	public List<Integer> getIntList() {
		final int size = this.getCountValue(4);

		final List<Integer> value = new ArrayList<>();
		for (int index = 0; index < size; ++index) {
			value.add(this.getIntValue());
		}
		return value;
	}

	/**
	 * 获取完整数据包的整数值
	 * 
	 * */
	public int getIntValue() {
		if (this.bufferList == null) {
			return 0;
		}

		// With fewer than 4 bytes left, the result is 0 and the cursor is unchanged, which a
		// caller cannot tell apart from a stored zero.
		if (this.bufferIndex + 3 >= this.bufferList.size()) {
			return 0;
		}

		final byte byteValue3 = this.bufferList.get(this.bufferIndex + 3).byteValue();
		final byte byteValue2 = this.bufferList.get(this.bufferIndex + 2).byteValue();
		final byte byteValue1 = this.bufferList.get(this.bufferIndex + 1).byteValue();
		final byte byteValue0 = this.bufferList.get(this.bufferIndex + 0).byteValue();

		final int value3 = (byteValue3 & 0xFF);
		final int value2 = (byteValue2 & 0xFF);
		final int value1 = (byteValue1 & 0xFF);
		final int value0 = (byteValue0 & 0xFF);

		// Little-endian: the bytes 78 56 34 12 give 0x12345678.
		final int value = (value3 << 24) | (value2 << 16) | (value1 << 8) | (value0 << 0);

		this.bufferIndex += 4;
		return value;
	}

	/**
	 * 获取完整数据包的长整数列表值
	 * 
	 * */
	public List<Long> getLongList() {
		final int size = this.getCountValue(8);

		final List<Long> value = new ArrayList<>();
		for (int index = 0; index < size; ++index) {
			value.add(this.getLongValue());
		}
		return value;
	}
	
	/**
	 * 获取完整数据包的长整数值
	 * 
	 * */
	public long getLongValue() {
		// Reads 8 little-endian bytes with no bounds check, so with fewer than 8 left, List.get
		// throws. Masking with 0xFFL before shifting keeps sign extension out of the higher bytes.
		final byte byteValue7 = this.bufferList.get(this.bufferIndex + 7).byteValue();
		final byte byteValue6 = this.bufferList.get(this.bufferIndex + 6).byteValue();
		final byte byteValue5 = this.bufferList.get(this.bufferIndex + 5).byteValue();
		final byte byteValue4 = this.bufferList.get(this.bufferIndex + 4).byteValue();
		final byte byteValue3 = this.bufferList.get(this.bufferIndex + 3).byteValue();
		final byte byteValue2 = this.bufferList.get(this.bufferIndex + 2).byteValue();
		final byte byteValue1 = this.bufferList.get(this.bufferIndex + 1).byteValue();
		final byte byteValue0 = this.bufferList.get(this.bufferIndex + 0).byteValue();

		final long value7 = (byteValue7 & 0xFFL);
		final long value6 = (byteValue6 & 0xFFL);
		final long value5 = (byteValue5 & 0xFFL);
		final long value4 = (byteValue4 & 0xFFL);
		final long value3 = (byteValue3 & 0xFFL);
		final long value2 = (byteValue2 & 0xFFL);
		final long value1 = (byteValue1 & 0xFFL);
		final long value0 = (byteValue0 & 0xFFL);

		final long value = (value7 << 56) | (value6 << 48) | (value5 << 40) | (value4 << 32)
				| (value3 << 24) | (value2 << 16) | (value1 << 8) | (value0 << 0);

		this.bufferIndex += 8;
		return value;
	}

	/**
	 * 获取完整数据包的短整数列表值
	 * 
	 * */
	public List<Short> getShortList() {
		final int size = this.getCountValue(2);

		final List<Short> value = new ArrayList<>();
		for (int index = 0; index < size; ++index) {
			value.add(this.getShortValue());
		}
		return value;
	}

	/**
	 * 获取完整数据包的短整数值
	 * 
	 * */
	public short getShortValue() {
		// Needs 2 bytes and has no bounds check. The high byte is sign-extended, but the final
		// cast to short keeps only the low 16 bits, so the bytes FE FF give -2.
		final byte byteValue1 = this.bufferList.get(this.bufferIndex + 1).byteValue();
		final byte byteValue0 = this.bufferList.get(this.bufferIndex + 0).byteValue();

		final int value = ((byteValue1 << 8) | (byteValue0 & 0xFF));

		this.bufferIndex += 2;
		return (short) value;
	}

	/**
	 * 获取字符串列表值
	 * 
	 * */
	public List<String> getStringList() {
		// Uses element size 4 because every string carries at least its 4-byte length prefix.
		final int size = this.getCountValue(4);

		final List<String> value = new ArrayList<>();
		for (int index = 0; index < size; ++index) {
			value.add(this.getStringValue());
		}
		return value;
	}

	/**
	 * 获取完整数据包的字符串值
	 * 
	 * */
	public String getStringValue() {
		// Reads a 4-byte length, then that many bytes, decoded with the platform charset. A zero
		// length, or any length getCountValue rejects, returns null, so an empty string and a null
		// written by putValue(String) both read back as null.
		final int size = this.getCountValue(1);

		// 字符串长度为0
		if (size == 0) {
			return null;
		}

		final byte[] buff = new byte[size];
		for (int index = 0; index < size; ++index) {

			buff[index] = this.getByteValue();
		}
		return new String(buff);
	}

	/**
	 * 读取数量值，数量超出缓冲区剩余数据时返回0
	 */
	private int getCountValue(final int elementSize) {
		// When 4 bytes are available, the count is consumed before the checks, so a rejected count
		// still advances the cursor by 4. Dividing the remaining bytes, rather than multiplying
		// the count, avoids overflow: with 10 bytes left and elementSize 4, at most 2 elements
		// fit, so a count of 3 returns 0.
		final int size = this.getIntValue();
		if (this.bufferList == null || size < 0) {
			return 0;
		}
		final int remaining = this.bufferList.size() - this.bufferIndex;
		if (remaining < 0 || size > remaining / elementSize) {
			return 0;
		}
		return size;
	}

	/**
	 * 放入布尔类型列表值
	 */
	public void putBoolList(final List<Boolean> value) {
		// 传入空列表
		if (value == null) {
			// The int literal selects putValue(int) and writes a 4-byte zero count, which
			// getBoolList reads back as an empty list rather than null.
			this.putValue(0x00000000);
			return;
		}

		this.putValue(value.size());
		for (final Boolean data : value) {
			this.putValue(data.booleanValue());
		}
	}

	/**
	 * 放入字节类型列表值
	 */
	public void putByteList(final List<Byte> value) {
		// 传入空列表
		if (value == null) {
			this.putValue(0x00000000);
			return;
		}

		this.putValue(value.size());
		// Appends the bytes raw after the count, one byte each, which is the layout getByteList
		// reads.
		this.bufferList.addAll(value);
	}

	/**
	 * 放入双精度浮点值列表
	 */
	public void putDoubleList(final List<Double> value) {
		// 传入空列表
		if (value == null) {
			this.putValue(0x00000000);
			return;
		}

		this.putValue(value.size());
		for (final Double data : value) {
			this.putValue(data.doubleValue());
		}
	}

	/**
	 * 放入单精度浮点值列表
	 */
	public void putFloatList(final List<Float> value) {
		// 传入空列表
		if (value == null) {
			this.putValue(0x00000000);
			return;
		}

		this.putValue(value.size());
		for (final Float data : value) {
			this.putValue(data.floatValue());
		}
	}

	/**
	 * 放入整数列表值
	 */
	public void putIntList(final List<Integer> value) {
		// 传入空列表
		if (value == null) {
			this.putValue(0x00000000);
			return;
		}

		this.putValue(value.size());
		for (final Integer data : value) {
			this.putValue(data.intValue());
		}
	}

	/**
	 * 放入长整数列表值
	 */
	public void putLongList(final List<Long> value) {
		// 传入空列表
		if (value == null) {
			this.putValue(0x00000000);
			return;
		}

		this.putValue(value.size());
		for (final Long data : value) {
			this.putValue(data.longValue());
		}
	}

	/**
	 * 放入短整数列表值
	 */
	public void putShortList(final List<Short> value) {
		// 传入空列表
		if (value == null) {
			this.putValue(0x00000000);
			return;
		}

		this.putValue(value.size());
		for (final Short data : value) {
			this.putValue(data.shortValue());
		}
	}

	/**
	 * 放入字符串列表值
	 */
	public void putStringList(final List<String> value) {
		// 传入空列表
		if (value == null) {
			this.putValue(0x00000000);
			return;
		}

		this.putValue(value.size());
		for (final String data : value) {
			this.putValue(data);
		}
	}

	/**
	 * 放入字节类型值
	 */
	public void putValue(final byte value) {
		// The overload is chosen by the argument's static type: a byte variable writes 1 byte,
		// while an unsuffixed integer literal selects putValue(int) and writes 4.
		this.bufferList.add(Byte.valueOf(value));
	}

	/**
	 * 放入双精度浮点值
	 */
	public void putValue(final double value) {
		// Writes the IEEE 754 bits low byte first; each arithmetic shift by 8 brings the next byte
		// into the low position, which byteValue keeps.
		long data = Double.doubleToLongBits(value);

		for (int index = 0; index < 8; ++index) {
			this.bufferList.add(Byte.valueOf(Long.valueOf(data).byteValue()));

			data >>= 8;
		}
	}

	/**
	 * 放入单精度浮点值
	 */
	public void putValue(final float value) {
		int data = Float.floatToIntBits(value);

		for (int index = 0; index < 4; ++index) {
			this.bufferList.add(Byte.valueOf(Integer.valueOf(data).byteValue()));

			data >>= 8;
		}
	}

	/**
	 * 放入整数值
	 */
	public void putValue(final int value) {
		// Little-endian, the layout getIntValue and getCountValue read: 0x12345678 is written as
		// 78 56 34 12.
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x00)));
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x08)));
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x10)));
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x18)));
	}

	/**
	 * 放入长整数值
	 */
	public void putValue(final long value) {
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x00L)));
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x08L)));
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x10L)));
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x18L)));
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x20L)));
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x28L)));
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x30L)));
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x38L)));
	}

	/**
	 * 放入字符串值
	 */
	public void putValue(final String value) {
		if (value == null) {
			// 0 is an int, so a null string writes a 4-byte zero length, which getStringValue
			// reads back as null.
			this.putValue(0);
			return;
		}

		// Encodes with the platform charset; the length prefix counts bytes, not characters.
		final byte[] data = value.getBytes();
		this.putValue(data.length);
		for (final byte byteData : data) {
			this.bufferList.add(Byte.valueOf(byteData));
		}
	}

	/**
	 * 放入短整数值
	 */
	public void putValue(final short value) {
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x00)));
		this.bufferList.add(Byte.valueOf((byte) (value >> 0x08)));
	}

	/**
	 * 放入布尔类型值
	 */
	public void putValue(final boolean value) {
		this.bufferList.add(Byte.valueOf((byte) (value ? 0x01 : 0x00)));
	}

	/**
	 * 重置缓冲区数据解析位置，可以重新解析
	 * 
	 * */
	public void resetParse() {
		// The list is left as it is, so values appended earlier are read again from the first
		// byte.
		this.bufferIndex = 0;
	}

	/**
	 * 设置当前读取到缓冲区的位置。
	 *
	 * */
	public void setBufferIndex(final int bufferIndex) {
		// There is no range check: the readers' bounds checks compare only against the end of the
		// list, so callers must keep the index between 0 and the list size.
		this.bufferIndex = bufferIndex;
	}
}
