package com.ibm.jutil;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Collector allows us to reuse objects like ByteArrays,
 * this is like an Object Pool, trading up the space required
 * to store the extra objects
 * so that we avoid the cost to create more objects
 * (which internally take up space for creating a new object)
 *
 */

public abstract class Collector {
	/**
	 * Method makeNew.
	 * @param len int
	 * @return Object
	 */
	protected abstract Object makeNew(int len);
	/**
	 * Method newStorage.  Returns the storage need for this class type
	 * @param len int
	 * @param b Object
	 * @return Storage
	 */
	protected abstract Storage newStorage(int len, Object b);

	// Constructor
	public Collector() {
		// Every Collector starts its own cleanup thread. dirty starts false, so the thread blocks
		// until the first collect.
		dirty = new BooleanMonitor(false);
		janitor = new Thread(new Cleanup(dirty));
		janitor.setDaemon(true);
		janitor.start();

		// The constant string is the lock for the property lookup. A value that fails to parse is
		// ignored.
		synchronized (CLEAN_PROPERTY) {
			if (props == null) {
				props = new DefaultProperties();
				props.loadProperties();
				if (props.isPropertyDefined(CLEAN_PROPERTY)) {
					try {
						WAIT_TIME =
							new Integer(props.getIntProperty(CLEAN_PROPERTY));
					} catch (Throwable t) {
					}
				}
			}
		}
		// WAIT_TIME is static, so all collectors share it. It defaults to 4200 ms between cleanup
		// passes.
		if (null == WAIT_TIME) {
			WAIT_TIME = new Integer(4200);
		}
	}
	/**
	 * Method getObject.
	 * @param size int
	 * @return Object
	 */
	public Object getObject(int size) {
		// Only an exact size match is reused. Any failure is traced, and a new object is made
		// instead.
		try {
			Integer key = new Integer(size);
			if (htable.containsKey(key)) {
				Storage item = (Storage) htable.get(key);
				if (item.getIndexSize() == size)
					return item.getObject();
			}
		} catch (Exception e) {
			cTracer.print(e);
		}
		return makeNew(size);
	}

	/**
	 * Method collect.
	 * @param b Object
	 * @param len int
	 */
	public void collect(Object b, int len) {
		// Marks the collector dirty even for zero length, so the next cleanup pass runs.
		dirty.set(true);
		// Zero-length objects are never stored.
		if (len == 0)
			return;
		synchronized (htable) {
			Integer key = new Integer(len);
			Storage item = null;
			// Adding the same instance twice to a storage is ignored.
			if (htable.containsKey(key)) {
				item = (Storage) htable.get(key);
				item.add(b);
				return;
			}
			htable.put(key, newStorage(len, b));
		}
	}

	/**
	 * Returns the number of objects currently held in the collector,
	 * summed over all storages.
	 * @return int the number of stored objects
	 */
	public int total() {
		int t = 0;
		Enumeration en = htable.elements();
		while (en.hasMoreElements()) {
			Storage item = (Storage) en.nextElement();
			t += item.getStoreCnt();
		}
		return t;
	}
	public void reset() {
		htable.clear();
	}

	/**
	 * Method isEmpty.
	 * @return boolean
	 */
	public boolean isEmpty() {
		return htable.isEmpty();
	}

	////////////////////////////////////////////////////////////
	// The Value Map

	/**
	 * Holds the collected objects of one size.
	 */
	protected abstract class Storage implements Comparator {
		/**
		 * Constructor for Storage.
		 */
		Storage(int size, Object object) {
			index = size;
			list.add(object);
		}
		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// The capacity is only a sizing guess.
			StringBuffer sb = new StringBuffer(getIndexSize() * 7);
			for (int i = 0; i < list.size(); i++) {
				sb.append(" ").append(list.get(i)).append(" ");
			}
			return sb.toString();
		}

		/**
		 * Method getIndexSize.
		 * @return int
		 */
		public int getIndexSize() {
			return index;
		}

