package com.ibm.jutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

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
}
