/*
 * Runs generateAndCompileAxisCode into temporary folders. For a good WSDL with the om flag it
 * checks the generated interface, the compiled locator and stub, and methods added to the stub
 * source. For a missing WSDL file or build folder it checks for false and that the first error
 * names the file or axislog.txt. It also shows the test JVM keeps running after WSDL2Java's exit.
 */
package webcore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * generateAndCompileAxisCode runs WSDL2Java, which ends in System.exit, inside the host's JVM.
 */
public class GenerateAxisCodeTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void goodWsdlIsGeneratedPatchedAndCompiled() throws IOException
	{
		codegen lcodegen = TestSupport.newCodegen(mFolder.getRoot());

		assertTrue(lcodegen.generateAndCompileAxisCode(TestSupport.quoteWsdl(), "", "", true));
		File lpackage = new File(mFolder.getRoot(), "build/com/example/quote");
		assertTrue(new File(lpackage, "QuotePortType.java").isFile());
		assertTrue(new File(lpackage, "QuoteServiceLocator.class").isFile());
		assertTrue(new File(lpackage, "QuoteBindingStub.class").isFile());
		String lstub = TestSupport.read(new File(lpackage, "QuoteBindingStub.java"));
		// These methods are written into the generated stub source, not produced by WSDL2Java
		// itself.
		assertTrue(lstub.contains("public String getSoapResponse()"));
		assertTrue(lstub.contains("public void setSoapActionURI(String pSoapActionURI)"));
	}

	@Test
	public void missingWsdlFileIsReportedAndTheJvmGoesOn()
	{
		codegen lcodegen = TestSupport.newCodegen(mFolder.getRoot());
		String lmissing = new File(mFolder.getRoot(), "Missing.wsdl").getAbsolutePath();

		// Reaching this assertion shows the exit inside WSDL2Java was refused.
		assertFalse(lcodegen.generateAndCompileAxisCode(lmissing, "", "", false));
		assertTrue(lcodegen.getErrorList()[0], lcodegen.getErrorList()[0].contains("Missing.wsdl"));
	}

	@Test
	public void missingBuildFolderIsReported()
	{
		codegen lcodegen = TestSupport.newCodegen(mFolder.getRoot());
		lcodegen.setBuildFolder(new File(mFolder.getRoot(), "missing").getAbsolutePath());

		assertFalse(lcodegen.generateAndCompileAxisCode(TestSupport.quoteWsdl(), "", "", false));
		assertTrue(lcodegen.getErrorList()[0], lcodegen.getErrorList()[0].contains("axislog.txt"));
	}
}
