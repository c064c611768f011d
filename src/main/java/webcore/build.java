package webcore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.util.List;

import org.apache.axis.components.compiler.AbstractCompiler;
import org.apache.axis.components.compiler.CompilerError;
import org.apache.axis.components.compiler.Javac;
import org.apache.axis.components.compiler.Jikes;

public class build {
	String mLastError = null;

	static class sourcefilter implements FilenameFilter {
		String mFilter;

		sourcefilter(String pString) {
			String all = "*.*";
			if (all.compareTo(pString) == 0) {
				mFilter = pString;
			} else {
				// Any pattern other than "*.*" loses its first character, so "*.java" becomes
				// ".java".
				mFilter = pString.substring(1, pString.length());
			}
		}

		public boolean accept(File dir, String name) {
			String all = "*.*";
			int idx = 0;
			boolean allowfile = false;
			if (all.compareTo(mFilter) == 0) {
				return true;
			}

			// skip inner class sources
			idx = name.indexOf("$");
			// Only a "$" after the first character marks an inner class source.
			if (idx > 0) {
				return allowfile;
			}
			// Requiring idx > 0 rejects a name that starts with the suffix, such as ".java" alone.
			idx = name.indexOf(mFilter);
			if (idx > 0) {
				allowfile = true;
			}
			return allowfile;
		}
	}

	public boolean buildFiles(String pSrcDir, String pDstDir) {
		// The errors of the whole folder go to buildFiles.log in it.
		return buildJava(pSrcDir, pDstDir, pSrcDir + File.separator + "buildFiles.log");
	}

	public boolean buildJava(String pSrcDir, String pDstDir, String pFilename) {
		// A null or empty error list counts as success; any error makes the method return false.
		boolean success = false;
		List lerrors = null;
		AbstractCompiler lcompiler = null;
		CompilerError lerror = null;

		String lplatform = null;

		/*
		 * Set up default values...
		 */
		String pathsep = System.getProperty("path.separator");
		String bootcp = System.getProperty("sun.boot.class.path");
		String cp = System.getProperty("java.class.path");

		mLastError = null;
		System.out.println("pSrcDir   = " + pSrcDir);
		System.out.println("pDstDir   = " + pDstDir);
		System.out.println("pFilename = " + pFilename);
		if (codegen.smThreadLogging) {
			codegen.mConsole.println("Before creating lcompiler..");
		}
		try {
			lplatform = System.getProperty("os.name");
			if (codegen.smThreadLogging) {
				codegen.mConsole.println("Platform.." + lplatform);
			}
			// Only an os.name of exactly "Linux", ignoring case, selects Javac; every other
			// platform uses Jikes.
			if (lplatform.compareToIgnoreCase("Linux") == 0) {
				lcompiler = new Javac();
			} else {
				lcompiler = new Jikes();
			}
		} catch (Exception e) {
			mLastError = "build exception in buildJava: " + e;
			return false;
		}
		if (codegen.smThreadLogging) {
			codegen.mConsole.println("After creating lcompiler..");
		}

		// Boot classes come first, then the application class path, then the destination folder
		// with the classes that earlier compiles wrote, joined with the platform separator.
		lcompiler.setClasspath(bootcp + pathsep + cp + pathsep + pDstDir);

		lcompiler.setEncoding(null);

		// The destination folder is also the root of the generated sources, so a package can use
		// one that is compiled after it.
		lcompiler.setSource(pSrcDir + pathsep + pDstDir);
		lcompiler.setDestination(pDstDir);

		/*
		 * For windows and linux....
		 */
		int j = 0;
		String fname;
		sourcefilter myfilter = new sourcefilter("*.java");

		File[] filelist = null;
		File f = null;
		try {
			f = new File(pSrcDir);
			filelist = f.listFiles(myfilter);
			j = 0;
		} catch (Exception e) {
			mLastError = "build exception in buildFiles: " + e;
			return false;
		}
		// listFiles gives null when pSrcDir is not a readable directory.
		if (filelist == null) {
			mLastError = "build exception in buildFiles: cannot list " + pSrcDir;
			return false;
		}

		for (; j < filelist.length; j++) {
			fname = filelist[j].getAbsolutePath();
			System.out.println("Adding file to compiler: " + fname);
			lcompiler.addFile(fname);
		}

		if (codegen.smThreadLogging) {
			codegen.mConsole.println("Before compile call.. ");
		}
		try {
			lcompiler.compile();
		} catch (Exception e) {
			mLastError = "build exception in buildJava: Compilation Failed (" + e
					+ ")";
			return false;
		}
		if (codegen.smThreadLogging) {
			codegen.mConsole.println("After compile call.. ");
		}
		try {
			lerrors = lcompiler.getErrors();
			if (lerrors != null && lerrors.size() > 0) {
				System.out.println("errors occurred!!");
				Object[] lobj = lerrors.toArray();
				int i = 0;
				// A pFilename without a dot makes substring throw, and the catch below then
				// reports failure.
				String llogname = pFilename.substring(0, pFilename.indexOf("."));
				llogname = llogname + ".log";

				PrintWriter llog = new PrintWriter(new BufferedWriter(
						new FileWriter(llogname)));
				for (i = 0; i < lobj.length; i++) {
					lerror = (CompilerError) lobj[i];
					llog.println("Error in file " + lerror.getFile()
							+ " at line " + lerror.getStartLine());
					llog.println(lerror.getMessage());
				}
				llog.flush();
				llog.close();
				success = false;
			} else {
				System.out.println("Compilation complete!!");
				success = true;
			}
		} catch (Exception e) {
			mLastError = "build exception in buildJava: Could not get build errors ("
					+ e + ")";
			return false;
		}

		return success;
	}

	public String getLastError() {
		return mLastError;
	}
}
