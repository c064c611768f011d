/*
 * Reads a text file one line at a time for the interface parser. openSource must succeed before
 * readLine, readUntilFound or closeSource, because they all use the reader it creates. Those four
 * methods clear mLastError on entry and record failures there instead of throwing. mLine keeps the
 * last line read.
 */
package webcore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class interfacereader {

	String					mLine = null;
	File						mFile = null;
	BufferedReader	mReader = null;
 	String					mLastError = null;
	
	public boolean openSource(String pName) {				
		this.mLastError = null;			
		
  try {
			this.mFile = new File(pName);
			
  		// A missing file returns false but leaves mLastError null, unlike the exception path
  		// below.
  		if (!this.mFile.exists()) return false;

  		this.mReader = new BufferedReader(new FileReader(this.mFile));	
  		if (this.mReader != null) {
  			return true;
  		} else {
  			System.out.println("interfacereader Exception: could not create BufferedReader");
  			this.mLastError = "interfacereader Exception: could not create BufferedReader";
  			return false;
  		}

		} catch (Exception e) {
  		System.out.println("interfacereader Exception in openSource: " + e);
  		this.mLastError = "interfacereader Exception in openSource: " + e;
  		return false;
		}

	}
		
	public String readLine() {
		this.mLastError = null;						
		try {
			this.mLine = this.mReader.readLine();
			return this.mLine;
  	} catch (Exception e) {
			this.mLastError = "interfacereader Exception in readLine: " + e;
			// On failure the previous line comes back, so only getLastError tells a failed read
			// from a good one.
			return this.mLine;  			
   }		
	}
	
	public boolean readUntilFound(String pString) {  
		boolean lfound = false;
		int 		lidx = 0;
		this.mLastError = null;
		
		try {
			this.mLine = this.mReader.readLine();
			// Stops on the first line containing pString and leaves it in mLine. The next readLine
			// continues with the line after it.
			while (this.mLine != null) {
				lidx = this.mLine.indexOf(pString);
				if (lidx != -1) {
					lfound = true;
					break;
				}
				this.mLine = this.mReader.readLine();
			}
			
		} catch (Exception e) {
			this.mLastError = "interfacereader Exception in readUntilFound: " + e;		
			lfound = false;
		}
		// The not-found text is set whenever lfound is false, so it also replaces the message from
		// the catch block above.
		if (!lfound)
			this.mLastError = "interfacereader Exception in readUntilFound: could not find " + pString;			
		return lfound;
	}
	
	public void closeSource() {
		this.mLastError = null;									
		try {
			this.mReader.close();
  	} catch (Exception e) {
			this.mLastError = "interfacereader Exception in readLine: " + e;
  		return;
   }		
	}
	
	public String getCurrentLine() {
		return this.mLine;
	}
	
	public String getLastError() {
		return this.mLastError;
	}

}
