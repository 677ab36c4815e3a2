package com.zenriza.engine.core.classloader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;

public class DirectoryClassLoader implements IClassLoader {

    /**
     * One loader per directory string, shared by all callers; paths spelled differently get
     * separate loaders.
     */
    static Map<String, DirectoryClassLoader> loaders = Collections.synchronizedMap(new HashMap<>());
    URLClassLoader classLoader;
    private File directory;
    Map<String, Long> previousScan = new HashMap<>();
    ClassLoader parent;
    private Logger classLoaderLogger;

    /**
     * @param parent    the parent class loader
     * @param directory the directory that contains all the jars
     * @param logger    the logger to use
     * @return the loader cached for this directory
     * @throws Exception
     */
    public static synchronized DirectoryClassLoader getLoader(ClassLoader parent, String directory, Logger logger) throws Exception {
        // The get and put run under one lock, so two threads asking for the same new directory
        // share one loader.
        DirectoryClassLoader dcl = loaders.get(directory);
        if (dcl == null) {
            dcl = new DirectoryClassLoader(parent, new File(directory), logger);
            loaders.put(directory, dcl);
        }
        return dcl;
    }

    private void init(File directory) throws Exception {
        this.directory = directory;
        // Creates a "log" subdirectory; it is not a file, so the file scan skips it.
        File log = new File(directory, "log"); //$NON-NLS-1$
        log.mkdirs();
        classLoaderLogger.info(Messages.getString("DirectoryClassLoader.0") + directory.getAbsolutePath()); //$NON-NLS-1$
    }

    /**
     * Constructor with the directory that holds the different files
     *
     * @param parent    the parent class loader
     * @param directory the directory that contains all the jars
     * @param logger    the logger to use
     * @throws Exception
     */
    public DirectoryClassLoader(ClassLoader parent, File directory, Logger logger) throws Exception {
        classLoaderLogger = logger;
        this.parent = parent;
        init(directory);
    }

    /**
     * Rescans the directory on every call, lists every regular file as a URL and keeps each file's
     * modification time in previousScan for the next comparison.
     */
    private synchronized void initUrlClassLoader() throws MalformedURLException {
        List<URL> list = new ArrayList<>();
        Map<String, Long> currentScan = new HashMap<>();
        int changedCount = 0;
        // listFiles returns null if the directory is missing or unreadable, which ends in a
        // NullPointerException.
        for (File file : directory.listFiles()) {
            if (file.isFile()) {
                classLoaderLogger.info("initUrlClassLoader: file: " + file.getName() + Messages.getString("DirectoryClassLoader.1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                Long old = previousScan.get(file.getName());
                long modified = file.lastModified();
                // A jar replaced under the same name has another modification time.
                if (old == null || modified != old) {
                    if (old == null) {
                        classLoaderLogger.info("initUrlClassLoader: file: " + file.getName() + Messages.getString("DirectoryClassLoader.2")); //$NON-NLS-1$ //$NON-NLS-2$
                    } else
                        classLoaderLogger.info("initUrlClassLoader: file: " + file.getName() + Messages.getString("DirectoryClassLoader.3")); //$NON-NLS-1$ //$NON-NLS-2$
                    changedCount++;
                }
                String scheme = "file://"; //$NON-NLS-1$
                // paths without a leading slash (e.g. drive letters) need a third slash
                if (!directory.getAbsolutePath().startsWith("/")) //$NON-NLS-1$
                    scheme += "/"; //$NON-NLS-1$
                URL url = new URL(scheme + directory.getAbsolutePath() + "/" + file.getName()); //$NON-NLS-1$
                classLoaderLogger.info("initUrlClassLoader: addUrl: " + url.toString()); //$NON-NLS-1$
                list.add(url);
                currentScan.put(file.getName(), modified);
            }
        }

        if (currentScan.size() == 0) {
            classLoaderLogger.info(Messages.getString("DirectoryClassLoader.4")); //$NON-NLS-1$
        }
        // Removed files are logged here; a removal counts as a change below, so their classes are
        // no longer served.
        if (currentScan.size() < previousScan.size())
            for (String key : previousScan.keySet()) {
                if (currentScan.get(key) == null) {
                    classLoaderLogger.info("initUrlClassLoader: file: " + key + Messages.getString("DirectoryClassLoader.5")); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }

        // rebuild the URL class loader only when the directory content changed
        if (classLoader == null || changedCount > 0 || !currentScan.keySet().containsAll(previousScan.keySet())) {
            classLoader = new URLClassLoader(list.toArray(new URL[list.size()]), getParent());
            classLoaderLogger.info(Messages.getString("DirectoryClassLoader.6")); //$NON-NLS-1$
        }
        // The current scan becomes the baseline for the next call, even if the loader was not
        // rebuilt.
        previousScan = currentScan;
    }

    private ClassLoader getParent() {
        return parent;
    }

    @Override
    public Class loadClass(String className) throws ClassNotFoundException {
        Class loadedClass;
        try {
            classLoaderLogger.info("loadClass: " + className); //$NON-NLS-1$
            initUrlClassLoader();
            classLoaderLogger.info("loadClass: " + className + Messages.getString("DirectoryClassLoader.7")); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (MalformedURLException e) {
            classLoaderLogger.error("loadClass: " + className, e); //$NON-NLS-1$
            // A bad file URL is reported as ClassNotFoundException, so callers handle a single
            // exception type.
            throw new ClassNotFoundException(e.getMessage(), e);
        }
        try {
            loadedClass = classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            classLoaderLogger.error("loadClass: " + className, e); //$NON-NLS-1$
            throw e;
        }
        return loadedClass;
    }

    public static void main(String[] args) throws Exception, ClassNotFoundException {

    }
}
