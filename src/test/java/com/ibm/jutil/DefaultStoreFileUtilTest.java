/*
 * Checks DefaultStoreFileUtil on a fresh temporary directory named with System.nanoTime: storing
 * and reading back, appending with add, reading non-ASCII text, and that close releases every file
 * handle. Open handles are counted through /proc/self/fd, so the second test needs a Linux-style
 * proc file system.
 */
package com.ibm.jutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

public class DefaultStoreFileUtilTest {

	@Test
	public void storesAndLoadsAFile() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "storeutil" + System.nanoTime());
		StoreFileUtil store = new DefaultStoreFileUtil(dir.getPath());
		store.store("a.txt", "hello");
		store.close();
		assertTrue(store.fileExists("a.txt"));

		BufferedReader r = new BufferedReader(new InputStreamReader(store.load("a.txt")));
		assertEquals("hello", r.readLine());
		r.close();
		new File(dir, "a.txt").delete();
		dir.delete();
	}

	@Test
	public void addAppendsAndEveryFileIsReleased() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "storeutil" + System.nanoTime());
		DefaultStoreFileUtil store = new DefaultStoreFileUtil(dir.getPath());
		store.store("a.txt", "one");
		store.store("b.txt", "caf\u00e9");
		store.add("a.txt", "two");
		store.close();
		// add writes its text as a further line, so each stored text ends with the platform line
		// separator.
		assertEquals("one" + System.lineSeparator() + "two" + System.lineSeparator(),
			new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));
		// The expected text decodes the stored bytes with the default charset, so loadAsString
		// must give back exactly what that charset reads from the file.
		assertEquals(new String(Files.readAllBytes(new File(dir, "b.txt").toPath())), store.loadAsString("b.txt"));
		assertEquals(0, openFilesIn(dir));

		DefaultStoreFileUtil reader = new DefaultStoreFileUtil(dir.getPath());
		reader.load("a.txt");
		reader.close();
		assertEquals(0, openFilesIn(dir));
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}

	private static int openFilesIn(File dir) throws Exception {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// Each fd entry links to the path of an open file; a link under dir counts as a
				// handle the store left open.
				if (Files.readSymbolicLink(fd.toPath()).startsWith(dir.toPath()))
					n++;
			} catch (Exception e) {
				// closed meanwhile
			}
		}
		return n;
	}
}
