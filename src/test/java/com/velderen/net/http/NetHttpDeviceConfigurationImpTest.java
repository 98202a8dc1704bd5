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
		out.write(new byte[] {0x3c, 0x01, 0x02, 0x3e});
		out.write("</data></mct><firmware>1A.05</firmware><stat><length>2</length><data>".getBytes());
		out.write(new byte[] {0x3c, 0x2f});
		out.write("</data></stat></config>".getBytes());
		NetHttpDeviceConfigurationImp config = (NetHttpDeviceConfigurationImp)new NetHttpPOSUtilityImp()
				.toHttpDeviceConfiguration(out.toByteArray());
		assertEquals("SN1", config.getElement("serial_number"));
		assertEquals("1A.05", config.getElement("firmware"));
		assertArrayEquals(new byte[] {0x3c, 0x01}, config.getMct((byte)0));
		assertArrayEquals(new byte[] {0x02, 0x3e}, config.getMct((byte)1));
		assertArrayEquals(new byte[] {0x3c, 0x2f}, config.getStatistic((byte)0));
		assertEquals(2, config.getMct().size());
	}
}
