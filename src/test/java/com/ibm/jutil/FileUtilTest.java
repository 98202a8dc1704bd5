/*
 * Checks FileUtil: copying keeps arbitrary bytes, a resource is found in a folder whose name has a
 * space, and a class path jar's folder is resolved and an entry read from it. The last test swaps
 * java.class.path for one temporary jar, restores it in finally, and counts open handles through
 * /proc/self/fd, so it needs a Linux-style proc file system.
 */
package com.ibm.jutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

public class FileUtilTest {

	@Test
	public void copiesBytesUnchanged() throws Exception {
		// A zero byte and bytes from 0x80 to 0xFF would change under text decoding, so an exact
		// match shows the copy is binary.
		byte[] data = { 0, 'a', (byte) 0x80, (byte) 0xC3, (byte) 0xFF, '\n' };
		File in = File.createTempFile("fileutil", ".dat");
		File out = new File(in.getPath() + ".copy");
		Files.write(in.toPath(), data);
		FileUtil.copyFile(in, out);
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		in.delete();
		out.delete();
	}

	@Test
	public void findsAResourceUnderAFolderWithASpace() throws Exception {
		// The folder holding this test's classes comes from its code source and is on the class
		// path, so a file made there can be found as a resource.
		File classes = new File(FileUtilTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File f = new File(classes, "file util/found.txt");
		f.getParentFile().mkdirs();
		f.createNewFile();
		try {
			assertEquals(f.getAbsolutePath(), FileUtil.findFile("file util/found.txt", false).getAbsolutePath());
		} finally {
			f.delete();
			f.getParentFile().delete();
		}
	}

	@Test
	public void classPathJarKeepsItsCaseAndIsReleased() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "FileUtil" + System.nanoTime());
		File jar = new File(dir, "lib/x.jar");
		jar.getParentFile().mkdirs();
		JarOutputStream jo = new JarOutputStream(new FileOutputStream(jar));
		jo.putNextEntry(new JarEntry("fileutil-entry.txt"));
		jo.write("in the jar".getBytes("US-ASCII"));
		jo.close();
		String classPath = System.getProperty("java.class.path");
		System.setProperty("java.class.path", jar.getPath());
		try {
			// The expected directory keeps the temporary path's letter case and ends with a
			// separator.
			assertEquals(dir.getPath() + File.separator, FileUtil.getClasspathDirectory("lib/x.jar"));
			InputStream in = FileUtil.loadFile("fileutil-entry.txt", false, true);
			assertEquals("in the jar", new String(in.readAllBytes(), "US-ASCII"));
			in.close();
			// No open descriptor may resolve to the jar once the stream is closed, so loading the
			// entry must not leave the jar file open.
			for (File fd : new File("/proc/self/fd").listFiles())
				assertTrue(!jar.getPath().equals(fd.getCanonicalPath()));
		} finally {
			System.setProperty("java.class.path", classPath);
			jar.delete();
			jar.getParentFile().delete();
			dir.delete();
		}
	}
}
