/*
 * Factory contract that hands out ILogger instances by class or name.
 */
package com.zenriza.engine.core;

public interface ILoggerService {

	public ILogger getLogger(Class clazz);

	public ILogger getLogger(String name);

}
