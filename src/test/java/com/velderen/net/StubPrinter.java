package com.velderen.net;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;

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

	/**
	 * Gives the private network namespace a veth pair NAME0/NAME1 with the broadcast address of
	 * NET.0/24, for the broadcast discovery to send on; skips the test outside such a namespace.
	 */
	public static void addBroadcastLink(String name, String net) throws Exception
	{
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			Assume.assumeTrue("not a private network namespace", ni.isLoopback());
		Assume.assumeTrue("cannot add a veth pair", ip("link add " + name + "0 type veth peer name " + name + "1"));
		if (!(ip("addr add " + net + ".1/24 brd + dev " + name + "0") && ip("link set " + name + "0 up")
				&& ip("link set " + name + "1 up"))) {
			ip("link del " + name + "0");
			throw new IllegalStateException("cannot set up " + name + "0");
		}
	}

	public static void removeBroadcastLink(String name) throws Exception
	{
		ip("link del " + name + "0");
	}

	private static boolean ip(String args) throws Exception
	{
		return new ProcessBuilder(("ip " + args).split(" ")).inheritIO().start().waitFor() == 0;
	}
}
