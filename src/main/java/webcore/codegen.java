/*
 * Turns a WSDL into compiled client code in two phases. generateAndCompileAxisCode comes first: it
 * downloads an http WSDL into the build folder, runs axisrunner, and collects every folder holding
 * generated .java files into mBuildPaths (deepest first). It then rewrites each generated
 * *Stub.java to add a settable SOAP action and a captured response, and compiles each folder.
 * buildServices comes second: it parses the WSDL into a service/port list, walks it with the
 * mserviceidx/mportidx cursor, and for each port generates and compiles a wrapper stub and a stub
 * from generateOmnisStub, then jars the build folder into the deploy folder. Failures are not
 * thrown; they are left in mLastError and mErrorList for the caller to read.
 */
package webcore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

import net.iharder.Base64;

/**
 * Instances carry per-run state (folders, cursor, lists), so one instance should drive one WSDL at
 * a time; the set*Folder setters must run before the generate and build calls.
 */
public class codegen
{
	// Global static console
	public static ThreadConsole mConsole = null;
	
	/**
	 * Set to true on the first construction so the three system properties are read once per
	 * loaded class rather than once per instance.
	 */
	public static boolean smGotSystemProperties = false;
	/**
	 * Each flag is true when its property is defined at all; the value of the property is not
	 * examined.
	 */
	public static boolean smOpenConsole = false;
	public static boolean smThreadLogging = false;
	public static boolean smClassLoaderLogging = false;
	
	/**
	 * Root folder for deployment; deployJavaCode builds both the service folder to clear and the
	 * jar destination from it.
	 */
	String mDeployFolder = null;
	/**
	 * Root of generated Java. The downloaded service.wsdl, the generated sources, the wrapper
	 * stubs and the temporary jar all live under it.
	 */
	String mBuildFolder = null;
	String mOmnisGenFolder = null;
	String mLastError = null;
	/**
	 * Local path of the WSDL that was passed to axisrunner, set by generateAndCompileAxisCode;
	 * null after a failed generation.
	 */
	String mWSDL = null;
	
  /**
   * Folder of the service currently being processed. It is set by generateAndCompileJavaStub and
   * read later by generateOmnisStub and deployJavaCode, so those must follow it.
   */
  String mBuildPath = null;
  /**
   * Folders under mBuildFolder that directly contain .java files, deepest first, as collected by
   * getBuildFolder.
   */
  Vector mBuildPaths = null;
	
	/**
	 * Each element is a Vector whose index 0 is the service name and index 1 a Vector of
	 * "port,binding" strings; the cursor methods below read only that first pair.
	 */
	Vector mservicelist = null;
	Vector mportlist = null;
	Vector mServiceFolderList = null;
	Vector mDeployList = null;	
	/**
	 * Cursor into mservicelist and mportlist; getCurrentService resets mportidx to 0 whenever it
	 * moves to a service.
	 */
	int mserviceidx = 0;
	int mportidx = 0;
	/**
	 * Errors handed to the caller: one message, a list of compiler log paths, or null.
	 */
	String [] mErrorList = null;
	
	/**
	 * Replaced by buildServices and by both stub patchers, so getDocumentation reads whichever of
	 * them parsed last.
	 */
	WSDLContentHandler mWSDLHandler = null;
	Vector mMethodList = null;

	/**
	 * The console setup runs before the check below so that smThreadLogging already reflects the
	 * system properties.
	 */
	public codegen()
	{
		// Create static console		
		setThreadConsole();
	  if (smThreadLogging)
		{
			mConsole.println("Web Core Loaded");			
		}
	}
	
	//////////////////////////////////////////////////////////////////////////// 
	//
	// Private codegen methods
	//
	////////////////////////////////////////////////////////////////////////////
	
	private synchronized void setThreadConsole()
	{
		// Only the first call reads the properties; the console is created only when at least one
		// of them is present, otherwise mConsole stays null.
		if (!smGotSystemProperties)
		{			
			smGotSystemProperties = true;
			smOpenConsole = (System.getProperty("omnis.console") != null);
			smThreadLogging = (System.getProperty("omnis.logthread") != null);
			smClassLoaderLogging = (System.getProperty("omnis.logclassloader") != null);
		
			  if (smThreadLogging || smClassLoaderLogging || smOpenConsole)
  			{      
  				mConsole = new ThreadConsole();
  			}      
		}
	}
	
	/**
	 * Downloads pURL line by line into mBuildFolder/service.wsdl and returns that local path, or
	 * null with mLastError set. mBuildFolder must already be set, and pUsername must not be null
	 * because its length is read.
	 */
	private String getWSDL(String pURL, String pUsername, String pPassword)
	{
		String lresult = null;
		
		mLastError = null;
		
		
			
		String lline = null;		
		String lsep = System.getProperty("file.separator");
		String lfilename = mBuildFolder + lsep + "service.wsdl";
		// The path is chosen before the download and replaced with null by any failure below, so a
		// non-null result means the file was fully written.
		lresult = lfilename;
		
		try
		{			
			URL lurl = new URL(pURL);
			URLConnection lconnection = lurl.openConnection();
			
			// An empty user name sends no Authorization header; otherwise "user:pw" is Base64
			// encoded and sent as HTTP Basic credentials.
			if (pUsername.length() > 0)
			{
				String unencoded = new String(pUsername + ":" + pPassword);
				String encoding = Base64.encodeBytes(unencoded.getBytes());
				lconnection.setRequestProperty("Authorization", "Basic " + encoding);
			}
			
			BufferedReader lurlreader = new BufferedReader(new InputStreamReader(lconnection.getInputStream()));
			PrintWriter loutput = new PrintWriter(new BufferedWriter(new FileWriter(lfilename)));
			// readLine strips line terminators and println writes the platform separator, so the
			// saved copy has platform line endings.
			lline = lurlreader.readLine();
			
			while (lline != null)
			{
				loutput.println(lline);
				lline = lurlreader.readLine();
			}
			
			loutput.flush();
			loutput.close();
			lurlreader.close();
		
			
		}	
		catch (Exception e)
		{
			// Any failure, including one while writing the local file, is reported as a download
			// failure for the URL.
			mLastError = "getWSDL exception in cligen: Unable to download WSDL for url " + pURL;
			lresult = null;
		}
		return lresult;
	}
		// WSDLparser goes to get the source of a remote url
	public byte[] getWSDLSource(String url, String pUsername, String pPassword)
	{
	  URL rurl = null;
		URLConnection urlConn = null;
		InputStreamReader inStream = null;
		BufferedReader buff = null;
				
		if (smThreadLogging)
		{
			mConsole.println("getWSDLSource In");
		}
		
		if (smThreadLogging)
		{
			mConsole.println("  url = " + url);
		}	
		
				
		StringBuffer source = new StringBuffer();
				
		// An empty url yields an empty byte array rather than null.
		if (url.length() < 1)
		{
			if (smThreadLogging)
			{
				mConsole.println("url is empty= " + url );
			}			
			mLastError="url is empty= " + url;
			return(source.toString().getBytes());
		}

		boolean lhttp=false;
		  		
		String lhttpStr = url.substring(0,4);
		lhttp=lhttpStr.equalsIgnoreCase("http");
	
		try 
		{	
			if (!lhttp)
			{
				File localfile = new File(url);
				rurl = localfile.toURL();
			}
			else
			{
				rurl = new URL(url);
			}		
			
			if (smThreadLogging)
			{
				mConsole.println("Opening connection to " + url + "...");
			}			
			urlConn= rurl.openConnection();			
			

			// First do the basic authentication if username has been provided.
			if (pUsername.length() > 0)
			{
                String unencoded = new String(pUsername + ":" + pPassword);
				String encoding = Base64.encodeBytes(unencoded.getBytes());
				urlConn.setRequestProperty("Authorization", "Basic " + encoding);
				
			}
			
			
			inStream = new InputStreamReader( urlConn.getInputStream() );
            buff = new BufferedReader( inStream );        
            String nextLine;
            
            // Loop while not at the end of the source and copy   
        
            while ( (nextLine=buff.readLine()) != null) 
            {
                // Lines are appended without separators, so the returned text has its line breaks
                // removed.
                source.append(nextLine);
            }  
	      
		}
        catch (MalformedURLException e) 
        {
        	if (smThreadLogging)
			{
        		mConsole.println("Please check the URL:"  + e.toString() );
			}
        	mLastError="Please check the URL:"  + e.toString();
        }
        catch (IOException e1) 
        {
        	if (smThreadLogging)
			{
        		mConsole.println("Can't read  from the Internet: "  + e1.toString() );
			}
        	mLastError = "Can't read  from the Internet: "  + e1.toString();
        }

        
        if (smThreadLogging)
		{
        	mConsole.println(source.length() + " byte(s) copied" );
		}
        
        
        if (smThreadLogging)
		{
        	mConsole.println(source.toString());
		}
        
        // The streams are closed after the read whether it succeeded or failed; a null stream
        // means opening failed before it was created.
        try 
        {
            if (buff != null)
            {
                buff.close();
            }
            if (inStream != null)
            {
                inStream.close();
            }
        }
        catch (IOException e1) 
       {
        	if (smThreadLogging)
			{
        		mConsole.println("Can't free streams: "  + e1.toString() );
			}
        }
        // The text is encoded with the platform default charset.
        return( source.toString().getBytes() );
    }
	
