/*
 * Feeds methodlist an interface written line by line, and cligen a hand-built methodline, checking
 * the parsed list and the errors reported. Blank lines and lone closing braces, indented or not,
 * give no method. A line that does not parse makes getClientList return null with a methodline
 * error. cligen fails when an array result class cannot be loaded from an empty package folder.
 */
package webcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * From the Axis interface to the client source: the method lines that methodlist reads, and the
 * class that cligen writes from them.
 */
public class ClientSourceTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private methodlist mList = new methodlist();

	private Vector read(String... pLines) throws Exception
	{
		// TemporaryFolder.newFile throws if the file exists, so read can be called once per test.
		File lsource = mFolder.newFile("QuotePortType.java");
		Files.write(lsource.toPath(), Arrays.asList(pLines));
		return mList.getClientList(lsource.getAbsolutePath());
	}

	@Test
	public void blankAndIndentedBraceLinesAreSkipped() throws Exception
	{
		Vector llist = read("public interface QuotePortType extends java.rmi.Remote {",
				"    public float getQuote(java.lang.String symbol) throws java.rmi.RemoteException;",
				"    ",
				"    }",
				"}");

		assertEquals(1, llist.size());
		assertEquals("getQuote", ((methodline) llist.get(0)).getName());
	}

	@Test
	public void aLineThatIsNoMethodIsRefused() throws Exception
	{
		assertNull(read("public interface QuotePortType extends java.rmi.Remote {", "    getQuote();", "}"));
		assertTrue(mList.getLastError(), mList.getLastError().startsWith("methodline exception in parseDefinition"));
	}

	@Test
	public void arrayResultWhoseClassCannotBeLoadedFails() throws Exception
	{
		codegen lcodegen = new codegen();
		lcodegen.mBuildPaths = new Vector();
		Vector lmethods = new Vector();
		lmethods.add(new methodline("public com.example.quote.ArrayOfQuote getQuotes() throws java.rmi.RemoteException;"));
		// The package folder exists but holds no classes, so ArrayOfQuote cannot be loaded from
		// it.
		File lpackage = mFolder.newFolder("com", "example", "quote");
		cligen lgen = new cligen(lmethods, mFolder.getRoot().getAbsolutePath(), "QuotePort", "QuotePortType", "QuoteService",
				"QuoteBinding", false, lcodegen);

		assertFalse(lgen.generateJava(new File(lpackage, "QuoteServiceOmClient.java").getAbsolutePath()));
		assertTrue(lgen.getLastError(), lgen.getLastError().startsWith("cligen exception in getMethodName"));
	}
}
