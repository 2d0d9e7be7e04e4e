/*
 * Converts byte arrays to uppercase hexadecimal text using a sixteen-entry encode table built in
 * the static block. A 128-entry table mapping ASCII hex digits to their values is filled in the
 * same block.
 */
package com.fenvolin.lib.analysis.util;

public final class HexUtil
{
	/**
	 * 根据byte的值直接定义16进制转换表
	 */
	private final static byte[] decodeTable = new byte[128];

	private final static char[] encodeTable = new char[16];

	static
	{
		// Every slot starts at -1, then digits and both letter cases get values, so 'b' and 'B'
		// both map to 11.
		for (int idx = 0; idx < decodeTable.length; idx ++)
		{
			decodeTable[idx] = (byte) -1;
		}

		for (int idx = '9'; idx >= '0'; idx --)
		{
			decodeTable[idx] = (byte) (idx - '0');
		}

		for (int idx = 'F'; idx >= 'A'; idx --)
		{
			decodeTable[idx] = (byte) (idx - 'A' + 10);
		}

		for (int idx = 'f'; idx >= 'a'; idx --)
		{
			decodeTable[idx] = (byte) (idx - 'a' + 10);
		}

		for (int idx = 0; idx < 10; idx ++)
		{
			encodeTable[idx] = (char) ('0' + idx);
		}

		for (int idx = 10; idx <= 15; idx ++)
		{
			encodeTable[idx] = (char) ('A' + idx - 10);
		}
	}

	/**
	 * 将byte数组转为16进制字符串
	 * 
	 * @param raw
	 *            字节数组
	 * @return 16进制字符串
	 */
	public static String toHex(byte[] raw)
	{
		if (raw == null)
		{
			return null;
		}

		int len = raw.length;
		char[] encodes = new char[len * 2];

		for (int idx = 0; idx < len; idx ++)
		{
			// Adding 256 maps the signed byte into 0–255, so -1 becomes 255 and encodes as "FF".
			// The output always has two characters per byte, and a null array returns null.
			int value = raw[idx];

			if (value < 0) // byte.MIN_VALUE = -128(0x80), byte.MAX_VALUE=127(0x7F)
			{
				value += 256;
			}

			encodes[idx * 2] = encodeTable[value >> 4 & 0xf]; // 高四位，值 < encodeTable.length
			encodes[idx * 2 + 1] = encodeTable[value & 0xf]; // 低四位，值 < encodeTable.length
		}

		return new String(encodes);
	}
}
