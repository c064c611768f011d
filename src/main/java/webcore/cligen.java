/*
 * Generates the Java source of a client wrapper class for a SOAP web service and writes it through
 * a PrintWriter to a file below the build folder. generateJava drives the run. openGenerator
 * writes the header, package, imports, fields and constructor. Then, for each methodline in the
 * method list, openMethod writes the signature, generateCallParameters emits parameter casts and
 * the argument list, and handleReturnType emits the return statement. closeGenerator appends the
 * accessors and closes the file; all helpers share mGenerate as output and mLastError as the
 * failure signal, which generateJava checks after the steps that can fail.
 */
package webcore;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Vector;

public class cligen 
{
	/**
	 * Holds methodline entries; each one becomes one wrapper method, in list order.
	 */
	Vector	mMethodList = null;
	String	mBuildFolder = null;
	/**
	 * Open only between openGenerator and closeGenerator; every emit step writes through it
	 * without checking, so it must be set before openMethod or the later helpers run.
	 */
	PrintWriter	mGenerate = null;
	/**
	 * Set by a failing step and cleared at the start of several steps; generateJava reads it right
	 * after each step to decide whether to stop.
	 */
	String	mLastError = null;
	String mPortName = null;
	String mServiceName = null;
	String mPortType = null;
	String mBindingName = null;
	/**
	 * When true, the generated class also carries a SOAP action URI field and constructor
	 * argument, and it calls setSoapActionURI before each service call.
	 */
	boolean mOmClient = false;
	codegen mCodeGen=null;

	public cligen(Vector pMethodList,String pBuildDir,String pPortName,String pPortType,String pServiceName, String pBindingName,boolean pOmClient,codegen pCodeGen)
		{
			mMethodList = pMethodList;
			mBuildFolder = pBuildDir;
			mPortName = pPortName;
			mPortType = pPortType;
			mServiceName = pServiceName;		
			// Capitalizes the first letter so the generated stub type name matches, e.g.
			// "fooBinding" becomes "FooBinding" and later "FooBindingStub"; an empty binding name
			// throws here.
			mBindingName = pBindingName.substring(0,1).toUpperCase() + pBindingName.substring(1);
			mOmClient=pOmClient;
			mCodeGen = pCodeGen;
		}

