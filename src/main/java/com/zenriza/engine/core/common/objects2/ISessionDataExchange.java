/*
 * Declares the accessors for a session run: begin and end dates, integer status and iteration, log
 * settings, engine host and port, guest host, configuration, launch and execution modes, parent
 * session, version, process and delivery ids, launching user and failing action. toMap exports it
 * as a map, and the type extends Serializable so implementations can be written with Java
 * serialization. SessionDataExchange is the implementation shown, and its map constructor reads
 * toMap's keys back.
 */
package com.zenriza.engine.core.common.objects2;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 
 * ISessionDataExchange.java : session data exchange object
 *
 */

public interface ISessionDataExchange extends Serializable {

	public Date getBeginDate();
	public Date getEndDate();
	public String getEngineHost();
	public Integer getEnginePort();
	public String getId();
	public int getIter();
	public String getLogClassName();
	public String getLogName();
	public String getLogType();
	public String getMessage();
	public String getName();	

	public int getStatus();
	public void setBeginDate(Date beginDate);
	public void setEndDate(Date endDate);
	public void setLogType(String logType);
	public void setStatus(int status);

	public void setEngineHost(String host);
	public void setEnginePort(Integer port);
	public void setLogName(String logName);
	public void setLogClassName(String logClassName);
	public void setIter(int iter);
	public void setId(String id);
	public void setName(String name);
	public void setMessage(String error);	
	public void setLaunchMode(String launchMode);
	public String getLaunchMode();
	public void setGuestHost(String guestHost);
	public String getGuestHost();
	
	public void setConfiguration(String configuration);
	public String getConfiguration();

	/**
	 * A derived flag with no setter; SessionDataExchange returns true only when executionMode is
	 * "AUTONOMOUS".
	 */
	public boolean isStartByCommand();

	// Getters for map
	public Map<String, Object> toMap();
	
	public void setExecutionMode(String executionMode);
	public String getExecutionMode();
	
	public void setParentSessionId(String id);
	public String getParentSessionId();
	public void setParentSessionIter(int iter);
	public int getParentSessionIter();
	
	public void setVersion(String version);
	public String getVersion();
	
	public String getProcessId();
	public String getDeliveryId();
	
	public void setProcessId(String id);
	public void setDeliveryId(String id);
	
	public String getLaunchUser();
	public void setLaunchUser(String username);

	public String getFailureCauseActionId();
	/**
	 * Unlike the other setters it returns a String; SessionDataExchange returns the argument it
	 * stored.
	 */
	public String setFailureCauseActionId(String actionId);
	
	/**
	 * 
	 * @param deliveryName
	 * 		name of the delivery used in the session
	 */
	public void setDeliveryName(String deliveryName);
	
	/**
	 * 
	 * @return
	 * 		name of the delivery used in the session
	 */
	public String getDeliveryName();

}
