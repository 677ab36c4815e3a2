/*
 * Checked exception for action failures whose getStackTraceString renders the message and the
 * stack frames as text, one per line.
 */
package com.zenriza.engine.common.exceptions;

public class ActionExceptionI extends Exception {

	public ActionExceptionI() {
		super();
	}

	public ActionExceptionI(String pStr) {
		super(pStr);
	}

	public ActionExceptionI(Throwable pT) {
		super(pT);
	}

	public ActionExceptionI(String pStr, Throwable pT) {
		super(pStr, pT);
	}

	/**
	 * Frames of the cause are left out, and a null message appears as null.
	 */
	public String getStackTraceString() {
		String ret = "";
		StackTraceElement[] ste = getStackTrace();
		ret += getLocalizedMessage() + System.getProperty("line.separator");
		for (int i = 0; i < ste.length; i++) {
			ret += ste[i] + System.getProperty("line.separator");
		}
		return ret;
	}

}
