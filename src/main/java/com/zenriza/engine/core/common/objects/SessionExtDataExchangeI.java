/*
 * Serializable session record in which every field is public, including the engine host and a
 * plain int port, which defaults to 0 when unset.
 */
package com.zenriza.engine.core.common.objects;

import java.io.Serializable;
import java.util.Date;

public class SessionExtDataExchangeI implements Serializable
{
	/**
	 * A fixed version id keeps serialized forms readable after recompiling this class.
	 */
	private static final long serialVersionUID = 1L;
		
	public Date beginDate;
	public Date endDate;
	public int status;
	public String message;
	public String name;
	public String id;
	public int iter;
	public String logType;
	public String logName;
	public String logClassName;
	public String engineHost;
	public int enginePort;

	public SessionExtDataExchangeI() {}
	
	/**
	 * Fills every field except message and logName, which stay null until assigned.
	 */
	public SessionExtDataExchangeI(String pId, String pName, Date pBeginDate,
			Date pEndDate, int pStatus, int pIter, String pLogType, String pLogClass
			, String pEngineHost, int pEnginePort)
	{
		name = pName;
		id = pId;
		beginDate = pBeginDate;
		endDate = pEndDate;
		status = pStatus;
		iter = pIter;
		logType = pLogType;
		logClassName = pLogClass;
		engineHost = pEngineHost;
		enginePort = pEnginePort;
	}
}
