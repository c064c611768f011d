/*
 * Splits one interface method declaration into its parts: the modifiers before the return type,
 * the return type, the method name, the parameters, and the text after the closing parenthesis.
 * The constructor does all the work through parseLine, which calls the parse methods in turn. Each
 * parse method stores its result in a field and reports failure through the shared mLastError,
 * which callers read with getLastError after construction. Return and parameter types lose any
 * package prefix and then go through convertTypes. convertTypes uses typetable to give a null
 * converted type to the matches it finds.
 */
package webcore;

import java.io.PrintWriter;
import java.util.Vector;

public class methodline {
	
	String 	mDefinition;
	/**
	 * Holds two entries: the return type as parsed, then its converted form, or null when
	 * convertTypes returned null for it.
	 */
	Vector	mRetType;
	String	mName;
	/**
	 * Holds three parallel String arrays: parameter names, parameter types without package prefix,
	 * and converted types, with null entries where convertTypes returned null. The field stays
	 * null for a method with no parameters.
	 */
	Vector	mParms;
	String 	mThrows;
	String	mMethodLine;
	PrintWriter mGenerate;

	String 	mLastError;

	/**
	 * These are table selectors passed to typetable; this class only looks up kJavaBaseTypes.
	 */
	public final static int kJavaObjectTypes = 1;
	public final static int kOmnisJavaObjectTypes = 2;
	public final static int kJavaBaseTypes = 3;
	public final static int kOmnisJavaBaseTypes = 4;

	public methodline(String pMethodLine) {

		if (codegen.smThreadLogging) codegen.mConsole.println("methodline Constructor In (" + pMethodLine + ")"); 
		this.mMethodLine = new String(pMethodLine);
		this.mDefinition = null;
		this.mRetType = null;
		this.mName = null;
		this.mParms = null;
		this.mThrows = null;
		this.mGenerate = null;
		
		this.mLastError = null;		

		if (codegen.smThreadLogging) codegen.mConsole.println("Parsing Line");
		// Parsing happens inside the constructor, so a caller must check getLastError right after
		// construction. Fields for the parts after a failing one stay null.
		this.parseLine(this.mMethodLine);

		if (codegen.smThreadLogging) codegen.mConsole.println("methodline Constructor Out"); 
		
	}
	
	public String getDefinition() { return this.mDefinition; }
	public Vector getRetType() { return this.mRetType; }
	public String getName() { return this.mName; }
	public Vector	getParms() { return this.mParms; }
	public String getThrows() { return this.mThrows; }

	/**
	 * Returns null when typetable.checkType matches pOldType at some index of the kJavaBaseTypes
	 * table, or when pOldType equals a table entry plus "[]". Otherwise it returns pOldType
	 * unchanged. For example, if some entry is int, then int[] gives null. mLastError is cleared
	 * first, so callers can test it right after each call.
	 */
	private String convertTypes(String pOldType) {

		typetable 	ltypetable = new typetable();
		String			lentry = null;
		String			lresult = null;
		String			ltmp = null;
		
		int 				j = 0;

		 mLastError = null;
		 
		try {
			for (j = 0; j < ltypetable.getTableLength(methodline.kJavaBaseTypes); j++) {
				if (ltypetable.checkType(pOldType, methodline.kJavaBaseTypes,j)) {
					break;
				}
				lentry = ltypetable.getTableEntry(methodline.kJavaBaseTypes, j);
				ltmp = lentry+"[]";
				if (pOldType.equals(ltmp)) {
					break;
				}
			}
			if (j < ltypetable.getTableLength(methodline.kJavaBaseTypes)) {
				if (ltypetable.checkType(pOldType, methodline.kJavaBaseTypes,j)) {
					return lresult;
				}
			}
			// ltmp holds the array form of the last entry the loop reached, so this catches a
			// break caused by an array match.
			if (pOldType.equals(ltmp)) {
				return lresult;
			}
			
			lresult = pOldType;
			return lresult;
			
		} catch (Exception e) {
			mLastError = "methodline exception in convertTypes: "+e;
   }
		return lresult;
	}
  
