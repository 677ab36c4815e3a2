/*
 * Holds one session run's data as a mutable bean and converts it to and from a Map<String,
 * Object>. toMap writes fields under keys named after them, and the map constructor reads the same
 * keys back, so a key renamed on one side must be renamed on the other. getSession and
 * getSessionMap apply these conversions to a single map or to a name-keyed collection. Primitive
 * status and iter are always written, while null references are left out and come back as null.
 * deliveryName takes part in neither conversion.
 */
package com.zenriza.engine.core.common.objects2;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * SessionDataExchange.java : session data exchange object
 *
 */

public class SessionDataExchange implements ISessionDataExchange {

	/**
	 * A fixed stream version, so Java serialization keeps accepting earlier written instances as
	 * long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Date beginDate;
	private Date endDate;
	private int status;
	/**
	 * message and name start as empty strings and the other references as null; the map
	 * constructor sets both to null when their keys are absent.
	 */
	private String message = "";
	private String name = "";
	private String id;
	private String deliveryId;
	private String deliveryName;
	/**
	 * A new session starts at iteration 1; status and parentSessionIter start at 0.
	 */
	private int iter = 1;
	private String logType;
	private String logName;
	private String logClassName;
	private String engineHost;
	private Integer enginePort;
	private String configuration;
	private String guestHost;
	private String launchUser;
	/**
	 * Read and written through getFailureCauseActionId and setFailureCauseActionId, but stored
	 * under the map key firstFailedActionId.
	 */
	private String firstFailedActionId;
	
	private String launchMode;
	private String executionMode;

	private String parentSessionId;
	private int parentSessionIter;
	private String version;

	/**
	 * None of the START_ values or EXECUTION_MEMORY_MODE is read in this class; isStartByCommand
	 * compares only against EXECUTION_AUTONOMOUS_MODE.
	 */
	public static final String START_RESTART_MODE 			   ="RESTART";
	public static final String START_COMMAND_LINE_MODE 		   ="COMMAND_LINE";
	public static final String START_SCHEDULER_MODE 		   ="SCHEDULE";
	public static final String START_DESIGNER 				   ="DESIGNER";
	public static final String START_ACTION             	   ="ACTION";
	public static final String START_WEB_INTERACTIVE     	   ="WEB_INTERACTIVE";
	public static final String START_WEB_SERVICE_EXECUTION     ="WEB_SERVICE";
	public static final String START_COMMAND_ENGINE 		   = "ENGINE_COMMAND";

	public static final String EXECUTION_MEMORY_MODE = "MEMORY";
	public static final String EXECUTION_AUTONOMOUS_MODE = "AUTONOMOUS";


	/**
	 * Package-private, unlike the other fields, so classes in this package can read or set it
	 * without the accessors.
	 */
	String processId;	

	public SessionDataExchange() {
		
	}
	
	/**
	 * Sets only the eight given fields; message keeps "", enginePort stays null, parentSessionIter
	 * stays 0, and log name, hosts, modes and ids stay null.
	 */
	public SessionDataExchange(
				String pId
			,	String pName
			, 	Date pBeginDate
			, 	Date pEndDate
			,	int pStatus
			, 	int pIter
			, 	String pLogType
			, 	String pLogClass) {
		this.name = pName;
		this.id = pId;
		this.beginDate = pBeginDate;
		this.endDate = pEndDate;
		this.status = pStatus;
		this.iter = pIter;
		this.logType = pLogType;
		this.logClassName = pLogClass;
	}

