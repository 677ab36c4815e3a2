package com.zenriza.engine.core;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

/**
 * The logger service of the library: each logger hands its calls on to log4j.
 */
public class Log4jLoggerService implements ILoggerService {

	@Override
	public ILogger getLogger(@SuppressWarnings("rawtypes") Class clazz) {
		return new Log4jLogger(LogManager.getLogger(clazz));
	}

	@Override
	public ILogger getLogger(String name) {
		return new Log4jLogger(LogManager.getLogger(name));
	}

	static class Log4jLogger implements ILogger {
		private final Logger logger;

		Log4jLogger(Logger logger) {
			this.logger = logger;
		}

		public void info(String string) {
			logger.info(string);
		}

		public void info(String string, Throwable ex) {
			logger.info(string, ex);
		}

		public void debug(String string) {
			logger.debug(string);
		}

		public void debug(String string, Throwable ex) {
			logger.debug(string, ex);
		}

		public void error(String string, Throwable ex) {
			logger.error(string, ex);
		}

		public void error(String string) {
			logger.error(string);
		}

		public void warn(String string, Throwable ex) {
			logger.warn(string, ex);
		}

		public void warn(String string) {
			logger.warn(string);
		}

		public void trace(String string) {
			logger.trace(string);
		}

		public void putMDC(String key, String value) {
			ThreadContext.put(key, value);
		}

		public void clearMDC() {
			ThreadContext.clearMap();
		}

		public boolean isEnabled() {
			return logger.getLevel() != Level.OFF;
		}
	}
}