		/**
		 * Method add.
		 * @param o Object
		 */
		public synchronized void add(Object o) {
			if (!(list.contains(o)))
				list.add(o);
		}
		/**
		 * Method makeNew.
		 * @param len int
		 * @return Object
		 */
		public abstract Object makeNew(int len);
		/**
		 * Method getObject.
		 * @return Object
		 */
		public synchronized Object getObject() {
			// An empty storage makes a new object instead of failing. useCnt counts only hits.
			if (0 >= list.size())
				return makeNew(index);
			useCnt++;
			return list.remove(0);
		}
		/**
		 * Method resetUseCnt.
		 */
		public void resetUseCnt() {
			useCnt = 0;
		}
		/**
		 * Method getUseCnt.
		 * @return int
		 */
		public int getUseCnt() {
			return useCnt;
		}
		/**
		 * Method getStoreCnt.
		 * @return int
		 */
		public int getStoreCnt() {
			return list.size();
		}
		////////////////////////////////////////////////////////////
		// Whenever methods return an integer representing a relation   
		// between the operands it should be done with a signed value, 
		// -1 (<) 0 (=) 1(>);  These are Comparators for the Storage.
		// Allows for Sorting by index size.

		/**
		 * Compares its two arguments for order.  Returns a negative integer,
		 * zero, or a positive integer as the first argument is less than, equal
		 * to, or greater than the second.<p>
		 *
		 * The implementor must ensure that <tt>sgn(compare(x, y)) ==
		 * -sgn(compare(y, x))</tt> for all <tt>x</tt> and <tt>y</tt>.  (This
		 * implies that <tt>compare(x, y)</tt> must throw an exception iff
		 * <tt>compare(y, x)</tt> throws an exception.)<p>
		 *
		 * The implementor must also ensure that the relation is transitive:
		 * <tt>((compare(x, y)&gt;0) && (compare(y, z)&gt;0))</tt> implies
		 * <tt>compare(x, z)&gt;0</tt>.<p>
		 *
		 * Finally, the implementer must ensure that <tt>compare(x, y)==0</tt>
		 * implies that <tt>sgn(compare(x, z))==sgn(compare(y, z))</tt> for all
		 * <tt>z</tt>.<p>
		 *
		 * It is generally the case, but <i>not</i> strictly required that
		 * <tt>(compare(x, y)==0) == (x.equals(y))</tt>.  Generally speaking,
		 * any comparator that violates this condition should clearly indicate
		 * this fact.  The recommended language is "Note: this comparator
		 * imposes orderings that are inconsistent with equals."
		 *
		 * @param o1 the first object to be compared.
		 * @param o2 the second object to be compared.
		 * @return a negative integer, zero, or a positive integer as the
		 * first argument is less than, equal to, or greater than the
		 * second.
		 * @throws ClassCastException if the arguments' types prevent them from
		 *            being compared by this Comparator.
		 */
		public int compare(Object o1, Object o2) {
			Storage s1 = (Storage) o1;
			Storage s2 = (Storage) o2;
			if (s1.getIndexSize() > s2.getIndexSize())
				return 1; // If s1 bigger than s2 return 1
			else if (s1.getIndexSize() < s2.getIndexSize())
				return -1; // If s1 smaller than s2 return -1
			else
				return 0;
		}
		private List list = new ArrayList(5);
		private int index; // Length of the object
		private int useCnt; // Utilisation counter
	}
	////////////////////////////////////////////////////////////
	// Cleanup things every now and then        

	/**
	 * This class looks through the internal hash
	 * looking for unused items.
	 * Entry point
	 */
	protected class Cleanup implements Runnable {
		Cleanup(BooleanMonitor clean) {
			this.clean = clean;
		}
		/**
		 * Each pass sleeps WAIT_TIME, waits until something has been collected, clears the flag,
		 * and then drops every storage with fewer than STANDARD (2) hits since the last pass.
		 * Dropped objects are left to the garbage collector.
		 */
		public void run() {
			try {
				while (true) {
					try {
						Thread.sleep(WAIT_TIME.intValue());
					} catch (Exception e) {
					}
					clean.waitForTrue(BooleanMonitor.WAIT_FOREVER);
					clean.set(false); // unset
					synchronized (htable) {
						Enumeration en = htable.elements();
						while (en.hasMoreElements()) {
							Storage item = (Storage) en.nextElement();
							if (STANDARD > item.getUseCnt()) {
								htable.remove(new Integer(item.getIndexSize()));
							}
							item.resetUseCnt();
						}
					}
				}
			} catch (Throwable t) {
				return;
			}
		}

		private List list = null;
		private BooleanMonitor clean;
		public static final int STANDARD = 2;
	}

	private static Tracer cTracer = TracerFactory.getInstance().createTracer("Collector");
	private BooleanMonitor dirty;
	private Hashtable htable = new Hashtable(10); // storages keyed by object size
	private Thread janitor = null;
	private JUtilProperties props = null;
	public static Integer WAIT_TIME = null;
	public static final String CLEAN_PROPERTY = "com.ibm.jutil.cleantime";
}
