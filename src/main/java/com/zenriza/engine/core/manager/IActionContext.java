/*
 * Declares what a running action offers the engine: its source and target binds, variable lookup
 * and publication, connection managers, script substitution, string encryption, child sessions and
 * stop control. ConnectionManagerI resolves a stored parameter by taking getActionName, running
 * executeSubstitutionScript, and asking getAllowsScriptingErrors whether a failure may be ignored.
 */
package com.zenriza.engine.core.manager;

import com.zenriza.engine.core.IActionBind;
import com.zenriza.engine.core.IScriptContext;
import com.zenriza.engine.core.ISessionContext;
import com.zenriza.engine.core.common.objects.NotFetchedResultSetBindI;
import com.zenriza.engine.core.common.objects2.IVariable;
import com.zenriza.engine.core.main.connections.ConnectionManagerI;
import com.zenriza.engine.core.main.connections.RuntimeDatasource;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

// TODO: decouple callbacks from binds and manage that at a step level?
public interface IActionContext {

	Map<String, IActionBind> getLstTrgBinds();

	void notifyAction();

	IScriptContext createScriptContext(String varsFilter);

	void notifyIsConnectedBindedAndRunning();

	IVariableGetter getGetter();

	IVariablePublisher getPublisher();

	void setCurrentBindIteration(int i);

	Boolean lstSrcBindsContainsKey(String bindName);

	boolean existsConnectionManager(String connectionName) throws EngineExceptionI;

	void addNewConnectionManager(String connectionName, String connectionType, String connectionParameter);

	ConnectionManagerI getConnectionManager(String connectionName) throws EngineExceptionI;

	void addChildSession(String sessionId, int stepId) throws EngineExceptionI;

	String getSessionId();
	boolean getActionToleratedError();
	String getSemaphoreLockName();
	String getActionId();
	String getActionName();


	/**
	 * Execution number include reprocess during binded actions
	 */
	int getNbExecution();

	String getSessionConfiguration();

	long getCurrentBindIteration();

	IActionBind getSrcBind(String bindName);

	IActionBind getTrgBind(String bindName);

	IActionBind getActionBind();

	/**
	 * Read by ConnectionManagerI.transformStringParameter: when true, a scripting error of type 7
	 * is swallowed and the value from the last successful pass is returned, which is null if the
	 * first pass failed; any other error type is rethrown.
	 */
	boolean getAllowsScriptingErrors();

	/**
	 * Turns on the engine notification of a possible
	 * Ctrl+C sent by the attached manager
	 * If the manager issued a stop signal and canBeStopped is true,
	 * the child action is interrupted.
	 * @param canBeStopped
	 */
	void setCanBeStopped(boolean canBeStopped);

	boolean isSrcBindedAction();

	boolean isTrgBindedAction();

	int getLogLevel();

	String toString();

	boolean getIsStopping();

	ISessionContext getEngineContext();

	/**
	 * ConnectionManagerI calls this twice in a row, first with options tag "e", then passing that
	 * result back in with "s".
	 */
	String executeSubstitutionScript(String pValue, String optionsTag) throws EngineExceptionI;

	ReentrantLock getConnectionlock();

	boolean hasFather();

	IActionContext getFatherContext();

	boolean getToleratedError();

	String decryptString(String value) throws EngineExceptionI;

	String encryptString(String value) throws EngineExceptionI;

	void bindWithTarget(NotFetchedResultSetBindI bind) throws EngineExceptionI, InterruptedException;

	PreparedStatement createBindePreparedStatement() throws SQLException;

	boolean isStopBindOnError();

	String transformStringParameter(String expression, boolean u) throws EngineExceptionI;

	IVariable getSourceVariable(String varName);

	/**
	 * Returns a container of the type that ConnectionManagerI.setRuntimeDataSource stores and that
	 * closeAllConnections later closes with its commit flag.
	 */
	RuntimeDatasource<Connection> createJdbcContainer(	ConnectionManagerI connManager) throws EngineExceptionI;
	
	INamedObjectManager getNamedObjectManager();

	ClassLoader getSessionClassLoader(final String sessionId) throws Exception;

}