	/**
	 * Finds a method on the compiled class pJType by reflection, with pType choosing the search;
	 * pPath is not read. Returns null with mLastError set when loading or inspection fails, and
	 * null with no error when nothing matches.
	 */
	private String getMethodName(String pType,String pJType,String pPath)
	{
		String lresult = null;
		MultiClassLoader	loader=null;
		Class lclass = null;
		String lclassname;
		String lfilename;

		String lsepstr = System.getProperty("file.separator");
		char[] lsep = lsepstr.toCharArray();
		String lbuildpath = mCodeGen.getBuildPathForFile(pJType+".class");		
		lfilename = lbuildpath+lsepstr+pJType+".class";

		try{
			loader = new FileClassLoader(lfilename);
			// The class name is the file path relative to mBuildFolder without ".class", e.g.
			// "/b/com/x/ArrayOfItem.class" with build folder "/b" gives "com/x/ArrayOfItem", then
			// "com.x.ArrayOfItem" after the replace, so the file must lie under mBuildFolder.
			lclassname = lfilename.substring(lfilename.indexOf(mBuildFolder)+mBuildFolder.length() + 1,lfilename.lastIndexOf("."));
			///replace \ or / to make valid Java class name
			lclassname = lclassname.replace(lsep[0],'.');

			System.out.println("mBuildFolder = " + mBuildFolder);
			System.out.println("lfilename = " + lfilename);			
			System.out.println("lclassname = " + lclassname);
			
		}
		catch (Exception ex){
			mLastError = new String("cligen exception in getMethodName: could not create FileClassLoader for " + lfilename);
			return(lresult);
		}		

		Method[] lmeth;
		try{
			 lclass = loader.loadClass(lclassname);
		} 
		catch (Exception ex){
			mLastError = new String("cligen exception in getMethodName: could not load class " + lclassname);
			return(lresult);
		}

		try{
			 lmeth = lclass.getDeclaredMethods();
		}
		catch (Exception ex){
			mLastError = new String("cligen exception in getMethodName: could not get declared methods for " + lclassname);
			return(lresult);
		}

		try{
			if ((lmeth != null) && (lmeth.length > 0)){
				int i = 0;
				int idx = 0;
				for (i = 0; i < lmeth.length; i++){
					// Method.toString gives e.g. "public pkg.Item[] pkg.ArrayOfItem.getItem()";
					// cutting at the last dot before the parameter list drops modifiers, return
					// type and declaring class, leaving "getItem()".
					String lmethname = lmeth[i].toString();
					String ltmp = lmethname.substring(0,lmethname.lastIndexOf("("));
					idx = ltmp.lastIndexOf(".");
					lmethname = lmethname.substring(idx+1,lmethname.length());		//No Packages

					// SET picks the first setter whose parameter list contains an array; the full
					// text with parameters is kept until the trim below.
					if (pType == "SET"){
						if (lmethname.indexOf("set") == 0)
							if (lmethname.indexOf("[]") > lmethname.indexOf("(")){
								lresult = lmethname;
								break;
							}
					}
					else if (pType == "ARR"){
						// ARR returns, for "setItem(pkg.Item[])", the element type text "pkg.Item"
						// rather than a method name, which is why the parameter trim below skips
						// it.
						if (lmethname.indexOf("set") == 0)
							if (lmethname.indexOf("[]") > lmethname.indexOf("(")){
								lresult = lmethname.substring(lmethname.indexOf("(")+1,lmethname.indexOf("[]"));
								if(codegen.smThreadLogging){
									codegen.mConsole.println("lresult = " + lresult);
								}
								break;
							}
					}
					else{
						// Any other pType picks the first getter whose return type is an array.
						Class lrettype = lmeth[i].getReturnType();
						if (lrettype != null)
							if (lmethname.indexOf("get") == 0)
								if (lrettype.isArray())	{
									lresult = lmethname;
									break;
								}														 
					}
				}
			}
						
			// Drops the parameter list, so "getItem()" becomes "getItem", ready for the caller to
			// append "()".
			if ((lresult != null) && (pType != "ARR")){
				lresult = lresult.substring(0,lresult.indexOf("("));				
                System.out.println("lresult = " + lresult);
				if(codegen.smThreadLogging){
					codegen.mConsole.println("lresult = " + lresult);
				}
			}			
		}
		catch (Exception ex){
			mLastError = new String("cligen exception in getMethodName: " + ex);
		}
		return(lresult);
	}

