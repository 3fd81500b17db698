package com.vallavex.xiangyin.utils;

/**
 * 通用方法-base64编辑器：对一特定步长的字节数组进行编码。如果原始未编码数据的大小不是三个字节的一个分数，
 * 那么编码数据表将包含一个或两个填充符号（'='）作为结尾
 */
public class Base64Encoder {

	private static final String lineSeparator = System.getProperty("line.separator");

	/** Mapping table from 6-bit nibbles to Base64 characters. */
	private static final char[] encodeTable = new char[64];

	/** Mapping table from Base64 characters to 6-bit nibbles. */
	private static final byte[] decodeTable = new byte[128];

	static {
		int i;
		// Any ASCII character outside the Base64 alphabet maps to -1.
		for (i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = (byte) -1;
		}

		int pos = 0;
		for (char c = 'A'; c <= 'Z'; c = (char) (c + 1)) {
			encodeTable[pos++] = c;
		}

		for (char c = 'a'; c <= 'z'; c = (char) (c + 1)) {
			encodeTable[pos++] = c;
		}

		for (char c = '0'; c <= '9'; c = (char) (c + 1)) {
			encodeTable[pos++] = c;
		}

		encodeTable[pos++] = '+';
		encodeTable[pos++] = '/';

		for (i = 0; i < 64; i++) {
			// Inverse of encodeTable, e.g. 'A' maps to 0 and '/' to 63.
			decodeTable[encodeTable[i]] = (byte) i;
		}
	}

	/**
	 * Encodes the supplied byte array to a character array using the Base64
	 * encoding algorithm.
	 * 
	 * @param data
	 *            The byte array to Base64-encode.
	 * 
	 * @return The result of the Base64 encoding.
	 */
	public static char[] encode(byte[] data) {
		return encode(data, 0, data.length);
	}

	/**
	 * Encodes the supplied byte array to a character array using the Base64
	 * encoding algorithm.
	 * 
	 * @param data
	 *            The byte array to Base64-encode.
	 * @param offset
	 *            The offset of the supplied data array where the data to encode
	 *            starts at.
	 * @param length
	 *            The number of bytes of the supplied data array to encode
	 * 
	 * @return The result of the Base64 encoding.
	 */
	public static char[] encode(byte[] data, int offset, int length) {
		// number of output characters without padding
		int dataLength = (length * 4 + 2) / 3;
		// Output is always padded to a multiple of 4. For 4 input bytes, dataLength is (16 + 2) /
		// 3 = 6 and encodedLength is 8, so the last two characters are '='.
		int encodedLength = (length + 2) / 3 * 4;
		char[] encodedData = new char[encodedLength];

		int sixbits;
		int encodeIndex = 0;
		int end = offset + length;
		while (offset < end) {
			int octet0 = data[offset++];
			// The mask undoes Java's sign extension of bytes; without it a byte such as 0x80 would
			// give a negative table index.
			octet0 &= 0xff;

			// Missing bytes of a final partial group count as zero, and their output positions are
			// turned into '=' below.
			int octet1 = 0;
			if (offset < end) {
				octet1 = data[offset++];
				octet1 &= 0xff;
			}

			int octet2 = 0;
			if (offset < end) {
				octet2 = data[offset++];
				octet2 &= 0xff;
			}

			sixbits = octet0 >>> 2;
			encodedData[encodeIndex++] = encodeTable[sixbits];

			sixbits = (octet0 & 0x3) << 4 | octet1 >>> 4;
			encodedData[encodeIndex++] = encodeTable[sixbits];

			sixbits = (octet1 & 0xf) << 2 | octet2 >>> 6;
			// Positions at or past dataLength become '=': for 1 input byte dataLength is 2, so
			// positions 2 and 3 are padding.
			encodedData[encodeIndex] = (encodeIndex < dataLength ? encodeTable[sixbits] : '=');
			encodeIndex++;

			sixbits = (octet2 & 0x3f);
			encodedData[encodeIndex] = (encodeIndex < dataLength ? encodeTable[sixbits] : '=');
			encodeIndex++;
		}
		return encodedData;
	}
}
