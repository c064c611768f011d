/*
 * Compiles small classes with the system Java compiler into temporary folders, then loads them
 * through JarClassLoader and FileClassLoader. The jar test runs a method that changes a static
 * field. The folder test checks that a class in another package of the same tree loads through the
 * same loader. Both check that the loader, not its parent, defined the classes.
 */
package webcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loading classes from a jar, as TestLoader does, and from a folder tree, as cligen.getMethodName
 * does.
 */
public class ClassLoaderTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Compiles the given classes, each "package.Name" followed by its body, into a new folder.
	 */
	private File compile(String... pClasses) throws Exception
	{
		File lsrc = mFolder.newFolder();
		File lout = mFolder.newFolder();
		// Holds "-d", the output folder, then one source per name and body pair; two pairs give
		// 2/2... four arguments.
		String[] largs = new String[pClasses.length / 2 + 2];
		largs[0] = "-d";
		largs[1] = lout.getPath();
		for (int i = 0; i < pClasses.length; i += 2)
		{
			String lname = pClasses[i];
			// Sources go into one flat folder, named after the simple class name ("a.b.Shape"
			// becomes Shape.java); javac lays out the classes by package under lout.
			File lfile = new File(lsrc, lname.substring(lname.lastIndexOf('.') + 1) + ".java");
			Files.write(lfile.toPath(), ("package " + lname.substring(0, lname.lastIndexOf('.')) + "; public class "
					+ lname.substring(lname.lastIndexOf('.') + 1) + " { " + pClasses[i + 1] + " }").getBytes("UTF-8"));
			largs[i / 2 + 2] = lfile.getPath();
		}
		// The compiler's run returns 0 on success.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, largs));
		return lout;
	}

	@Test
	public void loadsAClassFromAJarAndStartsIt() throws Exception
	{
		File lclasses = compile("test.store.Hello", "public static String smState = \"new\"; public void start() { smState = \"started\"; }");
		File ljar = new File(mFolder.getRoot(), "hello.jar");
		JarOutputStream lout = new JarOutputStream(new FileOutputStream(ljar));
		// The entry uses '/' separators, the form JarClassLoader looks up.
		lout.putNextEntry(new JarEntry("test/store/Hello.class"));
		lout.write(Files.readAllBytes(new File(lclasses, "test/store/Hello.class").toPath()));
		lout.close();

		MultiClassLoader lloader = new JarClassLoader(ljar.getPath());
		Class lclass = lloader.loadClass("test.store.Hello");
		lclass.getMethod("start").invoke(lclass.newInstance());

		// The class is not on the test classpath, so the parent cannot find it and lloader defines
		// it.
		assertSame(lloader, lclass.getClassLoader());
		assertEquals("started", lclass.getField("smState").get(null));
	}

	@Test
	public void loadsAClassFileWithTheClassesOfItsTree() throws Exception
	{
		File lclasses = compile("a.b.Shape", "public void add(a.c.Area pArea) { }", "a.c.Area", "");

		// The root becomes the class path less "a/b/Shape.class", i.e. lclasses.
		MultiClassLoader lloader = new FileClassLoader(new File(lclasses, "a/b/Shape.class").getPath());
		Method[] lmethods = lloader.loadClass("a.b.Shape").getDeclaredMethods();

		assertEquals(1, lmethods.length);
		assertEquals("public void a.b.Shape.add(a.c.Area)", lmethods[0].toString());
		// Area, in another package, was found from that same root and defined by the same loader.
		assertSame(lloader, lmethods[0].getParameterTypes()[0].getClassLoader());
	}
}
