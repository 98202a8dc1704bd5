package com.ibm.posj;

/**
 * A failure in the POS layer, keeping the exception that caused it.
 */
public class PosException extends Exception {

	public PosException(String description, Exception origException) {
		super(description);
		this.origException = origException;
	}

	public Exception getOrigException() {
		return origException;
	}

	private Exception origException = null;
}