	/**
	 * Returns [original type, converted type or null], or null only when convertTypes recorded an
	 * error.
	 */
	private Vector convertReturnType(String pRet){ 

		Vector 	lresult = null;
	  String retType = null;
	  String newType = null;
		String	ltmp = null;
	
 		retType = new String(pRet);

 		ltmp =  this.convertTypes(pRet);
		if (mLastError != null) return null;

		if (ltmp != null) {
			newType = new String(ltmp);
		}		
			lresult = new Vector();
			lresult.addElement(retType);
			lresult.addElement(newType);
			return lresult;			
	}
	
	/**
	 * Fills the third array of the decodeParameters result in place from convertTypes, then
	 * returns a new Vector holding the same three arrays. Returns null on the first conversion
	 * error.
	 */
	private Vector convertParameters(Vector pParms) {
		
		Vector	lresult = null;
		String 	ltype = null;
		String 	parmName[] = (String[])pParms.get(0);
		String 	parmType[] = (String[])pParms.get(1);
		String 	newType[] = (String[])pParms.get(2);
		int 	i = 0;
		
		for (i = 0; i < parmType.length; i++) {
			ltype =  this.convertTypes(parmType[i]);
			if (mLastError != null) {
				return null;
			}
			if (ltype != null) {
				newType[i] = ltype;
			}
		}
		lresult = new Vector();
		lresult.addElement(parmName);
		lresult.addElement(parmType);
		lresult.addElement(newType);
		return lresult;
	}
	
	/**
	 * Splits "type name, type name" text into the three parallel arrays and leaves the third all
	 * null for convertParameters. The count is one more than the number of commas. For "int a,
	 * java.lang.String b" the count is 2, the names are a and b, and the types are int and String.
	 * A parameter with no space makes substring get -1 and throw, and the error lands in
	 * mLastError.
	 */
	private Vector decodeParameters(String pParms) {
		
		Vector		lresult = null;
		int				parmcount = 1;
		int				idx = 0;
		int				i = 0;
		
		mLastError = null;
		
		try {

			if (pParms == null) return lresult;
			if (pParms.length() == 0) return lresult;
			
			String ltmp = pParms;
			// Calculate number of parameters
			idx = ltmp.indexOf(",");

			while (idx > 0) {
				parmcount++;
				ltmp = ltmp.substring(ltmp.indexOf(",")+1,ltmp.length());
				idx = ltmp.indexOf(",");
			}
		
			String parmName[] = new String[parmcount];
			String parmType[] = new String[parmcount];
			String newType[] = new String[parmcount];
		
			ltmp = pParms;
			for (i=0; i < parmcount; i++) {
				idx = ltmp.indexOf(",");
				// Every parameter but the last ends at a comma. The last one is taken from the
				// remaining text in the else branch.
				if (idx > 0) {
					String lpntmp = ltmp.substring(0,idx);
					lpntmp = lpntmp.trim();
					lpntmp = lpntmp.substring(lpntmp.indexOf(" ")+1, lpntmp.length());
					parmName[i] = new String(lpntmp);
					
					String lpttmp = ltmp.substring(0,idx);
					lpttmp = lpttmp.trim();
					lpttmp = lpttmp.substring( 0, lpttmp.indexOf(" "));
					// Keeps only the part after the last dot, so a dotted package/class name is
					// cut down to the class name.
					if (lpttmp.indexOf(".")>0) {
						lpttmp = lpttmp.substring(lpttmp.lastIndexOf(".")+1,lpttmp.length());
					}
					parmType[i] = new String(lpttmp);
					ltmp = ltmp.substring(idx+1, ltmp.length());
				} else {
					if (ltmp.length() > 0) {
						ltmp = ltmp.trim();
						parmName[i] = new String(ltmp.substring(ltmp.indexOf(" ")+1,ltmp.length()));
						ltmp = ltmp.substring(0,ltmp.indexOf(" "));
						if (ltmp.indexOf(".")>0) {
							ltmp = ltmp.substring(ltmp.lastIndexOf(".")+1,ltmp.length());
						}
						parmType[i] = new String(ltmp);
					}
				}
			}
			lresult = new Vector();
			lresult.addElement(parmName);
			lresult.addElement(parmType);			
			lresult.addElement(newType);
			
			return lresult;
		} catch (Exception e) {
			mLastError = "methodline exception in decodeParameters: "+e;
   	}
		return lresult;
	}
  
