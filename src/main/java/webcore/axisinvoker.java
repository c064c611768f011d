/*
 * Runs the Axis WSDL2Java generator on a WSDL in its own thread, writing the generated code to a
 * destination folder. run passes the constructor's values to callAxis and drops its result;
 * callAxis returns false only when WSDL2Java.main throws an Exception.
 */
package webcore;

import org.apache.axis.wsdl.WSDL2Java;

public class axisinvoker extends Thread
{
	String mDestFolder = null;
	String mWSDL = null;


	public axisinvoker(String pDestFolder,String pWSDL)
	{
		mDestFolder = pDestFolder;
		mWSDL = pWSDL;
	}

	public void run() {
		callAxis(mDestFolder,mWSDL);
	}


	public boolean callAxis(String pDestFolder,String pWSDL)
	{
		boolean lresult = true;

		String[] largs = new String[6];
		largs[0] = new String("-v");
		largs[1] = new String("--output");
		largs[2] = new String(pDestFolder);
		largs[3] = new String("--timeout");
		largs[4] = new String("-1");
		largs[5] = new String(pWSDL);


		System.out.println("callAxis: start of function..");

		try {
			WSDL2Java.main(largs);
		}
		catch (Exception ex) {
			System.out.println("callAxis exception in codegen: Failed to call Axis ("+ex+")");
			lresult = false;
		}

		System.out.println("callAxis: end of function..");

		return lresult;


	}


}
