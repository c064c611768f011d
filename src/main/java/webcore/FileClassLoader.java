package webcore;

import java.io.File;
import java.io.FileInputStream;

/**
 * Loads classes from a folder tree of .class files. It is given the path of one class file; the
 * root of the tree is that path less the class's package path, found when the class is first
 * loaded by name, so that the other classes of the tree load from it too.
 */
public class FileClassLoader extends MultiClassLoader
{
	String mClassFile = null;
	String mRoot = null;

	public FileClassLoader(String pClassFile)
	{
		mClassFile = pClassFile;
	}

	protected byte[] loadClassBytes(String pClassName)
	{
		String lrelative = pClassName.replace('.', File.separatorChar) + ".class";

		if (mRoot == null)
		{
			if (!mClassFile.endsWith(File.separator + lrelative))
				return null;
			mRoot = mClassFile.substring(0, mClassFile.length() - lrelative.length());
			if (codegen.smClassLoaderLogging) codegen.mConsole.println("Class root " + mRoot);
		}

		File lfile = new File(mRoot + lrelative);
		if (!lfile.isFile())
			return null;

		try
		{
			return readBytes(new FileInputStream(lfile));
		}
		catch (Exception e)
		{
			if (codegen.smClassLoaderLogging) codegen.mConsole.println("Could not read " + lfile + ": " + e);
			return null;
		}
	}
}