	private String callAxis(String pDestFolder, String pWSDL, String pUsername, String pPassword)
	{	
		boolean lresult = false;		
		String lscheme = null;
		
		
		
		if (pWSDL.indexOf(":") != -1)
		{
			lscheme = pWSDL.substring(0,pWSDL.indexOf(":"));
		}
		
		// Get Web client wsdl first
		if (lscheme != null)
		{
			// Only the exact scheme http triggers a download here; https and file paths go to
			// axisrunner as given.
			if (lscheme.equalsIgnoreCase("http"))
			{
				pWSDL = getWSDL(pWSDL, pUsername, pPassword);
			}
		}
		
		// Null here means the download failed; getWSDL has already set mLastError.
		if (pWSDL == null)
		{
		return pWSDL;	
		}
		
		axisrunner laxis = new axisrunner(pDestFolder,pWSDL);
		
		// Generate the Java code with Axis
		lresult = laxis.callAxis();
		
		// The runner's own error replaces mLastError, and the null return tells
		// generateAndCompileAxisCode that generation failed.
		if (lresult != true)
		{
			mLastError = laxis.getLastError();
			pWSDL = null;		
		}
		
		return pWSDL;
	}

	
  /**
   * This adds to pFolders every folder under pDir that directly holds a .java file. Subfolders are
   * added before their parent, so deeper folders come first. It stops early once mLastError is
   * set.
   */
  private void getBuildFolder(File pDir, Vector pFolders)
  {
    try
		{
  		if (!pDir.exists())
      {
      	return;
      }
      
    	// listFiles returns null when the folder cannot be read, and the length access then
    	// throws; the catch below turns that into mLastError.
    	File [] files = pDir.listFiles();
      int size = files.length;
      boolean containsJavaFiles = false;      
      for (int i=0; i<size; i++)
      {
        String lname = files[i].toString();                
        if (files[i].isDirectory())
        {
        	getBuildFolder(files[i], pFolders);
          
          if (mLastError != null)
          {
            return;
          }          
        }
        else
        {
          // The name is lower-cased first, so "A.JAVA" counts as a Java source as well.
          if (lname.toLowerCase().endsWith(".java"))
          {
            containsJavaFiles = true;
          }          
        }
      }
      
      if (containsJavaFiles)
      {
        pFolders.addElement(pDir.toString());
      }
    }    
    catch (Exception e)
    {
    	mLastError = "getBuildFolder exception in codegen: " + e;      
    }        
  }
  
  /**
   * Returns an empty Vector when pStart does not exist, and null only when the recursive walk
   * recorded an error.
   */
  private Vector getBuildFolder(String pStart)
  {
    Vector lvname = new Vector();
    
    
    File lfile = new File(pStart);    
        
    if (lfile.exists())
    {
      
      mLastError = null;
      getBuildFolder(lfile,lvname);
      
      if (mLastError != null)
      {
        return null;
      }
    }    
    return lvname;
  }
	
	/**
	 * Files are removed before the folder because File.delete removes a directory only when it is
	 * empty. mLastError is reset on every call, including each recursive one.
	 */
	private void deleteFolder(File dir)	
	{
		mLastError = null;		
		try
		{
			if (!dir.exists())
			{
				return;
			}
			
			File [] files = dir.listFiles();
			int size = files.length;
			
			// Remove folder contents
			for (int i=0; i<size; i++)
			{
				if (files[i].isDirectory())
				{
					// Removing inner folder
					deleteFolder(files[i]);
				}
				else
				{
					// Remove file
					files[i].delete();
				}
			}
			
			// Remove folder itself
			dir.delete();
		}
		catch (Exception e)
		{
			mLastError = "deleteFolder exception in codegen: " + e;		
		}
		
	}
	
	/**
	 * A folder that does not exist is left absent, even when pMakeDir is true; an existing one is
	 * deleted and, if pMakeDir is set, recreated empty.
	 */
	private void clearFolder(String pFolder, boolean pMakeDir)
	{
		mLastError = null;		
		try
		{
			File lfile = new File(pFolder);
			if (lfile.exists())
			{	
				deleteFolder(lfile);
				
				if (pMakeDir)
				{
				lfile.mkdir();
				}
			}
		}
		catch (Exception e)
		{
			mLastError = "clearFolder exception in codegen: " + e;		
		}
	}
	
	/**
	 * Jars the whole of pSrcFolder into pDestFolder/pObjectName.jar and records one deploy folder
	 * in mDeployList, which buildServices must have created. Example: src "/b" with subfolder
	 * "/b/com", dest "/d", name "Obj" records "/d/com" and moves "/b/Obj.jar" to "/d/Obj.jar".
	 */
	private boolean deployClient(String pSrcFolder, String pDestFolder, String pObjectName)
	{
		boolean lresult = true;
		String lsep = System.getProperty("file.separator");
		File [] filelist = null;
		File lsrc = null;
    	String lRootName=null;
		
		mLastError = null;
		
		try
		{
			lsrc = new File(pSrcFolder);			
			
			// Returns false only here and in the catch below; once the listing succeeds the method
			// returns true.
			if (!lsrc.exists())
			{
				mLastError = "deployClient exception in codegen: " + pSrcFolder + " not found";		
				return false;
			}
		
			filelist = lsrc.listFiles();
		}
		catch (Exception e)
		{
			mLastError = "deployClient exception in codegen: " + e;	
			
			return false;
		}
		
		// Record the deploy folder of the first generated folder
		for (int i=0; i<filelist.length; i++)
		{
			// Only directories are considered; the first one in listFiles order is recorded, and
			// that order is not guaranteed by File.listFiles.
			if (!filelist[i].isDirectory())			
			{
				continue;
			}
			
			String ldst = null;
			
			lRootName = filelist[i].toString();
			
    		// Keeps the last path segment, for example "com" from "/b/com".
    		lRootName = lRootName.substring(lRootName.lastIndexOf(lsep) + 1, lRootName.length());
    		
			ldst = pDestFolder + lsep + lRootName; 
			
			 mDeployList.add(ldst);
			 break;
		}
		
		// Jar the generated java classes into the deploy folder
		JarFileCreator creator = new JarFileCreator();
		String jarFilePath = pSrcFolder + lsep + pObjectName+ ".jar";
		java.io.File jarFile = new java.io.File(jarFilePath);
		creator.createJarArchive(jarFile,pSrcFolder);
		String destPath = pDestFolder + lsep + pObjectName + ".jar";
		File lfile = new File (destPath);
		// The old jar is deleted first because File.renameTo is not guaranteed to replace an
		// existing file.
		if (lfile.exists())
		{
			lfile.delete();
		}
		jarFile.renameTo(lfile);			
		File lSourcefile = new File (pSrcFolder);
		// Deleting and recreating the source folder leaves an empty build folder for the next
		// generation run.
		deleteFolder(lSourcefile);
		lSourcefile.mkdir();
		return lresult;
		
	}
	
	//////////////////////////////////////////////////////////////////////////// 
	//
	// Public codegen methods
	//
	////////////////////////////////////////////////////////////////////////////
	
	public void setBuildFolder(String pBuild)
	{
		// Paths collected from this folder are later cut after mBuildFolder plus one separator, so
		// this string must appear verbatim at the start of those paths.
		mBuildFolder = pBuild;		
	}
	
