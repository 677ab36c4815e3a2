/*
 * Checked exception holding an optional message and cause, with a helper that renders the
 * localized message and every stack frame as one string.
 */
package com.drarara.xdi.engine.common.exceptions;

public class ActionExceptionI extends Exception {

	public ActionExceptionI() {
		super();
	}

	/**
	 * @param msg
	 */
	public ActionExceptionI(String msg) {
		super(msg);
	}

	/**
	 * @param cause
	 */
	public ActionExceptionI(Throwable cause) {
		super(cause);
		
	}

	/**
	 * @param msg
	 * @param cause
	 */
	public ActionExceptionI(String msg, Throwable cause) {
		super(msg, cause);
		
	}

	/**
	 * The message goes on the first line and each frame on its own line after it, each ended by
	 * the platform line separator. When there is no message, as with the no-argument constructor,
	 * the first line reads null.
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
