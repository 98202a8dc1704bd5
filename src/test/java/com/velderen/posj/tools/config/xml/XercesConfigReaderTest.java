/*
 * Writes a profile file and a store file that points to it by path, then loads the store through
 * the reader's shared instance. It saves profile "p" again and checks that the saved XML keeps a
 * Note element's attribute and text. TemporaryFolder deletes the files after the test.
 */
package com.velderen.posj.tools.config.xml;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XercesConfigReaderTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void savedProfileKeepsElementText() throws Exception
	{
		File profile = write("profile.xml", "<ConfigurationProfiles><ConfigurationProfile name=\"p\"><creation "
			+ "configurationClass=\"x.Y\"/><Notes><Note kind=\"a\">Front desk</Note></Notes></ConfigurationProfile>"
			+ "</ConfigurationProfiles>");
		// The store names the profile by its full path in the temporary folder, so the reader
		// loads the profile from there.
		File store = write("store.xml", "<DeviceConfigurations><DeviceConfiguration deviceAddress=\"127.0.0.5\" "
			+ "userName=\"Admin\" password=\"Admin\"><ConfigurationProfile filePath=\"" + profile + "\"/>"
			+ "</DeviceConfiguration></DeviceConfigurations>");
		XercesConfigReader reader = XercesConfigReader.getInstance();
		reader.load(store.getPath());
		File saved = new File(dir.getRoot(), "saved.xml");
		// Profile entries are looked up by the profile's name attribute.
		reader.save((ConfigurationProfile)reader.getProfileEntries().get("p"), saved.getPath());
		String xml = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
		// Passing the XML as the message shows the saved file when the check fails.
		assertTrue(xml, xml.contains("<Note kind=\"a\">Front desk</Note>"));
	}

	private File write(String name, String xml) throws Exception
	{
		File file = new File(dir.getRoot(), name);
		// The file is written as UTF-8 to match the UTF-8 decode used when reading it back.
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file;
	}
}
