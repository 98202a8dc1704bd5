/*
 * Exception for network failures that carries an integer error code and, optionally, the exception
 * it wraps. Every constructor funnels into the three-argument one.
 */
package com.velderen.net;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

public class NetException extends Exception {
	
	////////////////////////////////////////
	// c'tor(s)
	///////////////////////////////////////
	
	public NetException(int errorCode) {
		this(errorCode,"", null);
	}
	
	public NetException(int errorCode, String description) {
		this(errorCode, description, null);
	}

	public NetException(String description) {
		// Constructors given no code use 0, the same value as NetConst.JNET_SUCCESS.
		this(0, description, null);
	}

	public NetException(Exception origException) {
		// The message is read from the wrapped exception, so it must not be null here.
		this(0, origException.getMessage(), origException);
	}
	
	public NetException(String description, Exception origException) {
		this(0, description, origException);
	}
	
	public NetException(int errorCode, String description, Exception origException) {
		super(description);
		this.errorCode 	= errorCode;
		// The wrapped exception is kept in a field rather than passed to super, so callers reach
		// it through getOriginalException.
		this.origException = origException;
	}	

	////////////////////////////////////////
	// public(s)
	///////////////////////////////////////	
	/**
	 * 
	 * @return int
	 */
	public int getErrorCode() {
		return errorCode;
	}
	
	public Exception getOriginalException() {
		return origException;
	}

	protected int errorCode	        = 0;
	protected Exception origException  = null;		
	private static Tracer  tracer =
		TracerFactory.getInstance().createTracer(
			"JNET","NetException"
		);
}
