package com.ibm.jutil.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.jutil.DefaultUtilProperties;
import com.ibm.jutil.tasks.AbstractActiveObject;
import com.ibm.jutil.tasks.ActiveObject;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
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
	 * The file output of the shortest constructor (no size limit), named without a folder, writes
	 * each flush in full to the numbered file in the working folder, also text outside ASCII.
	 */
	@Test
	public void flushWritesAPlainNamedFileInFull() throws Exception {
		File written = new File("trace-flush-test1.log");
		TracerOutput out = new Tracer("Joe").createFileTracerOutput(new File("trace-flush-test.log"), 1);
		try {
			out.print("h\u00e9llo");
			out.flush();
			assertEquals(new String("h\u00e9llo".getBytes()), new String(Files.readAllBytes(written.toPath())));
		} finally {
			out.close();
			written.delete();
		}
	}

	/** Closing writes the text still below the threshold, ends the writer thread and leaves standard error open. */
	@Test
	public void closeWritesTheRestAndEndsTheWriter() throws Exception {
		File dir = Files.createTempDirectory("trace").toFile();
		PrintStream err = System.err;
		final boolean[] errClosed = { false };
		System.setErr(new PrintStream(new FilterOutputStream(err) {
			public void close() {
				errClosed[0] = true;
			}
		}));
		try {
			TracerOutput out = new Tracer("Joe").createFileTracerOutput(new File(dir, "trace.log"), 100, true, 50, 1000, 2);
			Field active = out.getClass().getDeclaredField("activeObject");
			active.setAccessible(true);
			Field thread = AbstractActiveObject.class.getDeclaredField("thread");
			thread.setAccessible(true);
			Thread writer = (Thread) thread.get(active.get(out));
			out.println("last line");
			out.close();
			writer.join(2000);
			assertFalse(writer.isAlive());
			assertFalse(errClosed[0]);
			assertEquals("last line\n", new String(Files.readAllBytes(new File(dir, "trace1.log").toPath())));
		} finally {
			System.setErr(err);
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