  /**
   * Prints the parsed parts to standard output. mRetType is read without a null check, so call
   * this only on an object whose parse got past the return type.
   */
  public void methodReport() { 
  			String parmName[] = null;
  			String parmType[] = null;
  			String newType[] = null;
				if (mParms != null) {
  					parmName = (String[])mParms.get(0);
  					parmType = (String[])mParms.get(1);
  					newType = (String[])mParms.get(2);
				}

  			String rettype = (String)this.mRetType.get(0);
  			String newrettype = (String)this.mRetType.get(1);
  		
 				int i = 0;
 		
 				System.out.println(" ");
        System.out.println("mMethodLine = " + this.mMethodLine);
        System.out.println("mDefinition = " + this.mDefinition);
        System.out.println("mRetType[0] = " + rettype);
        if (newrettype != null) System.out.println("mRetType[1] = " + newrettype);
        System.out.println("mName       = " + this.mName);
				if (mParms != null) {
        	System.out.println("mParms      = ");
        	for (i = 0; i < parmName.length; i++) {
           	System.out.println("   parmName = " + parmName[i]);
           	System.out.println("   parmType = " + parmType[i]);
           	if (newType[i] != null) System.out.println("    newType = " + newType[i]);
        	}
      	}
        System.out.println("mThrows     = " + this.mThrows);
	}

	/**
	 * Cuts at the last "(" and then drops the last two space-separated words (name, then return
	 * type), leaving the modifiers. For example, "public abstract String foo(int a)" gives "public
	 * abstract". With fewer than two spaces before "(", lastIndexOf returns -1, substring throws,
	 * and the error goes to mLastError.
	 */
	private String parseDefinition(String pMethod) {
		
    String 	lresult = pMethod.trim();

    mLastError = null;
		try {
			lresult = lresult.substring(0, lresult.lastIndexOf("("));
			lresult = lresult.substring(0, lresult.lastIndexOf(" "));
			lresult = lresult.substring(0, lresult.lastIndexOf(" "));
			lresult = lresult.trim();
		} catch (Exception e) {
			mLastError = "methodline exception in parseDefinition: "+e;
   	}
		return lresult;
	}
	
  /**
   * Takes the word before the method name and strips any package prefix, then sends it through
   * convertReturnType. For example, "public java.util.Vector list()" gives Vector. Unlike
   * parseDefinition, this works with a single space, because -1 plus 1 starts the substring at 0.
   */
  private Vector parseReturnType(String pMethod) {
  	
  	String 	lrettype = pMethod.trim();

    mLastError = null;

  	try {
			lrettype = lrettype.substring(0, lrettype.lastIndexOf("("));
			lrettype = lrettype.substring(0, lrettype.lastIndexOf(" "));
			lrettype = lrettype.substring(lrettype.lastIndexOf(" ")+1, lrettype.length());
			if (lrettype.indexOf(".")>=0) {
				lrettype = lrettype.substring(lrettype.lastIndexOf(".")+1, lrettype.length());
			}
			lrettype = lrettype.trim();
  	} catch (Exception e) {
  		mLastError = "methodline exception in parseReturnType: "+e;
  		return null;
   }		
   
  	return this.convertReturnType(lrettype);
  }
	
	/**
	 * Returns the word just before the last "(", so "public int size()" gives size.
	 */
	private String parseMethodName(String pMethod) {

    String lresult = pMethod.trim();

    mLastError = null;
  
		try {
			lresult = lresult.substring(0, lresult.lastIndexOf("("));
			lresult = lresult.substring(lresult.lastIndexOf(" ")+1,lresult.length());
			
			lresult = lresult.trim();
		} catch (Exception e) {
			mLastError = "methodline exception in parseMethodName: "+e;
   	}
		return lresult;
	}
	
	/**
	 * Prints a parameter Vector in the three-array layout built by decodeParameters.
	 */
	private void dumpParmVector(Vector pParms) {
		
		String 	parmName[] = null;
		String 	parmType[] = null;
		String 	newType[] = null;
		
		System.out.println("dumpParmVector");
		if (pParms != null) {
			parmName = (String[])pParms.get(0);
			parmType = (String[])pParms.get(1);
			newType = (String[])pParms.get(2);
	
		
		    int i = 0;
		    for (i = 0; i < parmName.length; i++) {
		    	System.out.println("parmName =" + parmName[i]);
		    	System.out.println("parmType =" + parmType[i]);
		    	if (newType[i] != null) System.out.println("newType =" + newType[i]);
		    }	    
		} else {
			System.out.println("pParms is NULL");
		}

	}
	