	/**
	 * Writes everything before the first wrapper method. Returns at once if a writer is already
	 * open; on any exception it records mLastError and closes and discards the writer, so
	 * generateJava can test mLastError afterwards.
	 */
	private void openGenerator(String pFileName,String pClassName)
		{
			String lpackage = null;
			if (mGenerate != null)	//already open!
				return;
			mLastError = null;
			try
			{
				mGenerate = new PrintWriter(new BufferedWriter(new FileWriter(pFileName)));
				mGenerate.println("/*****************************************");
				mGenerate.println(" "+pClassName);
				mGenerate.println();
				mGenerate.println(" Source Generated by cligen");
				mGenerate.println();
				mGenerate.println("******************************************/");
				mGenerate.println();
			
			
				//Calculate Package name
				String lsepstr = System.getProperty("file.separator");
				char[] lsep = lsepstr.toCharArray();
				// Package is the directory part relative to mBuildFolder: "/b/com/x/Client.java"
				// gives "com/x/", then "com.x.", then "com.x" once the trailing dot is cut. A file
				// placed directly in mBuildFolder yields an empty string, and the cut then throws
				// into the catch below.
				lpackage = pFileName.substring(pFileName.indexOf(mBuildFolder)+mBuildFolder.length() + 1,pFileName.lastIndexOf(lsepstr)+1 );
				///replace \ or / to make valid Java class name
				lpackage = lpackage.replace(lsep[0],'.');
				lpackage = lpackage.substring(0,lpackage.lastIndexOf("."));
				mGenerate.println("package " + lpackage + ";");
				
				//write imports for all other wrapper/JPort packages accessed by this Java file...
				Vector limports = mCodeGen.getPackages();
				long impsize  = limports.size();
				for(int i=0;i<impsize;i++){
					String limppackage = (String) limports.get(i);
					mGenerate.println("import " + limppackage + ".*;");
				}
				
				mGenerate.println("import javax.xml.rpc.ServiceException;");
				mGenerate.println("import java.util.*;");		
				mGenerate.println("import java.math.*;");		
				mGenerate.println("import org.apache.axis.types.*;");		
				mGenerate.println("import java.net.*;");		
				mGenerate.println("import javax.xml.rpc.holders.*;");		
				mGenerate.println();
				mGenerate.println("public class "+pClassName);		
				mGenerate.println("{");	
				mGenerate.println("  String mLastError;");
				mGenerate.println("  String mUsername;");
				mGenerate.println("  String mPassword;");
				mGenerate.println("  URL mEndPoint;");
				mGenerate.println("  String mSoapResponse;");		//Soap response
				if (mOmClient==true)
					mGenerate.println("  String mSoapActionURI;");		//SoapActionUri required by OM Web Services
				mGenerate.println();
				if (mOmClient == true)
					mGenerate.println("  public " + pClassName +"(String pEndPoint, String pUsername, String pPassword, String pSoapActionURI)");
				else
					mGenerate.println("  public " + pClassName +"(String pEndPoint, String pUsername, String pPassword)");
				mGenerate.println("  {");
				mGenerate.println("    mLastError = null;");
				mGenerate.println();
				mGenerate.println("    try{");
				// In the generated constructor, an empty endpoint string leaves mEndPoint null,
				// which later selects the locator's port getter without an address; a malformed
				// URL is stored in the generated mLastError instead of thrown.
				mGenerate.println("      if(pEndPoint.length()>0)");
				mGenerate.println("        mEndPoint = new URL(pEndPoint);");
				mGenerate.println("      else");
				mGenerate.println("       mEndPoint = null;");
				mGenerate.println("    } catch (MalformedURLException me){");
				mGenerate.println("      mLastError = new String(\"Exception: \"+me);");
				mGenerate.println("    }");
				mGenerate.println();

				mGenerate.println("    mUsername = pUsername;");
				mGenerate.println("    mPassword = pPassword;");	
				mGenerate.println("    mSoapResponse = null;");
				if (mOmClient == true){
					mGenerate.println("    mSoapActionURI = pSoapActionURI;");	
				}
				mGenerate.println("  }");		
				mGenerate.println();
				mGenerate.flush();
			}
			catch (Exception e)
			{
				mLastError = new String("cligen exception in openGenerator: " + e);
				if (mGenerate != null)
					mGenerate.close();
				mGenerate = null;
			}
		}

	/**
	 * Appends the two accessors and the closing brace, then closes the file; it does nothing when
	 * no writer is open.
	 */
	private void closeGenerator()
		{
			if (mGenerate == null)	//not open
				return;
			mGenerate.println("  public String getLastException()");
			mGenerate.println("  {");
			mGenerate.println("    return mLastError;");
			mGenerate.println("  }");
			mGenerate.println("  public String getSoapResponse()");
			mGenerate.println("  {");
			mGenerate.println("    return mSoapResponse;");
			mGenerate.println("  }");
			mGenerate.println("}");		
			mGenerate.flush();
			mGenerate.close();
			mGenerate = null;
		}

