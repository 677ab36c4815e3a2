package com.drarara.xdi.engine.common.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

public class EngineExceptionI extends Exception {

	private static final long	serialVersionUID	= -7223974568877186443L;
	
	public int exceptionType = 0;

	/**
	 * @param msg
	 */
	public EngineExceptionI(String msg) {
		super(msg);
		// Exceptions built with a message count as carrying their own information, so
		// searchRealException stops here.
		moreInformation = true;
	}

	/**
	 * @param cause
	 */
	public EngineExceptionI(Throwable cause) {
		super(cause);
		// Cause-only wrappers are skipped by searchRealException, which looks through to the cause
		// instead.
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

	/**
	 * Uses printStackTrace, so unlike the frame loop in other exceptions the text includes the
	 * full cause chain.
	 */
	public static String getStackTraceString(Throwable throwable){
		String ret = "";
		StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    throwable.printStackTrace(pw);
	    ret = sw.toString();
		return ret;
	}
	/**
	 * Walks down wrapped causes to the first exception built with a message or type; returns null
	 * if a cause-only chain ends without one.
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
	public EngineExceptionI(String msg, Throwable cause, int exceptionType_) {
		super(msg, cause);
		exceptionType = exceptionType_;
		moreInformation = true;
		
	}
	/**
	 * @param msg
	 * @param exceptionType_
	 */
	public EngineExceptionI(String msg, int exceptionType_) {
		super(msg);
		exceptionType = exceptionType_;
		moreInformation = true;
	}
	/**
	 * @param exceptionType_
	 */
	public EngineExceptionI(Throwable cause, int exceptionType_) {
		// Unlike the cause-only constructor, this one marks itself informative because it carries
		// a type.
		super(cause);
		exceptionType = exceptionType_;
		moreInformation = true;
	}
}
