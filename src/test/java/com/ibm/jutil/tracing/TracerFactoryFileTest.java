package com.ibm.jutil.tracing;

import static org.junit.Assert.assertTrue;

import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.jutil.tasks.ActiveObject;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

public class TracerFactoryFileTest {

	@Test
	public void tracesANamedTracerToTheFileNamedInTheProperties() throws Exception {
		final File dir = Files.createTempDirectory("trace").toFile();
		final File propsFile = new File(dir, "jutil.properties");
		FileWriter w = new FileWriter(propsFile);
		w.write("com.ibm.jutil.tracing.TracerOutputTo=File\n"
			+ "com.ibm.jutil.tracing.TracerOutputFileLocation=" + dir.getPath().replace('\\', '/') + "\n"
			+ "com.ibm.jutil.tracing.TracerOutputFileName=trace.log\n"
			+ "com.ibm.jutil.tracing.TracerOutputFileThreshold=1\n"
			+ "com.ibm.jutil.tracing.Tracer.Joe=ON\n");
		w.close();
		TracerFactory saved = TracerFactory.instance;
		try {
			// a factory that reads this test's properties instead of the class path's jutil.properties
			TracerFactory factory = new TracerFactory() {
				protected DefaultUtilProperties getJutilProperties() {
					DefaultUtilProperties p = new DefaultUtilProperties(propsFile.getAbsolutePath());
					p.loadProperties();
					return p;
				}
			};
			factory.init();
			Tracer joe = factory.createTracer("Joe");
			assertTrue(joe.isOn());
			joe.println("hello file");
			factory.createTracer("Jim").println("not traced");
			joe.getTracerOutput().flush();

			String text = new String(Files.readAllBytes(new File(dir, "trace1.log").toPath()));
			assertTrue(text, text.contains("[Joe]hello file"));
			assertTrue(text, !text.contains("not traced"));
		} finally {
			stopFileOutput();
			Tracer.setCommonTracerOutput(null);
			TracerFactory.instance = saved;
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	/**
	 * Ends the writer thread of the file output: it leaves its wait once the buffer holds the
	 * threshold (1 here) and then sees that it was ended.
	 */
	private static void stopFileOutput() throws Exception {
		Field common = Tracer.class.getDeclaredField("commonTracerOutput");
		common.setAccessible(true);
		TracerOutput out = (TracerOutput) common.get(null);
		if (out == null)
			return;
		Field writer = out.getClass().getDeclaredField("activeObject");
		writer.setAccessible(true);
		((ActiveObject) writer.get(out)).end();
		out.print("\n");
	}
}
