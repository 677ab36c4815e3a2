/*
 * Remote RMI contract for controlling an engine: stopping it, running and scheduling deliveries,
 * creating and driving sessions, and inspecting sessions, actions, variables, semaphores and
 * versions. Sessions are addressed by string id, actions by session id plus action id, and most
 * detail comes back as maps keyed by name or id. Every method declares RemoteException, which RMI
 * requires of a Remote interface, so callers must handle transport failures on each call.
 */
package com.zenriza.engine.core.common;

import com.zenriza.engine.common.exceptions.OtherExceptionI;
import com.zenriza.engine.core.common.objects2.IActionDataExchangeExt;
import com.zenriza.engine.core.common.objects2.IEngineScheduleDetail;
import com.zenriza.engine.core.common.objects2.IIdDataExchange;
import com.zenriza.engine.core.common.objects2.ISessionDataExchange;
import com.zenriza.engine.core.common.objects2.IVariable;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IEngineServerObjectAPI extends Remote {
	/**
	 * The boolean flag chooses a forced stop.
	 */
	public void stopEngine(boolean bForce) throws java.rmi.RemoteException;
	public boolean isConnected() throws java.rmi.RemoteException;
	/**
	 * Takes a delivery file name plus a parameter map and returns a string result.
	 */
	public String executeDelivery(String fileName,Map<String,Object> parameters) throws java.rmi.RemoteException;

	public String getEngineName(String url) throws java.rmi.RemoteException;
	/**
	 * These three return variable, error and warning maps for one session, keyed by string.
	 */
	public Map<String,IVariable> getLstSessionVariables(String sessionId) throws RemoteException;
	public Map<String,IVariable> getLstSessionErrors(String sessionId) throws RemoteException;
	public Map<String,IVariable> getLstSessionWarnings(String sessionId) throws RemoteException;
	public ISessionDataExchange getSessionInfo(String sessionId) throws RemoteException;
	/**
	 * The filter map selects which sessions come back, keyed by string.
	 */
	public Map<String,ISessionDataExchange> getLstSession(Map<String,Object> filter) throws RemoteException;
	public Map<String,IVariable> getActionLstVariables(String sessionId,String actionId) throws RemoteException;
	public Map<String,Object> getActionInfo(String sessionId,String actionId) throws RemoteException;
	public IActionDataExchangeExt getActionExtInfo(String sessionId, String actionId) throws RemoteException;
	public String getActionCode(String sessionId,String actionId) throws RemoteException;
	public String getActionExecutedCode(String sessionId,String actionId) throws RemoteException;
	public List<String> getLstDeliveries() throws RemoteException;
	public List<String> getLstTriggers() throws RemoteException;
	public void setActionVariableByName(String sessionId,String actionId,IVariable variable) throws RemoteException;
	/**
	 * putDelivery and initSessionWithStream take the delivery as an untyped Object rather than a
	 * name.
	 */
	public void putDelivery(Object delivery,Map<String,Object> parameters) throws RemoteException;
	public String initSession(String deliveryName,Map<String,Object> parameters) throws RemoteException;
	public String initSessionWithStream(Object delivery,Map<String,Object> parameters) throws RemoteException;
	/**
	 * Two scheduling forms: by trigger name with a frequency, or by job name with frequency, cron
	 * expression and precision; both take an untyped parameter list and return an int.
	 */
	public int scheduleDelivery(String deliveryName,String trigger,int frequency,List paramParameters) throws RemoteException;
	public int scheduleDelivery(String deliveryName,String jobName,int frequency,String cronExpression,int precision,List paramParameters) throws RemoteException;
	public boolean existDelivery(String schedulerName) throws RemoteException;
	public List<IEngineScheduleDetail> getLstSchedules(String engineName) throws RemoteException;
	public IEngineScheduleDetail getTriggerDetail(String triggerName) throws RemoteException;
	public int removeJobTrigger(String triggerName) throws RemoteException;
	/**
	 * executeSession through stopSession take the session by name and report an int result, except
	 * isRunningSession, which returns a boolean.
	 */
	public int executeSession(String sessionName) throws RemoteException;
	public boolean isRunningSession(String sessionName) throws RemoteException;
	/**
	 * Restarts a session
	 * @param sessionName : the session Id to restart
	 * @throws RemoteException
	 */
	public int restartSession(String sessionName) throws RemoteException;
	/**
	 * Deletes a session
	 * @param sessionName : the session Id to delete
	 * @throws RemoteException
	 */
	public int deleteSession(String sessionName) throws RemoteException;
	/**
	 * Stops a session
	 * @param sessionName : the session Id to stop
	 * @param bApplySemaphore : If we must use the semaphore while stoping or not ...
	 * @throws RemoteException
	 */
	public int stopSession(String sessionName,boolean bApplySemaphore) throws RemoteException;
	public String getApiVersion() throws RemoteException;
	public String getEngineVersion() throws RemoteException;
	public String getVersions() throws RemoteException;
	public boolean getIsSemaphore(String key) throws RemoteException;
	public int getActionStatus(String sessionName,String actionId) throws RemoteException;
	public String getActionId(String sessionName,String actionName) throws RemoteException;
	/**
	 * Besides RemoteException, this may throw the checked OtherExceptionI, so callers handle both.
	 */
	public String setSemaphore(boolean bValue,String key) throws RemoteException,OtherExceptionI;
	/**
	 * Receives an action as a string-keyed map of values.
	 */
	public void soapServerAction(Map<String, Object> pAction) throws RemoteException;
	public List<String> getLstChildIds(String sessionId,String actionId) throws RemoteException;
	public Map<String,IIdDataExchange> getLstInstanciatedIds(String sessionId,String actionId) throws RemoteException;
	public Map<String,IVariable> getLstRootSessionVariables(String sessionId) throws RemoteException;
	public IVariable getActionVariable(String sessionId,String actionId,String variableId) throws RemoteException;
	
	/**
	 * Aggregates one named variable of an action, picking the kind by an int and narrowing with a
	 * filter clause string, and returns a map.
	 */
	public Map<String,Object> aggregateVariable(String sesionId,String actionId,String variableName, int aggregateType, String filterClause) throws RemoteException;
	
	/**
	 * Receives a java.util.Date and answers with an int.
	 */
	public int purgeLogs(Date dt) throws java.rmi.RemoteException;

}
