/*
 * Static access point that finds one ILoggerService through ServiceLoader, caches it in a shared
 * static field, and hands out loggers from it. getCurrent searches the "internal" class loader;
 * initFrom lets callers pick the loader first, so it must run before any getLogger call to take
 * effect.
 */
package com.zenriza.engine.core;

import com.zenriza.engine.core.module.classloader.ClassLoaderServiceProvider;

import java.util.Iterator;
import java.util.ServiceLoader;

public class LoggerService {

	static ILoggerService loggerService;

	public static ILoggerService getCurrent() {

		if (loggerService == null) {
			ClassLoader classloader;
			try {
				// A failure to obtain this loader is rethrown unchecked.
				classloader = ClassLoaderServiceProvider.INSTANCE.getClassLoader("internal");
			} catch (ClassLoaderServiceProvider.ClassLoaderServiceException e) {
				throw new RuntimeException(Messages.getString("LoggerService.1"), e); //$NON-NLS-1$
			}
			ServiceLoader<ILoggerService> loggerServices = ServiceLoader.load(ILoggerService.class, classloader);
			Iterator<ILoggerService> iter = loggerServices.iterator();
			if (iter.hasNext()) {
				// Only the first provider found is used; others are ignored.
				loggerService = iter.next();
			} else {
				throw new RuntimeException(Messages.getString("LoggerService.2")); //$NON-NLS-1$
			}
		}
		return loggerService;
	}

	static public ILoggerService initFrom(ClassLoader classloader) {
		if (loggerService == null) {
			// A null loader falls back to the internal loader search.
			if (classloader == null) {
				return getCurrent();
			}
			ServiceLoader<ILoggerService> loggerServices = ServiceLoader.load(ILoggerService.class, classloader);
			Iterator<ILoggerService> iter = loggerServices.iterator();
			if (iter.hasNext()) {
				loggerService = iter.next();
			} else {
				throw new RuntimeException(Messages.getString("LoggerService.0")); //$NON-NLS-1$
			}
		}
		return loggerService;
	}

	public static ILogger getLogger(String string) {
		return getCurrent().getLogger(string);
	}

	public static ILogger getLogger(@SuppressWarnings("rawtypes") Class clazz) {
		return getCurrent().getLogger(clazz);
	}
}
