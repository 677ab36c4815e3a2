/*
 * Checks that the loader returned by DirectoryClassLoader.getLoader for a folder finds classes in
 * the jars of that folder, including jars written after the loader was made. The static jar helper
 * compiles a one-line class with the system Java compiler into the work folder, then packs its
 * class file into a jar. The test writes jars into the folder one after another and loads each
 * class by name through the same loader instance.
 */
package com.zenriza.engine.core.classloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.apache.logging.log4j.LogManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryClassLoaderTest {

	/** Compiles one class that answers its name from toString, and puts it in a jar. */
	static void jar(Path work, File jar, String name) throws Exception {
		Path source = work.resolve(name + ".java");
		Files.writeString(source, "public class " + name + " { public String toString() { return \"" + name + "\"; } }");
		// run returns 0 on success. The null streams fall back to the standard ones, and -d puts
		// the class file in work so that the lines below can read it by name.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", work.toString(), source.toString()));
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// The entry name has no package path because the generated source has no package
			// statement.
			out.putNextEntry(new JarEntry(name + ".class"));
			out.write(Files.readAllBytes(work.resolve(name + ".class")));
		}
	}

	@Test
	void loadsClassesFromJarsAddedToTheFolder(@TempDir Path work) throws Exception {
		File folder = work.resolve("lib").toFile();
		folder.mkdirs();
		jar(work, new File(folder, "one.jar"), "One");
		DirectoryClassLoader loader = DirectoryClassLoader.getLoader(getClass().getClassLoader(), folder.getPath(),
				LogManager.getLogger("test"));
		assertEquals("One", loader.loadClass("One").getConstructor().newInstance().toString());
		// Two is not in any jar yet, so the lookup must fail before two.jar is written.
		assertThrows(ClassNotFoundException.class, () -> loader.loadClass("Two"));

		jar(work, new File(folder, "two.jar"), "Two");
		assertEquals("Two", loader.loadClass("Two").getConstructor().newInstance().toString());
		// By this point the loader is expected to have created a log subfolder inside the folder
		// it reads.
		assertEquals(true, new File(folder, "log").isDirectory());

		// a jar replaced under the same name
		jar(work, new File(folder, "two.jar"), "Three");
		// two.jar now holds Three in place of Two, so the loader must notice a changed jar and not
		// only new file names.
		assertEquals("Three", loader.loadClass("Three").getConstructor().newInstance().toString());
	}
}
