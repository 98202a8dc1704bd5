/*
 * Parses configuration documents whose mct and stat tables carry raw bytes, built in a
 * ByteArrayOutputStream, and checks the elements and entries read back. Each entry is two bytes,
 * so getMct(i) gives bytes 2i and 2i+1 of the table data.
 */
package com.velderen.net.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class NetHttpDeviceConfigurationImpTest
{
	@Test
	public void getConfigWithTables() throws Exception
	{
		// table bytes may hold '<' and '>'
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("<config><serial_number>SN1</serial_number><mct><length>4</length><data>".getBytes());
		// 0x3c and 0x3e are '<' and '>', and 0x3c 0x2f below is "</", which the parser must not
		// take for a closing tag.
		out.write(new byte[] {0x3c, 0x01, 0x02, 0x3e});
		out.write("</data></mct><firmware>1A.05</firmware><stat><length>2</length><data>".getBytes());
		out.write(new byte[] {0x3c, 0x2f});
		out.write("</data></stat></config>".getBytes());
		// This test parses through NetHttpPOSUtilityImp, the second through the constructor
		// directly.
		NetHttpDeviceConfigurationImp config = (NetHttpDeviceConfigurationImp)new NetHttpPOSUtilityImp()
				.toHttpDeviceConfiguration(out.toByteArray());
		assertEquals("SN1", config.getElement("serial_number"));
		assertEquals("1A.05", config.getElement("firmware"));
		// Length 4 gives two entries: 0x3c 0x01 at index 0 and 0x02 0x3e at index 1.
		assertArrayEquals(new byte[] {0x3c, 0x01}, config.getMct((byte)0));
		assertArrayEquals(new byte[] {0x02, 0x3e}, config.getMct((byte)1));
		assertArrayEquals(new byte[] {0x3c, 0x2f}, config.getStatistic((byte)0));
		assertEquals(2, config.getMct().size());
	}

	@Test
	public void tableWithoutLengthKeepsItsFirstEntry() throws Exception
	{
		// without a length element a table of 256 entries (512 bytes) is read
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("<config><mct><data>".getBytes());
		// 512 bytes are 256 entries; marking the first and last byte shows the whole block was
		// taken.
		byte[] table = new byte[512];
		table[0] = 0x10;
		table[511] = 0x20;
		out.write(table);
		out.write("</data></mct></config>".getBytes());
		NetHttpDeviceConfigurationImp config = new NetHttpDeviceConfigurationImp(out.toByteArray());
		assertArrayEquals(new byte[] {0x10, 0x00}, config.getMct((byte)0));
		// Index 255 reaches the last entry, bytes 510 and 511.
		assertArrayEquals(new byte[] {0x00, 0x20}, config.getMct((byte)255));
		assertEquals(256, config.getMct().size());
	}
}
