/*
 * Locates and caches the XML, JSON, secret and decrypt providers through java.util.ServiceLoader.
 * initUtils fills the caches from a class loader chosen per service type. Each getter, when its
 * cache is empty, searches the loader ClassLoaderServiceProvider returns for "internal". Decrypt
 * providers live in a map keyed by name, so several can coexist. Calling initUtils first is
 * optional, since the getters fill the caches themselves.
 */
package com.zenriza.engine.core;

import com.zenriza.engine.core.module.classloader.ClassLoaderServiceProvider;
import com.zenriza.runtime.json.impl.JsonUtilsService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public class UtilsService {
	private UtilsService() {

	}

	/**
	 * Returns the first provider found, or null when there is none. A null loader makes
	 * ServiceLoader use the system class loader.
	 */
	private static <T> T loadFirstService(Class<T> sclass, ClassLoader classLoader)
	{
		ServiceLoader<T> loader = ServiceLoader.load(sclass, classLoader);
		Iterator<T> it = loader.iterator();
		if (it.hasNext()) {
			return it.next();
		}
		return null;
	}

	static IXmlUtils xmlUtilsService = null;
	static IJsonUtils jsonUtilsService = null;
	static ISecretService secretService;

	/**
	 * Reassigns all three caches, so a type with no provider in its mapped loader resets to null
	 * and its getter searches again later. A missing map key yields a null loader. Only the first
	 * decrypt provider is put, replacing any entry with the same name.
	 */
	public static void initUtils(Map<Class, ClassLoader> classLoaderPerService) {
		xmlUtilsService = loadFirstService(IXmlUtils.class, classLoaderPerService.get(IXmlUtils.class));
		jsonUtilsService = loadFirstService(IJsonUtils.class, classLoaderPerService.get(IJsonUtils.class));
		secretService = loadFirstService(ISecretService.class, classLoaderPerService.get(ISecretService.class));
		ClassLoader cl = classLoaderPerService.get(IDecryptService.class);
		ServiceLoader<IDecryptService> loader = ServiceLoader.load(IDecryptService.class, cl);
		Iterator<IDecryptService> it = loader.iterator();
		if(it.hasNext()) {
			IDecryptService s = it.next();
			decryptServiceMap.put(s.getName(), s);
		}
	}

	/**
	 * With a null cache, it searches the internal loader. Finding nothing throws RuntimeException
	 * and leaves the cache null, so the next call searches again. getJsonUtils and
	 * getSecretService follow the same steps.
	 */
	public static IXmlUtils getXmlUtils() throws Exception {
		if(xmlUtilsService==null) {
			ClassLoader cl = ClassLoaderServiceProvider.instance().getClassLoader("internal");
			ServiceLoader<IXmlUtils> loader = ServiceLoader.load(IXmlUtils.class, cl);
			Iterator<IXmlUtils> it = loader.iterator();
			if(it.hasNext()) xmlUtilsService = it.next(); else
				throw new RuntimeException(Messages.getString("UtilsService.0"));
		}
		return xmlUtilsService;
	}

	public static IJsonUtils getJsonUtils() throws Exception {
		if(jsonUtilsService==null) {
			ClassLoader cl = ClassLoaderServiceProvider.instance().getClassLoader("internal");
			ServiceLoader<IJsonUtils> loader = ServiceLoader.load(IJsonUtils.class, cl);
			Iterator<IJsonUtils> it = loader.iterator();
			if(it.hasNext()) jsonUtilsService = it.next(); else
				throw new RuntimeException(Messages.getString("UtilsService.1"));
		}
		return jsonUtilsService;
	}

	public static ISecretService getSecretService() throws Exception {
		if(secretService==null) {
			ClassLoader cl = ClassLoaderServiceProvider.instance().getClassLoader("internal");
			ServiceLoader<ISecretService> loader = ServiceLoader.load(ISecretService.class, cl);
			Iterator<ISecretService> it = loader.iterator();
			if(it.hasNext()) secretService = it.next(); else
				throw new RuntimeException(Messages.getString("UtilsService.3"));
		}
		return secretService;
	}

	static Map<String, IDecryptService> decryptServiceMap = new HashMap<>();

	/**
	 * On a miss, every provider from the "internal" class loader is added under its name, never
	 * over an existing entry of the same name. If none has the requested name, the method throws.
	 */
	public static IDecryptService getDecryptService(String name) throws Exception {
		// A hit returns without scanning. Misses are never cached, so a name that no provider
		// offers rescans the internal loader on every call.
		IDecryptService decryptService = decryptServiceMap.get(name);
		if(decryptService==null) {
			ClassLoader cl = ClassLoaderServiceProvider.instance().getClassLoader("internal");
			ServiceLoader<IDecryptService> loader = ServiceLoader.load(IDecryptService.class, cl);
			Iterator<IDecryptService> it = loader.iterator();
			while(it.hasNext())  {
				IDecryptService s = it.next();
				IDecryptService existing = decryptServiceMap.get(s.getName());
				if(existing==null) {
					decryptServiceMap.put(s.getName(),s);
				}
			}

			decryptService = decryptServiceMap.get(name);
			if(decryptService!=null) return decryptService;else
				throw new RuntimeException(Messages.getString("UtilsService.2"));
		}
		return decryptService;
	}

	/**
	 * Sets only the JSON cache, to a directly constructed JsonUtilsService, without ServiceLoader;
	 * the XML and secret caches are left as they are.
	 */
	public static void setDefaultUtilsService() {
		jsonUtilsService = new JsonUtilsService();
	}
}
