package com.ibm.jutil;

import java.util.NoSuchElementException;

/**
 * A first-in, first-out queue of objects.
 */
public interface Queue {

	public boolean isEmpty();

	public int size();

	public void enqueue(Object element);

	/**
	 * Removes and returns the oldest element.
	 * @throws NoSuchElementException when the queue is empty
	 */
	public Object dequeue() throws NoSuchElementException;

}
