/*
 * Supplies MultiClassLoader with class bytes from one jar. Each lookup opens the jar, turns
 * "a.b.C" into the entry "a/b/C.class" and reads it. It closes the jar again in every case,
 * returning null when the entry is absent or reading fails.
 */
package webcore;

import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Loads classes from the entries of one jar file.
 */
public class JarClassLoader extends MultiClassLoader
{
	String mJarFile = null;

	public JarClassLoader(String pJarFile)
	{
		mJarFile = pJarFile;
	}

	protected byte[] loadClassBytes(String pClassName)
	{
		JarFile ljar = null;

		try
		{
			ljar = new JarFile(mJarFile);
			JarEntry lentry = ljar.getJarEntry(pClassName.replace('.', '/') + ".class");
			if (lentry == null)
				return null;
			return readBytes(ljar.getInputStream(lentry));
		}
		catch (Exception e)
		{
			if (codegen.smClassLoaderLogging) codegen.mConsole.println("Could not read " + pClassName + " from " + mJarFile + ": " + e);
			return null;
		}
		finally
		{
			try
			{
				if (ljar != null)
					ljar.close();
			}
			catch (Exception e)
			{
			}
		}
	}
}
