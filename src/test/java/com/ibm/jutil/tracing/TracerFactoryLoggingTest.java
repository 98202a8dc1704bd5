/*
 * Routes tracer output into the logging package and checks the log file it writes. The test saves
 * and clears the static singletons of TracerFactory, Tracer, DefaultLogHelper and Logger. It then
 * builds a factory from in-memory properties, traces one line and polls the log file. In finally
 * it closes the Logger it created, restores every saved singleton and reloads the logger
 * properties.
 */
package com.ibm.jutil.tracing;

import static org.junit.Assert.assertTrue;

import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.jutil.logging.DefaultLogHelper;
import com.ibm.jutil.logging.Logger;
import com.ibm.jutil.logging.LoggerProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

public class TracerFactoryLoggingTest {

	/**
	 * TracerOutputTo=Logging: the line a program traces through its tracer ends up in the log file
	 * that Log.properties names (here pointed at a temporary folder). The singletons it replaces are
	 * put back afterwards.
	 */
	@Test
	public void traceLinesGoToTheLogFile() throws Exception {
		File dir = Files.createTempDirectory("log").toFile();
		File log = new File(dir, "jTuxLog.log");
		TracerFactory savedFactory = TracerFactory.instance;
		// Each singleton is saved and set to null so the test starts without instances left by
		// earlier tests; finally puts the saved values back.
		Object savedOutput = swap(Tracer.class, "commonTracerOutput", null);
		Object savedHelper = swap(DefaultLogHelper.class, "instance", null);
		Object savedLogger = swap(Logger.class, "instance", null);
		try {
			LoggerProperties.load();
			// Set after load() so the log file goes to the temporary folder; the load() in finally
			// brings back the file's settings.
			LoggerProperties.setProperty("com.ibm.jutil.logging.JDKLogStore.LogFilePath", dir.getPath());
			DefaultUtilProperties props = new DefaultUtilProperties("test-only.properties");
			props.addProperty(TracerFactory.TRACER_OUTPUT_TO_PROP_NAME, "Logging");
			props.addProperty(TracerFactory.TRACER_PROP_NAME + ".LogTest", "ON");
			TracerFactory.instance = new TracerFactory();
			// props must be in place before init(), which the test relies on to read these two
			// properties.
			TracerFactory.instance.props = props;
			TracerFactory.instance.init();

			TracerFactory.getInstance().createTracer("LogTest", "Sub").println("hello log");

			String text = "";
			// The line may reach the file later, so the file is read every 100 ms for at most 50
			// tries, about five seconds, until it holds the text.
			for (int i = 0; i < 50 && !text.contains("hello log"); i++) {
				Thread.sleep(100);
				text = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
			}
			// Expected form: 1015, AllDevices, priority 1, one bracketed field of any content,
			// then [LogTest][Sub] and the text, ending in a line break.
			assertTrue(text, text.matches("1015 AllDevices 1 \\[[^\\]]+\\]\\[LogTest\\]\\[Sub\\]hello log\\R"));
		} finally {
			// The Logger made during the test is taken out and closed before the saved one is put
			// back.
			Logger ours = (Logger) swap(Logger.class, "instance", null);
			if (ours != null)
				ours.close();
			swap(Logger.class, "instance", savedLogger);
			swap(DefaultLogHelper.class, "instance", savedHelper);
			swap(Tracer.class, "commonTracerOutput", savedOutput);
			TracerFactory.instance = savedFactory;
			LoggerProperties.load();
			log.delete();
			dir.delete();
		}
	}

	/** Sets a static field, returning its former value. */
	private static Object swap(Class c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		// Needed for private fields; get and set take null as the target because the fields are
		// static.
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}
}
