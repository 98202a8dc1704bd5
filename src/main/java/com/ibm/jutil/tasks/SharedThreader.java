package com.ibm.jutil.tasks;

import com.ibm.jutil.BooleanMonitor;
import com.ibm.jutil.tracing.Tracer;

/**
* SharedThreader is the single, shared instance of a thread
* pool to eliminate redundant thread pools (thus avoiding
* context switches among multiple, understurtilized threads).
*/
public class SharedThreader extends AbstractActiveObject
{

	public interface ActionObject
	{
		void execute();
	}


	// public operations

	public SharedThreader() {}

	/**
	* Get the singleton instance.
	*/
	static public synchronized SharedThreader getInstance() {
		// Built on first call; its thread starts only when the first action is set.
		if ( null == sharedThreader ) {
			sharedThreader = new SharedThreader();
		}
		return sharedThreader;
	}

	/**
	* Attempt to handle the action.  If not availble, will spawn off
	* another SharedThreader to execute the action in parallel.
	* @throws IllegalArgumentException if null is passed.
	*/
	public synchronized void setActionObject(ActionObject ao)
		throws IllegalArgumentException
	{
		if ( null == ao ) {
			throw new IllegalArgumentException(NULL_ARG);
		}
		// While an action runs, a new one goes to a one-shot threader instead of waiting.
		if ( inProgress ) {
			// spawn a new thread to complete the action in behalf of the caller
			spawn(ao);
		}
		else {
			// by setting, the thread will become active
			inProgress = true;
			// start() returns at once if already started, so this branch also covers a thread that
			// has finished its earlier action.
			if ( null == action ) {
				// hold in field until running action completes execution
				action = ao;
				// this will start this thread (which then monitors field for an action object)
				start();
			}
			else {
				// this will allow the first action to complete execution and then be handled after
				action = ao;
			}
			// allow this thread to wakeup and execute the action
			actionAvail.set(true);
		}
	}


	// protected operations

	protected SharedThreader(boolean quick)
	{
		// overrides the default "forever" loop (as actually implemented
		// in runActiveObject()); only handles one action (when this thread
		// becomes available); actually called by setActionObject if a thread
		// needs to be "spawned."
		threadForever = false;
	}

	/**
	* Create a new instance of a SharedThreader to execute an action.
	*/
	protected void spawn(ActionObject ao) {
		// The argument's value is ignored; this constructor clears threadForever, so the spawned
		// thread runs one pass and ends.
		new SharedThreader(false).setActionObject(ao);
	}

	/**
	* Each SharedThreader has a thread that basically does this...
	*/
	protected void runActiveObject() {
		boolean forever = true;
		// once an action is assigned to this thread, it will execute the action and then check for another...
		while ( forever ) {
			// by default (but not when "spawning"), this thread will run "forever"
			// (i.e., be an active object that then keeps checking for work)
			forever = threadForever;
			try {
				// wait for an action...
				actionAvail.waitForTrue(ACTION_TIMEOUT);
				// If the wait ended with no action set, go back to waiting.
				if ( null == action ) {
					continue;
				}
			}
			catch (Exception e) {
				// keep waiting
				continue;
			}
			try {
				action.execute();
			}
			catch (Exception e) {
				// Failures are traced, not rethrown, so the thread lives on to take the next
				// action.
				Tracer.getInstance().print(e);
			}
			// trash the action
			action = null;
			// Clearing these last lets setActionObject give the next action to this thread instead
			// of spawning.
			actionAvail.set(false);
			inProgress = false;
		}
	}


	// private items


	// actions and monitoring

	private ActionObject action = null;
	private BooleanMonitor actionAvail = new BooleanMonitor(false);
	private volatile boolean inProgress = false;

	// if just an instance used to spawn, avoid recycling this
	// object as it has no useful state; otherwise, use this instance
	// "forever" (of course, if the program is terminated...)
	private boolean threadForever = true;

	// singleton instance

	private static SharedThreader sharedThreader = null;

	// constants

	private static final String NULL_ARG = "Null argument not allowed.";

	private static final int ACTION_TIMEOUT = 30000;

}
