/*
 * Reads a WSDL, a work folder, an object name and optionally "om" with a user and password from
 * the command line. It creates build, omnis and webservices folders under the work folder, points
 * a codegen at them and clears the first two. It then generates and compiles the Axis code. Only
 * when that succeeds does it build the services, printing each step's result and error list. It
 * exits with 0 on success, 1 on a failed step and 2 on too few arguments.
 */
import java.io.File;
import java.util.Arrays;

import webcore.codegen;

/**
 * Does the host program's part: makes the folders, hands them to codegen and builds the client
 * of one WSDL.
 *
 * java -cp target/classes:$(cat target/classpath.txt) examples/BuildClient.java WSDL WORK OBJECT [om [USER PASSWORD]]
 */
public class BuildClient
{
	public static void main(String[] pArgs)
	{
		if (pArgs.length < 3)
		{
			System.out.println("usage: BuildClient WSDL WORK OBJECT [om [USER PASSWORD]]");
			System.exit(2);
		}
		String lwsdl = pArgs[0];
		// Made absolute so the three folder paths built from it stay valid whatever the current
		// directory.
		String lwork = new File(pArgs[1]).getAbsolutePath();
		String lobject = pArgs[2];
		// Any fourth argument other than exactly "om", such as "OM", builds the plain client.
		boolean lomclient = pArgs.length > 3 && pArgs[3].equals("om");
		String luser = pArgs.length > 4 ? pArgs[4] : "";
		String lpassword = pArgs.length > 5 ? pArgs[5] : "";

		String lbuild = lwork + File.separator + "build";
		String lomnis = lwork + File.separator + "omnis";
		String ldeploy = lwork + File.separator + "webservices";
		new File(lbuild).mkdirs();
		new File(lomnis).mkdirs();
		new File(ldeploy).mkdirs();

		codegen lcodegen = new codegen();
		lcodegen.setBuildFolder(lbuild);
		lcodegen.setOmnisGenFolder(lomnis);
		lcodegen.setDeployFolder(ldeploy);

		System.out.println("clearBuildFolder: " + lcodegen.clearBuildFolder());
		System.out.println("clearOmnisFolder: " + lcodegen.clearOmnisFolder());

		boolean lresult = lcodegen.generateAndCompileAxisCode(lwsdl, luser, lpassword, lomclient);
		System.out.println("generateAndCompileAxisCode: " + lresult + " " + Arrays.toString(lcodegen.getErrorList()));
		if (lresult)
		{
			// Takes the WSDL file name codegen recorded, which for an http WSDL is the local copy
			// in the build folder rather than lwsdl.
			lresult = lcodegen.buildServices(lcodegen.getWSDLFileName(), lobject, lomclient);
			System.out.println("buildServices: " + lresult + " " + Arrays.toString(lcodegen.getErrorList()));
			System.out.println("service folders: " + Arrays.toString(lcodegen.getServiceFolderList()));
			System.out.println("deploy folders: " + Arrays.toString(lcodegen.getDeployFolderList()));
			System.out.println("documentation: " + Arrays.deepToString(lcodegen.getDocumentation()));
		}
		// lresult holds the outcome of the last step that ran.
		System.exit(lresult ? 0 : 1);
	}
}
