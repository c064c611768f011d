/*
 * Builds the list of parsed method declarations for one interface source file. getClientList uses
 * interfacereader to open the file and skip to the interface declaration. It then turns each
 * following line that is not blank, single-character or a comment into a methodline, with
 * isComment deciding what counts as a comment. Every failure path returns null rather than a
 * partial list, with any error text copied into mLastError.
 */
package webcore;

import java.util.Vector;

public class methodlist {
	
	String mLastError = null;
	
	/**
	 * Parses the method lines that follow the interface declaration named after the file:
	 * "/src/Foo.java" looks for a line containing "interface Foo". Every later line whose trimmed
	 * text is longer than one character and is not a comment becomes a methodline, up to end of
	 * file. Returns null on any read or parse error, and also when the file cannot be opened or the
	 * declaration is not found.
	 */
	public Vector getClientList(String pSourceFile) {
	
		if (codegen.smThreadLogging) codegen.mConsole.println("getClientList In (" + pSourceFile + ")"); 
		
		Vector	lresult = null;
		
   	String lsep = System.getProperty("file.separator");
   	String ldot = ".";
   	// A name with no "." makes lastIndexOf return -1, and substring then throws
   	// StringIndexOutOfBoundsException out of this method, since this line is outside any try.
   	String linterface = "interface "+pSourceFile.substring(pSourceFile.lastIndexOf(lsep)+1,pSourceFile.lastIndexOf(ldot));

		this.mLastError = null;
		
		System.out.println("pSourceFile = " + pSourceFile);
		System.out.println("linterface = " + linterface);			
   	
		if (codegen.smThreadLogging) codegen.mConsole.println("linterface = " + linterface); 
   	
  	interfacereader lsource = new interfacereader();
  	methodline 			lmethod = null;
  	
  	
		// The && keeps readUntilFound from running when opening failed. On success the declaration
		// line has been consumed, so the first readLine below returns the line after it.
		if (lsource.openSource(pSourceFile) && lsource.readUntilFound(linterface)) {
		
      if (codegen.smThreadLogging) codegen.mConsole.println("Source File Open");
			String lbuf = null;

  		lresult = new Vector();
    	this.mLastError = lsource.getLastError();

      if (this.mLastError != null) {
       if (codegen.smThreadLogging) codegen.mConsole.println("ERROR: "+this.mLastError);
       if (codegen.smThreadLogging) codegen.mConsole.println("getClientList Out"); 
       // The error is copied before this call because closeSource clears the reader's mLastError.
       lsource.closeSource();
       return null;
      }

      if (codegen.smThreadLogging) codegen.mConsole.println("Reading Line");
			lbuf = lsource.readLine();
    	this.mLastError = lsource.getLastError();

      if (this.mLastError != null) {
       if (codegen.smThreadLogging) codegen.mConsole.println("ERROR: "+this.mLastError);
       if (codegen.smThreadLogging) codegen.mConsole.println("getClientList Out"); 
       lsource.closeSource();
       return null;
      }    	
		
  		System.out.println("READING "+pSourceFile);
		
 			while (lbuf != null) {
 				
  			// Blank and single-character lines such as a lone "}", indented or not, are skipped.
  			if (lbuf.trim().length() > 1) {
  					
      		if (codegen.smThreadLogging) codegen.mConsole.println("Line Read: "+lbuf);
					if(!isComment(lbuf)) {
						
						// Every line that reaches here must parse as a method declaration. A line
						// such as "};" has no "(", fails in methodline, and makes the whole call
						// return null.
						lmethod = new methodline(lbuf);

      			if (codegen.smThreadLogging) codegen.mConsole.println("Got Methodline");
      			
				      this.mLastError = lmethod.getLastError();
      			
				      if (this.mLastError != null) {
			         if (codegen.smThreadLogging) codegen.mConsole.println("ERROR: "+this.mLastError);
			         if (codegen.smThreadLogging) codegen.mConsole.println("getClientList Out"); 
			         lsource.closeSource();
			       	 System.out.println("Error: "+this.mLastError);
			       	 return null;
      			}
      			
       		  if (codegen.smThreadLogging) codegen.mConsole.println("Add Line to Vestor");

      			// Each element of the result is a methodline, in file order.
      			lresult.addElement(lmethod);
      			
					}  				
  			}
  			
				lbuf = lsource.readLine();
    		this.mLastError = lsource.getLastError();

      	if (this.mLastError != null) {
			    lsource.closeSource();
			    System.out.println("Error: "+this.mLastError);
			    return null;
      	}
 			}
			if (codegen.smThreadLogging) codegen.mConsole.println("Close Source File");
			lsource.closeSource();
			
		} else {
      // When the file does not exist, openSource records no error, so both mLastError and the
      // result are null here.
      this.mLastError = lsource.getLastError();
      if (codegen.smThreadLogging) codegen.mConsole.println("ERROR: "+this.mLastError);
      if (codegen.smThreadLogging) codegen.mConsole.println("getClientList Out"); 
      lsource.closeSource();
       System.out.println("Error: "+this.mLastError);
 		}
  	if (codegen.smThreadLogging) codegen.mConsole.println("getClientList Out- Success"); 
  	
 		return lresult;	
  }

	public String getLastError() {
		return this.mLastError;
	}
	
	private boolean isComment(String pLine) {
		
		boolean	isComment = false;
		
		String	SlashSlash = new String("//");
		String	SlashStar = new String("/*");
		String	Star = new String("*");
		String	StarSlash = new String("*/");
  	String 	lline = pLine.trim();

      if (codegen.smThreadLogging) codegen.mConsole.println(lline);
  	if (lline.substring(0, 1).equals(Star)) {
	  	isComment = true;
      if (codegen.smThreadLogging) codegen.mConsole.println("2: "+lline.substring(0, 1));
	  } else {
      if (codegen.smThreadLogging) codegen.mConsole.println("2: "+lline.substring(0, 2));

	  	if (lline.substring(0, 2).equals(SlashSlash)) {
	  		isComment = true;
	  	} else if (lline.substring(0, 2).equals(SlashStar)) {
	  		isComment = true;
	  	} else if (lline.substring(0, 2).equals(StarSlash)) {
	  		isComment = true;
      }
      if (codegen.smThreadLogging) codegen.mConsole.println("Is Comment-"+ isComment);
  	}
  	return isComment;
	}

}
