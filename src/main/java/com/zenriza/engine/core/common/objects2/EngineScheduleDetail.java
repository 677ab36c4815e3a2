/*
 * Carries one schedule's settings, either cron-based or a simple repeat, and converts them to and
 * from a String-keyed map. The map constructor reads every key, and toMap writes back each
 * non-null field plus the three primitive ones, so a map made by toMap rebuilds a detail with the
 * same field values. The static helpers turn lists of such maps into details. printString renders
 * a readable summary whose layout depends on whether a cron expression is set.
 */
package com.zenriza.engine.core.common.objects2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Engine Schedule Detail Object <br />
 *
 */
@SuppressWarnings("unchecked")
public class EngineScheduleDetail implements IEngineScheduleDetail{

	public final static int SCHEDULE_TYPE_CRON_EXPRESSION = 1;

	public final static int SCHEDULE_TYPE_SIMPLE_TRIGGER = 2;

	private Date startTime = null ;

	/**
	 * @return startTime
	 */
	public Date getStartTime(){
		return startTime;
	}

	/**
	 * @param startTime the new startTime to set
	 */
	public void setStartTime(Date startTime){
		this.startTime = startTime;
	}
	
	/**
	 * @return endTime
	 */
	public Date getEndTime(){
		return endTime;
	}
	/**
	 * @param endTime the new endTime to set
	 */
	public void setEndTime(Date endTime){
		this.endTime = endTime;
	}

	/**
	 * @return repeatCount
	 */
	public int getRepeatCount(){
		return repeatCount;
	}

	/**
	 * @param repeatCount the new repeatCount to set
	 */
	public void setRepeatCount(int repeatCount){
		this.repeatCount = repeatCount;
	}

	/**
	 * @return repeatInterval
	 */
	public long getRepeatInterval(){
		return repeatInterval;
	}

	/**
	 * @param repeatInterval the new repeatInterval to set
	 */
	public void setRepeatInterval(long repeatInterval){
		this.repeatInterval = repeatInterval;
	}
	private Date endTime = null ;

	/**
	 * Both stay 0 unless set, and printString shows them only in the branch without a cron
	 * expression.
	 */
	private int repeatCount = 0 ;
	private long repeatInterval = 0 ;

	private String cronExpression;

	/**
	 * @return cronExpression
	 */
	public String getCronExpression(){
		return cronExpression;
	}

	/**
	 * @param cronExpression the new cronExpression to set
	 */
	public void setCronExpression(String cronExpression){
		this.cronExpression = cronExpression;
	}

	/**
	 * @return executionType
	 */
	public int getExecutionType(){
		return executionType;
	}

	/**
	 * @param executionType the new executionType to set
	 */
	public void setExecutionType(int executionType){
		this.executionType = executionType;
	}

	/**
	 * @return nextExecution
	 */
	public Date getNextExecution(){
		return nextExecution;
	}

	/**
	 * @param nextExecution the new nextExecution to set
	 */
	public void setNextExecution(Date nextExecution){
		this.nextExecution = nextExecution;
	}

	private int executionType = 0;

	private Date nextExecution = null;

	private String jobName;
	private String triggerName;
	private String sessionName;
	private String purgeUnit;
	private String purgeSize;
	private String deliveryName;
	/**
	 * Taken by reference from the input map and handed out by reference through toMap and
	 * getMapParameters, so a change made through one is seen by the others.
	 */
	private Map<String, Object> mapParameters;
	private String triggerState;
	private Date lastExecution;
	/**
	 * An Integer, so that absence stays null; printString and toMap skip it in that case.
	 */
	private Integer port;
	private String host;
	private String configuration;
	
	private String scheduleName;
	private String logLevel;


	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	/**
	 * Keys missing from the map leave object fields null. repeatCount and executionType are
	 * unboxed from Integer, and repeatInterval goes through getLong, so those three keys must be
	 * present with integral values or construction throws.
	 */
	public EngineScheduleDetail(Map<String, Object> map){
		this.endTime = (Date)map.get("endTime");
		this.startTime = (Date)map.get("startTime");
		this.repeatCount = (Integer)map.get("repeatCount");
		// Accepts either a Long or an Integer, so Integer 60000 becomes 60000L.
		this.repeatInterval = getLong(map.get("repeatInterval"));
		this.cronExpression = (String)map.get("cronExpression");
		this.executionType = (Integer)map.get("executionType");
		this.nextExecution = (Date)map.get("nextExecution");
		this.jobName = (String)map.get("jobName");
		this.triggerName = (String)map.get("triggerName");
		this.sessionName = (String)map.get("sessionName");
		this.purgeSize = (String)map.get("purgeSize");
		this.purgeUnit = (String)map.get("purgeUnit");
		this.deliveryName = (String)map.get("deliveryName");
		this.triggerState = (String)map.get("triggerState");
		this.lastExecution = (Date)map.get("lastExecution");
		this.host = (String)map.get("host");
		this.port = (Integer)map.get("port");
		this.configuration = (String)map.get("configuration");
		this.mapParameters = (Map<String, Object>)map.get("mapParameters");
		this.scheduleName = (String)map.get("scheduleName");
		this.logLevel = (String)map.get("logLevel");
	}