	/**
	 * Takes the text between the first "(" and the last ")" and passes it through decodeParameters
	 * and then convertParameters. It returns null both for an empty parameter list and on error.
	 * mLastError is null on entry after parseMethodName, so it alone tells these two cases apart.
	 */
	private Vector parseParameters(String pMethod) {
		
		if (codegen.smThreadLogging) codegen.mConsole.println("\t\tVector lresult = null;"); 
		Vector 	lresult = null;
		Vector	lvparms = null;
    
    String	lparms = pMethod.trim();
    
    int spos = lparms.indexOf("(");
    if (spos > 0) spos = spos + 1;
    int epos = lparms.lastIndexOf(")");

     /*********************************************************************
	   parms are now in format - xxx.yyy zzz
	   where xxx.yyy is dot(.) separated package/class.
	   OR
	   for base types it is just xxx zzz where xxx is the base type.      
     *********************************************************************/
     
    if ((epos > 0) && (spos > 0)) {
    	lparms =  lparms.substring(spos,epos);
    	lparms = lparms.trim();

    	if (lparms != null)  {
    		if (lparms.length() > 0) {
    			lvparms = decodeParameters(lparms);
   				if (mLastError != null) {
        		if (codegen.smThreadLogging) codegen.mConsole.println("ERROR: "+mLastError);
        		if (codegen.smThreadLogging) codegen.mConsole.println("parseParameters Out"); 
        		return null;
   				}
    		}
    	}  	
    }
    if (lvparms != null) {
    	lresult = convertParameters(lvparms);
    	if (mLastError != null) {
       	if (codegen.smThreadLogging) codegen.mConsole.println("ERROR: "+mLastError);
       	if (codegen.smThreadLogging) codegen.mConsole.println("parseParameters Out"); 
       	return null;
   		}
    }
		if (codegen.smThreadLogging) codegen.mConsole.println("parseParameters Out - Success"); 
    
    return lresult;
	}

	/**
	 * Takes the text after the last ")" and drops the line's final character, such as the ";" of a
	 * declaration. For example, ") throws IOException;" gives "throws IOException", keyword
	 * included. An empty remainder becomes null.
	 */
	private String parseThrows(String pMethod) {
		
    String lthrows = pMethod.trim();

    mLastError = null;

    try {
			lthrows = lthrows.substring(lthrows.lastIndexOf(")")+1, lthrows.length()-1);
			lthrows = lthrows.trim();
			if (lthrows != null) {
				if (lthrows.length() == 0) {
					lthrows = null;
				}
			}
   	} catch (Exception e) {
			mLastError = "methodline exception in parseThrows: "+e;
   	}
   	return lthrows;
	}

	/**
	 * Each parser below works on its own trimmed copy of pLine. parseDefinition, parseReturnType,
	 * parseMethodName and parseThrows clear mLastError on entry, so parsing stops at the first
	 * part that fails and its error is kept.
	 */
	private void parseLine(String pLine) {
		
		if (codegen.smThreadLogging) codegen.mConsole.println("parseLine In (" + pLine + ")");
		
		if (pLine == null) {
			mLastError = "methodline exception in parseLine: pLine is null.";
			return;
		}	
			  		
		pLine.trim();

		if (codegen.smThreadLogging) codegen.mConsole.println("Parsing Definition");
		this.mDefinition = this.parseDefinition(pLine);
		if (mLastError != null) return;

		if (codegen.smThreadLogging) codegen.mConsole.println("Parsing Return Type");
		this.mRetType = this.parseReturnType(pLine);
		if (mLastError != null) return;

		if (codegen.smThreadLogging) codegen.mConsole.println("Parsing Method Name");
		this.mName = this.parseMethodName(pLine);
		if (mLastError != null) return;

		if (codegen.smThreadLogging) codegen.mConsole.println("Parsing Parameters");
		this.mParms = this.parseParameters(pLine);
		if (mLastError != null) return;

		if (codegen.smThreadLogging) codegen.mConsole.println("Parsing Throws");
		this.mThrows = this.parseThrows(pLine);
			
		if (codegen.smThreadLogging) codegen.mConsole.println("parseLine Out");

	}
	
	public String getLastError() {
		
		return this.mLastError;
	}

}
