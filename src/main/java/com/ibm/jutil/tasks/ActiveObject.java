/*
 * A Runnable that can be started, asked whether it has started, and ended.
 */
package com.ibm.jutil.tasks;

public interface ActiveObject
	extends Runnable
{

	// abstract methods

	public void run();
	public void start();
	public boolean isStarted();
	public void end();

}
