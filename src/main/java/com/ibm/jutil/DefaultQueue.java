package com.ibm.jutil;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This is the queue implementation. it uses ArrayList as the underlying list.
 *
 */
public class DefaultQueue implements Queue {

	/**
	 * Returns the underlying list.
	 */
	public List getList() {
		// This is the live list. Changes made through it bypass the queue's lock.
		return list;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.Queue#isEmpty()
	 */
	public synchronized boolean isEmpty() {
		return list.isEmpty();
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.Queue#size()
	 */
	public int size() {
		return list.size();
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.Queue#enqueue(java.lang.Object)
	 */
	public synchronized void enqueue(Object element) {
		list.add(element);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.Queue#dequeue()
	 */
	public synchronized Object dequeue() throws NoSuchElementException {
		if (isEmpty())
			throw new NoSuchElementException("The Queue is empty!");
		// Removal from the front gives first-in, first-out order. The remaining elements shift
		// down, so each dequeue costs time linear in the size.
		return list.remove(0);
	}

	private List list = new ArrayList(5);

}