	/**
	 * Builds a session from a map produced by {@link #toMap()}.
	 */
	@SuppressWarnings("unchecked")
	public SessionDataExchange(Map<String, Object> map) {
		// Each value is cast to the type toMap stores, so a value of another type, for example a
		// Long under status, throws ClassCastException; an absent key yields null for reference
		// fields.
		this.beginDate = (Date) map.get("beginDate");
		this.endDate = (Date) map.get("endDate");
		// Primitive fields are assigned only when their key is present, so a missing status, iter
		// or parentSessionIter keeps 0, 1 or 0 instead of failing on unboxing null.
		Object o = map.get("status");
		if (o != null) {
			this.status = ((Integer) o).intValue();
		}
		this.message = (String) map.get("message");		
		this.name = (String) map.get("name");
		this.id = (String) map.get("id");
		o = map.get("iter");
		if (o != null) {
			this.iter = ((Integer) o).intValue();
		}
		this.logType = (String) map.get("logType");
		this.logName = (String) map.get("logName");
		this.logClassName = (String) map.get("logClassName");
		this.engineHost = (String) map.get("engineHost");
		o = map.get("enginePort");
		if (o != null) {
			// The Integer is unboxed and boxed again; when the key is missing enginePort stays
			// null.
			this.enginePort = ((Integer) o).intValue();
		}
		
		o = map.get("configuration");
		this.configuration = (String) o;
		this.guestHost = (String) map.get("guestHost");
		this.launchMode = (String) map.get("launchMode");
		this.executionMode = (String) map.get("executionMode");
		this.parentSessionId =(String) map.get("parentSessionId");
		
		o = map.get("parentSessionIter");
		if (o != null) {
			this.parentSessionIter = ((Integer) o).intValue();
		}
		this.version = (String) map.get("version");	
		
		// deliveryName is never read and never written.
		this.processId = (String) map.get("processId");
		this.deliveryId = (String) map.get("deliveryId");
		
		this.launchUser = (String) map.get("launchUser");
		this.firstFailedActionId = (String) map.get("firstFailedActionId");
	}

	public static void main(String[] args) {
		new SessionDataExchange(new HashMap<String, Object>());
	}

	/**
	 * Builds a new HashMap on each call; status and iter are always present, while reference
	 * fields appear only when non-null, so the map constructor reads the missing ones back as
	 * null.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		if (beginDate != null) {
			map.put("beginDate", this.beginDate);
		}
		if (endDate != null) {
			map.put("endDate", this.endDate);
		}
		map.put("status", Integer.valueOf(this.status));
		if (message != null) {
			map.put("message", this.message);
		}
		if (name != null) {
			map.put("name", this.name);
		}
		if (id != null) {
			map.put("id", this.id);
		}
		map.put("iter", Integer.valueOf(this.iter));
		if (logType != null) {
			map.put("logType", this.logType);
		}
		if (logName != null) {
			map.put("logName", this.logName);
		}
		if (logClassName != null) {
			map.put("logClassName", this.logClassName);
		}
		if (engineHost != null) {
			map.put("engineHost", this.engineHost);
		}
		if (enginePort != null) {
			map.put("enginePort", this.enginePort);
		}
		
		if (configuration != null) {
			map.put("configuration", this.configuration);
		}
		if (guestHost != null) {
			map.put("guestHost", this.guestHost);
		}
		if (launchMode != null) {
			map.put("launchMode", this.launchMode);
		}
		if (executionMode != null) {
			map.put("executionMode", this.executionMode);
		}
		if (parentSessionId != null) {
			map.put("parentSessionId", this.parentSessionId);
		}
		// parentSessionIter is written only when parentSessionId is set: a session with no parent
		// id and parentSessionIter 5 goes through toMap and back with parentSessionIter 0.
		if (parentSessionId != null) {
			map.put("parentSessionIter", Integer.valueOf(this.parentSessionIter));
		}
		if (version != null) {
			map.put("version", this.version);
		}
		if (launchUser != null) {
			map.put("launchUser", this.launchUser);
		}		
		if (firstFailedActionId != null) {
			map.put("firstFailedActionId", this.firstFailedActionId);
		}
		if (deliveryId != null) {
			map.put("deliveryId", this.deliveryId);
		}
		if (processId != null) {
			map.put("processId", this.processId);
		}
		return map;
	}

	public int getParentSessionIter() {
		return parentSessionIter;
	}

	public String getEngineHost() {
		return this.engineHost;
	}

	public void setEngineHost(String engineHost) {
		this.engineHost = engineHost;
	}

	public void setMessage(String message) {
		if (message != null && message.equals("-1")) {
			this.message = message;
		}
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIter(int iter) {
		this.iter = iter;
	}

	public void setLogClassName(String logClassName) {
		this.logClassName = logClassName;
	}

	public Integer getEnginePort() {
		return enginePort;
	}

	public void setEnginePort(Integer enginePort) {
		this.enginePort = enginePort;
	}

	public Date getBeginDate() {
		return this.beginDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public String getId() {
		return this.id;
	}

	public int getIter() {
		return this.iter;
	}

	public String getLogClassName() {
		return this.logClassName;
	}

	public String getLogName() {
		return this.logName;
	}

	public String getLogType() {
		return this.logType;
	}


	public String getMessage() {
		return this.message;
	}

	public String getName() {
		return this.name;
	}

	public int getStatus() {
		return this.status;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
	public String getConfiguration() 
	{
		return this.configuration;
	}
	

	public void setConfiguration(String configuration) 
	{
		this.configuration = configuration;
	}		
	
	public String getGuestHost() 
	{
		return this.guestHost;
	}

	@Override
	public void setGuestHost(String guestHost) 
	{
		this.guestHost = guestHost; 
	}

	@Override
	public String getLaunchMode() { return this.launchMode; }

	public void setLaunchUser(String launchUser) { this.launchUser = launchUser; }

	/**
	 * Decided by executionMode alone: executionMode "AUTONOMOUS" gives true, while launchMode
	 * COMMAND_LINE with executionMode "MEMORY" or null gives false.
	 */
	public boolean isStartByCommand() {
		if (this.executionMode != null && this.executionMode.equals(EXECUTION_AUTONOMOUS_MODE)) return true;
		return false;
	}		

