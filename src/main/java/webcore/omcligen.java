/*
 * Generates Omnis script text files that wrap a Java web service object: for each method in
 * mMethodList, a Vars file of variable definitions and a Body file that turns Omnis values into
 * Java objects, calls the method on mObj, frees references and converts the result back.
 * generateOmnis drives the run: constructor entry, then generateVarDefs followed by generateBody
 * for each method, then the getlasterror and getsoapresponse helpers, and finally mScript written
 * to service.txt. Array parameters of non-foreign Java object types get conversion helper files,
 * written once per element type, plus a shared deletelistrefs helper. The fields carry state
 * between calls: mScript collects service entries in call order, mVars holds the open Vars file
 * between openVars and closeVars, and mLastError records the latest failure.
 */
package webcore;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class omcligen
{
	/**
	 * Entries are cast to methodline in generateOmnis, which reads the name, the return type
	 * vector and the parameter vector from each one.
	 */
	Vector mMethodList = null;
	/**
	 * Every generated file is written directly into this folder, joined with the platform file
	 * separator.
	 */
	String mBuildFolder = null;
	/**
	 * Set to a message by whichever step failed last; several methods reset it to null first, so
	 * it only describes the most recent of those steps.
	 */
	String mLastError = null;
	String mPortName = null;
	String mServiceName = null;
	String mServicePath = null;
	String mObjectName = null;
	/**
	 * Each type decision calls isObject and then getCurrentTableEntry, so the entry that is read
	 * depends on the lookup made just before it.
	 */
	typetable mTypeTable = null;
	/**
	 * Ordered service script lines that generateOmnis writes verbatim to service.txt. Entries
	 * appear in the order they were added, and duplicates are detected by exact string match with
	 * indexOf.
	 */
	Vector mScript = null;
	/**
	 * When true, the constructor takes, passes and frees a fourth SOAP action URI argument.
	 */
	boolean mOmClient = false;
	/**
	 * Makes sure the date-time helper creation line is added to mScript once per generator,
	 * however many methods need it.
	 */
	boolean mDateMethodsAdded = false;
	
	/**
	 * isObject results: 1 marks a Java object type, any other positive value is handled as a base
	 * type, and zero or less means an unknown type. The values 2 and 4 serve as column selectors
	 * for getCurrentTableEntry.
	 */
	public static final int kJavaObjectTypes = 1;
	public static final int kOmnisJavaObjectTypes = 2;
	public static final int kJavaBaseTypes = 3;
	public static final int kOmnisJavaBaseTypes = 4;
	
	/**
	 * Line-oriented writer for the generated files. Only opening the file can throw; PrintWriter
	 * records later write errors internally instead of throwing, so the callers' catch blocks only
	 * see failures to open.
	 */
	public class omPrintBuffer
	{
		PrintWriter mPrinter = null;
		
		public omPrintBuffer(String pFileName) throws IOException
		{
			FileWriter fp = new FileWriter(pFileName);
			mPrinter = new PrintWriter(new BufferedWriter(fp));
		}
		
	
		public void println(String pString)
		{
	        // On Mac OS X each line ends with an explicit CR LF; on every other platform println
	        // uses the JVM line separator, so line endings depend on where the generator runs.
	        String lplatform = System.getProperty("os.name");
	        
			if (lplatform.compareToIgnoreCase("Mac OS X") == 0)
			{
				mPrinter.print(pString);
				mPrinter.print("\r\n");
			}
			else
			{
				mPrinter.println(pString);
			}
		}
		
		public void flush()
		{
			mPrinter.flush();
		}
		
		public void close()
		{
			mPrinter.close();
		}	
	}
	
	/**
	 * Open Vars file shared by openVars, generateVarDefLine and closeVars; generateVarDefLine
	 * writes to it, so openVars must have succeeded first.
	 */
	omPrintBuffer mVars = null;
	omPrintBuffer mBody = null;
	
	public omcligen(
		Vector pMethodList,
		String pBuildDir,
		String pPortName,
		String pServiceName,
		String pServicePath,
		String pObjectName,
		boolean pOmClient)
	{
		mMethodList = pMethodList;
		mBuildFolder = pBuildDir;
		mPortName = pPortName;
		mServiceName = pServiceName;
		mServicePath = pServicePath;
		mObjectName = pObjectName;
		mTypeTable = new typetable();
		mScript = new Vector();
		mOmClient = pOmClient;
	}
	
	/**
	 * Returns true without reopening when a Vars file is already open, so a second call keeps
	 * writing into the first file and ignores pFileName.
	 */
	public boolean openVars(String pFileName)
	{
		if (mVars != null)
			return true;
		
		try
		{
			mVars = new omPrintBuffer(pFileName);
		}
		
		catch(Exception e)
		{
			mLastError = "cligen exception in openGenerator: " + e;
			return false;
		}
		
		return true;
	}
	
	/**
	 * Must follow a successful openVars, because with mVars null the flush call throws
	 * NullPointerException. Resetting the field to null lets the next openVars create a new file.
	 */
	public void closeVars()
	{
		mVars.flush();
		mVars.close();
		mVars = null;
	}
	
	/**
	 * Writes one $lvardefs.$add line for a parameter or for the return local into mVars, plus an
	 * extra local for non-foreign Java object types, and registers conversion helpers for arrays
	 * of them. Returns false with mLastError set when the type is unknown or a helper file cannot
	 * be written.
	 */
	public boolean generateVarDefLine(String pParmName, String pJavaType)
	{
		int lobjflag = 0;
		String lline = null;
		boolean lisarray = false;
		boolean lisobject = false;
		String lomnistype = null;
		String ljavatype = null;
		String lextra = null;
		String lparmflagstr = null;	// for return variable
		
		if (codegen.smThreadLogging)
			codegen.mConsole.println(": pParmName = " + pParmName + " : pJavaType = " + pJavaType);
			
		//	write parm def into vars file
		if (pParmName.equalsIgnoreCase("lresult"))
			lparmflagstr = "kFalse";
		else
			lparmflagstr = "kTrue";
			
		ljavatype = pJavaType;						
		
		// The last argument of $add, chosen above, is kTrue for parameters and kFalse for the
		// lresult return local.
		lline = "Do imethod.$lvardefs.$add(\"" + pParmName + "\",";
		
		// An array type is cut back to the text before its first "[", so "int[][]" is looked up as
		// "int" and the table is only queried with element types.
		lisarray = mTypeTable.isArray(ljavatype);
		if (lisarray)
			ljavatype = ljavatype.substring(0, ljavatype.indexOf("["));
			
		// Foreign-object status is checked only for Java object types; base types count as
		// non-foreign.
		lobjflag = mTypeTable.isObject(ljavatype);						
		if (lobjflag == kJavaObjectTypes)
			lisobject = mTypeTable.isForeignObject(ljavatype);
		else
			lisobject = false;
		
		if (lobjflag > 0)
		{
			if (lobjflag == kJavaObjectTypes)
				lomnistype = mTypeTable.getCurrentTableEntry(kOmnisJavaObjectTypes);
			else
			{
				// char and byte arrays are declared as a single variable of the base type's Omnis
				// type instead of a list.
				lomnistype = mTypeTable.getCurrentTableEntry(kOmnisJavaBaseTypes);
				if (lisarray &&
					(ljavatype.equalsIgnoreCase("char") ||
					 ljavatype.equalsIgnoreCase("byte"))
				)	
					lisarray = false;
			}

			// Arrays become kList parameters. For non-foreign object element types a companion
			// local l<name>list is declared, matching the name generateBody gives the converted
			// list, and the element type's conversion helpers are written.
			if (lisarray)
			{
				lline = lline + "kList,0,0," + lparmflagstr + ")";
				
				if ((lobjflag == kJavaObjectTypes) && (!lisobject))
				{
					lextra = "Do imethod.$lvardefs.$add(\"l" + pParmName + "list\",kList,0,0,kFalse)";
					if (!addConversionMethod(ljavatype, lomnistype))
						return false;
				}
			}
			else
			{
				// A scalar non-foreign object gets an object-reference local l<name>, into which
				// generateBody builds the Java object. For the return local this is llresult, the
				// name generateBody returns the call into.
				if ((lobjflag == kJavaObjectTypes) && (!lisobject))
				{
					lextra = "Do imethod.$lvardefs.$add(\"l" + pParmName + "\",kObjectref,0,0,kFalse)";
				}
				
				// A table entry of the form type|subtype splits into the second and third $add
				// arguments, so an entry such as "kNumber|kFloatdp" gives ,kNumber,kFloatdp, while
				// "kInteger" gives ,kInteger,0,.
				if (lomnistype.indexOf("|") != -1)
				{
					String lsubtype = lomnistype.substring(lomnistype.indexOf("|")+1, lomnistype.length());
					lomnistype = lomnistype.substring(0, lomnistype.indexOf("|"));
					lline = lline + lomnistype + "," + lsubtype + ",";
				}
				else
				{
					lline = lline + lomnistype + ",0,";
				}
				
				// Character variables get length 10000000 and every other type 0. Example: pName
				// mapped to plain kCharacter yields Do
				// imethod.$lvardefs.$add("pName",kCharacter,0,10000000,kTrue).
				if (lline.indexOf("kCharacter")!= -1)
					lline = lline + "10000000," + lparmflagstr + ")";
				else
					lline = lline + "0," + lparmflagstr + ")";
			}
								
			mVars.println(lline);			
			
			// The companion local is written directly after the line it belongs to.
			if (lextra != null)
			{
				mVars.println(lextra);
				lextra = null;
			}
		}
		else
		{
			// An unknown type writes nothing and makes the caller stop its loop.
			mLastError = "generateVarDefs exception in omcligen: Java Type " + ljavatype + " not recognised.";
			return false;
		}					
		return true;	
	}
	
	/**
	 * Builds one method's Vars file. pParms holds three parallel String arrays: names at 0,
	 * declared types at 1 and replacement types at 2, where a null replacement falls back to the
	 * declared type. pRetType works the same way, with index 1 overriding index 0. Parameters are
	 * written in order, then the return local unless the type is void.
	 */
	public boolean generateVarDefs(String pFileName, Vector pRetType, Vector pParms)
	{
		int i = 0;
		String [] parmName = null;
		String [] parmType = null;
		String [] newType = null;
		String lnewtype = null;
		String lrettype = null;
		boolean lresult = true;
		
		mLastError = null;
		
		// Since openVars reuses a file that is already open, this relies on closeVars having run
		// at the end of the previous call; every exit path below closes it.
		if (!openVars(pFileName))
			return false;
			
		if (pParms != null)
		{
			parmName = (String []) pParms.get(0);
			parmType = (String []) pParms.get(1);
			newType = (String []) pParms.get(2);
		}
		
		// pRetType must be non-null with at least two elements.
		lrettype = (String) pRetType.get(1);
		if (lrettype == null)
			lrettype = (String) pRetType.get(0);
						
		if (pParms != null)
		{
			for (i=0;i<parmName.length;i++)
			{
				lnewtype = newType[i];
				if (lnewtype == null)
					lnewtype = parmType[i];
									
				if (codegen.smThreadLogging)
					codegen.mConsole.println(parmName[i] + ": parmType = " + parmType[i] + " : newType = " + newType[i]);
									
				lresult = generateVarDefLine(parmName[i], lnewtype);
				// On the first failing parameter the file is closed holding the lines written so
				// far and no return line.
				if (!lresult)
				{
					closeVars();
					return lresult;
				}
			}
		}
				
		// void is compared without case; any other return type adds an lresult definition flagged
		// kFalse.
		if (!lrettype.equalsIgnoreCase("void")) lresult = generateVarDefLine("lresult", lrettype);
		
		closeVars();
		
		return lresult;
	}
	
	/**
	 * Writes the Vars file of the shared deletelistrefs helper: the list parameter, a loop counter
	 * and an object reference.
	 */
	private boolean generateDeleteListVars()
	{
		omPrintBuffer lvars = null;
		String lfilename = null;
		String lsep = System.getProperty("file.separator");
		
		lfilename = mBuildFolder + lsep + "deletelistrefsVars.txt";
		
		try
		{
			lvars = new omPrintBuffer(lfilename);
			
			lvars.println("Do imethod.$lvardefs.$add(\"plist\",kList,0,0,kTrue)");
			lvars.println("Do imethod.$lvardefs.$add(\"lci\",kInteger,0,0,kFalse)");
			lvars.println("Do imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)");

			lvars.flush();
			lvars.close();
		}
		
		catch(Exception e)
		{
			mLastError = "cligen exception in generateDeleteListVars: " + e;
			return false;
		}			
		
		return true;		
	}
	
	/**
	 * The generated loop takes the object reference in column 1 of each list line and deletes it,
	 * freeing the Java objects that a converted list holds.
	 */
	private boolean generateDeleteListBody()
	{
		omPrintBuffer lvars = null;
		String lfilename = null;
		String lsep = System.getProperty("file.separator");
		
		lfilename = mBuildFolder + lsep + "deletelistrefsBody.txt";
		
		try
		{
			lvars = new omPrintBuffer(lfilename);
			
			lvars.println("For lci from 1 to plist.$linecount() step 1");
			lvars.println("Calculate lobjref as pList.[lci].1");
			lvars.println("Do lobjref.$deleteref()");
			lvars.println("End For");
			           						
			lvars.flush();
			lvars.close();
		}
		
		catch(Exception e)
		{
			mLastError = "cligen exception in generateDeleteListVars: " + e;
			return false;
		}			
		
		return true;		
	}
	
	/**
	 * Vars for one conversion helper; both directions use the same set, so every local either body
	 * needs is declared. lval gets the Omnis element type, with a subtype in the third argument
	 * and length 10000000 for kCharacter, as in generateVarDefLine.
	 */
	private boolean generateConversionVars(String pName, String pType, String pSubType)
	{
		omPrintBuffer lvars = null;
		String lfilename = null;
		String lline = null;
		String lsep = System.getProperty("file.separator");
		
		// The file name must match the one named in the helper's addservicemethod entry, which is
		// built from the same pName.
		lfilename = mBuildFolder + lsep + pName + "Vars.txt";
		
		try
		{
			lvars = new omPrintBuffer(lfilename);
			
			lvars.println("Do imethod.$lvardefs.$add(\"plist\",kList,0,0,kTrue)");
			lvars.println("Do imethod.$lvardefs.$add(\"lclist\",kList,0,0,kFalse)");
			lvars.println("Do imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)");
			lvars.println("Do imethod.$lvardefs.$add(\"lci\",kInteger,0,0,kFalse)");
			lvars.println("Do imethod.$lvardefs.$add(\"lint\",kInteger,0,0,kFalse)");
			lvars.println("Do imethod.$lvardefs.$add(\"lfloat\",kNumber,kFloatdp,0,kFalse)");
			lvars.println("Do imethod.$lvardefs.$add(\"lnumber\",kObjectref,0,0,kFalse)");				
			lline = "Do imethod.$lvardefs.$add(\"lval\"," + pType + ",";
			
			if (pSubType != null)
				lline = lline + pSubType + ",";
			else
				lline = lline + "0,";
					
			if (lline.indexOf("kCharacter")!= -1)
				lline = lline + "10000000,kFalse)";
			else
				lline = lline + "0,kFalse)";
				
			lvars.println(lline);
			           						
			lvars.flush();
			lvars.close();
		}
		
		catch(Exception e)
		{
			mLastError = "cligen exception in generateConversionVars: " + e;
			return false;
		}			
		
		return true;		
	}
	
	/**
	 * The generated code reads each object reference in column 1 of plist, copies its value into
	 * lval, deletes the reference and adds the value to a list defined from lval, which it
	 * returns; this turns a Java array result into an Omnis list.
	 */
	private boolean generateArrayToListBody(String pName)
	{
		omPrintBuffer lvars = null;
		String lfilename = null;
		String lsep = System.getProperty("file.separator");
		
		lfilename = mBuildFolder + lsep + pName + "Body.txt";
		
		try
		{
			lvars = new omPrintBuffer(lfilename);
			
			lvars.println("Do lclist.$define(lval)");
			lvars.println("For lci from 1 to plist.$linecount() step 1");
			lvars.println("Calculate lobjref as pList.[lci].1");
			lvars.println("Do lobjref.$getobjectvalue(lval)");
			lvars.println("Do lobjref.$deleteref()");
			lvars.println("Do lclist.$add(lval)");
			lvars.println("End For");
			lvars.println("Quit method lclist");
			           						
			lvars.flush();
			lvars.close();
		}
		
		catch(Exception e)
		{
			mLastError = "cligen exception in generateArrayToListBody: " + e;
			return false;
		}			
		
		return true;		
	}

	/**
	 * The generated code walks plist the other way, wrapping each value in a new Java object and
	 * adding the reference to the returned list. Other element types create java.lang.<pJavaType>
	 * straight from the value.
	 */
	private boolean generateListToArrayBody(String pName, String pJavaType)
	{
		omPrintBuffer lvars = null;
		String lfilename = null;
		String lline = null;
		String lsep = System.getProperty("file.separator");
		
		lfilename = mBuildFolder + lsep + pName + "Body.txt";
		
		try
		{
			lvars = new omPrintBuffer(lfilename);
			
			lvars.println("Do lclist.$define(lobjref)");
			lvars.println("For lci from 1 to plist.$linecount() step 1");
			lvars.println("Calculate lval as pList.[lci].1");

			// For String elements, numeric values are first built as Float when they contain "."
			// and as Integer otherwise, and their string form is used: "3.5" goes through Float,
			// "42" through Integer, "abc" straight into a String. The match ignores case.
			if (pJavaType.equalsIgnoreCase("String"))
			{
				lvars.println("If isnumber(lval)");
				lvars.println("If pos(\".\",lval)");
				
				lvars.println("Calculate lnumber as $extobjects. Library.$objects.//\\System\\java\\lang\\Float//.$newref()");						
				lvars.println("Calculate lfloat as lval");					
				lvars.println("Do lnumber.$createobject(lfloat)");
				
				lvars.println("Else");
				
				lvars.println("Calculate lnumber as $extobjects. Library.$objects.//\\System\\java\\lang\\Integer//.$newref()");						
				lvars.println("Calculate lint as lval");					
				lvars.println("Do lnumber.$createobject(lint)");
				
				lvars.println("End If");
				lvars.println("Do lnumber.$tostring() Returns lobjref");
				lvars.println("Do lnumber.$deleteref()");
				lvars.println("Else");
				lvars.println("Calculate lobjref as $extobjects. Library.$objects.//\\System\\java\\lang\\String//.$newref()");
				lvars.println("Do lobjref.$createobject(lval)");
				lvars.println("End If");
			}
			else
			{
				// The element type is spliced unchanged into a class path under java.lang.
				lline = "Calculate lobjref as $extobjects. Library.$objects.//\\System\\java\\lang\\" + pJavaType + "//.$newref()";
				lvars.println(lline);
				lvars.println("Do lobjref.$createobject(lval)");
			}
			
			lvars.println("Do lclist.$add(lobjref)");
			lvars.println("End For");
			lvars.println("Quit method lclist");
			           						
			lvars.flush();
			lvars.close();
		}
		
		catch(Exception e)
		{
			mLastError = "cligen exception in generateArrayToListBody: " + e;
			return false;
		}			
		
		return true;		
	}
	
		
	/**
	 * Writes every non-null mScript entry, in order, to generate_func.txt in the build folder.
	 */
	private boolean generateFuncListContent()
	{
		int i = 0;
		omPrintBuffer lvars = null;
		String lfilename = null;
		String lline = null;
		String lsep = System.getProperty("file.separator");
		
		lfilename = mBuildFolder + lsep + "generate_func.txt";
		
		try
		{
			lvars = new omPrintBuffer(lfilename);
			
			if (!mScript.isEmpty())
			{
				for (i=0;i<mScript.size();i++)
				{
					lline = (String) mScript.get(i);
					if (lline != null)
					{
						lvars.println(lline);
					}
				}
			}
			
			lvars.flush();
			lvars.close();
		}
		
		catch(Exception e)
		{
			mLastError = "cligen exception in generateArrayToListBody: " + e;
			return false;
		}			
		
		return true;		
	}
	
	
	/**
	 * Names a pair of helpers from the Java element type and the Omnis type text after its first
	 * "k", taking the subtype when there is one. Example: Java type "Integer" with entry
	 * "kInteger" gives conv_IntegerArrayToListOfInteger and conv_ListOfIntegerToIntegerArray; an
	 * entry "kNumber|kFloatdp" ends in ListOfFloatdp. getConversionMethodName repeats this naming,
	 * so the two must stay in step.
	 */
	public boolean addConversionMethod(String pJavaType, String pOmnisType)
	{
		String ltmp = null;
		String lomnistype = pOmnisType;
		String lsubtype = null;
		String larraytolistname = null;
		String llisttoarrayname = null;
		
		if (lomnistype.indexOf("|") != -1)
		{
			lsubtype = lomnistype.substring(lomnistype.indexOf("|")+1,lomnistype.length());
			lomnistype = lomnistype.substring(0, lomnistype.indexOf("|"));
		}
		
		if (lsubtype != null)
			ltmp = lsubtype.substring(lsubtype.indexOf("k")+1,lsubtype.length());
		else
			ltmp = lomnistype.substring(lomnistype.indexOf("k")+1,lomnistype.length());
			
		larraytolistname = "conv_" + pJavaType + "ArrayToListOf" + ltmp;
		llisttoarrayname = "conv_ListOf" + ltmp + "To" + pJavaType + "Array";
				
		// The deletelistrefs files are written and its entry added by the first conversion method
		// of this instance, ahead of the conversion entries, so the helper appears once.
		String ldeletelistrefs = "Do $cinst.$addservicemethod(\"deletelistrefs\",\"deletelistrefsVars.txt\",\"deletelistrefsBody.txt\")";
		if (mScript.indexOf(ldeletelistrefs) == -1)
		{
			if (!generateDeleteListVars())
				return false;
			
			if (!generateDeleteListBody())
				return false;
				
			mScript.add(ldeletelistrefs);
	
			ltmp = "Do $cinst.$addservicemethod(\"" + larraytolistname + "\",\"" + larraytolistname + "Vars.txt\",\"" + larraytolistname + "Body.txt\")";
			mScript.add(ltmp);
			
			ltmp = "Do $cinst.$addservicemethod(\"" + llisttoarrayname + "\",\"" + llisttoarrayname + "Vars.txt\",\"" + llisttoarrayname + "Body.txt\")";
			mScript.add(ltmp);		
		}
		else
		{
			ltmp = "Do $cinst.$addservicemethod(\"" + larraytolistname + "\",\"" + larraytolistname + "Vars.txt\",\"" + larraytolistname + "Body.txt\")";
			
			// conversion methods for this type are already in the script
			if (mScript.indexOf(ltmp) != -1)
				return true;
			
			mScript.add(ltmp);
			
			ltmp = "Do $cinst.$addservicemethod(\"" + llisttoarrayname + "\",\"" + llisttoarrayname + "Vars.txt\",\"" + llisttoarrayname + "Body.txt\")";
			mScript.add(ltmp);	
		}
		
		// Both branches above return early or register new entries, so the four helper files of an
		// element type are written once per generator.
		if (!generateConversionVars(larraytolistname, lomnistype, lsubtype))
			return false;
					
		if (!generateConversionVars(llisttoarrayname, lomnistype, lsubtype))
			return false;
		
		if (!generateArrayToListBody(larraytolistname))
			return false;
		
		if (!generateListToArrayBody(llisttoarrayname, pJavaType))
			return false;
			
		return true;
	}
	
	/**
	 * Writes constructVars.txt and constructBody.txt for the service object's constructor. Their
	 * contents depend only on fields, so the repeated calls from generateBody rewrite identical
	 * files. The result reflects the body file write only.
	 */
	private boolean generateBodyConstructor()
	{		
		boolean lresult = false;
		Vector lsource = new Vector();
		Vector lvarscript = new Vector();
		String lfilename = null;
		String lline = null;
		String lsep = System.getProperty("file.separator");
		char [] lsepc = lsep.toCharArray();
		String lservicepath = mServicePath;
		// Separators in the service path become backslashes for the generated class path, so on a
		// "/" platform a/b/Svc becomes a\b\Svc. Only the first character of the separator is
		// replaced.
		lservicepath = lservicepath.replace(lsepc[0],'\\');
		
		lfilename = mBuildFolder + lsep + "constructVars.txt";
		
		//	HasVars
		lline = new String("Do imethod.$lvardefs.$add(\"lEPStr\",kObjectref,0,0,kFalse)");
		lvarscript.add(lline);
		lline = new String("Do imethod.$lvardefs.$add(\"lUserStr\",kObjectref,0,0,kFalse)");
		lvarscript.add(lline);
		lline = new String("Do imethod.$lvardefs.$add(\"lPassStr\",kObjectref,0,0,kFalse)");
		lvarscript.add(lline);
		// With mOmClient the SOAP action URI local and parameter are declared, matching the
		// four-argument $createobject further down.
		if (mOmClient)
		{
			lline = new String("Do imethod.$lvardefs.$add(\"lSoapActionURIStr\",kObjectref,0,0,kFalse)");
			lvarscript.add(lline);
		}
		lline = new String("Do imethod.$lvardefs.$add(\"pEndpoint\",kCharacter,0,10000000,kTrue)");
		lvarscript.add(lline);
		lline = new String("Do imethod.$lvardefs.$add(\"pUsername\",kCharacter,0,10000000,kTrue)");
		lvarscript.add(lline);
		lline = new String("Do imethod.$lvardefs.$add(\"pPassword\",kCharacter,0,10000000,kTrue)");
		lvarscript.add(lline);
		if (mOmClient)
		{
			lline = new String("Do imethod.$lvardefs.$add(\"pSoapActionURI\",kCharacter,0,10000000,kTrue)");
			lvarscript.add(lline);
		}
		
		generateBodyFile(lfilename, lvarscript);
		
		//	HasBody
		lline = new String("If isnull($cinst.$objref)");
		lsource.add(lline);
		
		lline = new String(";- WARNING -");
		lsource.add(lline);
		lline = new String(";Use of this Object with Object variables may lead to a memory leak in the JVM.");
		lsource.add(lline);
		lline = new String(";This object is best used with Object reference variables as $deleteref() of the variable will release the Java Object in the JVM.");
		lsource.add(lline);
		lline = new String("If sys(2)=2|sys(2)=18     ;; runtime check");
		lsource.add(lline);
		lline = new String("Send to trace log {Error: Use of Web Service Object as an Object variable may lead to memory leak in JVM}");
		lsource.add(lline);
		lline = new String("Open trace log");
		lsource.add(lline);
		lline = new String("Else");
		lsource.add(lline);
		lline = new String("Send to trace log {Error: Use of Web Service Object as an Object variable may lead to memory leak in JVM}");
		lsource.add(lline);
		lline = new String("Breakpoint {Use of Web Service Object as an Object variable may lead to memory leak in JVM. You instantiate this object as an Object Reference variable and call $deleteref() when complete}");
		lsource.add(lline);
		lline = new String("End If");
		lsource.add(lline);
		
		lline = new String("Else");
		lsource.add(lline);
		// Each argument becomes a java.lang.String object reference that is passed to
		// $createobject and deleted straight after.
		lline = new String("Calculate lEPStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()");
		lsource.add(lline);
		lline = new String("Do lEPStr.$createobject(pEndpoint)");
		lsource.add(lline);
		lline = new String("Calculate lUserStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()");
		lsource.add(lline);
		lline = new String("Do lUserStr.$createobject(pUsername)");
		lsource.add(lline);
		lline = new String("Calculate lPassStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()");
		lsource.add(lline);
		lline = new String("Do lPassStr.$createobject(pPassword)");
		lsource.add(lline);
		if (mOmClient)
		{
			lline = new String("Calculate lSoapActionURIStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()");
			lsource.add(lline);
			lline = new String("Do lSoapActionURIStr.$createobject(pSoapActionURI)");
			lsource.add(lline);
		}
		
		// The class path is the jar named after mObjectName under WebServices, followed by the
		// backslash form of the service path.
		lline = new String("Calculate mObj as $extobjects.JavaObjs Library.$objects.//JavaObjs\\WebServices\\" + mObjectName +".jar\\" + lservicepath + "//.$newref()");
		lsource.add(lline);
		lline = new String("Do mObj.$threaded.$assign(kTrue)");
		lsource.add(lline);
		lline = new String("Do mObj.$javareturnsnative.$assign(kJavaObjsReturnsNativeNo)");
		lsource.add(lline);
		if (mOmClient)
			lline = new String("Do mObj.$createobject(lEPStr, lUserStr, lPassStr, lSoapActionURIStr)");
		else
			lline = new String("Do mObj.$createobject(lEPStr, lUserStr, lPassStr)");
		lsource.add(lline);
		lline = new String("Do lEPStr.$deleteref()");
		lsource.add(lline);
		lline = new String("Do lUserStr.$deleteref()");
		lsource.add(lline);
		lline = new String("Do lPassStr.$deleteref()");
		lsource.add(lline);
		if (mOmClient)
		{
			lline = new String("Do lSoapActionURIStr.$deleteref()");
			lsource.add(lline);
		}
		lline = new String("End If");
		lsource.add(lline);
		
		lfilename = mBuildFolder + lsep + "constructBody.txt";
		
		lresult = generateBodyFile(lfilename, lsource);
		
		return lresult;
	}

	/**
	 * Returns the helper name for a parameter (pToArray true) or a return value (false) when the
	 * type is an array of a non-foreign Java object type. Scalars, foreign objects and base types
	 * give null with mLastError left null, while an unknown type gives null with mLastError set,
	 * so callers tell the cases apart through mLastError.
	 */
	private String getConversionMethodName(String pJavaType, boolean pToArray)
	{
		boolean lisarray = false;
		boolean lisobject = false;
		int lobjflag = 0;
		String ljavatype = null;
		String ltmp = null;
		String lresult = null;
		String lomnistype = null;
		String lsubtype = null;
		
		mLastError = null;
		
		ljavatype = pJavaType;
		lisarray = mTypeTable.isArray(ljavatype);
		if (lisarray)
			ljavatype = ljavatype.substring(0, ljavatype.indexOf("["));
		
		lobjflag = mTypeTable.isObject(ljavatype);
		if (lobjflag == kJavaObjectTypes)
			lisobject = mTypeTable.isForeignObject(ljavatype);
		else
			lisobject = false;
	
		if (lobjflag > 0)	
		{
			if (lobjflag == kJavaObjectTypes)
			{
				// char and byte arrays need no special case here, since they reach only the
				// base-type path, which returns null.
				if (lisarray && (!lisobject))
				{
					lomnistype = mTypeTable.getCurrentTableEntry(kOmnisJavaObjectTypes);
					
					if (lomnistype.indexOf("|") != -1)
					{
						lsubtype = lomnistype.substring(lomnistype.indexOf("|")+1, lomnistype.length());
						lomnistype = lomnistype.substring(0, lomnistype.indexOf("|"));
					}
					
					if (lsubtype != null)
						ltmp = lsubtype.substring(lsubtype.indexOf("k")+1, lsubtype.length());
					else
						ltmp = lomnistype.substring(lomnistype.indexOf("k")+1, lomnistype.length());
						
					if (pToArray)
						lresult = "conv_ListOf" + ltmp + "To" + ljavatype + "Array";
					else
						lresult = "conv_" + ljavatype + "ArrayToListOf" + ltmp;
					
				}
			}
		}
		else
		{
			mLastError = "generateBody exception in omcligen: Java Type " + ljavatype + " not recognised.";
			return null;
		}
			
		return lresult;
	}
	
	/**
	 * Writes each non-null string of pContent as a line, creating or truncating pFileName; an
	 * empty vector gives an empty file. Returns false only when the file cannot be opened.
	 */
	private boolean generateBodyFile(String pFileName, Vector pContent)
	{
		int i = 0;
		omPrintBuffer lvars = null;
		String lline = null;
		
		try
		{
			lvars = new omPrintBuffer(pFileName);
			
			if (!pContent.isEmpty())
			{
				for (i=0;i<pContent.size();i++)
				{
					lline = (String) pContent.get(i);
					if (lline != null)
					{
						lvars.println(lline);
					}
				}
			}
			
			lvars.flush();
			lvars.close();
		}
		
		catch(Exception e)
		{
			mLastError = "cligen exception in generateBodyFile: " + e;
			return false;
		}			
		
		return true;	
	}
	
	/**
	 * Builds one method's Body file (parameter conversion, the call on mObj, reference cleanup,
	 * then result conversion and return) and adds its service script entry. The local names it
	 * uses, l<name>, l<name>list, llresult and lresult, must match those declared by
	 * generateVarDefLine. An unknown type returns false before any Body file or script entry is
	 * written.
	 */
	public boolean generateBody(String pFileName, String pMethodName, Vector pRetType, Vector pParms)
	{
		int i = 0;
		int lobjflag = 0;
		String [] parmName = null;
		String [] parmType = null;
		String [] newType = null;
		String ljavatype = null;
		String lrettype = null;
		String ltmp = null;
		String llisttoarrayname = null;
		String llisttoarrayparm = null;
		String larraytolistname = null;
		String larraytolistparm = null;
		String lline = null;
		boolean lresult = false;
		boolean lisarray = false;
		boolean lisobject = false;
		String lparms = null;
		Vector lsource = new Vector();
		Vector ldellist = new Vector();
		boolean lAddDateMethods = false;
			
		if (!generateBodyConstructor())
			return false;
			
		// Reset after the constructor step so the checks that follow getConversionMethodName only
		// see errors from those lookups.
		mLastError = null;
			
		if (pParms != null)
		{
			parmName = (String []) pParms.get(0);
			parmType = (String []) pParms.get(1);
			newType = (String []) pParms.get(2);
		}
		
		lrettype = (String) pRetType.get(1);
		if (lrettype == null)
			lrettype = (String) pRetType.get(0);
											
		if (pParms != null)
		{
			lparms = "(";
			
			for (i=0;i<parmName.length;i++)
			{
				ljavatype = newType[i];
				if (ljavatype == null)
					ljavatype = parmType[i];
				
				// Array parameters of non-foreign object types go through the list-to-array
				// helper; its result l<name>list is passed to the call and later freed by
				// deletelistrefs.
				llisttoarrayname = getConversionMethodName(ljavatype, true);
				if (mLastError != null)
					return false;
				
				if (llisttoarrayname != null)
				{						
					llisttoarrayparm = "l" + parmName[i] + "list";
					lline = new String("Do method " + llisttoarrayname + "(" + parmName[i] + ") Returns " + llisttoarrayparm);
					lsource.add(lline);
					
					lparms = lparms + llisttoarrayparm + ",";
					
					// add delete reference of all object list elements to dellist
					lline = new String("Do method deletelistrefs(" + llisttoarrayparm + ")");
					ldellist.add(lline);
				}
				else
				{				
					lisarray = mTypeTable.isArray(ljavatype);
					if (lisarray)
						ljavatype = ljavatype.substring(0, ljavatype.indexOf("["));
						
					lobjflag = mTypeTable.isObject(ljavatype);						
					if (lobjflag == kJavaObjectTypes)
						lisobject = mTypeTable.isForeignObject(ljavatype);
					else
						lisobject = false;
					
					// As in generateVarDefLine, char and byte arrays are passed as plain values.
					if (lisarray &&
						(ljavatype.equalsIgnoreCase("char") ||
						 ljavatype.equalsIgnoreCase("byte"))
					)	
						lisarray = false;
					
					// A scalar non-foreign object parameter is wrapped in a Java object held in
					// l<name>, passed in place of the Omnis value and deleted after the call;
					// every other parameter is passed by its own name.
					if ((lobjflag == kJavaObjectTypes) && (! lisarray) && (! lisobject))
					{
						//	calculate
						llisttoarrayparm = "l" + parmName[i];
						if (ljavatype.equals("Date"))
						{
							lline = new String("Calculate " + llisttoarrayparm + " as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\util\\Date//.$newref()");
						}
						else if (ljavatype.equals("Calendar"))
						{
							lline = new String("Do method getdatetimeobject (" + parmName[i] + ") Returns " + llisttoarrayparm);
							lAddDateMethods = true;
						}
						else if (ljavatype.equals("Time"))
						{
							lline = new String("Do method gettimeobject (" + parmName[i] + ") Returns " + llisttoarrayparm);
							lAddDateMethods = true;
						}
						else
						{
							lline = new String("Calculate " + llisttoarrayparm + " as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\" + ljavatype + "//.$newref()");
						}
						lsource.add(lline);
						
						// $createobject lines are emitted for every type but Calendar and Time,
						// which the helper methods create. Date uses $createfromomnisdate instead.
						if (!ljavatype.equals("Calendar") && !ljavatype.equals("Time"))
						{
							//	createobject
							if (ljavatype.equals("Date"))
							{
								lline = new String("Do " + llisttoarrayparm + ".$createfromomnisdate(" + parmName[i] + ")");
							}
							else
							{
								lline = new String("Do " + llisttoarrayparm + ".$createobject(" + parmName[i] + ")");
							}
							lsource.add(lline);
						}
							
						//	deleteref
						lline = new String("Do " + llisttoarrayparm + ".$deleteref()");
						ldellist.add(lline);
						lparms = lparms + llisttoarrayparm + ",";
					}
					else
						lparms = lparms + parmName[i] + ",";
				}
			}
			
			// Drops the trailing comma; with no parameters lparms stays "(" and becomes "()".
			// Example: a as a base type and b as a scalar non-foreign object give "(a,lb)".
			if (lparms.lastIndexOf(",") != -1)
				lparms = lparms.substring(0, lparms.lastIndexOf(","));
			lparms = lparms + ")";
		}
		
		if (lparms != null)
		{
			lline = new String("Do mObj.$" + pMethodName + lparms);
		}
		else
		{
			lline = new String("Do mObj.$" + pMethodName + "()");
		}
		
		// lobjflag, lisarray and lisobject set here for the return type are read again further
		// down, so this block must run before the result conversion.
		if (!lrettype.equalsIgnoreCase("void"))
		{
			ltmp = lrettype;
			lisarray = mTypeTable.isArray(ltmp);
			if (lisarray)
				ltmp = ltmp.substring(0, ltmp.indexOf("["));
			
			lobjflag = mTypeTable.isObject(ltmp);
			if (lobjflag == kJavaObjectTypes)
				lisobject = mTypeTable.isForeignObject(ltmp);
			else
				lisobject = false;
			
			if (lisarray &&
				(ltmp.equalsIgnoreCase("char") ||
				 ltmp.equalsIgnoreCase("byte"))
			)	
				lisarray = false;
				
			// A scalar non-foreign object result arrives as a reference in llresult and is copied
			// into lresult afterwards; all other results go straight into lresult.
			if ((lobjflag == kJavaObjectTypes) && (! lisarray) && (! lisobject))
			{
				lline = lline + " Returns llresult";
			}
			else
			{
				lline = lline + " Returns lresult";				
			}				
		}
		
		lsource.add(lline);
		
		// add deleteref statements for dellist elements
		if (!ldellist.isEmpty())
		{
			// The cleanup lines come after the call, so every reference passed stays alive through
			// it, and before the result is converted.
			for (i=0;i<ldellist.size();i++)
			{
				ltmp = (String) ldellist.get(i);
				lsource.add(ltmp);
			}
		}
		
		if (codegen.smThreadLogging)
			codegen.mConsole.println("lrettype : " + lrettype);
		
		if (!lrettype.equalsIgnoreCase("void"))
		{					
			larraytolistname = getConversionMethodName(lrettype, false);
			if (mLastError != null)
				return false;
			
			// An array result becomes the Omnis list llresultlist, which is returned; the helper
			// itself deletes each element reference as it copies the value.
			if (larraytolistname != null)
			{
				larraytolistparm = "llresultlist";
				lline = new String("Do method " + larraytolistname + "(lresult) Returns " + larraytolistparm);
				lsource.add(lline);
				
				lline = new String("Quit method llresultlist");
				lsource.add(lline);
					 		
			}				
			else
			{
				// Reuses the return-type flags from above. A valid reference is read through the
				// date helpers for Calendar and Time, and through $getobjectvalue otherwise, then
				// deleted.
				if ((lobjflag == kJavaObjectTypes) && (! lisarray) && (! lisobject))
				{
					lline = new String("If llresult.$validref()");					
					lsource.add(lline);
					if (lrettype.equalsIgnoreCase("calendar"))
					{
						lline = new String("Do method getdatetimevar(llresult) Returns lresult");
					}
					else if (lrettype.equalsIgnoreCase("time"))
					{
						lline = new String("Do method gettimevar(llresult) Returns lresult");
					}
					else
					{
						lline = new String("Do llresult.$getobjectvalue(lresult)");
					}					
					lsource.add(lline);
					lline = new String("Do llresult.$deleteref()");
					lsource.add(lline);
					lline = new String("End If");
					lsource.add(lline);
				}
			
				lline = new String("Quit method lresult");
				lsource.add(lline);
			}
		}
		
		if (!lsource.isEmpty())
		{
			boolean lgenvars = false;
			lresult = generateBodyFile(pFileName, lsource);
			
			// The entry names a Vars file only when the method has parameters or a non-void
			// return.
			if ((pParms != null) || (! lrettype.equalsIgnoreCase("void")))
				lgenvars = true;
			generateServiceScriptEntry(pMethodName, lgenvars, true);
			// The date helper line follows the entry of the first method that needs it.
			if(lAddDateMethods && !mDateMethodsAdded)
			{
				String ldateline = null;
				ldateline = "Do $cinst.$createdatetimemethods(iClassRef)";
				mScript.add(ldateline);
				mDateMethodsAdded = true;
			}
		}
		return lresult;
	}
	
	/**
	 * Produces Do $cinst.$addservicemethod("$<name>","<name>Vars.txt","<name>Body.txt") with ""
	 * for a missing file; ("ping", false, true) gives ("$ping","","pingBody.txt"). Conversion and
	 * deletelistrefs entries are built in addConversionMethod without the "$" prefix.
	 */
	public void generateServiceScriptEntry(String pMethodName, boolean pHasVars, boolean pHasBody)
	{
		String lline = null;
		
		lline = "Do $cinst.$addservicemethod(\"$" + pMethodName + "\",";
		if (pHasVars)
			lline = lline + "\"" + pMethodName + "Vars.txt" + "\",";
		else
			lline = lline + "\"\",";
		
		if (pHasBody)
			lline = lline + "\"" + pMethodName + "Body.txt" + "\")";
		else
			lline = lline + "\"\")";
			
		mScript.add(lline);
	}
	
	/**
	 * Writes the getlasterror files: the body fetches the service object's last exception, copies
	 * its value into lerrtxt when the reference is valid, frees the reference and returns lerrtxt.
	 */
	private void generateLastErrorFunc()
	{	
		Vector lscript = new Vector();
		String lsep = System.getProperty("file.separator");
		String lline = null;
		
		String lfilename = mBuildFolder + lsep + "getlasterrorVars.txt";
		
		//	hasvars for lastexception method
		lline = new String("Do imethod.$lvardefs.$add(\"lerrtxt\",kCharacter,0,10000000,kFalse)");
		lscript.add(lline);
		lline = new String("Do imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)");
		lscript.add(lline);
		
		generateBodyFile(lfilename, lscript);
		
		lfilename = mBuildFolder + lsep + "getlasterrorBody.txt";
		lscript = new Vector();
		
		lline = new String("Do mObj.$getlastexception() Returns lobjref");
		lscript.add(lline);
		
		lline = new String("If lobjref.$validref()");
		lscript.add(lline);
		lline = new String("Do lobjref.$getobjectvalue(lerrtxt)");
		lscript.add(lline);
		lline = new String("Do lobjref.$deleteref()");
		lscript.add(lline);
		lline = new String("End If");
		lscript.add(lline);
			
		lline = new String("Quit method lerrtxt");
		lscript.add(lline);
		
		generateBodyFile(lfilename, lscript);	
		
		generateServiceScriptEntry("getlasterror", true, true);	// always add getlasterror method to script
	}
	
	/**
	 * Same pattern as generateLastErrorFunc, returning the SOAP response text held in
	 * lSoapResponse.
	 */
	private void generateSoapResponseFunc()
	{	
		Vector lscript = new Vector();
		String lsep = System.getProperty("file.separator");
		String lline = null;
		
		String lfilename = mBuildFolder + lsep + "getsoapresponseVars.txt";
		
		//	hasvars for soap response method
		lline = new String("Do imethod.$lvardefs.$add(\"lSoapResponse\",kCharacter,0,10000000,kFalse)");
		lscript.add(lline);
		lline = new String("Do imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)");
		lscript.add(lline);
		
		generateBodyFile(lfilename, lscript);
		
		lfilename = mBuildFolder + lsep + "getsoapresponseBody.txt";
		lscript = new Vector();
		
		lline = new String("Do mObj.$getsoapresponse() Returns lobjref");
		lscript.add(lline);
		
		lline = new String("If lobjref.$validref()");
		lscript.add(lline);
		lline = new String("Do lobjref.$getobjectvalue(lSoapResponse)");
		lscript.add(lline);
		lline = new String("Do lobjref.$deleteref()");
		lscript.add(lline);
		lline = new String("End If");
		lscript.add(lline);
			
		lline = new String("Quit method lSoapResponse");
		lscript.add(lline);
		
		generateBodyFile(lfilename, lscript);	
		
		generateServiceScriptEntry("getsoapresponse", true, true);	// always add getsoapresponse method to script
		
	}

	/**
	 * Runs the whole generation and returns the result of writing service.txt. The constructor
	 * entry is added first, so it heads service.txt; generateVarDefs runs before generateBody, so
	 * conversion entries it registers come before that method's own entry; the two helper methods
	 * come last. mScript and mDateMethodsAdded are not reset, so a second call appends to the
	 * entries of the first.
	 */
	public boolean generateOmnis()
	{
		int i = 0;
		Vector lRetType = null;
		String lName = null;
		Vector lParms = null;
		methodline lmethod = null;
		String lfilename = null;
		String lsep = System.getProperty("file.separator");
		
		mLastError = null;
		
		generateServiceScriptEntry("construct", true, true);	// always add constructor script entry	
		
		for(i=0;i<mMethodList.size();i++)
		{
			lmethod  = (methodline)mMethodList.get(i);
			lRetType = lmethod.getRetType();
			lName = lmethod.getName();
			lParms = lmethod.getParms();
			
			if (lName.equalsIgnoreCase("findpeople"))
				System.out.println("breakpoint");
			
			lfilename = mBuildFolder + lsep + lName + "Vars.txt";
			generateVarDefs(lfilename, lRetType, lParms);
			
			lfilename = mBuildFolder + lsep + lName + "Body.txt";
			generateBody(lfilename, lName, lRetType, lParms);
		}
		
		// generate omnis service.txt script
		lfilename = mBuildFolder + lsep + "service.txt";
		
		generateLastErrorFunc();
		
		generateSoapResponseFunc();
		
		// A method whose types are not recognised is left out and the rest go on, but a
		// service.txt that cannot be written fails the whole generation.
		return generateBodyFile(lfilename, mScript);
	}
		
	/**
	 * Returns the message of the latest failure, or null when the last step that reset it
	 * succeeded.
	 */
	public String getLastError()
	{
		return mLastError;
	}
}
