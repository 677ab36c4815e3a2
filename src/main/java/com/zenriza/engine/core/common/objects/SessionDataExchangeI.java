/*
 * Serializable record of one session run, with public fields for identity, dates, status,
 * iteration and log details, and the engine host and port reached through getters and setters.
 */
package com.zenriza.engine.core.common.objects;

import java.io.Serializable;
import java.util.Date;

public class SessionDataExchangeI implements Serializable
{

	private String engineHost;
	/**
	 * Integer rather than int, so the port stays null until setEnginePort is called.
	 */
	private Integer enginePort;

	public SessionDataExchangeI() {}
	
		
	public String getEngineHost() {
		return engineHost;
	}

	public void setEngineHost(String engineHost) {
		this.engineHost = engineHost;
	}

	public Integer getEnginePort() {
		return enginePort;
	}


	public void setEnginePort(Integer enginePort) {
		this.enginePort = enginePort;
	}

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
	
	
	/**
	 * Leaves message, logName and both engine fields unset; they stay null until assigned directly
	 * or through the setters.
	 */
	public SessionDataExchangeI(String pId, String pName, Date pBeginDate,
			Date pEndDate, int pStatus, int pIter, String pLogType, String pLogClass)
	{

		name = pName;
		id = pId;
		beginDate = pBeginDate;
		endDate = pEndDate;
		status = pStatus;
		iter = pIter;		
		logType = pLogType;
		logClassName = pLogClass;
		
	}
}
