package com.zenriza.engine.core.manager;

/**
 * API to interact with named variables at runtime
 */
public interface INamedObjectManager {

	/**
	 * Names must be declared before objects are set or awaited on them.
	 */
	void declare(String name) throws Exception;
	void unDeclare(String name) throws Exception;

	// Manipulate object values
	void setObject(String name, Object o) throws Exception;
	/**
	 * Blocks until an object has been set under the name.
	 */
	Object waitObject(String name) throws Exception;

	// Object readiness/completion
	void waitReady(String name) throws Exception;
	void setReady(String name) throws Exception;

	// Sync steps
	void waitCompleted(String name) throws Exception;
	/**
	 * Releases threads blocked in waitCompleted for the same name.
	 */
	void setCompleted(String name) throws Exception;
}
