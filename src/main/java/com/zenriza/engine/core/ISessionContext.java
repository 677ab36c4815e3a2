/*
 * Declares a session's state and services. These are its id, name and thread name, a connection
 * lock, and variables added, looked up, resolved and transformed by name. It also covers stopping
 * sessions, the engine client, the runtime context, the scripting provider and per-session class
 * loaders.
 */
package com.zenriza.engine.core;

import com.zenriza.engine.core.common.objects2.IVariable;
import com.zenriza.engine.core.common.objects2.Variable;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public interface ISessionContext {
	public ReentrantLock getConnectionlock();

	abstract Map<String, Variable> getAllCopiedVariables();

	public abstract String createSessionId();
	
	public String getThreadName();
	
	/**
	 * Returns an int and declares InterruptedException, the checked exception of blocking waits,
	 * which callers must handle.
	 */
	public int stopSession(String sessionId, boolean forceKill) throws InterruptedException;

	public IEngineClient getEngineApi() throws EngineExceptionI;
	
	/**
	 * Takes the value as Object, unlike the String values of IScriptContext's publish methods, and
	 * returns a Variable.
	 */
	public abstract Variable addVariable(final String varName, final String varType, final Object value, final String source, final boolean hidden, final boolean cumulative);

	public IVariable getVariable(String varName);

	public String resolveVariableName(String script, final String varName);

	public abstract String getSessionID();
	
	public abstract String getSessionName();
	
	public String transformVariableExpression(String variable, String defaultValue);
	
	public abstract RuntimeContext getRuntimeContext();
	
	abstract public com.zenriza.engine.core.IScriptingEngineProvider getScriptingProvider();
	
	public ClassLoader getSessionClassLoader(String sessionId) throws Exception;
	
	public void addSessionClassLoader(String sessionId, ClassLoader classLoader) throws Exception;
	
}
