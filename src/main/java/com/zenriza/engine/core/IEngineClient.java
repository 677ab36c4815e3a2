/*
 * Declares the operations an engine exposes to clients: creating, running, stopping, waiting on
 * and deleting sessions; reading actions and their variables; storing, listing and scheduling
 * deliveries through named triggers; purging logs; and controlling or querying the engine itself.
 * Each method carries a PrivilegeAnnotation naming one Role, from View, Connect, Execute and
 * Admin. Only purgeLogs (both overloads), isRunningSession and executeDelivery are abstract; every
 * other method is a default that just throws UnsupportedOperationException, so an implementation
 * supports exactly what it overrides. Many operations pass loosely typed Map<String, Object>
 * options and return nested maps, so their keys are an agreement between caller and
 * implementation.
 */
package com.zenriza.engine.core;

import com.zenriza.engine.core.security.PrivilegeAnnotation;
import com.zenriza.engine.core.security.Role;
import com.drarara.xdi.engine.common.exceptions.OtherExceptionI;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public interface IEngineClient {
    /**
     * Interface fields are implicitly public static final, so these are shared string constants;
     * the second is the first with a ".variables" suffix, so the two are textually tied and must
     * change together.
     */
    public static final String P_EXECUTE = "executeAfterInit";
    public static final String P_EXECUTE_ACTION_VARIABLE_VALUES = "executeAfterInit.variables";
    /**
     * Holds a token in ${...} form; nothing in this interface replaces it, so any substitution is
     * done by code that uses the constant.
     */
    public static final String SUB_SESSION_ENGINE_NAME_PLACEHOLDER = "${engineName}";
    
    /**
     * Like almost every method here, this default only throws UnsupportedOperationException; since
     * that exception is unchecked, callers that handle only the declared Exception should still
     * expect it whenever the implementation has not overridden the method.
     */
    @PrivilegeAnnotation(role=Role.View)
    public default Map<String,Object> getLogProperties(Map<String,Object> pParameters) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Takes the delivery as a bare Object plus an options map, so which delivery types are
     * accepted is decided entirely by the implementation; removeDelivery further down is the
     * matching Admin operation.
     */
    @PrivilegeAnnotation(role = Role.Admin)
    public default void putDelivery(Object delivery, Map<String, Object> options) throws Exception {
    	throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Resolves an action from a session id and a sequence path string; getActionInfo,
     * getActionStatus and the other per-action getters address an action by a session id plus an
     * action id.
     */
    @PrivilegeAnnotation(role = Role.View)
    public default String getActionId(String sessionId, String sequencePath) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Object> getActionInfo(String sessionId, String actionId) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }	
    
    /**
     * Reports status as a bare int; this interface defines no constants for the possible values.
     */
    @PrivilegeAnnotation(role = Role.View)
    public default int getActionStatus(String sessionId, String actionId) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Five methods are tagged Connect: this one, getVersions, getEngineVersion, isConnected and
     * invokeCommand. The three version getters are independent defaults, so overriding one leaves
     * the others unsupported; getVersion, which returns a Map, is tagged View instead.
     */
    @PrivilegeAnnotation(role = Role.Connect)
    public default String getApiVersion() throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }   	    
    
    @PrivilegeAnnotation(role = Role.View)
    public default List<String> getLstChildIds(String sessionId, String actionId) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Same parameter and return shape as getLstSessionVariables further down, but each is its own
     * default.
     */
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Map<String, Object>> getLstRootSessionVariables(String sessionId) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.Connect)
    public default String getVersions() throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * UnknownHostException, SAXException and IOException are all subclasses of Exception, which is
     * also declared, so catching Exception at the call site covers every checked case.
     */
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Object> get(Map<String, Object> pOptions) throws Exception, UnknownHostException, SAXException,
            IOException {
      throw new UnsupportedOperationException("Method is not supported");
    } 
    
 
    /**
     * Filters are passed as an untyped criteria map, and results come back as a String-keyed map
     * whose values are attribute maps; the error, warning and variable listings use the same
     * result shape.
     */
    @PrivilegeAnnotation(role=Role.View)
	public default Map<String, Map<String, Object>> getLstSession(Map<String, Object> criteria) throws Exception {
		 throw new UnsupportedOperationException("Method is not supported");
	}
	
    /**
     * Errors and warnings take the same id argument and return the same shape, yet are separate
     * defaults, so an implementation must override both to support both.
     */
    @PrivilegeAnnotation(role=Role.View)
	public default Map<String, Map<String, Object>> getLstSessionErrors(String id) throws Exception {
		 throw new UnsupportedOperationException("Method is not supported");
	}
	
    @PrivilegeAnnotation(role=Role.View)
	public default Map<String, Map<String, Object>> getLstSessionWarnings(String id) throws Exception {
		 throw new UnsupportedOperationException("Method is not supported");
	}
	
    @PrivilegeAnnotation(role=Role.View)
	public default Map<String, Object> getSessionInfo(String id)  throws Exception {
		 throw new UnsupportedOperationException("Method is not supported");
	}
	
    @PrivilegeAnnotation(role=Role.View)
	public default Map<String, Map<String, Object>> getLstInstanciatedIds(String sessionId, String actionProcessSrcId) throws Exception {
		 throw new UnsupportedOperationException("Method is not supported");
	}
    
    /**
     * Abstract, like its criteria-map overload below: every implementation must provide both ways
     * of purging logs, by Date or by criteria map, each returning an int.
     */
    @PrivilegeAnnotation(role=Role.Admin)
    int purgeLogs(Date date) throws Exception;
    
    @PrivilegeAnnotation(role=Role.Admin)
	public int purgeLogs(Map<String, Object> criteria) throws Exception;
    
    /**
     * Running a session takes only its id; restartSession has a second, Map-based overload further
     * down that does not delegate to this one.
     */
    @PrivilegeAnnotation(role = Role.Execute)
    public default int executeSession(String sessionId) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }

    @PrivilegeAnnotation(role = Role.Execute)
    public default int restartSession(String sessionId) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }

    /**
     * Deleting a session is tagged Admin, while executing, restarting and stopping one are tagged
     * Execute.
     */
    @PrivilegeAnnotation(role = Role.Admin)
    public default int deleteSession(String id) throws Exception {
        throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Takes an immediate flag, as stopEngine(boolean) does; both leave its meaning to the
     * implementation.
     */
    @PrivilegeAnnotation(role = Role.Execute)
    public default int stopSession(String sessionId, boolean immediate) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * operation is a bare int code with no constants defined here; aggregateVariables takes the
     * same code alongside a list of variable paths instead of one variable name.
     */
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Object> aggregateVariable(String sessionId, String actionProcessSrcId, String variableName, int operation,
            String startingDirPath) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }

    @PrivilegeAnnotation(role = Role.View)
    public default String getActionCode(String sessionId, String actionId)throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Separate from getActionCode although both take a session id and an action id, so each must
     * be overridden on its own.
     */
    @PrivilegeAnnotation(role = Role.View)
    public default String getActionExecutedCode(String pSessionId, String pActionId)throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Map<String, Object>> getActionLstVariables(String sessionId, String actionId) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }    
    
    @PrivilegeAnnotation(role = Role.View)
    public default String getEngineName(String sessionID) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }    
    
    /**
     * The only variable writer here is tagged Execute, whereas the variable readers are tagged
     * View; it addresses the variable by session id and name only, with no action id, and the new
     * value is a map.
     */
    @PrivilegeAnnotation(role = Role.Execute)
    public default void setActionVariableByName(String sessionID, String varName, Map<String, Object> value) throws Exception {
      throw new UnsupportedOperationException("Method is not supported"); 
    } 
    
    /**
     * Abstract: unlike the surrounding defaults, every implementation must answer whether a
     * session is running.
     */
    @PrivilegeAnnotation(role = Role.View)
    public boolean isRunningSession(String sessionId) throws Exception;
    
    @PrivilegeAnnotation(role = Role.Connect)
    public default String getEngineVersion() throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * The semaphore getter and setter both take a password, and setSemaphore additionally declares
     * OtherExceptionI and returns a String.
     */
    @PrivilegeAnnotation(role = Role.Admin)
    public default boolean getIsSemaphore(String password) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.Admin)
    public default String encryptPassword(String clearText, String cipheringKey)throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.Admin)
    public default String setSemaphore(boolean isSemaphore, String password) throws Exception, OtherExceptionI{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.View)
    public default List<String> getLstDeliveries(Map<String, Object> options) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Triggers are addressed by a String name in getTriggerDetail, getLstSchedules,
     * removeJobTrigger and the scheduleDelivery overloads, while pauseTrigger and resumeTrigger
     * take an options map instead.
     */
    @PrivilegeAnnotation(role = Role.View)
    public default List<String> getLstTriggers() throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Object> getTriggerDetail(String triggerName) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.View)
    public default List<Map<String, Object>> getLstSchedules(String triggerName) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.View)
    public default boolean existDelivery(Map<String, Object> options) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }    
    
    /**
     * Three scheduleDelivery overloads (this one, the four-argument one below and a Map form
     * further down) plus scheduleDeliv each throw independently by default, so overriding one does
     * not enable the others; schedules are passed as a list of maps.
     */
    @PrivilegeAnnotation(role = Role.Admin)
    public default int scheduleDelivery(String triggerName, String deliveryName, int  executionMode, String id, int priority, List<Map<String, Object>> schedules) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
 
    @PrivilegeAnnotation(role = Role.Admin)
    public default int scheduleDelivery(String triggerName, String deliveryName, int executionMode, List<Map<String, Object>> schedules) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }    
    
    @PrivilegeAnnotation(role = Role.Admin)
    public default void stopEngine(boolean immediate)throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }     
    
    @PrivilegeAnnotation(role = Role.Execute)
    public default String initSessionWithStream(Object pObjectSource, Map<String, Object> pOptions) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.Execute)
    public default String initSession(String pDeliveryName, Map<String, Object> options) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.Admin)
    public default void soapServerAction(Map<String, Object> pOptions) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Its default throws rather than returning false, so a caller probing connectivity on an
     * implementation that does not override it gets an exception instead of an answer.
     */
    @PrivilegeAnnotation(role = Role.Connect)
    public default boolean isConnected() throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Abstract, so every implementation must execute a delivery by name with options and return a
     * String.
     */
    @PrivilegeAnnotation(role = Role.Execute)
    public String executeDelivery(String deliveryName, Map<String, Object> options) throws Exception ;    
    
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Map<String, Object>> getLstSessionVariables(String sessionId) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Object> getActionExtInfo(String sessionId, String actionId) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Object> getActionVariable(String sessionID, String actionID, String variableName) throws Exception {
        throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * This overload differs from the next only by the trailing tmplVariable argument, and neither
     * default calls the other.
     */
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Map<String, Object>> aggregateVariables(String sessionId, String actionProcessSrcId, List<String> variablesPath,
            int operation, String startingDirPath, String tmplVariable) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }

    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Map<String, Object>> aggregateVariables(String sessionId, String actionProcessSrcId, List<String> variablesPath,
            int operation, String startingDirPath) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }

    /**
     * Deprecated; scheduleLogsPurge just below takes the same three parameters but returns a Map
     * instead of an int.
     */
    @Deprecated
    @PrivilegeAnnotation(role = Role.Admin)
    public default int schedulePurgeLog(String triggerName, List<Map<String, Object>> schedules, Map<String, Object> rules) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.Admin)
    public default Map<String, Object> scheduleLogsPurge(String triggerName, List<Map<String, Object>> schedules, Map<String, Object> rules) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Map-based counterpart of stopEngine(boolean); the two are separate defaults.
     */
    @PrivilegeAnnotation(role = Role.Admin)
    public default void stopEngine(Map<String, Object> options)throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }      
    
    @PrivilegeAnnotation(role = Role.Execute)
    public default int restartSession(Map<String, Object> options) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }


   /**
    * Returns an int, while scheduleDeliv below takes the same options map but returns a Map.
    */
   @PrivilegeAnnotation(role = Role.Admin)
   public default int scheduleDelivery(Map<String, Object> options) throws Exception{
       throw new UnsupportedOperationException("Method is not supported");
   }
   
    @PrivilegeAnnotation(role = Role.Admin)
    public default int markInactiveSessionsAsDead() throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String,Object> getVersion() throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.Admin)
    public default Map<String, Object> scheduleDeliv(Map<String, Object> options) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Tagged Connect and taking only an untyped options map, so what it runs is defined entirely
     * by the implementation.
     */
    @PrivilegeAnnotation(role = Role.Connect)
    public default Map<String, Object> invokeCommand(Map<String, Object> options) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String,Map<String,Object>> getDeliveries(Map<String, Object> options) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }    
    
    /**
     * Works by trigger name, while pauseTrigger and resumeTrigger below select the trigger through
     * an options map.
     */
    @PrivilegeAnnotation(role = Role.Admin)
    public default int removeJobTrigger(String triggerName) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.Admin)
    public default void resumeTrigger(Map<String,Object> options) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.Admin)
    public default void pauseTrigger(Map<String,Object> options) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }    
    
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Object> waitSession(Map<String,Object> options) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }

    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Object> getActionInfo(Map<String,Object> options) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Listing remote sessions is tagged Admin, unlike the View-tagged session listings above.
     */
    @PrivilegeAnnotation(role = Role.Admin)
    public default Map<String, Object> getRemoteSessions(Map<String, Object> options) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }

    @PrivilegeAnnotation(role = Role.Admin)
    public default void removeDelivery(Map<String, Object> option) throws Exception {
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.View)
    public default Map<String, Map<String, Object>> getRepositories(Map<String, Object> options) throws Exception{
      throw new UnsupportedOperationException("Method is not supported");
    }
    
    @PrivilegeAnnotation(role = Role.Admin)
    public default void reloadModules() throws Exception{
       throw new UnsupportedOperationException("Method is not supported");
    }
    
    /**
     * Both the operation and the service name are plain strings, so valid operations are defined
     * by the implementation; getServicesInformations returns a list of String arrays.
     */
    @PrivilegeAnnotation(role = Role.Admin)
    public default void manageService(String operation,String serviceName) throws Exception{
       throw new UnsupportedOperationException("Method is not supported");
    }


    @PrivilegeAnnotation(role = Role.View)
    public default List<String[]> getServicesInformations(String serviceName) throws Exception{
       throw new UnsupportedOperationException("Method is not supported");
    }
}
