/*
 * Describes a schedule: the names of the schedule, job, trigger, session and delivery, purge size
 * and unit, trigger state, cron expression, configuration, host and port, simple-trigger repeat
 * settings, an execution type, four dates, and an optional list of nested schedules. It can be
 * built from a string-keyed map, copied from an IEngineScheduleDetail, or created empty and filled
 * through setters. toMap writes the map form under the keys the map constructor reads. Nested
 * schedules travel under listSchedules as a list of maps, converted recursively in both
 * directions.
 */
package com.zenriza.engine.core.rest.dto.schedule;

import com.zenriza.engine.core.common.objects2.IEngineScheduleDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ScheduleDto {

	private String scheduleName;
	private String jobName;
	private String triggerName;

	private String sessionName;
	private String deliveryName;
	private String purgeSize;
	private String purgeUnit;
	private String triggerState;
	private String cronExpression;
	private String configuration;

	private String host;
	private Integer port;

	// Simple trigger
	private Integer repeatCount = 0;
	private Long repeatInterval = 0L;

	/**
	 * Like repeatCount and repeatInterval, this default of 0 is kept only by the no-argument
	 * constructor. The map constructor replaces it with the map's value, which is null if the key
	 * is absent. The detail constructor replaces it with the detail's value.
	 */
	private Integer executionType = 0;

	// Generic part of a trigger
	private Date startTime;

	private Date endTime;

	private Date nextExecution;

	private Date lastExecution;

	// nested schedules
	private List<ScheduleDto> scheduleList;

	@SuppressWarnings("unchecked")
	public ScheduleDto(Map<String, Object> map) {
		// The value under listSchedules must be an ArrayList, and any other List class throws
		// ClassCastException. A missing key leaves scheduleList null. Each element passes through
		// this same constructor, so nesting recurses to any depth.
		ArrayList<Map<String, Object>> schedList = (ArrayList<Map<String, Object>>) map.get("listSchedules");
		if (schedList != null) {
			scheduleList = schedList.stream().map(t -> new ScheduleDto(t)).collect(Collectors.toList());
		}

		// A missing key gives null, and a key holding another type throws ClassCastException.
		scheduleName = (String) map.get("scheduleName");
		jobName = (String) map.get("jobName");
		triggerName = (String) map.get("triggerName");
		sessionName = (String) map.get("sessionName");
		deliveryName = (String) map.get("deliveryName");
		purgeSize = (String) map.get("purgeSize");
		purgeUnit = (String) map.get("purgeUnit");

		triggerState = (String) map.get("triggerState");

		cronExpression = (String) map.get("cronExpression");
		configuration = (String) map.get("configuration");
		host = (String) map.get("host");
		// "port" is the Integer that toMap writes.
		port = (Integer) map.get("port");

		repeatCount = (Integer) map.get("repeatCount");
		// repeatInterval must be a Long. An Integer such as 5000 throws ClassCastException even
		// though the number fits.
		repeatInterval = (Long) map.get("repeatInterval");

		executionType = (Integer) map.get("executionType");

		startTime = (Date) map.get("startTime");
		endTime = (Date) map.get("endTime");
		nextExecution = (Date) map.get("nextExecution");
		lastExecution = (Date) map.get("lastExecution");
	}

	/**
	 * Every field is null except repeatCount, repeatInterval and executionType, which keep their 0
	 * defaults.
	 */
	public ScheduleDto(){}
	
	/**
	 * Copies every scalar field but no nested schedules, so scheduleList stays null and toMap then
	 * writes no listSchedules key.
	 */
	public ScheduleDto(IEngineScheduleDetail esd){
		this.scheduleName = esd.getScheduleName();
		this.jobName = esd.getJobName();
		this.triggerName = esd.getTriggerName();
		this.sessionName = esd.getSessionName();
		this.deliveryName = esd.getDeliveryName();
		this.purgeSize = esd.getPurgeSize();
		this.purgeUnit = esd.getPurgeUnit();
		this.triggerState = esd.getTriggerState();
		this.cronExpression = esd.getCronExpression();
		this.configuration = esd.getConfiguration();
		this.host = esd.getHost();
		this.port = esd.getPort();
		this.repeatCount = esd.getRepeatCount();
		this.repeatInterval = esd.getRepeatInterval();
		this.executionType = esd.getExecutionType();
		this.startTime = esd.getStartTime();
		this.endTime = esd.getEndTime();
		this.nextExecution = esd.getNextExecution();
		this.lastExecution = esd.getLastExecution();
	}

	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("scheduleName", scheduleName);
		map.put("jobName", jobName);
		map.put("triggerName", triggerName);
		map.put("sessionName", sessionName);
		map.put("deliveryName", deliveryName);
		map.put("purgeSize", purgeSize);
		map.put("purgeUnit", purgeUnit);
		map.put("triggerState", triggerState);
		map.put("cronExpression", cronExpression);
		map.put("configuration", configuration);
		map.put("host", host);
		map.put("port", port);
		map.put("repeatCount", repeatCount);
		map.put("repeatInterval", repeatInterval);

		map.put("executionType", executionType);

		map.put("startTime", startTime);
		map.put("endTime", endTime);
		map.put("nextExecution", nextExecution);
		map.put("lastExecution", lastExecution);
		// The listSchedules key appears only when scheduleList is non-null. An empty list is still
		// written, as an empty list.
		if (scheduleList != null) {
			// Each child is converted by its own toMap, so the result is a tree of maps that
			// mirrors the nested objects.
			map.put("listSchedules", scheduleList.stream().map(t -> t.toMap()).collect(Collectors.toList()));
		}

		return map;
	}

	public String getScheduleName(){
	    return this.scheduleName;
	}
	
	public void setScheduleName(String scheduleName){
	    this.scheduleName = scheduleName;
	}
	
	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public String getPurgeSize() {
		return purgeSize;
	}

	public void setPurgeSize(String purgeSize) {
		this.purgeSize = purgeSize;
	}

	public String getPurgeUnit() {
		return purgeUnit;
	}

	public void setPurgeUnit(String purgeUnit) {
		this.purgeUnit = purgeUnit;
	}

	public String getTriggerState() {
		return triggerState;
	}

	public void setTriggerState(String triggerState) {
		this.triggerState = triggerState;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Integer getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(Integer repeatCount) {
		this.repeatCount = repeatCount;
	}

	/**
	 * Returns null rather than 0 for an object built from a map without repeatInterval, so callers
	 * that unbox the result need a null check.
	 */
	public Long getRepeatInterval() {
		return repeatInterval;
	}

	public void setRepeatInterval(Long repeatInterval) {
		this.repeatInterval = repeatInterval;
	}

	public Integer getExecutionType() {
		return executionType;
	}

	public void setExecutionType(Integer executionType) {
		this.executionType = executionType;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getNextExecution() {
		return nextExecution;
	}

	public void setNextExecution(Date nextExecution) {
		this.nextExecution = nextExecution;
	}

	public Date getLastExecution() {
		return lastExecution;
	}

	public void setLastExecution(Date lastExecution) {
		this.lastExecution = lastExecution;
	}

}