	/**
	 * Emits the signature and opening brace of one wrapper method. pRetType holds the original
	 * type at 0 and an optional replacement at 1; pParms holds three parallel String arrays of
	 * names, original types and optional replacement types.
	 */
	private void openMethod(String pDefinition,String pName,String pThrows, Vector pRetType, Vector pParms)
		{
			if(codegen.smThreadLogging){
				codegen.mConsole.println("openMethod In (" + pDefinition + ", " + pName + ", " + pThrows + ", " + pRetType + ", " + pParms + ")");
			}
		
			int i=0;
			String lline = null;
			String lparms = null;
			String[] parmName = null,parmType=null,newType=null;
			String lindent = new String("  ");
			String lnewtype = null;
			
			if (pParms != null)
				{
					parmName = (String[]) pParms.get(0);
					parmType = (String[]) pParms.get(1);
					newType = (String[]) pParms.get(2);
				}
			String lrettype = null;			
			if (pRetType != null)
				{
					// The declared return uses the replacement type when present, else the
					// original type.
					lrettype = (String) pRetType.get(1);
					if (lrettype == null)
					{
						lrettype  = (String) pRetType.get(0);
					}
				}
			lline = pDefinition + " " + lrettype + " "+pName;
			if(codegen.smThreadLogging){
				codegen.mConsole.println("Line : " + lline);
			}
			//Create a parameter string.
			if(codegen.smThreadLogging){
				codegen.mConsole.println("Create a parameter string");
			}
			if (pParms != null)
				{
					lparms = new String("(");
					// Each parameter is declared with its replacement type if any, e.g. names {id,
					// items}, types {String, ArrayOfItem}, new {null, Item[]} give "(String id,
					// Item[] items)". When pParms is given, the arrays must be non-empty, since
					// trimming at the last comma needs one.
					for (i=0;i<parmName.length;i++)
						{
							if (newType[i]!= null)
								lnewtype = newType[i];
							else
								lnewtype = parmType[i];
							lparms = lparms + lnewtype + " " + parmName[i] + ", ";
						}
						lparms = lparms.substring(0,lparms.lastIndexOf(","));
						lparms = lparms+")";
				}
			else
				lparms = new String("()");
			// pThrows must already be a complete throws clause, because ServiceException is
			// appended after a comma.
			lline = lindent + lline + lparms + " " + pThrows + ", ServiceException";
			if(codegen.smThreadLogging){
				codegen.mConsole.println("Line :" + lline);
			}
			mGenerate.println(lline);
			lline = lindent+"{";
			mGenerate.println(lline);
			mGenerate.flush();			
			if(codegen.smThreadLogging){	
				codegen.mConsole.println("openMethod Out");	
			}
		}

/**
 * Builds the argument list for the stub call. A parameter with a replacement type gets a local
 * cast back to its original type, printed ahead of the call line, and that local is passed
 * instead; the rest pass through by name. With the example above it prints "ArrayOfItem OmParm1 =
 * (ArrayOfItem)items;" and returns "(id, OmParm1);", or "();" when there are no parameters.
 */
private String generateCallParameters(Vector pParms,Vector pGetList, String pPath)
{
			String lparms = null;
			mLastError = null;
			try
			{
				if (pParms == null)
					return ("();");

				//Create a parameter string
				lparms = new String("(");
	
				String[] parmName = (String[]) pParms.get(0);
				String[] parmType = (String[]) pParms.get(1);
				String[] newType = (String[]) pParms.get(2);
					
				String pname = "OmParm";
				String lindent = "      ";
				int i=0;
				int pcount = 1;
				for (i=0;i<parmName.length;i++)
					{
						if (newType[i] == null)
							lparms = lparms + parmName[i] + ", ";
						else
						{	//we got an ArrayOf  type...
							// pcount numbers only the cast locals, keeping their names unique
							// within one method.
							mGenerate.println(lindent + parmType[i]+" "+pname+pcount+" = ("+parmType[i]+")"+parmName[i]+";");	//cast to old type
							lparms = lparms + pname+pcount+", ";
							pcount++;	//increase for next parm
						}
					}
					mGenerate.flush();
					lparms = lparms.substring(0,lparms.lastIndexOf(","));
					lparms = lparms+");";
				
			} //endtry
			catch (Exception e)
			{
				mLastError = new String("cligen exception in generateCallParameters: " + e);
			}
			return(lparms);
}

/**
 * Emits the return statement after the generated try/catch, reading the lresult local declared in
 * generateJava. Any exception is recorded in mLastError, which generateJava checks right after
 * this call.
 */
private void handleReturnType(Vector pRetType,String pPath)
{
			mLastError = null;
			try
			{
				String lrettype = (String)	 pRetType.get(0);
				String lnewtype = (String)  pRetType.get(1);
				String lindent = "    ";

				/* if we got a newreturn type we need to cast or call a conversion method*/ 
				if (lnewtype != null)
					{
						// An ArrayOf wrapper type is unwrapped through the array getter found on
						// its compiled class, e.g. "return lresult.getItem();"; when no getter is
						// found, nothing is emitted here.
						if (lrettype.indexOf("ArrayOf") !=-1)
						{
							//ArrayOf return-Type: return the result of its array getter
							String lmethodname = getMethodName("GET",lrettype,pPath);
							if (lmethodname == null)
								return;
							mGenerate.println(lindent+"if (lresult != null)");
							mGenerate.println(lindent+"  return lresult." + lmethodname+"();");
							mGenerate.println(lindent+"return null;");
						}
						else
						{
							// Any other replacement type is a plain cast of the result.
							mGenerate.println(lindent + "return (" + lnewtype + ")lresult;");
						}
					}
				else
					{
						// Without a replacement type the result is returned as is, except for
						// void.
						if (lrettype.equalsIgnoreCase("void") == false)
							mGenerate.println(lindent + "return lresult;");
					}
			} //end of Try
			catch (Exception e)
			{
				mLastError = new String("cligen exception in handleReturnType: " + e);
			}
			return;
}

/**
 * Writes the whole wrapper class to pFileName and returns true on success; on false the reason is
 * in getLastError. The class name comes from the file name, e.g. "/b/com/x/FooClient.java" gives
 * path "/b/com/x" and class "FooClient"; a name without a separator throws and is reported as
 * failure.
 */
public  boolean generateJava(String pFileName)
		{
			if(codegen.smThreadLogging){
				codegen.mConsole.println("generateJava In (" + pFileName + ")");
			}
			int i=0;
			String lDefinition = null;	// public,private etc...
			Vector lRetType = null;		//return values BigDecimal,java.util.Client.Status 
			String lName = null;			//Name e.g. Status
			Vector lParms = null;			//Parms e.g. String status
			String lThrows = null;		//throws statement
			methodline lmethod = null;
			String lrtype = null;
			String lindent = new String("    ");
			String lind1 = new String("  ");
			String lparmstr = null;
			String lsep =  System.getProperty("file.separator");
			String lpath = null;
			String lomclassname = null;

			mLastError= null;
			try{
				
			if(codegen.smThreadLogging){
				codegen.mConsole.println("Getting path and classname");
			}			
			lpath = pFileName.substring(0,pFileName.lastIndexOf(lsep));
			lomclassname = pFileName.substring(pFileName.lastIndexOf(lsep)+1,pFileName.lastIndexOf("."));			
			if(codegen.smThreadLogging){
				codegen.mConsole.println("Path: " + lpath);
			}			
			if(codegen.smThreadLogging){
				codegen.mConsole.println("Classname: " + lomclassname);
			}
			}catch(Exception e){
				if(codegen.smThreadLogging){
					codegen.mConsole.println("ERROR: " + e);
				}
				if(codegen.smThreadLogging){
					codegen.mConsole.println("generateJava Out");
				}				
				mLastError = new String("cligen exception in generateJava: "+e);
				return false;
			}
			if(codegen.smThreadLogging){
				codegen.mConsole.println("Opening Generator");
			}
			// Must come before the loop, since it opens mGenerate, which every later emit step
			// writes to.
			openGenerator(pFileName,lomclassname);
			if(mLastError !=null){
				if(codegen.smThreadLogging){
					codegen.mConsole.println("ERROR: " + mLastError);
				}				
				if(codegen.smThreadLogging){
					codegen.mConsole.println("generateJava Out");
				}				
				return false;
			}
			if(codegen.smThreadLogging){
				codegen.mConsole.println("Methodlist count: " + mMethodList.size());
			}
			for (i=0;i<mMethodList.size();i++)
				{
					
					if(codegen.smThreadLogging){
						codegen.mConsole.println("Getting Methodline");
					}					
					lmethod=(methodline)mMethodList.get(i);
					
					if(codegen.smThreadLogging){
						codegen.mConsole.println("Getting Data");
					}							
					lDefinition = lmethod.getDefinition();
					lRetType = lmethod.getRetType();
					lName = lmethod.getName();
					lParms = lmethod.getParms();
					lThrows = lmethod.getThrows();
				
					if(codegen.smThreadLogging){		
						codegen.mConsole.println("Generate Method declaration");
					}					
					openMethod(lDefinition,lName,lThrows,lRetType,lParms);
					// The generated method resets both per-call fields, so a failed call never
					// shows an earlier error or response.
					mGenerate.println(lindent + "mLastError = null; //Clear the error");
					mGenerate.println(lindent + "mSoapResponse = null; //Clear the last soap response");


					if(codegen.smThreadLogging){
						codegen.mConsole.println("Generate Return Parameter");						
					}
					if (lRetType != null)
						{
							lrtype = (String)  lRetType.get(0);
							if( lrtype.equalsIgnoreCase("void") == false){
								// The generated lresult needs an initial value because it is
								// assigned inside try but returned after catch; e.g. "int" gives
								// "int lresult = 0;".
								String initval = this.getInitVal(lrtype);
								mGenerate.println(lindent + lrtype + " lresult = " + initval + ";");
							}								
						}

					if(codegen.smThreadLogging){
						codegen.mConsole.println("Generate function body");					
					}

					mGenerate.println();
					mGenerate.println(lindent + "try");
					mGenerate.println(lindent + "{");
					mGenerate.println(lindent + lind1 +"//Axis Soap Binding..");
					
						// Service and locator names follow the capitalized service name, e.g.
						// "myService" gives "MyService tMyService = new MyServiceLocator();".
						String serviceObjName = mServiceName.substring(0,1).toUpperCase() + mServiceName.substring(1);
						mGenerate.println(lindent + lind1 +serviceObjName + " t" + serviceObjName + " = new " + serviceObjName + "Locator();");
					
					String bindingObj = mBindingName + "Stub";
					String bindingObjVar = new String("t"+mPortName);
					mGenerate.println();
					mGenerate.println(lindent + lind1 + bindingObj + " " + bindingObjVar + ";");		
					// The generated code uses the locator's default address when no endpoint was
					// given, else the configured URL; the port getter is named after mPortName.
					mGenerate.println(lindent + lind1 + "if(mEndPoint == null)");
					
						mGenerate.println(lindent + lind1 + lind1 + bindingObjVar +" = (" + bindingObj+") t"+serviceObjName + ".get" + mPortName+"();");
					
					mGenerate.println(lindent + lind1 +"else");
						mGenerate.println(lindent + lind1 + lind1 + bindingObjVar +" = (" + bindingObj+") t"+serviceObjName + ".get" + mPortName+"(mEndPoint);");
					
					mGenerate.println();
					// Credentials are set only when non-empty strings were passed to the generated
					// constructor.
					mGenerate.println(lindent + lind1 + "if(mUsername.length()>0) t" + mPortName + ".setUsername(mUsername);");
					mGenerate.println(lindent + lind1 + "if(mPassword.length()>0) t" + mPortName + ".setPassword(mPassword);");
					mGenerate.println();			
					mGenerate.println(lindent + lind1 + "//Call Web Service..");
			

					if(codegen.smThreadLogging){
						codegen.mConsole.println("Generate parameter string for method call");				
					}
					Vector llist = new Vector();
					// Called here, inside the generated try block, because it prints the cast
					// locals that must precede the call line.
					lparmstr = generateCallParameters(lParms,llist,lpath);
				
					if (mLastError !=null){
						if(codegen.smThreadLogging){
							codegen.mConsole.println("ERROR: " + mLastError);
						}						
						if(codegen.smThreadLogging){
							codegen.mConsole.println("generateJava Out");
						}	
						return false;
					}
					if (mOmClient == true){
						mGenerate.println(lindent + lind1 + bindingObjVar+".setSoapActionURI(mSoapActionURI);");					
					}

					if (lrtype != null){
						if(codegen.smThreadLogging){
							codegen.mConsole.println("Generate method call");											
						}						
						if ( lrtype.equalsIgnoreCase("void") == false)
							mGenerate.println(lindent + lind1 + "lresult = t" + mPortName + "." + lName + lparmstr);
						else
							mGenerate.println(lindent + lind1 + "t" + mPortName + "." + lName + lparmstr);
										
						// The stub's SOAP response is kept in the generated mSoapResponse field,
						// which the generated getSoapResponse returns.
						mGenerate.println(lindent + lind1 + "mSoapResponse = t" + mPortName+ ".getSoapResponse();");

						if (llist.size() >0 ){
							int lc=0;
							String lstr = null;
							for (lc=0;lc<llist.size();lc++){
								lstr = (String)llist.get(lc);
								mGenerate.println(lstr);
							}
						}
					}//if returntype not null

					if(codegen.smThreadLogging){
						codegen.mConsole.println("Handle return value.");						
					}
					mGenerate.println(lindent + "}");
					mGenerate.println(lindent + "catch (Exception e)");
					mGenerate.println(lindent + "{");
					mGenerate.println(lindent + "  mLastError = new String(\"Exception: \"+e);");
					mGenerate.println(lindent + "}");			
					
					mGenerate.println();
					// The return is emitted after the catch, so a failed call still returns
					// lresult's initial value, which is null for ArrayOf types.
					if (lRetType != null)
						handleReturnType(lRetType,lpath);
					if (mLastError != null)
						return false;
					mGenerate.println("  }");		
					mGenerate.println();
					mGenerate.flush();			
				}
				if(codegen.smThreadLogging){
					codegen.mConsole.println("Close Generator");
				}
				closeGenerator();
				
				if(codegen.smThreadLogging){
					codegen.mConsole.println("generateJava Out - success");				
				}
				return(true);
		}

/**
 * Returns the message of the most recent failure, or null after a successful generateJava.
 */
public String getLastError()
	{
		return(mLastError);
	}	
		
/**
 * Maps a Java type name to the literal that initializes the generated lresult: "0" for numeric
 * primitives and char, "false" for boolean, "null" for everything else, including wrapper and
 * array types.
 */
private String getInitVal(String pType){
		String initval;
		if(
		   pType.equals(new String("byte")) ||
		   pType.equals(new String("short")) ||
		   pType.equals(new String("int")) ||
		   pType.equals(new String("long")) ||
		   pType.equals(new String("float")) ||
		   pType.equals(new String("double")) ||
		   pType.equals(new String("char"))
		   ){
		   initval = new String("0");
		}else if(
		   pType.equals(new String("boolean"))
		   ){
		   initval = new String("false");
		}else{
			//call Type/Object default...
			initval = new String("null");
		}
		return initval;
}
	}
