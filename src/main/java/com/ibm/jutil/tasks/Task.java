package com.ibm.jutil.tasks;

/**
 * A unit of work run by a TaskScheduler.
 */
public interface Task
{
	public void execute();
	public Exception getException();
	public boolean isExecuted();
	public boolean isInException();
	public String getName();
}
