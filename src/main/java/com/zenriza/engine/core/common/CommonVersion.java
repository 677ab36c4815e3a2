/*
 * Supplies the engine version from the "version" key of the "commonVersions" resource bundle,
 * loaded through the class loader registered as "internal". The bundle and version are cached in
 * static fields after the first successful load.
 */
package com.zenriza.engine.core.common;

import com.zenriza.engine.core.module.classloader.ClassLoaderServiceProvider;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CommonVersion {

	public static String version = "";
	
	public static ResourceBundle versionsBundle= null;
	public static Locale locale = Locale.getDefault();
	
	/**
	 * Loads the bundle once and caches it; a missing "version" key leaves the version empty.
	 */
	public static String getResourceVersion() throws Exception {
		if (versionsBundle == null) {
			// A missing bundle throws out of this method and leaves versionsBundle null, so the
			// next call tries again.
			versionsBundle = ResourceBundle.getBundle("commonVersions",
					locale, ClassLoaderServiceProvider.instance()
							.getClassLoader("internal"));
			try {
				version = versionsBundle.getString("version");
			}
			catch (NullPointerException | MissingResourceException npe){
			}
		} 
		return version;
	}
	
	public static String getVersion() throws Exception {
		return getResourceVersion();
	}
	
}
