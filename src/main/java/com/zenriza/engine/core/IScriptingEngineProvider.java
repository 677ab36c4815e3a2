/*
 * Declares a factory that builds a scripting engine for one of two runtimes, BEANSHELL or JS. It
 * returns a wrapper that binds and unbinds named connections and exposes the underlying engine
 * only as Object.
 */
package com.zenriza.engine.core;

import com.zenriza.engine.action.common.ActionCodeTypeI;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

public interface IScriptingEngineProvider {

	public enum EngineRuntime{
		BEANSHELL,
		JS
	}

	public interface IScriptingEngineWrapper {
		public void bindConnection(String name, Object connection) throws EngineExceptionI;
		public void unbindConnection(String name) throws EngineExceptionI;
		public Object getScriptingEngine();
	}
	
	public IScriptingEngineWrapper createScriptingEngine(EngineRuntime engineRuntime, String engineName, String code, ActionCodeTypeI codeTypeI, ClassLoader classLoader) throws EngineExceptionI; 
	
}
