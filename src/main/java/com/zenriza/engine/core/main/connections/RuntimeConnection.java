package com.zenriza.engine.core.main.connections;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

/**
 * A generic runtime connection.
 *
 * Represent both shared and non shared connections (in the looper as well)/
 */
public interface RuntimeConnection<T> {

	/**
	 * Commits first when the flag is true.
	 */
	int close(boolean commitBeforeClose) throws EngineExceptionI;

	T getUnderlyingConnection() throws EngineExceptionI;

}
