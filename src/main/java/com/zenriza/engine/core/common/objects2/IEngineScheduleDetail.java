/*
 * Declares a serializable, mutable description of one scheduled engine job: start and end times, a
 * repeat count and interval or a cron expression, an execution type, next and last execution, job,
 * trigger, schedule, session and delivery names, trigger state, purge unit and size, host, port,
 * configuration, log level and a parameter map. toMap exports the whole detail as a map.
 */
package com.zenriza.engine.core.common.objects2;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public interface IEngineScheduleDetail extends Serializable {
	public Date getStartTime();
	public void setStartTime(Date startTime);

	public Date getEndTime();
	public void setEndTime(Date endTime);
	
	public int getRepeatCount();
	public void setRepeatCount(int repeatCount);
	
	public long getRepeatInterval();
	public void setRepeatInterval(long repeatInterval);
	
	public String getCronExpression();
	public void setCronExpression(String cronExpression);	
	
	public int getExecutionType();
	public void setExecutionType(int executionType);
	
	public Date getNextExecution();
	public void setNextExecution(Date nextExecution);
	
	public Map<String, Object> toMap(); 
	
	public void setJobName(String jobName);
	public String getJobName();
	
	public String getTriggerName();
	public void setTriggerName(String name);
		
	public String getPurgeUnit();
	public void setPurgeUnit(String purgeUnit);
	
	public String getPurgeSize();
	public void setPurgeSize(String purgeSize);
	
	public String getSessionName();
	public void setSessionName(String sessionName);
	
	public String getDeliveryName();
	public void setDeliveryName(String deliveryName);
	
	public String getScheduleName();
	public void setScheduleName(String scheduleName);
	
	public void setTriggerState(String state);
	public String getTriggerState();
	
	public Date getLastExecution();
	/**
	 * The parameter is named currentExecution, but it sets the value that getLastExecution
	 * returns.
	 */
	public void setLastExecution(Date currentExecution);
	
	public Map<String, Object> getMapParameters();
	
	public Integer getPort();
	public void setPort(Integer port);
	
	public String getHost();
	public void setHost(String host);
	public void setMapParameters(Map<String, Object> mapParameters);
	
	public void setConfiguration(String configuration);
	public String getConfiguration();	
	
	public String getLogLevel();
	public void setLogLevel(String logLevel);
}
