package com.velderen.net;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in printer stubs/printer.py for a test (start it inside a private network
 * namespace). Its arguments are those of printer.py: the 127.0.0.x addresses and options.
 */
public class StubPrinter implements AutoCloseable
{
	public static StubPrinter start(String... args) throws Exception
	{
		List command = new ArrayList(Arrays.asList(new String[] {"python3", "stubs/printer.py"}));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(new File(System.getProperty("basedir", ".")));
		builder.redirectErrorStream(true);
		StubPrinter stub = new StubPrinter(builder.start());
		long end = System.currentTimeMillis() + 10000;
		synchronized (stub.output)
		{
			while (!stub.ready)
			{
				long left = end - System.currentTimeMillis();
				if (left <= 0 || stub.ended)
				{
					stub.close();
					throw new Exception("stand-in printer did not start: " + stub.output());
				}
				stub.output.wait(left);
			}
		}
		return stub;
	}

	/** Everything the stand-in printed so far. */
	public String output()
	{
		synchronized (output)
		{
			return output.toString();
		}
	}

	/** Stops the stand-in and waits for it to end. */
	public void close()
	{
		process.destroy();
		try
		{
			if (!process.waitFor(5, TimeUnit.SECONDS))
				process.destroyForcibly().waitFor();
			reader.join(2000);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	private StubPrinter(Process p)
	{
		process = p;
		reader = new Thread("StubPrinter output")
		{
			public void run()
			{
				try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream())))
				{
					for (String line; (line = in.readLine()) != null;)
						synchronized (output)
						{
							output.append(line).append('\n');
							ready |= line.startsWith("ready");
							output.notifyAll();
						}
				}
				catch (Exception e)
				{
				}
				synchronized (output)
				{
					ended = true;
					output.notifyAll();
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	private final Process process;
	private final Thread reader;
	private final StringBuilder output = new StringBuilder();
	private boolean ended = false;
	private boolean ready = false;
}
