/*
 * Exposes a module's content URLs, its ClassLoader, and a check against an integer version range.
 */
package com.zenriza.engine.core;

import java.net.URL;
import java.util.Collection;

public interface IModuleAccess {
   Collection<URL> getContent() throws Exception;

   ClassLoader getClassLoader() throws Exception;

   boolean checkBaseModuleVersionRange(int minVersion, int maxVersion);
}
