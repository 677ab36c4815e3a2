/*
 * General checked exception whose getStackTraceString returns the localized message followed by
 * each stack frame on its own line, using the platform line separator.
 */
package com.zenriza.engine.common.exceptions;

public class OtherExceptionI extends Exception {
	private static final long serialVersionUID = 6334595448903806993L;

	public OtherExceptionI() {
		super();
	}

	public OtherExceptionI(String pStr) {
		super(pStr);
	}

	public OtherExceptionI(Throwable pT) {
		super(pT);
	}

	public OtherExceptionI(String pStr, Throwable pT) {
		super(pStr, pT);
	}

	/**
	 * Frames of the cause are not included.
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
