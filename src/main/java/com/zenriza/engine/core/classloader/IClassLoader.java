/*
 * Contract for resolving a class by name, failing with ClassNotFoundException.
 */
package com.zenriza.engine.core.classloader;

public interface IClassLoader {
    public Class loadClass(String url) throws ClassNotFoundException;
}
