/*
 * Logging contract with info, debug, error, warn and trace levels, optional throwables, key-value
 * context entries, and a check whether logging is enabled.
 */
package com.zenriza.engine.core;

public interface ILogger {

	public void info(String string);

	public void info(String string, Throwable ex);

	public void debug(String string);

	public void debug(String string, Throwable ex);

	public void error(String string, Throwable ex);

	public void error(String string);

	public void warn(String string, Throwable ex);

	public void warn(String string);

	public void trace(String string);

	public void putMDC(String key, String value);

	public void clearMDC();

	public boolean isEnabled();

}