	@Override
	public void setLaunchMode(String launchMode) { this.launchMode = launchMode;	}

	public void setExecutionMode(String executionMode) { this.executionMode = executionMode; };
	public String getExecutionMode() { return this.executionMode; }

	/**
	 * A null map gives null; otherwise a new session is built from the map's keys as in the map
	 * constructor.
	 */
	public static ISessionDataExchange getSession(Map<String, Object> object) 
	{
		if (object != null) 
		{
			return new SessionDataExchange(object);
		}
		
		return null;
	}
	
	/**
	 * 
	 * @param map
	 * 			map of strings name/SessionDataExchange
	 * @return
	 * 		map of string name/Map
	 */
	public static Map<String, Map<String, Object>> getSessionMap(Map<String, ISessionDataExchange> map) 
	{
		// Returns null for a null input; otherwise a TreeMap with the same names in sorted order,
		// dropping entries whose session is null. A null key paired with a non-null session throws
		// NullPointerException on the TreeMap put.
		if (map != null) 
		{
			Map<String, Map<String, Object>> result = new TreeMap<>();
			for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) 
			{
				String key = (String) it.next();
				ISessionDataExchange o = (ISessionDataExchange) map.get(key);
				
				if (o != null) 
				{
					result.put(key, o.toMap());
				}
			}
			return result;
		}
		
		return null;
	}

	@Override
	public String getParentSessionId() {
		return parentSessionId;
	}

	@Override
	public void setParentSessionId(String id) {
		this.parentSessionId = id;
	}

	@Override
	public void setParentSessionIter(int iter) {
		this.parentSessionIter = iter;
		
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
		
	}

	@Override
	public String getVersion() {
		return this.version;
	}

	@Override
	public String getDeliveryId() {
		return this.deliveryId;
	}
	
	@Override
	public String getProcessId() {
		return this.processId;
	}

	@Override
	public void setDeliveryId(String id) {
		this.deliveryId = id;
	}
	
	@Override
	public void setProcessId(String id) {
		this.processId = id;
	}

	@Override
	public String getLaunchUser() { return this.launchUser; }
	
	@Override
	public String getFailureCauseActionId() {
		return firstFailedActionId;
	}

	@Override
	public String setFailureCauseActionId(String actionId) {
		// Stores the id that getFailureCauseActionId returns and hands back the same argument, so
		// a caller can assign and use it in one expression.
		this.firstFailedActionId = actionId;
		return actionId;
	}
	
	/**
	 * 
	 * @param deliveryName
	 * 		name of the delivery used in the session
	 */
	@Override
	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}
	
	/**
	 * 
	 * @return
	 * 		name of the delivery used in the session
	 */
	@Override
	public String getDeliveryName() {
		return this.deliveryName;
	}	
	
}
