/*
 * Checks when firmware counts as newer than a level given as text, and how the EC level, revision
 * and device type are read from a firmware file's header.
 */
package com.velderen.posj.tools.config.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FlashUpdateConfigurationTest
{
	private FlashUpdateConfiguration task = new FlashUpdateConfiguration(null, null);

	@Test
	public void flashOnlyToANewerLevel()
	{
		// A flash is needed only when the numeric pair is above the text level: 1A.05 against
		// 1A/06 flashes, an equal or higher text level does not, "1a" with no revision still
		// counts as below 1A/01, and null or unparsable text gives false.
		assertTrue(task.isFlashNeeded("1A.05", 0x1A, 0x06));
		assertTrue(task.isFlashNeeded("19.FF", 0x1A, 0x00));
		assertTrue(task.isFlashNeeded("1a", 0x1A, 0x01));
		assertFalse(task.isFlashNeeded("1A.06", 0x1A, 0x06));
		assertFalse(task.isFlashNeeded("1B.00", 0x1A, 0x06));
		assertFalse(task.isFlashNeeded(null, 0x1A, 0x06));
		assertFalse(task.isFlashNeeded("??.??", 0x1A, 0x06));
	}

	@Test
	public void readsTheFirmwareHeader() throws Exception
	{
		// The path is relative to the working directory the tests run in.
		task.readHeader("examples/firmware-1A06.dat");
		assertEquals(0x1A, task.getFileEcLevel());
		assertEquals(0x06, task.getFileRevisionLevel());
		assertEquals(4, task.getFileDevType());

		File old = File.createTempFile("old", ".dat");
		try
		{
			// A file without a header must leave the levels and the device type at 0 and not
			// throw.
			Files.write(old.toPath(), "old firmware\nwithout header\n".getBytes());
			FlashUpdateConfiguration other = new FlashUpdateConfiguration(null, null);
			other.readHeader(old.getPath());
			assertEquals(0, other.getFileEcLevel());
			assertEquals(0, other.getFileDevType());
		}
		finally
		{
			old.delete();
		}
	}
}
