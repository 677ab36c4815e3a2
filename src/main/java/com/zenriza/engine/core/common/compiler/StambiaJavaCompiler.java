/*
 * Declares a compiler that collects Java sources by package and class, along with options and a
 * parent loader, and whose compile returns a ClassLoader. The nested abstract loader stores
 * compiled class files by class name and delegates to the parent it is given.
 */
package com.zenriza.engine.core.common.compiler;

import javax.tools.JavaFileObject;

public interface StambiaJavaCompiler {
	
	void addClassSource(String packageName, String className, String source) throws Exception;
	
	ClassLoader compile() throws Exception;
	
	void addOption(String option);
	
	void setParentClassLoader(ClassLoader parentClassLoader);

	public abstract class CompilerClassLoader extends ClassLoader {
		public CompilerClassLoader(ClassLoader parentClassLoader) {
			super(parentClassLoader);
		}
		
		public abstract Iterable<JavaFileObject> getClassFiles(String className);

		public abstract void addClassFile(String className, JavaFileObject classFile);
	}
}
