/*
 * Checks four things: that LoggerService gives loggers that write through Log4j, that initFrom
 * fails on a class loader without a logger service, that the common version equals the
 * project.version system property, and that UtilsService finds decrypt services by simple class
 * name. Tests that change global logger state restore it in finally blocks.
 */
package com.zenriza.engine.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

import com.zenriza.engine.core.common.CommonVersion;

class LoggerServiceTest {

	@Test
	void loggerWritesThroughLog4j() {
		List<String> messages = new ArrayList<>();
		AbstractAppender appender = new AbstractAppender("list", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				messages.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
			}
		};
		// The appender is started before it is attached, because Log4j does not deliver events to
		// a stopped appender.
		appender.start();
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger) LogManager.getLogger("test.logger");
		coreLogger.addAppender(appender);
		// At INFO the debug call is dropped, so only hello and careful are recorded.
		coreLogger.setLevel(Level.INFO);
		try {
			ILogger logger = LoggerService.getLogger("test.logger");
			logger.info("hello");
			logger.debug("hidden");
			logger.warn("careful");
			assertEquals(List.of("INFO hello", "WARN careful"), messages);
		} finally {
			coreLogger.removeAppender(appender);
			((LoggerContext) LogManager.getContext(false)).updateLoggers();
		}
	}

	@Test
	void initFromLoaderWithoutProviderFails() {
		ILoggerService current = LoggerService.loggerService;
		LoggerService.loggerService = null;
		// With a null parent only the bootstrap loader is consulted, so none of the project's
		// service registrations are visible.
		try (URLClassLoader empty = new URLClassLoader(new URL[0], null)) {
			RuntimeException e = assertThrows(RuntimeException.class, () -> LoggerService.initFrom(empty));
			assertEquals(Messages.getString("LoggerService.0"), e.getMessage());
			assertEquals("No logger service is registered in the given class loader", e.getMessage());
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		} finally {
			LoggerService.loggerService = current;
		}
	}

	@Test
	void versionIsThePomVersion() throws Exception {
		assertEquals(System.getProperty("project.version"), CommonVersion.getVersion());
	}

	public static class Reverse implements IDecryptService {
		public String getName() {
			// getDecryptService finds a service by this simple name, and Upper inherits the method
			// yet reports Upper.
			return getClass().getSimpleName();
		}

		public char[] decrypt(String value, String key) {
			return new StringBuilder(value).reverse().toString().toCharArray();
		}
	}

	public static class Upper extends Reverse {
		public char[] decrypt(String value, String key) {
			return value.toUpperCase().toCharArray();
		}
	}

	@Test
	void everyDecryptServiceIsFoundByName() throws Exception {
		// For the same input cba, Upper upper-cases it and Reverse reverses it.
		assertEquals("CBA", new String(UtilsService.getDecryptService("Upper").decrypt("cba", null)));
		assertEquals("abc", new String(UtilsService.getDecryptService("Reverse").decrypt("cba", null)));
	}
}
