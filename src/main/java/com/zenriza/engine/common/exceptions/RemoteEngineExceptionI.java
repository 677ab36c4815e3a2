/*
 * RMI remote exception that carries an integer code; the named codes are 0 for the general case
 * and negative values for the specific ones.
 */
package com.zenriza.engine.common.exceptions;

import java.rmi.RemoteException;

public class RemoteEngineExceptionI extends RemoteException {
	public static final int EXCEPTION_GENERAL = 0;
	public static final int EXCEPTION_NOT_SCHEDULER_ENGINE = -80;
	public static final int EXCEPTION_NOT_REPORT_ENGINE = -81;
	public static final int EXCEPTION_NOT_EXECUTION_ENGINE = -82;
	public static final int EXCEPTION_SCHEDULE_NOT_POSSIBLE = -150;

	/**
	 * Stays EXCEPTION_GENERAL (0) unless a code-taking constructor or setExceptionCode sets it.
	 */
	int exceptionCode = 0;

	public int getExceptionCode() {
		return exceptionCode;
	}

	public void setExceptionCode(int exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public RemoteEngineExceptionI() {
		super();
	}
	/**
	 * Message and code together, e.g. code -150 for EXCEPTION_SCHEDULE_NOT_POSSIBLE.
	 */
	public RemoteEngineExceptionI(String msg,int code) {
		super(msg);
		exceptionCode = code;
	}

	public RemoteEngineExceptionI(String s) {
		super(s);
	}

	public RemoteEngineExceptionI(String s, Throwable ex) {
		super(s, ex);
	}
	public RemoteEngineExceptionI(String s, Throwable ex,int code) {
		super(s, ex);
		exceptionCode = code;
	}

}