	public void setOmnisGenFolder(String pOmnisGen)
	{
		mOmnisGenFolder = pOmnisGen;		
	}
	
	public void setDeployFolder(String pDeploy)
	{
		mDeployFolder = pDeploy;		
	}
	
	
	// Standard filename filter	
	static class ffilter implements FilenameFilter
	{ 
		String mFilter;
		
		ffilter(String pString)
		{
			String all="*.*";
			if (all.compareTo(pString) ==0)
			{
				mFilter = pString;
			}
			else
			{
				// The suffix is lower-cased once here, and accept lower-cases each name, so
				// matching ignores case.
				mFilter =  pString.substring( 1, pString.length());
				mFilter = mFilter.toLowerCase();
			}
		}
		
	  public boolean accept( File dir, String name ) 
	  {
		String lname = null;
		String all="*.*";
		int idx = 0;
		boolean allowfile = false;
		
		if (all.compareTo(mFilter) ==0)
		{
			return true;
		}
		
		lname = name.toLowerCase();
		
		idx = lname.indexOf(mFilter);
		if (idx>0) // Cannot start with * or .
		{
			allowfile = true;
		}
	
		return allowfile;		
	  } 	  	  
	} 
	
	/**
	 * Returns absolute paths of the *.log files in pPath, or null when the path is missing, is not
	 * a directory, cannot be listed or holds no logs.
	 */
	private String [] getErrorLogs(String pPath)
	{
		String [] lresult = null;
		File [] lfilelist = null;
		
		File lfile = new File(pPath);
		
		if (!lfile.exists())
		{
			return lresult;
		}
		
		if (!lfile.isDirectory())
		{
			return lresult;
		}		
		
		lfilelist = lfile.listFiles(new ffilter("*.log"));
		if (lfilelist == null)
		{
			return lresult;
		}
		
		if (lfilelist.length <=0)
		{
			return lresult;
		}
		
		
		// Add logfiles to return array
		int i = 0;
		
		lresult = new String [lfilelist.length];
		
		for (i=0; i<lfilelist.length; i++)
		{
			lresult[i] = new String(lfilelist[i].getAbsolutePath());
		}
		
		return lresult;
	}
	
	
	/**
	 * Wraps one message in a one-element array. A null message yields null, so a step that set no
	 * message leaves the error list null.
	 */
	private String [] clientError(String pString)
	{
		String [] lresult = null;
		
		if (pString == null)
		{
			return lresult;
		}
		
		lresult = new String[1];
		lresult[0] = new String(pString);
		
		return lresult;
	}
	
	
	/**
	 * Returns the path of the generated source for the port; when it was found through the
	 * binding's portType it returns "path,portType"; it returns null when nothing matches or an
	 * exception occurs.
	 */
	private String getSourceFileNameForClientGeneration(String pBuildPath, String pWSDL, String pPortName, String pPortBinding)
	{
		if (smThreadLogging)
		{
			mConsole.println("getSourceFileNameForClientGeneration In (" + pBuildPath + "," + pWSDL + "," + pPortName + "," + pPortBinding + ")");
		}		
		// Search the build folder for the source file generated for the port,
		// trying several name permutations.
		
		// Dots are removed from the port name.
		
    StringTokenizer st = new StringTokenizer(pPortName, ".", false);
    String t="";
    
    while (st.hasMoreElements()) t += st.nextElement();        
    // For example "my.Port" becomes "myPort", matching a file name without dots.
    pPortName = t;
    if (smThreadLogging)
	{
		mConsole.println("pPortName: " + pPortName );
	}    
		
		
		int i = 0;
		boolean lfound = false;
		File [] lfilelist = null;
		File lfile = null;
		String lfilename = null;		
		String lsep = System.getProperty("file.separator");
		String wsdlname = pWSDL.substring(pWSDL.lastIndexOf(lsep) + 1,pWSDL.length());
		wsdlname = wsdlname.substring(0,wsdlname.indexOf("."));
			
		// Check if default source name exists
		String lsrcname = pBuildPath + lsep + pPortName + ".java";
		
		// Lower-casing does not affect the match, since the comparison ignores case; it only
		// decides the string replaced on a match.
		lsrcname = lsrcname.toLowerCase();
		
		if (smThreadLogging)
		{
			mConsole.println("lsrcname: " + lsrcname );
		}
		
		try
		{
			lfile = new File(pBuildPath);
			lfilelist = lfile.listFiles(new ffilter("*.java"));
			
			// Check for default name
			for (i=0; i<lfilelist.length; i++)
			{
				lfilename = lfilelist[i].getAbsolutePath();
				// The whole path is compared with getAbsolutePath, so pBuildPath must be in the
				// same absolute form as the listed files for a match.
				if (lfilename.compareToIgnoreCase(lsrcname) == 0)
				{					
					if (smThreadLogging)
					{
						mConsole.println("File Found");
					}
					// The name as stored on disk replaces the lower-cased candidate, so callers
					// get the real file name.
					lsrcname = lfilename;				
					lfound = true;
					break;
				}
			}
			
			if (!lfound)
			{
				if (smThreadLogging)
				{
					mConsole.println("File NOT Found");
				}
			
				String lporttype = null;
				
				// Look up the portType of the binding and search for
				// <portType>.java, <portType>PortType.java and <portType>_PortType.java.
				lporttype = mWSDLHandler.getPortType(pPortBinding);
				// Remove the namespace prefix
				lporttype = lporttype.substring(lporttype.indexOf(":") + 1, lporttype.length());
				
        st = new StringTokenizer(lporttype, ".", false);
        t="";
        while (st.hasMoreElements()) t += st.nextElement();
        lporttype = t;
        
        if (smThreadLogging)
        {
          mConsole.println("lporttype: " + lporttype );
        }
        
				
				
				if (lporttype != null)
				{
					// Check for default name
					lsrcname = pBuildPath + lsep + lporttype  + ".java";
					lsrcname = lsrcname.toLowerCase();
					lfilelist = lfile.listFiles(new ffilter("*.java"));
					for (i=0; i<lfilelist.length; i++)
					{
						lfilename = lfilelist[i].getAbsolutePath();
						if (lfilename.compareToIgnoreCase(lsrcname) == 0)
						{
							// The ",portType" suffix carries the interface name back;
							// generateAndCompileJavaStub splits it off at the comma.
							lsrcname = lfilename + "," + lporttype;
							lfound = true;
							break;
						}
					}
					
					if (!lfound)
					{
						// Check with PortType
						lsrcname = pBuildPath + lsep + lporttype + "PortType.java";
						lsrcname = lsrcname.toLowerCase();
						lfilelist = lfile.listFiles(new ffilter("*.java"));
						for (i=0; i<lfilelist.length; i++)
						{
							lfilename = lfilelist[i].getAbsolutePath();
							if (lfilename.compareToIgnoreCase(lsrcname) == 0)
							{
								lsrcname = lfilename + "," + lporttype;
								lfound = true;
								break;
							}
						}
					}
					
					if (!lfound)
					{
						// Check with _PortType
						lsrcname = pBuildPath + lsep + lporttype + "_PortType.java";
						lsrcname = lsrcname.toLowerCase();
						lfilelist = lfile.listFiles(new ffilter("*.java"));
						for (i=0; i<lfilelist.length; i++)
						{
							lfilename = lfilelist[i].getAbsolutePath();
							if (lfilename.compareToIgnoreCase(lsrcname) == 0)
							{
								lsrcname = lfilename + "," + lporttype;
								lfound = true;
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, including a missing binding or an unreadable folder, ends the search
			// with null.
			mLastError = "getSourceFileNameForClientGeneration exception in codegen: " + e;			
			if (smThreadLogging)
			{
				mConsole.println("Exception: " + mLastError );
			}
			lsrcname=null;
		}
		
		// A plain miss sets no message, so the caller's error list can end up null even though the
		// result is null.
		if (!lfound)
		{
			lsrcname=null;
		}

		if (smThreadLogging)
		{
			mConsole.println("getSourceFileNameForClientGeneration Out");
		}
		return lsrcname;
	}
	
	/**
	 * Loads mportlist from the service at mserviceidx and restarts the port cursor at 0; returns
	 * null when the list is missing or the cursor has run past its end.
	 */
	private String getCurrentService()
	{
		String lresult = null;
		Vector lnode = null;
		
		mportidx = 0;
		
		if (mservicelist == null)
		{
			return null;
		}
		
		if (mserviceidx >= mservicelist.size())
		{
			return null;
		}
		
		lnode = (Vector) mservicelist.get(mserviceidx);
		
		if (lnode != null)
		{
			lresult = (String) lnode.get(0);
			mportlist = (Vector) lnode.get(1);
		}		
		return lresult;
	}
	
	/**
	 * Entries look like "CalcSoap,CalcSoapBinding"; this returns the part before the comma,
	 * "CalcSoap", or null once the port cursor has passed the end.
	 */
	private String getCurrentServicePort()
	{
		String lresult = null;
		
		if (mportlist == null)
		{
			return lresult;
		}
		
		if (mportidx >= mportlist.size())
		{
			return lresult;
		}
		
		lresult = (String) mportlist.get(mportidx);
		if (lresult != null)
		{
			// Remove binding extension
			lresult = lresult.substring(0,lresult.indexOf(","));
		}		
		return lresult;
	}
	
	/**
	 * From "CalcSoap,CalcSoapBinding" this returns "CalcSoapBinding"; an entry without a comma is
	 * returned whole because indexOf gives -1. It is called only after getCurrentServicePort has
	 * returned a port, so mportidx is in range.
	 */
	private String getCurrentPortBinding()
	{
		String lresult = null;
		
		if (mportlist == null)
		{
			return lresult;
		}
		
		lresult = (String) mportlist.get(mportidx);
		if (lresult != null)
		{
			// Remove port extension
			lresult = lresult.substring(lresult.indexOf(",") + 1, lresult.length());
		}		
		return lresult;
	}
	
	/**
	 * Moving to the next service also resets the port cursor, through getCurrentService;
	 * mservicelist must be non-null.
	 */
	private String getNextService()
	{
		mserviceidx++;
		if (mserviceidx >= mservicelist.size())
		{
			return null;
		}
		return getCurrentService();
	}
	
	private void resetServiceList()
	{
		mserviceidx = 0;
	}
	
	/**
	 * mportlist must already be loaded by getCurrentService; returns null after the last port.
	 */
	private String getNextPort()
	{
		mportidx++;
		if (mportidx >= mportlist.size())
		{
			return null;
		}
		return getCurrentServicePort();
	}
	
	private void resetPortList()
	{
		mportidx = 0;
	}
	
	/**
	 * Scans mWSDL as text for the line holding binding name="X" and returns its type attribute
	 * without the prefix. On the example line the result is "XMLServerPortType"; the type value
	 * must be the last quoted value on that line.
	 */
	private String getWSDLPortType(String pPortBinding)
	{
		String lresult = null;		
		String lporttypekey  = null;
		interfacereader lreader = new interfacereader();

		mLastError = null;
		
		lporttypekey = "binding name=\""+ pPortBinding +"\"";
		
		lreader.openSource(mWSDL);
		mLastError = lreader.getLastError();
		
		if (mLastError != null)
		{
			return null;
		}
        
		// <wsdl:binding name="XMLServerSoapBinding" type="impl:XMLServerPortType">		
		
		lreader.readUntilFound(lporttypekey);
		
		mLastError = lreader.getLastError();
		
		if (mLastError != null)
		{
			return null;
		}
		
		lresult = lreader.getCurrentLine();
		
		if (lresult != null)
		{
			String ltype = "type=\"";
			// The type attribute is taken from after type=" up to the last quote on the line, then
			// cut after the first colon.
			lresult = lresult.substring(lresult.indexOf(ltype) + ltype.length(), lresult.lastIndexOf("\""));        
			lresult = lresult.substring(lresult.indexOf(":") + 1, lresult.length());        
		}		
    
		return lresult;
	}

	
	/**
	 * Builds the same service-node structure as mservicelist by scanning the WSDL line by line.
	 * Each element in a service or port must sit on one line. Returns null when no service is
	 * found or when any service has no ports.
	 */
	private Vector getWSDLServiceData(String pWSDL)
	{
		if (smThreadLogging)
		{
			mConsole.println("getWSDLServiceData In (" + pWSDL + ")");
		}
		
		
		Vector lservicelist = null;
		Vector lservicenode = null;
		Vector lportnode = null;
		String lservice = null;
		boolean lfoundservice = true;
		boolean lfoundport = true;
		String lq = "\"";
		interfacereader lreader = new interfacereader();
		String lportname = null;
		String lbinding = null;
		String lline = null;
		String lservicekey  = "service name";
		String lportkey = "port name";
		
		mLastError = null;
		lreader.openSource(pWSDL);
		
		mLastError = lreader.getLastError();
		if (mLastError != null)
		{
			return null;
		}        
		
		//<wsdl:portType name="WSWSDL">
		//<wsdl:port name="WSWSDLHTTP" binding="MAIN:WSWSDLHTTPBinding">
		
		lreader.readUntilFound(lservicekey);
		mLastError = lreader.getLastError();
		
		if (mLastError != null)
		{
			mLastError = "getWSDLServiceData exception in cligen. WSDL has no services. ";
			lreader.closeSource();
			if (smThreadLogging)
			{
				mConsole.println(mLastError);
			}
			if (smThreadLogging)
			{
				mConsole.println("getWSDLServiceData Out");
			}
			return null;
		}
		
		lservicelist = new Vector();		
		
		while (lfoundservice)
		{		
			if (smThreadLogging)
			{
				mConsole.println("Found Service");
			}
					
			// We can have multiple services per file
			lservicenode = new Vector();
			
			lline = lreader.getCurrentLine();		
			if (smThreadLogging)
			{
				mConsole.println("Line: " + lline );
			}
			// The service name lies between the first and last quote. When the line lacks them,
			// lservice keeps its previous value, which is null for the first service.
			int spos = lline.indexOf(lq);
			if (spos > 0)
				spos+=1;
			int epos = lline.lastIndexOf(lq);
			if(epos>0 && spos > 0)
			  lservice = lline.substring(spos, epos);
			else
			{
			  if (smThreadLogging)
			  {
			    mConsole.println("Spos: " + spos + " & Epos: " + epos);
			  }
			}

			if (smThreadLogging)
			{
				mConsole.println("Service: " + lservice );
			}
			lservicenode.add(lservice);
			
			// The port search starts after the service line, and each found port line is then
			// parsed below.
			lfoundport = lreader.readUntilFound(lportkey);

			if (smThreadLogging)
			{
				mConsole.println("lfoundport: " + lfoundport );
			}

			lline = lreader.getCurrentLine();
			if (smThreadLogging)
			{
				mConsole.println("Port Line: " + lline );
			}

			
			// List all ports for current	service 
			lportnode = new Vector();
						
			while (lfoundport)
			{
				if (smThreadLogging)
				{
					mConsole.println("Found port");
				}
				
				if (lline.indexOf(lportkey) != -1)
				{
					// We have a port name
					lbinding = lline.substring(lline.indexOf("binding=\"") + 1, lline.lastIndexOf(lq));
					lbinding = lbinding.substring(lbinding.indexOf(":") + 1, lbinding.length());
					// The text between the first quote and "binding" is cut at its closing quote,
					// giving "WSWSDLHTTP"; the stored entry is "WSWSDLHTTP,WSWSDLHTTPBinding".
					lportname = lline.substring(lline.indexOf(lq) + 1, lline.indexOf("binding"));
					lportname = lportname.substring(0,lportname.indexOf(lq));
					lportname =	lportname + "," + lbinding;
					lportnode.add(lportname);				
				}
				
				lline = lreader.readLine();
				
				if (lline == null)
				{
					// Goto end of file
					lfoundport = false;
				}
				
				// Check if we are in next service
				
				if (lfoundport)
				{
					// Only the prefixed closing tag /wsdl:service ends the port scan; otherwise
					// the scan runs to end of file.
					if (lline.indexOf("/wsdl:service") != -1)
					{
						// Past End of current service
						lfoundport = false;
					}
				}
			}
			
			// A service without ports aborts the whole parse, not just that service.
			if (lportnode.isEmpty())
			{
				mLastError = "getWSDLServiceData exception in cligen. WSDL contains no ports for service " + lservice;
				// No ports detected for services
				lreader.closeSource();
				if (smThreadLogging)
				{
					mConsole.println(mLastError);
				}
				if (smThreadLogging)
				{
					mConsole.println("getWSDLServiceData Out");
				}
				return null;				
			}
			
			lservicenode.add(lportnode);
			lservicelist.add(lservicenode);
			// The next service search resumes from the reader's current position, after this
			// service's ports.
			lfoundservice = lreader.readUntilFound(lservicekey);			
		}
        
		lreader.closeSource();
    
		if (smThreadLogging)
		{
			mConsole.println("getWSDLServiceData Out - Success");
		}
    
		return lservicelist;
	}
	
	/**
	 * Returns the first portType name, taking the text between the first and last quote, so
	 * <wsdl:portType name="WSWSDL"> gives "WSWSDL"; null when the WSDL cannot be opened or has
	 * none.
	 */
	private String getWSDLPortName(String pWSDL)
	{
		String lresult = null;
		
		String lq = "\"";
		interfacereader lreader = new interfacereader();
		String lporttypekey = "portType name";
		
		if (lreader.openSource(pWSDL))
		{        
        
			if (lreader.readUntilFound(lporttypekey))
			{
				mLastError = lreader.getLastError();
				if (mLastError == null)
				{
					lresult = lreader.getCurrentLine();        
					lresult = lresult.substring(lresult.indexOf(lq)+1, lresult.lastIndexOf(lq));        
				}        
			}
			
			lreader.closeSource();
		}	
		
		return lresult;
	}
	
	/**
	 * Same approach as getWSDLPortName, applied to the first service name line.
	 */
	private String getWSDLServiceName(String pWSDL)
	{
		String lresult = null;
		
		String lq = "\"";
		interfacereader lreader = new interfacereader();
		String lservicekey = "service name";
		
		if (lreader.openSource(pWSDL))
		{        
        
			if (lreader.readUntilFound(lservicekey))
			{
				mLastError = lreader.getLastError();
				if (mLastError == null)
				{
					lresult = lreader.getCurrentLine();        
					lresult = lresult.substring(lresult.indexOf(lq)+1, lresult.lastIndexOf(lq));        
				}        
			}
			
			lreader.closeSource();
		}	
		
		return lresult;
	}
	
	public String getLastError()
	{
		return mLastError;
	}
	
	public String [] getErrorList()
	{
		return mErrorList;
	}

	/**
	 * Copies mDeployList into an array; null both before buildServices runs and when nothing was
	 * deployed.
	 */
	public String [] getDeployFolderList()
	{
		int i = 0;
		String [] lresult = null;
		
		if (mDeployList == null)
		{
			return null;
		}
		
		if (mDeployList.isEmpty())
		{
			return null;
		}
		
		lresult = new String [mDeployList.size()];
		
		for (i=0; i<lresult.length; i++)
		{
			lresult[i] = (String) mDeployList.get(i);
		}		
		return lresult;
	}	
	
	/**
	 * Lists the folders that generateOmnisStub created, in generation order; null when none.
	 */
	public String [] getServiceFolderList()
	{
		int i = 0;
		String [] lresult = null;
		
		if (mServiceFolderList == null)
		{
			return null;
		}
		
		if (mServiceFolderList.isEmpty())
		{
			return null;
		}
		
		lresult = new String [mServiceFolderList.size()];
		
		for (i=0; i<lresult.length; i++)
		{
			lresult[i] = (String) mServiceFolderList.get(i);
		}		
		return lresult;
	}
	
	/**
	 * "/a/b/c.wsdl" gives "c.wsdl"; a path without a separator is returned whole because
	 * lastIndexOf gives -1.
	 */
	public String getFileNameFromPath(String pPath)
	{
		String lsep = System.getProperty("file.separator");
		String lname = null;
		
		lname = pPath.substring(pPath.lastIndexOf(lsep) + 1, pPath.length());
		
		return lname;
	}
	
	/**
	 * "/a/b/c.wsdl" gives "/a/b/" with its trailing separator; a path without a separator gives
	 * "".
	 */
	public String getServiceNamePath(String pPath)
	{
		String lsep = System.getProperty("file.separator");
		String lname = null;
		
		lname = pPath.substring(0, pPath.lastIndexOf(lsep) + 1);
		
		return lname;
	}
	
	/**
	 * "/a/b/c.wsdl" gives "c"; only the last dot is removed, so "x.y.wsdl" gives "x.y".
	 */
	public String getServiceNameFromPath(String pPath)
	{
		String lsep = System.getProperty("file.separator");
		String lname = null;
		
		lname = pPath.substring(pPath.lastIndexOf(lsep) + 1, pPath.length());
		lname = lname.substring(0, lname.lastIndexOf("."));
		
		return lname;
	}
	
	public String getWSDLFileName()
	{
		return mWSDL;
	}
	
	
	/**
	 * First phase: generates Java with axisrunner, patches the generated stubs and compiles every
	 * build path. It sets mWSDL and mBuildPaths, which buildServices and getBuildPathForFile rely
	 * on. Returns false with mErrorList set, or true.
	 */
	public boolean generateAndCompileAxisCode(String pWSDL, String pUsername, String pPassword, boolean pOmClient)
	{
		if (smThreadLogging)
		{
			mConsole.println("generateAndCompileAxisCode In (" + pWSDL + ")");
		}
		
		boolean lresult = true;		
		
		mLastError = null;
		mErrorList = null;	
		
		if (smThreadLogging)
		{
			mConsole.println("Generate Java Code...");
		}
		mWSDL = callAxis(mBuildFolder, pWSDL, pUsername, pPassword);
		
		if (mWSDL != null)
		{
			if (smThreadLogging)
			{
				mConsole.println("Java Code Generated");
			}
			
			// A build folder that does not exist gives an empty list, so no folder is compiled and
			// the method returns true.
			mBuildPaths = getBuildFolder(mBuildFolder);
			if (mBuildPaths == null)
			{
				mErrorList = clientError(mLastError);
				return false;
			}

			long bpSize = mBuildPaths.size();
			for (int i=0; i < bpSize; i++)
			{
			  mBuildPath = (String) mBuildPaths.get(i);
			  
			  if (smThreadLogging)
				{
				  mConsole.println("Build Path: " +  mBuildPath);        
				}
			  if (mBuildPath == null)
        {
          mErrorList = clientError(mLastError);
          return false;
        }

			// Now modify the axis generated stub to accept the soapaction as an updatable variable.
	        if(pOmClient)
	        {
	          if(!setAxisSoapActionProperty(mBuildPath, mWSDL))
	          {
	            return false;
	          }
	        }
			// Now modify the axis generated stub to keep the SOAP response.
	        if(!setSoapResponseCode(mBuildPath, mWSDL))
			{
				return false;
			}
	        build lbuild = new build();
        
	        if (smThreadLogging)
			{
	        	mConsole.println("Compile Java Code...");
			}

	        // A failed compile does not stop the loop, so every folder is still compiled;
	        // mErrorList then holds the error of the last folder that failed.
	        if (lbuild.buildFiles(mBuildPath, mBuildFolder) != true)
	        {
	        	if (smThreadLogging)
				{
	        		mConsole.println("Java Code Failed to Compile");
				}

	        	lresult = false;
				String lerrstr = lbuild.getLastError();
				

				// Without an error message, the compiler output is taken to be in the .log files
				// of that folder, so their paths are reported.
				if (lerrstr == null)
				{
					mErrorList = getErrorLogs(mBuildPath);
				}
				else
				{
					mErrorList = clientError(lerrstr);
				}
				
			 }
			}
			
			if (smThreadLogging)
			{
				mConsole.println("Java Code Compiled Successfully");
			}

		}
		else
		{
			if (smThreadLogging)
			{
				mConsole.println("Java Code Generation Failed");
			}
			
			// The array has two slots; only the first is filled.
			mErrorList = new String [2];
			lresult = false;
			
			mErrorList[0] = mLastError;

		}
		
		if (smThreadLogging)
		{
			mConsole.println("generateAndCompileAxisCode Out");
		}

		return lresult;	
	}
	
	/**
	 * Second phase, run after generateAndCompileAxisCode: builds a wrapper stub and a stub from
	 * generateOmnisStub for each service port, then deploys the build folder once. Returns false
	 * at the first failing step, leaving files generated up to that point in place.
	 */
	public boolean buildServices(String pWSDL, String pObjectName, boolean pOmClient)
	{
		if (smThreadLogging)
		{
			mConsole.println("buildServices In (" + pWSDL + ")");
		}

		Vector lmethodlist = null;
		mservicelist = null;
    mportlist = null;
		mserviceidx = 0;
		mportidx = 0;
		// Both lists start empty for each run; deployClient adds to mDeployList and
		// generateOmnisStub adds to mServiceFolderList.
		mServiceFolderList = new Vector();
		mDeployList = new Vector();

		mWSDLHandler = new WSDLContentHandler();		
		
			// If parsing fails, mservicelist stays null and the else branch at the end returns
			// false.
			if(mWSDLHandler.parseWSDL(pWSDL))
			{
				mservicelist = mWSDLHandler.getServiceList();				
			}

		if (smThreadLogging && mservicelist != null)
		{
			mConsole.println("Service List Size: " + mservicelist.size());
    	}
		// This loop only logs the parsed structure; the generation loop below walks the list
		// through the cursor methods.
		for (int i = 0; mservicelist != null && i < mservicelist.size(); i++)
		{
			Vector servicenode = (Vector) mservicelist.get(i);
			if (smThreadLogging)
			{
				mConsole.println("Service Node Size: " + servicenode.size());
			}

			for (int j = 0; j < servicenode.size();j = j + 2)
			{
				String servicename = (String) servicenode.get(j);

				Vector portnode = (Vector) servicenode.get(j+1);
				if (smThreadLogging)
				{
					mConsole.println("Service: " + servicename);
				}

				if (smThreadLogging)
				{
					mConsole.println("Port Node Size: " + portnode.size());
				}

				for (int k = 0; k < portnode.size(); k++)
				{
					String portname = (String) portnode.get(k);
					if (smThreadLogging)
					{
						mConsole.println("  Port: " + portname);
					}
				}
			}
		}

      if (mservicelist != null && mservicelist.size() == 0)
      {
    	if (smThreadLogging)
    	{
    		mConsole.println("ERROR: No Services found in this WSDL.");
    	}

      	mLastError = "No Services found in this WSDL.";
        mErrorList = clientError(mLastError);

        if (smThreadLogging)
        {
        	mConsole.println("buildServices Out");
        }

        return false;
      }
      
		if (mservicelist != null)
		{
			String lservice = null;
			String lport = null;
			String lbinding = null;
			boolean lextendname = true;

			if (smThreadLogging)
			{
				mConsole.println("Get Current Service");
			}
			
			for (lservice = getCurrentService(); lservice != null; lservice = getNextService())
			{
				if (smThreadLogging)
				{
					mConsole.println("Service: " + lservice);
				}				
				
				lport = getCurrentServicePort();
				while (lport != null)
				{
					if (smThreadLogging)
					{
						mConsole.println("Port: " + lport);
					}
					// With one port, names use only the service, as in CalcOmClient.java. With
					// ports CalcSoap and CalcSoap12, they become Calc_CalcSoapOmClient.java and
					// Calc_CalcSoap12OmClient.java, so files stay unique.
					if (mportlist.size() == 1)
					// More than one port either use port name as ending
					// or binding name to ensure file uniqueness
					// ports names are already unique
					{
						lextendname = false;
					}
					else
					{
						lextendname = true;
					}
					
					if (smThreadLogging)
					{
						mConsole.println("Get Binding");
					}
					
					lbinding = getCurrentPortBinding();
					// The portType found for the binding is passed on so the source search tries
					// <portType>.java first.
					String lPortTypeName =  mWSDLHandler.getPortType(lbinding);
					
					
					if (smThreadLogging)
					{
						mConsole.println("Binding: " + lbinding);
					}
					if (smThreadLogging)
					{
						mConsole.println("lPortTypeName: " + lPortTypeName);
					}
					if (smThreadLogging)
					{
						mConsole.println("generateAndCompileJavaStub");
					}
					
					lmethodlist = generateAndCompileJavaStub(lservice, lport, lbinding, lextendname, pOmClient, lPortTypeName);
					
					
					if (lmethodlist == null)
					{
						if (smThreadLogging)
						{
							mConsole.println("ERROR: No Methodlist");
						}
							
						if (smThreadLogging)
						{
							mConsole.println("buildServices Out");
						}   
						return false;
					}
					
					
					if (smThreadLogging)
					{
						mConsole.println("generateOmnisStub");
					}
						
					if (generateOmnisStub(lservice, lport, lmethodlist, lextendname, pObjectName, pOmClient) !=true)
					{
						if (smThreadLogging)
						{
							mConsole.println("ERROR: generateOmnisStub failed");
						}
	                          
						if (smThreadLogging)
						{
							mConsole.println("buildServices Out");
						}

						return false;
					}
					
					
					lport = getNextPort();
				}
				
			}
			
			if (smThreadLogging)
			{
				mConsole.println("deployJavaCode");
			}
				
			
			// Runs once, after all services, using the mBuildPath left by the last generated stub.
			if (deployJavaCode(pObjectName) !=true)
			{
				if (smThreadLogging)
				{
					mConsole.println("ERROR: deployJavaCode failed");
				}
                
				if (smThreadLogging)
				{
					mConsole.println("buildServices Out");
				}

				return false;
			}
			
			if (smThreadLogging)
			{
				mConsole.println("buildServices Out Success");
			}

			return true;
		}
		else
		{
			if (smThreadLogging)
			{
				mConsole.println("ERROR: getWSDLServiceData failed");
			}
			
			if (smThreadLogging)
			{
				mConsole.println("buildServices Out");
			}

			return false;
		}
	}
	
	/**
	 * Returns false without a message when mOmnisGenFolder is unset; a folder that does not exist
	 * is left alone and counts as success.
	 */
	public boolean clearOmnisFolder()
	{
		boolean lresult = true;
		
		mLastError = null;
		mErrorList = null;
		
		
		if (mOmnisGenFolder == null)
		{
			return false;
		}
		
		clearFolder(mOmnisGenFolder, true);
		
		if (mLastError != null)
		{
			mErrorList = clientError(mLastError);
			lresult = false;
		}
		
		
		return lresult;
	}
	
	/**
	 * Same rules as clearOmnisFolder, applied to mBuildFolder.
	 */
	public boolean clearBuildFolder()
	{
		boolean lresult = true;
		
		mLastError = null;
		mErrorList = null;
		
		if (mBuildFolder == null)
		{
			return false;
		}
		
		clearFolder(mBuildFolder, true);
		
		if (mLastError != null)
		{
			mErrorList = clientError(mLastError);
			lresult = false;
		}
		
		return lresult;
		
	}
	
	
	/**
	 * Finds the build folder holding <service>.java, locates the generated interface source,
	 * extracts its method list, writes the wrapper stub with cligen and compiles it. Returns the
	 * method list for generateOmnisStub, or null with mErrorList set.
	 */
	private Vector generateAndCompileJavaStub(String pServiceName, String pPortName, String pPortBinding, boolean pExtendName, boolean pOmClient, String pPortTypeName)
	{
		if (smThreadLogging)
		{
			mConsole.println("generateAndCompileJavaStub In (" + pServiceName + ", " + pPortName + ", " + pPortBinding + ", " + pExtendName + ")");
		}

		// Remove dots from the service name
    StringTokenizer st = new StringTokenizer(pServiceName, ".", false);
    String t="";
    
    while (st.hasMoreElements()) t += st.nextElement();        
    // For example "acme.Calc" becomes "acmeCalc".
    pServiceName = t;
    if (smThreadLogging)
    {
      mConsole.println("pServiceName: " + pServiceName );
    }    

		
		Vector llist = null;
		String lsrcname = null;
		String lstubname = null;
		String lsep = System.getProperty("file.separator");
		// Defaults to the port name; it is replaced when the source was found by its portType
		// name.
		String lporttype = pPortName;
		mLastError = null;
		mErrorList = null;
		
		// Get source filename
		String lfilename = pServiceName + ".java";		
		// Sets the shared mBuildPath, which generateOmnisStub and deployJavaCode read after this
		// call.
		mBuildPath = getBuildPathForFile(lfilename);
		
		
		// The portType name is passed in the port name parameter, so the first candidate file is
		// <portType>.java.
		lsrcname = getSourceFileNameForClientGeneration(mBuildPath, mWSDL, pPortTypeName, pPortBinding);
		
		if (lsrcname == null)
		{
			if (smThreadLogging)
			{
				mConsole.println("Failed to get source name: " + mLastError);
			}
			
			if (smThreadLogging)
			{
				mConsole.println("generateAndCompileJavaStub Out");
			}
			mErrorList = clientError(mLastError);
			return null;
		}
		
		// Check filename for a port in the name
		if (lsrcname.indexOf(",") != -1)
		{
			lporttype = lsrcname.substring(lsrcname.indexOf(",") + 1, lsrcname.length());
			lsrcname = lsrcname.substring(0,lsrcname.indexOf(","));
		}
		
		
		if (smThreadLogging)
		{
			mConsole.println("Source Name :" + lsrcname);
		}

		if (smThreadLogging)
		{
			mConsole.println("Port Type :" + lporttype);
		}
		

		//lporttype = interface name
		
		if (pExtendName)
		{
			// The same naming rule appears in generateOmnisStub; the two must stay in step,
			// because generateOmnisStub derives the stub's relative path from this name.
			lstubname = mBuildPath + lsep + pServiceName + "_" + pPortName + "OmClient.java";
		}
		else
		{
			lstubname = mBuildPath + lsep + pServiceName + "OmClient.java";
		}
		

		if (smThreadLogging)
		{
			mConsole.println("Stub Name :" + lstubname);
		}

		// These lines go to standard output whatever the logging flags are.
		System.out.println("lsrcname = " + lsrcname);
		System.out.println("lstubname = " + lstubname);
		
		System.out.println("Getting list of method lines..");
		
		if (smThreadLogging)
		{
			mConsole.println("Getting method lines");
		}

		methodlist lmlist = new methodlist();
		llist = lmlist.getClientList(lsrcname);
		if (llist == null)
		{
			if (smThreadLogging)
			{
				mConsole.println("Failed to get method list: " + lmlist.getLastError());
			}
			
			if (smThreadLogging)
			{
				mConsole.println("generateAndCompileJavaStub Out");
			}

			mErrorList = clientError(lmlist.getLastError());
			return null;
		}
		
		// Now generate java stub
		System.out.println("Generating source to " + mBuildFolder);
		
		if (smThreadLogging)
		{
			mConsole.println("Generating source to " + mBuildFolder);
		}

		cligen srcgen = new cligen(llist, mBuildFolder, pPortName, lporttype, pServiceName, pPortBinding, pOmClient, this);
		
		if (smThreadLogging)
		{
			mConsole.println("Generating Java Stub");
		}

		if (srcgen.generateJava(lstubname) != true)
		{
			if (smThreadLogging)
			{
				mConsole.println("Failed to generateJava: " + srcgen.getLastError());
			}			
			if (smThreadLogging)
			{
				mConsole.println("generateAndCompileJavaStub Out");
			}

			mErrorList = clientError(srcgen.getLastError());
			return null;
		}
		
		System.out.println("Generation complete..");
		if (smThreadLogging)
		{
			mConsole.println("Generation complete..");
		}

		// Now compile stub
		build lbuild = new build();
		
		if (smThreadLogging)
		{
			mConsole.println("Compile Java Stub.");
		}

		if (lbuild.buildJava(mBuildPath, mBuildFolder, lstubname) != true)
		{
			// Without an error message the compile errors are in the stub's log file
  			String lerrstr = lbuild.getLastError();
  			
  			if (lerrstr == null)
  			{

  				String llogname = null;
  				// The name is cut at the first dot anywhere in the path, so "/b/CalcOmClient.java"
  				// gives "/b/CalcOmClient.log".
  				llogname=lstubname.substring(0, lstubname.indexOf("."));
  				llogname += ".log";

  				
  				if (smThreadLogging)
  				{
  					mConsole.println("Failed to compile java stub: see " + llogname);
  				}

  				mErrorList = clientError(llogname);
  				
  			}
  			else
  			{
  				
				if (smThreadLogging)
				{
					mConsole.println("Failed to compile java stub: " + lerrstr);
				}

				mErrorList = clientError(lerrstr);
  			}
			
  			if (smThreadLogging)
			{
  				mConsole.println("generateAndCompileJavaStub Out");
			}

			return null;
		}
		
		if (smThreadLogging)
		{
			mConsole.println("generateAndCompileJavaStub Out - Success");
		}
    
		return llist;
	}
	
	/**
	 * Clears the deploy subfolder that matches the service's top build folder, then jars the whole
	 * build folder into mDeployFolder. With mBuildFolder "/b", mBuildPath "/b/com/acme" and
	 * mDeployFolder "/d", the folder cleared is "/d/com"; with mBuildPath "/b/calc" it is
	 * "/d/calc".
	 */
	private boolean deployJavaCode(String pObjectName)
	{
		// Must always call generateAndCompileJavaStub() first for the same service
		String lsep = System.getProperty("file.separator");
		
		// Compare current build folder with the base directory
		// The partial path is the service and port path
		String lservicefolder = mBuildPath.substring(mBuildPath.indexOf(mBuildFolder) + mBuildFolder.length() + 1, mBuildPath.length());
		
		mLastError = null;
		mErrorList = null;
		
		if (lservicefolder.indexOf(lsep) != -1)
		{
			// The service is in a subfolder
			lservicefolder = mDeployFolder + lsep + lservicefolder.substring(0,lservicefolder.indexOf(lsep));
		}
		else
		{
			// The service is at top level
			lservicefolder = mDeployFolder + lsep + lservicefolder;
		}
		
		// Delete Service files in Deploy folder
		
		clearFolder(lservicefolder, false);
		if (mLastError != null)
		{
			mErrorList = clientError(mLastError);
			return false;
		}
		
		// Copy Java Code from Build folder to Deploy folder
		if (deployClient(mBuildFolder, mDeployFolder, pObjectName) !=true)
		{
			mErrorList = clientError(mLastError);
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Creates a folder under mOmnisGenFolder named <service> or <service>_<port>, runs omcligen
	 * into it, and records the folder in mServiceFolderList. mBuildPath must have been set by
	 * generateAndCompileJavaStub for this service.
	 */
	private boolean generateOmnisStub(String pServiceName, String pPortName, Vector pMethodList, boolean pExtendName, String pObjectName, boolean pOmClient)
	{
		// This method generates the Omnis stub
		String lstubname = null;
		String lsep = System.getProperty("file.separator");
		String lgenfolder = null;
		
		mLastError = null;
		mErrorList = null;
        
		if (pExtendName)
		{
			lgenfolder = mOmnisGenFolder + lsep + pServiceName + "_" +pPortName;
		}
		else
		{
			lgenfolder = mOmnisGenFolder + lsep + pServiceName;
		}
        
		// Create Omnis stub folder

		try
		{		
			File lfile = new File(lgenfolder);
			// File.mkdir reports failure by returning false rather than throwing, so the catch
			// only handles exceptions raised by the call.
			lfile.mkdir();
		}
		catch (Exception e)
		{
			mLastError = "generateOmnisStub exception in cligen: Could not create folder " + lgenfolder;
			mErrorList = clientError(mLastError);
			return false;		
		}
        
		// Generate stubs source files in corresponding folder within Build		
		if (pExtendName)
		{
			lstubname = mBuildPath + lsep + pServiceName + "_" +pPortName + "OmClient.java";
		}
		else
		{
			lstubname = mBuildPath + lsep + pServiceName + "OmClient.java";
		}
		
        // Path of the stub relative to the build folder, without extension
		String lservicepath = lstubname.substring(lstubname.indexOf(mBuildFolder) + mBuildFolder.length() + 1, lstubname.lastIndexOf("."));
		omcligen omsrcgen = new omcligen(pMethodList, lgenfolder, pPortName, pServiceName, lservicepath, pObjectName, pOmClient);
        
		if (omsrcgen.generateOmnis() != true)
		{
			mErrorList = clientError(omsrcgen.getLastError());
			return false;
		}
		
		// Add component name to list of generated services		
		mServiceFolderList.add(lgenfolder);
		
		
		return true;
	}

	
	//Test Vector return from client
	public Vector testVector(char []p1, byte[] p2)
	{
		Vector lresult = new Vector();
		String lstring = new String("Test");
		
		lresult.addElement(lstring);
		
		return lresult;
	}


	/**
	 * For each port binding B, rewrites pBuildPath/BStub.java through temp.java. It replaces each
	 * indented _call.setSOAPActionURI line with a call that uses a settable field, and swaps the
	 * last line for a field, a setter and a closing brace. Returns false only when the WSDL cannot
	 * be parsed.
	 */
	private boolean setAxisSoapActionProperty(String pBuildPath, String pWSDL)
	{
		boolean status=true;
    mWSDLHandler = new WSDLContentHandler();
    if(mWSDLHandler.parseWSDL(pWSDL))
    {
      Vector portBindings = mWSDLHandler.getPortBindings();
      for(int i =0; i < portBindings.size(); i++)
      {
        String lsep = System.getProperty("file.separator");
        // For binding "CalcSoapBinding" the file is "CalcSoapBindingStub.java".
        String stubFile = pBuildPath + lsep + portBindings.elementAt(i) + "Stub.java";
    
        String tempFile = pBuildPath + lsep + "temp.java";
        File f = new File( tempFile);
    
        try 
        {
          FileReader fr = new FileReader( stubFile);
          BufferedReader br = new BufferedReader( fr);
          f.createNewFile(); 
          FileWriter fw = new FileWriter( f);
          BufferedWriter bw = new BufferedWriter( fw);
          PrintWriter pw = new PrintWriter( bw);
          StringBuffer stubCode = new StringBuffer();
    
          String line = br.readLine();
          String nextline = null;
          
          // Copy the lines in the stubFile to the tempFile, except the closing bracket
          while( line != null)
          {
            // indexOf must be greater than 0, so a match at the very start of a line is left
            // unchanged; a matching line is replaced whole.
            if (line.indexOf("_call.setSOAPActionURI") > 0)
            {
                line = "_call.setSOAPActionURI(mSoapActionURI);";
            }
            nextline = br.readLine();

            // A line is written only once the next one has been read, so the file's final line,
            // taken to be the class's closing brace, is dropped and rewritten after the added
            // members.
            if (nextline != null)
              pw.println( line);
            line = nextline;
          }
                  
          // The appended pieces have no line breaks between them, so the field and setter land on
          // a single line.
          stubCode.append("  private String mSoapActionURI = null;");
          stubCode.append("   public void setSoapActionURI(String pSoapActionURI){");
          stubCode.append("   mSoapActionURI = pSoapActionURI;");
          stubCode.append("  }");

          pw.println(stubCode.toString());
          pw.println("  }"); // Terminating bracket
          pw.flush();

          // Close the reader and writer
          fr.close(); 
          fw.close();
    
          // Finally once all the changes have been made, Delete the actual stubfile
          // and rename the temp file to the stub file name.
          File lOldfile = new File(stubFile);
          lOldfile.delete();
          // Every binding reuses the same temp.java; each is renamed over its stub before the next
          // binding starts.
          f.renameTo(new File(stubFile));
        } 
        catch( IOException e) 
        {
          // Stub files that cannot be read or written are left unchanged
        }
      }
    }
    else
      status = false;
    return status;
	}

  /**
   * For each port binding, rewrites its *Stub.java to import org.apache.axis.* and, after each
   * indented _call.invoke line, store the response message text in a new mSoapResponse field
   * exposed through getSoapResponse. Returns false only when the WSDL cannot be parsed.
   */
  private boolean setSoapResponseCode(String pBuildPath, String pWSDL)
  {
    boolean status=true;
    mWSDLHandler = new WSDLContentHandler();
    if(mWSDLHandler.parseWSDL(pWSDL))
    {
      Vector portBindings = mWSDLHandler.getPortBindings();
      for(int i =0; i < portBindings.size(); i++)
      {
        String lsep = System.getProperty("file.separator");
        String stubFile = pBuildPath + lsep + portBindings.elementAt(i) + "Stub.java";
        String tempFile = pBuildPath + lsep + "temp.java";
        File f = new File( tempFile);
    
        try 
        {
          FileReader fr = new FileReader( stubFile);
          BufferedReader br = new BufferedReader( fr);
          f.createNewFile(); 
          FileWriter fw = new FileWriter( f);
          BufferedWriter bw = new BufferedWriter( fw);
          PrintWriter pw = new PrintWriter( bw);
          StringBuffer stubCode = new StringBuffer();
    
          String line = br.readLine();
          String nextline = null;
          String classHeader = "class " + portBindings.elementAt(i) + "Stub";
          System.out.println("ClassHeader: " + classHeader);
          // Copy the lines in the stubFile to the tempFile, except the closing bracket
          while( line != null)
          {
            boolean printed = false;
            // The class line is matched ignoring case and must not start at column 0, as in
            // "public class CalcSoapBindingStub"; the import is written just before it.
            if (line.toLowerCase().indexOf(classHeader.toLowerCase()) > 0)
            {
                String include = "import org.apache.axis.*;";
                pw.println(include);
                pw.println(line);
                printed = true;
            }
            
            if (line.indexOf("_call.invoke") > 0)
            {
                pw.println(line);
                // org.apache.axis.Message comes from the inserted import; the two added lines run
                // after each invoke, so mSoapResponse holds the most recent response.
                line = "Message response = _call.getResponseMessage();";
                pw.println(line);
                line = "mSoapResponse = response.getSOAPPartAsString();";
                pw.println(line);
                printed = true;
            }
            nextline = br.readLine();

            if (nextline != null)
            {
              // Lines already written by the branches above are not written again.
              if(!printed)
                pw.println( line);
            }
            line = nextline;
          }
                  
          stubCode.append("  private String mSoapResponse = null;");
          stubCode.append("   public String getSoapResponse(){");
          stubCode.append("   \treturn mSoapResponse;");
          stubCode.append("  }");

          pw.println(stubCode.toString());
          pw.println("  }"); // Terminating bracket
          pw.flush();

          // Close the reader and writer
          fr.close(); 
          fw.close();
    
          // Finally once all the changes have been made, Delete the actual stubfile
          // and rename the temp file to the stub file name.
          File lOldfile = new File(stubFile);
          lOldfile.delete();
          f.renameTo(new File(stubFile));
        } 
        catch( IOException e) 
        {
          // Stub files that cannot be read or written are left unchanged
        }
      }
    }
    else
      status = false;
    return status;
  }
  
    /**
     * Returns the documentation of whichever WSDLContentHandler was created last, by buildServices
     * or by one of the stub patchers.
     */
    public Object[] getDocumentation()
    {
      if (smThreadLogging)
      {
          mConsole.println("In Codegen getDocumentation()");
      }
   
      return mWSDLHandler.getDocumentation();
  }

  /**
   * Returns the first folder in mBuildPaths, searched deepest first, that directly contains a file
   * named pFileName, ignoring case; null if none does. mBuildPaths must have been set by
   * generateAndCompileAxisCode.
   */
  public String getBuildPathForFile(String pFileName)
  {
    long bpSize = mBuildPaths.size();
    for(int i = 0; i < bpSize; i++)
    {
      String lBuildPath = (String)mBuildPaths.get(i);
      File lDir = new File(lBuildPath);
      
      File[] files = lDir.listFiles();
      int size = files.length;
      
      for (int j=0; j < size; j++)
      {
        String lname = files[j].getName();                
        if ((!files[j].isDirectory()) && (lname.equalsIgnoreCase(pFileName)))
        {
          return lBuildPath;
        }
      }
    }
    return null;
  }
  
  /**
   * Turns each build path into a package name relative to mBuildFolder: with mBuildFolder "/b",
   * "/b/com/acme" becomes "com.acme".
   */
  public Vector getPackages()
  {
    Vector packages = new Vector();
    
    // Only the first character of the separator is used, which suffices for single-character
    // separators such as "/" and "\".
    char lsepstr = (System.getProperty("file.separator")).charAt(0);

    long bpSize = mBuildPaths.size();
    for (int i = 0; i < bpSize; i++)
    {
      String lBuildPath = (String)mBuildPaths.get(i);
      
      String lpackage = lBuildPath.substring(lBuildPath.indexOf(mBuildFolder) + mBuildFolder.length() + 1);
      lpackage = lpackage.replace(lsepstr,'.');
      
      packages.add(lpackage);
    }
    return packages;
  }
  
}
