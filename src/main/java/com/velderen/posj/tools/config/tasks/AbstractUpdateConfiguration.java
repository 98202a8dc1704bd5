/*
 * Runs one configuration task on a device through a fixed template. execute clears the outcome
 * fields and picks a starting result from the device's power state. Only in state 3 does it call
 * the subclass's specificExecution, which reports by writing result, errorMessage and exception
 * directly. On every path execute then fires one status event carrying the final result and
 * returns it. The tracer is built on first use and named after the concrete class.
 */
package com.velderen.posj.tools.config.tasks;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.velderen.posj.tools.config.Device;
import com.velderen.posj.tools.config.event.DeviceStatusUpdateEvent;
import com.velderen.posj.tools.config.xml.ConfigurationProfile;

public abstract class AbstractUpdateConfiguration implements Device.Task
{
	public AbstractUpdateConfiguration(Device d, ConfigurationProfile cp)
	{
       this.device = d;
       this.configProfile = cp;
	}
 
	/*
	 * 
	 * sub-classes must implement this method 
	 * 
	 */
	abstract void specificExecution() ;
 
	/* 
	 * (non-Javadoc)
	 * @see com.velderen.posj.tools.config.Device.Task#execute()
	 */
	public final int execute()
	{
		if(getTracer().isOn())
		{
			getTracer().println("->execute() PowerState="+device.getPowerState());
		}
		
		//reset
		exception=null;
		errorMessage="";
		// Starting at 4 (shown as SUE_TASK_SUCCESS) means a subclass that returns without touching
		// result reports success.
		result = 4;
		
		//set a reasonable result for the first steps of the execution
		if(device.getPowerState()==0) 
		{
			// Power state 0 yields 2 (SUE_TASK_OFFLINE), and the subclass work is skipped.
			result = 2;
		}
		else if(device.getPowerState()!=3)
		{
			// we can not set to Exclusive
			errorMessage = "The device can not be claimed!";
			result = 0;
		}
		else
		{
			
			try
			{
			   // Only exceptions that escape land in the catch below; a subclass that catches its
			   // own must set result itself.
			   specificExecution();
			}
			catch(Exception e)
			{
				exception = e;
				errorMessage = e.getMessage();
				result = 0;	
			}
		}
		
		// Sent on every path, failures included, after the subclass has finished writing its
		// outcome.
		fireStatus(result);
		
		if(getTracer().isOn())
		{
			getTracer().println("<-execute() result="+resultAsString() + ", errorMessage="+errorMessage);
		}
		
		return result;
	}
    
	public ConfigurationProfile getConfigurationProfile()
	{
		return configProfile;
	}
	 	
	
	public com.velderen.posj.tools.config.Device getDevice()
	{
		return device;
	}
 	
	public java.lang.String getErrorMessage()
	{
		return errorMessage;
	}
	
	public Exception getException()
	{
		return exception;
	}
	
	public String getName()
	{
		return configProfile.getName();
	}
 
	protected void fireStatus(int status)
	{
		getDevice().getDeviceEventHelper().fireStatusEvent(new DeviceStatusUpdateEvent(
																getDevice(),
																status,
																this));
	}
	
	protected Tracer getTracer()
	{
		if(tracer==null)
		{
		 	String className = getClass().getName();
		 	
		 	// Keeps only the simple class name, e.g. "a.b.FlashUpdateConfiguration" becomes
		 	// "FlashUpdateConfiguration".
		 	className = className.substring(className.lastIndexOf('.')+1);
			
			tracer = TracerFactory.getInstance().createTracer("4610Utility", className);
		}

		return tracer;
	}
  
	protected String resultAsString()
	{
		String s=""+result;
		
		// A value outside 0 to 4 is printed as the bare number.
		switch(result) 
		{
			case 0: s="SUE_TASK_FAILED="+result; break;
			case 3: s="SUE_TASK_STARTED="+result; break;
			case 4: s="SUE_TASK_SUCCESS="+result; break;
			case 2: s="SUE_TASK_OFFLINE="+result; break;
			case 1: s="SUE_TASK_NOT_NEEDED="+result; break;
		}
		
		return s;
	}
  	
	protected Device 		device=null;
	protected Exception 	exception=null;
	protected String 		errorMessage="";
	protected int 			result = 0;
	protected ConfigurationProfile configProfile = null;
	

	
	private Tracer tracer = null;
 	
}
