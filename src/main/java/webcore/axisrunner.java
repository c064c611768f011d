/*
 * Runs Axis WSDL2Java on a WSDL with System.err sent to axislog.txt in the destination folder, and
 * with a wsecurity security manager installed for the run. The constructor replaces any old log.
 * Afterwards callAxis restores System.err, closes the log and sets the security manager to null.
 * callAxis reads the log through processAxisErrors only when WSDL2Java.main throws an Exception,
 * and getLastError then gives the message. The log stream the constructor opens is closed after
 * the first run.
 */
package webcore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.axis.wsdl.WSDL2Java;

/**
*
* This class calls the AXIS WSDL2Java and handles exceptions
* and determines the success of generated code.
*
**/
class axisrunner
{

	private String mDestFolder = null;
	private String mWSDL = null;
	private PrintStream mStream;
	private String mLastError = null;

	public axisrunner(String pDestFolder, String pWSDL)
	{
		mDestFolder = pDestFolder;
		mWSDL = pWSDL;

		String lsep = System.getProperty("file.separator");
		String lfilename = mDestFolder + lsep + "axislog.txt";

		try
		{
			File lfile = new File(lfilename);
			if (lfile.exists())
				lfile.delete();
		 mStream = new PrintStream(new FileOutputStream(lfile));
		}
		catch (FileNotFoundException ex)
		{
			mLastError = "axisrunner exception in webcore: Could not create axislog.txt";
		}
	}

	public boolean processAxisErrors()
	{
		boolean lresult = true;
		mLastError = null;

		String lfilename = mDestFolder + System.getProperty("file.separator") + "axislog.txt";
		interfacereader lreader = new interfacereader();
		if (lreader.openSource(lfilename))
		{
			mLastError = lreader.readLine();
			// A first line containing webcore is not counted as an Axis error; any other line is
			// kept as the last error and gives false. A log that cannot be opened gives true.
			if (mLastError.indexOf("webcore") != -1)
				mLastError = null;
			else
				lresult = false;

			lreader.closeSource();
		}
		return lresult;
	}

	/**
	 * Returns false at once, with the constructor's error, when axislog.txt could not be created.
	 */
	public boolean callAxis()
	{
		boolean lresult = true;

		if (mStream == null)
			return false;

		String[] largs = new String[4];
		largs[0] = new String("-v");
		largs[1] = new String("--output");
		largs[2] = new String(mDestFolder);
		largs[3] = new String(mWSDL);

		System.out.println("callAxis: start of function..");

		PrintStream curStream = System.err;
		System.setErr(mStream);

		wsecurity wcm = new wsecurity();
		System.setSecurityManager(wcm);

		try
		{
			WSDL2Java.main(largs);
		}
		catch(Exception e)
		{
			// The log is closed before processAxisErrors reads it, so everything written so far is
			// in the file.
			System.setErr(curStream);
			mStream.flush();
			mStream.close();
			System.setSecurityManager(null);
			lresult = processAxisErrors();
		}
		System.setErr(curStream);
		mStream.flush();
		mStream.close();
		System.setSecurityManager(null);

		System.out.println("callAxis: end of function..");

		return lresult;
	}

	public String getLastError()
	{
		return mLastError;
	}

}
