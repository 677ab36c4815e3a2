/*
 * Checked exception with an optional message and cause, plus a helper that turns the localized
 * message and the stack frames into text.
 */
package com.drarara.xdi.engine.common.exceptions;

public class OtherExceptionI extends Exception {

	private static final long serialVersionUID = 6334595448903806993L;

	public OtherExceptionI() {
		super();
	}

	/**
	 * @param msg
	 */
	public OtherExceptionI(String msg) {
		super(msg);
	}

	/**
	 * @param cause
	 */
	public OtherExceptionI(Throwable cause) {
		super(cause);
		
	}

	/**
	 * @param msg
	 * @param cause
	 */
	public OtherExceptionI(String msg, Throwable cause) {
		super(msg, cause);
		
	}

	/**
	 * Lines are joined with the platform line separator. A missing message shows as null on the
	 * first line.
	 */
	public String getStackTraceString(){
		String ret = "";
		StackTraceElement[] ste = getStackTrace();
		ret += getLocalizedMessage()+System.getProperty("line.separator");
		for(int i=0; i<ste.length; i++){
			ret += ste[i]+System.getProperty("line.separator");
		}
		return ret;
	}

}
