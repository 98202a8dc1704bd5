package com.ibm.jutil.tasks;

/**
 * Runs the tasks posted to it.
 */
public interface TaskScheduler
{
	public void post(Task task);
}
