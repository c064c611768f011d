package webcore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class loader whose subclasses supply a class's bytes by name. JDK and library classes come from
 * the parent loader first; any other class is defined here from the bytes the subclass gives.
 */
public abstract class MultiClassLoader extends ClassLoader
{
	public MultiClassLoader()
	{
		super(MultiClassLoader.class.getClassLoader());
	}

	/**
	 * Returns the bytes of the class pClassName, such as "a.b.C", or null when there is none.
	 */
	protected abstract byte[] loadClassBytes(String pClassName);

	protected Class findClass(String pClassName) throws ClassNotFoundException
	{
		if (codegen.smClassLoaderLogging) codegen.mConsole.println("Loading class " + pClassName);

		byte[] lbytes = loadClassBytes(pClassName);
		if (lbytes == null)
		{
			if (codegen.smClassLoaderLogging) codegen.mConsole.println("Class not found: " + pClassName);
			throw new ClassNotFoundException(pClassName);
		}

		if (codegen.smClassLoaderLogging) codegen.mConsole.println("Defining class " + pClassName + " (" + lbytes.length + " bytes)");
		return defineClass(pClassName, lbytes, 0, lbytes.length);
	}

	/**
	 * Reads pInput to its end and closes it.
	 */
	protected byte[] readBytes(InputStream pInput) throws IOException
	{
		ByteArrayOutputStream lout = new ByteArrayOutputStream();
		byte[] lbuffer = new byte[8192];
		int lread;

		try
		{
			while ((lread = pInput.read(lbuffer)) != -1)
				lout.write(lbuffer, 0, lread);
		}
		finally
		{
			pInput.close();
		}
		return lout.toByteArray();
	}
}
