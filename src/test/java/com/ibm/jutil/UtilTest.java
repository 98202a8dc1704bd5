/*
 * Checks Util's conversions between numbers, hex text and byte arrays against worked values.
 */
package com.ibm.jutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

	@Test
	public void convertsWhatTheTasksUse() {
		// With length 6 and radix 16 the leading "0x" is accepted and 03e8 reads as 1000.
		assertEquals(1000, Util.getIntFromString("0x03e8", 6, 16));
		assertEquals(255, Util.getIntFromString("FF", 2, 16));
		assertEquals(131, Util.getIntFromString("131", 3, 10));

		assertEquals("0a", Util.toHexString((byte) 0x0a));
		assertEquals("1a.06", Util.toHexString((byte) 0x1a) + "." + Util.toHexString((byte) 6));
		// A byte becomes two lowercase digits, and a negative byte prints unsigned, so -1 gives
		// ff.
		assertEquals("ff", Util.toHexString((byte) -1));
		assertEquals("03e8", Util.toHexString(1000, '0', 4, 4));

		// splitInt puts the high byte first, and toInt(high, low) rebuilds 0xFBFF from the pair.
		byte[] split = Util.splitInt(0xFBFF);
		assertArrayEquals(new byte[] { (byte) 0xFB, (byte) 0xFF }, split);
		assertEquals(0xFBFF, Util.toInt(split[0], split[1]));

		assertArrayEquals(new byte[] { 0x0a, (byte) 0xb1 }, Util.convertHexStringToBytearray("0aB1"));
		assertEquals("01 ff", Util.toFormatedHexString(new byte[] { 1, -1 }));
		// A null array gives the text "null" rather than an exception.
		assertEquals("null", Util.toFormatedHexString(null));
	}
}