	/**
	 * Leaves every other field at its default: null objects, and a repeat count and interval of 0.
	 * toMap on such a detail yields only executionType, repeatCount and repeatInterval.
	 */
	public EngineScheduleDetail(int pExecutionType){
		this.executionType = pExecutionType;
	}

	/**
	 * The cron branch is chosen by a non-null cronExpression, not by executionType; otherwise only
	 * the simple-trigger fields are printed. The purge, log level and parameters sections follow
	 * in both cases.
	 */
	public String printString(){
		String ret = "";
		if (cronExpression != null){

			if (deliveryName != null && !deliveryName.isEmpty()){
				ret += "-- Delivery Name:   "+deliveryName + "\n";
			}
			if (scheduleName != null && !scheduleName.isEmpty()){
				ret += "-- Schedule Name:   "+scheduleName + "\n";
			}
			ret += "-- Trigger Name: "+getTriggerName() + "\n";
			ret += "-- Job Name: "+getJobName() + "\n";
			if (configuration != null){
				ret += "-- Configuration: "+configuration + "\n";
			}
			if( this.sessionName!=null){
				ret += "-- Session Name: "+sessionName + "\n";
			}
			ret += "-- Cron Execution Type: ";
			// Only 1 and 2 get a mode label here; other values print no label.
			if (executionType==1){
				ret += "Memory Mode \n";
			} else if (executionType==2){
				ret += "Command Line Mode \n";
			}
			try{
				ret += "Start time :        "+(startTime == null ? "NULL" : startTime.toString())+ "\n";
			}catch(Exception e){}
			try{
				ret += "End time:          "+ (endTime == null ? "NULL" : endTime.toString())+ "\n";
			}catch(Exception e){}


			// The expression is quoted, so leading or trailing spaces stay visible.
			ret += "Cron expression:   '"+ cronExpression+ "'\n";
			try{
				ret += "Next time :        "+ (nextExecution == null ? "NULL" : nextExecution.toString())+ "\n";
			}catch(Exception e){}
			try{
				ret += "Last time :        "+ (lastExecution == null ? "NULL" : lastExecution.toString())+ "\n";
			}catch(Exception e){}
			try{
				ret += "Trigger state :        "+ (triggerState == null ? "NULL" : triggerState)+ "\n";
			}catch(Exception e){}
			if (host!=null){
				ret += "Remote Host : "+ host + "\n";
			}
			if (port!=null){
				ret += "Remote Port : "+ port + "\n";
			}
		}else{

			ret += "-- Simple Execution Type\n";
			try{
				ret += "Start time :        "+(startTime == null ? "NULL" : startTime.toString())+ "\n";
			}catch(Exception e){}
			try{
				ret += "End time :          "+  (endTime == null ? "NULL" : endTime.toString())+ "\n";
			}catch(Exception e){}
			ret += "Repeat count :      "+ String.valueOf(repeatCount)+ "\n";
			ret += "Repeat interval :   "+ String.valueOf(repeatInterval)+ "\n";
		}

		// The purge fields print only when non-empty, whereas toMap writes them whenever they are
		// non-null.
		if( this.purgeSize!=null && !this.purgeSize.isEmpty()){
			ret += "Purge size:   "+ purgeSize + "\n";
		}
		if( this.purgeUnit!=null&& !this.purgeUnit.isEmpty()){
			ret += "Purge unit:   "+ purgeUnit + "\n";
		}
		if (logLevel != null){
			ret += "Log Level :\t\t" + logLevel + "\n";
		}

		// Parameters print through the map's own toString after a header line, with no trailing
		// line break.
		if (mapParameters != null && !mapParameters.isEmpty()){
			ret += "-- Parameters\n";
			ret += mapParameters.toString();
		}
		return ret;
	}

	@Override
	public String toString(){
		return printString();
	}

