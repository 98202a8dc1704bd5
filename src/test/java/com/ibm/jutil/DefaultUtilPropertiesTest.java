/*
 * Checks DefaultUtilProperties against a temporary properties file and DefaultProperties against
 * the shipped one: string, int and boolean lookups, defaults for missing keys, listing numbered
 * keys by prefix, comma lists, and a missing file leaving the object unloaded.
 */
package com.ibm.jutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class DefaultUtilPropertiesTest {

	@Test
	public void looksUpTheKeysOfAFile() throws Exception {
		File f = File.createTempFile("util", ".properties");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		// The trailing space after a.B must be trimmed, the discovery keys are written out of
		// order, and net.discoveryX shares the prefix but lacks the dot, so it must not be listed.
		w.write("net.services=a.B \nnet.timeout=250\nnet.discovery.2=x.Two\nnet.discovery.1=x.One\n"
			+ "net.discoveryX=no\nlist=Joe, Jane,,Jim\nt1=TRUE\nt2=on\nt3=OFF\n");
		w.close();
		DefaultUtilProperties p = new DefaultUtilProperties(f.getAbsolutePath());
		p.loadProperties();
		assertTrue(p.isLoaded());
		assertEquals("a.B", p.getStringProperty("net.services"));
		assertEquals(250, p.getIntProperty("net.timeout"));
		assertFalse(p.isPropertyDefined("missing"));
		assertNull(p.getPropertyString("missing"));
		assertEquals(0, p.getIntProperty("missing"));

		List names = new ArrayList();
		for (Iterator i = p.getMultiProperty("net.discovery").getPropertyNames(); i.hasNext();)
			names.add(i.next());
		// The names come back sorted, 1 before 2, although the file lists them the other way
		// round.
		assertEquals(Arrays.asList("net.discovery.1", "net.discovery.2"), names);

		// The empty item between the two commas is dropped and the space after a comma is trimmed.
		assertEquals(Arrays.asList("Joe", "Jane", "Jim"), p.getStringListProperty("list"));
		// Upper-case TRUE and on both read as true; OFF and a missing key read as false.
		assertTrue(p.getBooleanProperty("t1"));
		assertTrue(p.getBooleanProperty("t2"));
		assertFalse(p.getBooleanProperty("t3"));
		assertFalse(p.getBooleanProperty("missing"));
	}

	@Test
	public void findsTheShippedFileOnTheClassPathAndReportsAMissingOne() {
		DefaultProperties p = new DefaultProperties();
		p.loadProperties();
		assertTrue(p.isLoaded());
		assertNotNull(p.getPropertyFilePath());

		// A missing file leaves isLoaded false, and lookups then return null instead of throwing.
		DefaultUtilProperties none = new DefaultUtilProperties("no-such-file.properties");
		none.loadProperties();
		assertFalse(none.isLoaded());
		assertNull(none.getPropertyString("x"));
	}
}
