package com.zenriza.engine.core.module.classloader;

/**
 * Gives the class loaders known by name. "internal" is the class loader of this library, the one
 * that holds its classes and its META-INF/services.
 */
public class ClassLoaderServiceProvider {

	public static final ClassLoaderServiceProvider INSTANCE = new ClassLoaderServiceProvider();

	public static class ClassLoaderServiceException extends Exception {
		private static final long serialVersionUID = 1L;

		public ClassLoaderServiceException(String message) {
			super(message);
		}
	}

	private ClassLoaderServiceProvider() {
	}

	public static ClassLoaderServiceProvider instance() {
		return INSTANCE;
	}

	public ClassLoader getClassLoader(String name) throws ClassLoaderServiceException {
		if ("internal".equals(name)) {
			return ClassLoaderServiceProvider.class.getClassLoader();
		}
		throw new ClassLoaderServiceException("Unknown class loader: " + name);
	}
}
