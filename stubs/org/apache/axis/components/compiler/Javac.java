/*
 * Stand-in for Axis 1.4's org.apache.axis.components.compiler.Javac, not Axis's own code.
 *
 * Axis's Javac cannot compile on JDK 9 and later: it reflects on com.sun.tools.javac.main.Main,
 * which the jdk.compiler module does not export, and it reads that class's result as an Integer.
 * It then reports "No compiler found in your classpath!", so webcore.build.buildJava always
 * failed. This class lands ahead of axis-1.4.jar on the class path and runs the JDK's compiler
 * through javax.tools instead, with the arguments that Axis's AbstractCompiler builds.
 */
package org.apache.axis.components.compiler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class Javac extends AbstractCompiler
{
	/**
	 * Compiles the added files and keeps the compiler's messages for getErrors.
	 */
	public boolean compile() throws IOException
	{
		JavaCompiler lcompiler = ToolProvider.getSystemJavaCompiler();
		if (lcompiler == null)
			throw new IOException("No compiler found in this Java runtime");

		List largs = fillArguments(new ArrayList());
		largs.addAll(fileList);

		ByteArrayOutputStream lout = new ByteArrayOutputStream();
		int lrc = lcompiler.run(null, lout, lout, toStringArray(largs));
		errors = new ByteArrayInputStream(lout.toByteArray());
		return lrc == 0;
	}

	/**
	 * Turns each "File.java:LINE: error: MESSAGE" line into a CompilerError. Notes and warnings
	 * are skipped. As with Axis's own Javac, the list is empty when there is no error.
	 */
	protected List parseStream(BufferedReader pInput) throws IOException
	{
		List lerrors = new ArrayList();
		String lmarker = ": error: ";
		String lline;

		while ((lline = pInput.readLine()) != null)
		{
			int lpos = lline.indexOf(lmarker);
			int lcolon = (lpos == -1) ? -1 : lline.lastIndexOf(':', lpos - 1);
			if (lcolon == -1)
				continue;
			try
			{
				int lnumber = Integer.parseInt(lline.substring(lcolon + 1, lpos));
				lerrors.add(new CompilerError(lline.substring(0, lcolon), true, lnumber, 0, lnumber, 0,
						lline.substring(lpos + lmarker.length())));
			}
			catch (NumberFormatException e)
			{
				// not a compiler error line
			}
		}
		return lerrors;
	}
}
