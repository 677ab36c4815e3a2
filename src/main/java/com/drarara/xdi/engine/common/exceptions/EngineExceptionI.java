/*
 * Checked engine exception that carries an integer type code and a flag saying whether it holds
 * its own information. Constructors that take a message or a type code set the flag. The
 * cause-only constructor clears it, so that instance acts as a plain wrapper. searchRealException
 * follows the flag down the cause chain to the exception that explains the failure, and the
 * helpers render a full stack trace as text.
 */
package com.drarara.xdi.engine.common.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

public class EngineExceptionI extends Exception {

	private static final long	serialVersionUID	= -7223974568877186443L;
	
	/**
	 * Stays 0 unless a constructor is given a type code.
	 */
	public int exceptionType = 0;

	/**
	 * @param msg
	 */
	public EngineExceptionI(String msg) {
		super(msg);
		moreInformation = true;
	}

	/**
	 * @param cause
	 */
	public EngineExceptionI(Throwable cause) {
		super(cause);
		moreInformation = false;
	}
	

	boolean moreInformation = false;
	
	
	
	/**
	 * @return the moreInformation
	 */
	public boolean isMoreInformation() {
		return moreInformation;
	}

	/**
	 * @param msg
	 * @param cause
	 */
	public EngineExceptionI(String msg, Throwable cause) {
		super(msg, cause);
		moreInformation = true;
	}

	public static String getStackTraceString(Throwable throwable){
		StringWriter sw = new StringWriter();
	    throwable.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	/**
	 * Recursion goes on only through wrapping EngineExceptionI causes. Any other cause ends the
	 * walk, and a wrapper with a null cause yields null.
	 */
	public Throwable searchRealException(){
		Throwable exception = null;
		if(isMoreInformation()){
			exception = this;
		}else if(getCause() instanceof EngineExceptionI){
			exception = ((EngineExceptionI)getCause()).searchRealException();
		}else{
			exception = getCause();
		}
		return exception;
	}
	public String getStackTraceString(){
		return getStackTraceString(this);
	}

	/**
	 * @param msg
	 * @param cause
	 */
	public EngineExceptionI(String msg, Throwable cause, int exceptionType) {
		super(msg, cause);
		this.exceptionType = exceptionType;
		moreInformation = true;
		
	}
	/**
	 * @param msg
	 * @param exceptionType
	 */
	public EngineExceptionI(String msg, int exceptionType) {
		super(msg);
		this.exceptionType = exceptionType;
		moreInformation = true;
	}
	/**
	 * @param exceptionType
	 */
	public EngineExceptionI(Throwable cause, int exceptionType) {
		super(cause);
		this.exceptionType = exceptionType;
		moreInformation = true;
	}
}
