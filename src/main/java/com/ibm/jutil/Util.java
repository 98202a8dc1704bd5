package com.ibm.jutil;

/**
 * Conversions between numbers, bytes and hexadecimal strings.
 */
public class Util {

	protected Util() {}

	/**
	 * @return the two hex digits of the unsigned byte, e.g. (byte)0x0a gives "0a"
	 */
	public static String toHexString(byte b) {
		return toHexString(b & 0xff, '0', 2, 2);
	}

	/**
	 * @return the hex digits of v, padded on the left with pad up to min characters and cut to
	 * the last max characters
	 */
	public static String toHexString(int v, char pad, int min, int max) {
		StringBuffer sb = new StringBuffer(Integer.toHexString(v));
		while (sb.length() < min)
			sb.insert(0, pad);
		if (sb.length() > max)
			sb.delete(0, sb.length() - max);
		return sb.toString();
	}

	/**
	 * @return the bytes as space separated hex pairs, 16 per line; "null" for null data
	 */
	public static String toFormatedHexString(byte[] data) {
		if (data == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			if (i > 0)
				sb.append(i % 16 == 0 ? '\n' : ' ');
			sb.append(toHexString(data[i]));
		}
		return sb.toString();
	}

	/**
	 * @return the unsigned 16 bit value of msb and lsb
	 */
	public static int toInt(byte msb, byte lsb) {
		return ((msb & 0xff) << 8) | (lsb & 0xff);
	}

	/**
	 * Parses the first len characters of s in the given radix; a "0x" prefix means hexadecimal.
	 * @throws NumberFormatException when the text is no number
	 */
	public static int getIntFromString(String s, int len, int radix) {
		String t = s.substring(0, len).trim();
		if (t.startsWith("0x") || t.startsWith("0X")) {
			t = t.substring(2);
			radix = 16;
		}
		return Integer.parseInt(t, radix);
	}

	/**
	 * @return the low 16 bits of v as two bytes, most significant first
	 */
	public static byte[] splitInt(int v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	/**
	 * @return the bytes of a string of hex digit pairs, e.g. "0a1B" gives {0x0a, 0x1b}
	 * @throws NumberFormatException when a pair is no hex number
	 */
	public static byte[] convertHexStringToBytearray(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
