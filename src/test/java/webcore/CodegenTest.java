/*
 * Exercises codegen's helpers outside the full build. They read WSDL source from a file path or an
 * http URL with basic authentication, download an http WSDL to build/service.wsdl before
 * generating, and clear the build and Omnis folders. They also split a path into file name, folder
 * and service name. A local HTTP server serves the quote WSDL and records the Authorization
 * header.
 */
package webcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The codegen jobs around the build: WSDL source, a WSDL over http, the folders and the path
 * helpers.
 */
public class CodegenTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	HttpServer mServer;
	String mAuthorization;

	@After
	public void stopServer()
	{
		if (mServer != null)
			mServer.stop(0);
	}

	/**
	 * Serves Quote.wsdl at /Quote.wsdl and keeps the Authorization header it was asked with.
	 */
	private String serveQuoteWsdl() throws IOException
	{
		mServer = TestSupport.serve("/Quote.wsdl", this::answer);
		return TestSupport.url(mServer, "/Quote.wsdl");
	}

	private void answer(HttpExchange pExchange) throws IOException
	{
		mAuthorization = pExchange.getRequestHeaders().getFirst("Authorization");
		byte[] lbody = TestSupport.read(new File(TestSupport.quoteWsdl())).getBytes("UTF-8");
		pExchange.sendResponseHeaders(200, lbody.length);
		pExchange.getResponseBody().write(lbody);
		pExchange.close();
	}

	@Test
	public void wsdlSourceFromFileHttpOrNothing() throws IOException
	{
		codegen lcodegen = new codegen();
		// getWSDLSource drops line breaks, so the expected text has them removed.
		String lexpected = TestSupport.read(new File(TestSupport.quoteWsdl())).replace("\n", "");

		assertEquals(lexpected, new String(lcodegen.getWSDLSource(TestSupport.quoteWsdl(), "", ""), "UTF-8"));

		assertEquals(lexpected, new String(lcodegen.getWSDLSource(serveQuoteWsdl(), "user", "secret"), "UTF-8"));
		assertEquals(TestSupport.basic("user", "secret"), mAuthorization);

		// An empty URL gives a zero-length array and sets the last error.
		assertEquals(0, lcodegen.getWSDLSource("", "", "").length);
		assertEquals("url is empty= ", lcodegen.getLastError());
	}

	@Test
	public void wsdlOverHttpIsDownloadedThenGenerated() throws IOException
	{
		codegen lcodegen = TestSupport.newCodegen(mFolder.getRoot());

		assertTrue(lcodegen.generateAndCompileAxisCode(serveQuoteWsdl(), "user", "secret", false));
		File lcopy = new File(mFolder.getRoot(), "build/service.wsdl");
		// After an http download the recorded WSDL file name is the local copy, not the URL.
		assertEquals(lcopy.getAbsolutePath(), lcodegen.getWSDLFileName());
		assertEquals(TestSupport.basic("user", "secret"), mAuthorization);
		assertTrue(TestSupport.read(lcopy).contains("<wsdl:service name=\"QuoteService\">"));
		assertTrue(new File(mFolder.getRoot(), "build/com/example/quote/QuoteServiceLocator.class").isFile());
	}

	@Test
	public void clearingEmptiesTheFoldersAndKeepsThem() throws IOException
	{
		codegen lcodegen = new codegen();
		// A fresh codegen with no folders set cannot clear them and reports false.
		assertFalse(lcodegen.clearBuildFolder());
		assertFalse(lcodegen.clearOmnisFolder());

		lcodegen = TestSupport.newCodegen(mFolder.getRoot());
		File lbuild = new File(mFolder.getRoot(), "build");
		File lomnis = new File(mFolder.getRoot(), "omnis");
		new File(lbuild, "com/example").mkdirs();
		new File(lbuild, "com/example/A.java").createNewFile();
		new File(lomnis, "service.txt").createNewFile();

		assertTrue(lcodegen.clearBuildFolder());
		assertTrue(lcodegen.clearOmnisFolder());
		// Contents are removed but the folders stay, listing as empty rather than null.
		assertArrayEquals(new String[0], lbuild.list());
		assertArrayEquals(new String[0], lomnis.list());
	}

	@Test
	public void pathHelpersSplitAPath()
	{
		codegen lcodegen = new codegen();
		// On Unix this is "/w/Svc.wsdl".
		String lpath = File.separator + "w" + File.separator + "Svc.wsdl";

		assertEquals("Svc.wsdl", lcodegen.getFileNameFromPath(lpath));
		// The folder part keeps its trailing separator.
		assertEquals(File.separator + "w" + File.separator, lcodegen.getServiceNamePath(lpath));
		// The file name less its extension.
		assertEquals("Svc", lcodegen.getServiceNameFromPath(lpath));
	}
}
