package com.ibm.jutil.logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoggingTest {

	/** A store that keeps the entries it is given; its flush counts and empties the queue. */
	static class KeepingStore extends AbstractLogStore {
		int flushes;
		public void init() {}
		public void flush() { flushes++; clear(); }
		public void close() {}
	}

	/** Lowering the threshold below the entries already queued flushes on the next add. */
	@Test
	public void addFlushesOnceTheQueueReachesALoweredThreshold() {
		KeepingStore store = new KeepingStore();
		store.setThreshold(10);
		for (int i = 0; i < 5; i++)
			store.add(new DefaultLogEntry());
		store.setThreshold(3);
		store.add(new DefaultLogEntry());
		assertEquals(1, store.flushes);
		assertEquals(0, store.getQueueSize());
	}

	static Logger logger;

	/** The shorter addLogEntry calls do not carry an earlier call's message or priority. */
	@Test
	public void eachEntryCarriesOnlyItsOwnCallsValues() {
		LoggerProperties.load();
		logger = new Logger() {
			protected void initFromProperties() {
				logStore = new KeepingStore();
				logFactory = new DefaultLogEntryFactory();
			}
		};
		try {
			DefaultLogHelper helper = new DefaultLogHelper() {
				public Logger getLogger() {
					return logger;
				}
			};
			helper.addLogEntry(1015, "first", "AllDevices", 2);
			helper.addLogEntry(1016, "second", "AllDevices");
			helper.addLogEntry(1017, "AllDevices");
			KeepingStore store = (KeepingStore) logger.getLogStore();
			assertEquals("1015 AllDevices 2 first", store.queue.elementAt(0).toString());
			assertEquals("1016 AllDevices -1 second", store.queue.elementAt(1).toString());
			assertEquals("1017 AllDevices -1 null", store.queue.elementAt(2).toString());
		} finally {
			logger.stop();
		}
	}
}
