package com.ibm.jutil;

/** This class collects int arrays for reuse.
 * Typically used only through jutil static or object methods.<br>
 * Example:<br>
 * <pre>IntArrayCollector.getCollector().collect(array);</pre>
*/

public class IntArrayCollector extends Collector {
	/** static singleton getter
	*/
	static public synchronized IntArrayCollector getCollector() {
		// Creation runs inside a lock on a shared object, and that object is then dropped so it
		// can be freed.
		if (null == collector) {
			synchronized (syncher) {
				collector = new IntArrayCollector();
				syncher = null; 	// lose pointer to sync object to free for gc
			}
		}
		return collector;
	}
	/** Get an arbitrary length int array
	*/
	public int[] getArray(int size) {
		if (0 > size) return null; 
		// Every zero-length request gets the same empty array from this collector.
		if (0 == size) return dud;
		// With nothing stored, a fresh array is allocated.
		if (isEmpty()) return new int[size];
		return (int[]) getObject(size);
	}	
	/** return a array to the collector.
	*/
	public void collect(int[] x) {
		// Null is ignored; an array is filed under its own length.
		if (null != x) collect(x,x.length);	
	}	
	/**
	 * Allocates an int array of the given size for the base class.
	 */
	protected Object makeNew(int size) {
		return new int[size]; 
	}
	protected Collector.Storage newStorage(int size, Object x) { 
		return new Storage(size, x); 
	}
	private class Storage extends Collector.Storage {
		Storage(int size, Object x) {
			super(size, x);
		}
		public synchronized int[] getArray() {
			return (int[]) getObject();
		}
		public Object makeNew(int size) {
			return new int[size];
		}	
	}
	private static String syncher = "i";
	private static IntArrayCollector collector = null;
	private int[] dud = new int[0];
}
