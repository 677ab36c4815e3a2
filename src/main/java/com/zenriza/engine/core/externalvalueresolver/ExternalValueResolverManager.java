package com.zenriza.engine.core.externalvalueresolver;

import com.zenriza.engine.core.externalvalueresolver.IExternalValueResolverPlugin.ExternalValueResolverException;
import com.zenriza.engine.core.module.classloader.ClassLoaderServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Resolves values through the resolver plugins registered in the "internal" class loader; a value
 * that no plugin claims needs no resolution.
 */
public class ExternalValueResolverManager {

	private static ExternalValueResolverManager instance;

	private final List<IExternalValueResolverPlugin> plugins = new ArrayList<>();

	private ExternalValueResolverManager() throws ClassLoaderServiceProvider.ClassLoaderServiceException {
		ClassLoader cl = ClassLoaderServiceProvider.instance().getClassLoader("internal");
		for (IExternalValueResolverPlugin plugin : ServiceLoader.load(IExternalValueResolverPlugin.class, cl)) {
			plugins.add(plugin);
		}
	}

	public static synchronized ExternalValueResolverManager instance() {
		if (instance == null) {
			try {
				instance = new ExternalValueResolverManager();
			} catch (ClassLoaderServiceProvider.ClassLoaderServiceException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public static boolean needResolution(String value) {
		return value != null && instance().pluginFor(value) != null;
	}

	private IExternalValueResolverPlugin pluginFor(String value) {
		for (IExternalValueResolverPlugin plugin : plugins) {
			if (plugin.canResolve(value))
				return plugin;
		}
		return null;
	}

	public Replacement replace(String value) throws ExternalValueResolverException {
		IExternalValueResolverPlugin plugin = value == null ? null : pluginFor(value);
		return new Replacement(plugin == null ? value : plugin.resolve(value));
	}

	/** The result of a replacement. */
	public static class Replacement {
		private final String resolved;

		Replacement(String resolved) {
			this.resolved = resolved;
		}

		public String resolved() {
			return resolved;
		}
	}
}