	/**
	 * Builds a new HashMap on each call and leaves null fields out rather than storing them as
	 * null, which the map constructor reads back as null anyway. executionType, repeatCount and
	 * repeatInterval are always written, so the result carries every key that constructor
	 * requires.
	 */
	public Map<String,Object> toMap() {
		Map<String, Object> map = new HashMap<>();

		if( this.endTime !=null ){
			map.put("endTime", this.endTime);
		}
		if( this.cronExpression!=null){
			map.put("cronExpression", this.cronExpression );
		}
		map.put("executionType", this.executionType);
		if( this.nextExecution!=null){
			map.put("nextExecution", this.nextExecution);
		}
		if( this.lastExecution!=null){
			map.put("lastExecution", this.lastExecution);
		}

		map.put("repeatCount", this.repeatCount );
		// Autoboxed to a Long, which getLong accepts on the way back.
		map.put("repeatInterval", this.repeatInterval );
		if( this.startTime!=null){
			map.put("startTime", this.startTime );
		}
		if( this.jobName!=null){
			map.put("jobName", this.jobName );
		}
		if( this.triggerName!=null){
			map.put("triggerName", this.triggerName );
		}
		if( this.sessionName!=null){
			map.put("sessionName", this.sessionName );
		}
		if( this.purgeSize!=null){
			map.put("purgeSize", this.purgeSize );
		}
		if( this.purgeUnit!=null){
			map.put("purgeUnit", this.purgeUnit);
		}
		if( this.deliveryName!=null){
			map.put("deliveryName", this.deliveryName);
		}
		if( this.mapParameters!=null){
			map.put("mapParameters", this.mapParameters);
		}
		if( this.triggerState!=null){
			map.put("triggerState", this.triggerState);
		}
		if( this.host!=null){
			map.put("host", this.host);
		}
		if( this.port!=null){
			map.put("port", this.port);
		}
		if( this.configuration!=null){
			map.put("configuration", this.configuration);
		}
		if( this.scheduleName!=null){
			map.put("scheduleName", this.scheduleName);
		}
		if( this.logLevel!=null){
			map.put("logLevel", this.logLevel);
		}
		
		return map;
	}

	/**
	 * A null map gives null; any other map goes to the map constructor and can throw as that
	 * constructor does.
	 */
	public static IEngineScheduleDetail getEngineScheduleDetail(Map<String,Object> triggerDetail)
	{
		if(triggerDetail!=null){
			return new EngineScheduleDetail(triggerDetail);
		}
		return null;
	}

	/**
	 * Returns the same result as getVariableMap.
	 */
	public static List<IEngineScheduleDetail> getEngineScheduleDetailList(List<Map<String, Object>> lstSchedules)
	{
		return getVariableMap(lstSchedules);
	}

	/**
	 * Works on a copy, so the caller's list is not changed; a null list gives null. Entries that
	 * already hold a detail are kept, and each other entry is cast to Map and converted. A null
	 * entry stays null, because getEngineScheduleDetail returns null for it, and an entry of any
	 * other type throws ClassCastException. Raw types let the list of maps come back typed as a
	 * list of details.
	 */
	@SuppressWarnings("rawtypes")
	public static List<IEngineScheduleDetail> getVariableMap(final List<Map<String, Object>> list) {
		if (list != null) {
			// every map is turned into a detail at once, so that each way of reading the list
			// gives details
			List ret = new ArrayList(list);
			for (int i = 0; i < ret.size(); i++) {
				Object sessI = ret.get(i);
				if (!(sessI instanceof IEngineScheduleDetail)) {
					IEngineScheduleDetail var = EngineScheduleDetail.getEngineScheduleDetail((Map) sessI);
					ret.set(i, var);
				}
			}
			return ret;
		}
		return null;
	}

	public void setJobName(String jobName) {
		this.jobName=jobName;
	}

	public String getJobName() {
		return jobName;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	@Override
	public String getPurgeUnit() {
		return this.purgeUnit;
	}

	@Override
	public void setPurgeUnit(String unit) {
		this.purgeUnit = unit;

	}

	@Override
	public String getPurgeSize() {
		return this.purgeSize;
	}

	@Override
	public void setPurgeSize(String size) {
		this.purgeSize = size;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String delivery) {
		this.deliveryName = delivery;
	}

	public Map<String, Object> getMapParameters() {
		return mapParameters;
	}

	public void setMapParameters(Map<String, Object> mapP) {
		this.mapParameters = mapP;
	}

	public void setTriggerState(String triggerState) {
		this.triggerState = triggerState;
	}

	public String getTriggerState() {
		return triggerState;
	}

	public Date getLastExecution() {
		return lastExecution;
	}

	public void setLastExecution(Date lastExecution) {
		this.lastExecution = lastExecution;
	}

	/**
	 * Null when no port is set.
	 */
	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setConfiguration(String conf) {
		this.configuration = conf;
	}

	public String getConfiguration() {
		return configuration;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	/**
	 * Widens an Integer to long and passes a Long through; anything else, null included, throws
	 * NumberFormatException with a message from Messages.
	 */
	private Long getLong(Object o) {
		if (o instanceof Long) {
			return (Long)o;
		}
		if (o instanceof Integer) {
			return ((Integer)o).longValue();
		}
		throw new NumberFormatException(Messages.getString("EngineScheduleDetail.0")); //$NON-NLS-1$
	}

	@Override
	public String getLogLevel(){
		return logLevel;
	}

	@Override
	public void setLogLevel(String logLevel){
		this.logLevel = logLevel;
	}
}
