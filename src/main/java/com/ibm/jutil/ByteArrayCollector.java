package com.ibm.jutil;

/**
 * ByteArrayCollector allows us to cache our byte arrays
 * for the sake of performance
 */
public class ByteArrayCollector extends Collector {
	/**
	 * Method getCollector.
	 * @return Collector
	 */
	public static synchronized ByteArrayCollector getCollector() {	
		// Created on the first call. Later calls return the same instance.
		if (null == collector) {
			synchronized (syncher) {
				collector = new ByteArrayCollector();
				syncher = null;
			}
		} 
		return collector;
	}

	/**
	 * Method getArray
	 * @param i int
	 * @return byte[]
	 */
	public byte[] getArray (int i) {
		// A negative length gives null. Zero gives this collector's one shared empty array, never
		// a new one.
		if (0>i) return null;
		if (0==i) return dud;
		// When nothing is stored, a fresh array is made directly. Otherwise only an array of
		// exactly length i is reused, and a new one is made when none is held.
		if (isEmpty()) 
			return new byte[i];
		else
			return(byte[])super.getObject(i);
        }

	/**
	 * Method collect.
	 * @param b
	 */
	public void collect(byte[] b) {
		// Null is ignored. Arrays are filed under their own length.
		if(b != null)
			collect(b, b.length);
	}
	/**
	 * Method makeNew.
	 * @param len int
	 * @return Object
	 */
	protected Object makeNew(int len) {
		return new byte[len];
	}
	/**
	 * @see com.ibm.jutil.Collector#newStorage(int, Object)
	 */
	protected Collector.Storage newStorage(int len, Object b) {
		return new Storage(len,b);
	}

	private class Storage extends Collector.Storage {
		/**
		 * Constructor for Storage.
		 */
		Storage(int size, Object object) {
			super(size, object);
		}

		public synchronized byte[] getArray() {
			return (byte[])super.getObject();
		}
		/**
		 * @see com.ibm.jutil.Collector.Storage#makeNew(int)
		 */
		public Object makeNew(int len) {
			return new byte[len];
		}
	}
	private static String syncher = "d";
	private static ByteArrayCollector collector = null;
	private byte[] dud = new byte[0];
}
