/*
 * Runs codegen end to end on the quote WSDL. A build made once in @BeforeClass backs the tests of
 * the service folder, script lines, deployed jar and documentation. Other tests build into their
 * own folder: with the om flag, without any service, with a second service of two ports, or with
 * an Omnis folder that cannot be written. The deployed client is loaded from its jar and called by
 * reflection against a local HTTP server. That server prices a symbol and records the SOAPAction
 * and Authorization headers.
 */
package webcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The whole build of a client from a WSDL, as the host runs it, and the client it deploys.
 */
public class BuildServicesTest
{
	@ClassRule
	public static TemporaryFolder smShared = new TemporaryFolder();
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Results are kept rather than asserted here, so a failed shared build fails
	 * buildsAndDeploysTheClient instead of the class setup.
	 */
	static codegen smCodegen;
	static boolean smGenerated;
	static boolean smBuilt;

	HttpServer mServer;
	String mSoapAction;
	String mAuthorization;

	@BeforeClass
	public static void buildQuoteClient()
	{
		smCodegen = TestSupport.newCodegen(smShared.getRoot());
		smGenerated = smCodegen.generateAndCompileAxisCode(TestSupport.quoteWsdl(), "", "", false);
		// Must follow generateAndCompileAxisCode, whose recorded WSDL file name it takes.
		smBuilt = smCodegen.buildServices(smCodegen.getWSDLFileName(), "QuoteObj", false);
	}

	@After
	public void stopServer()
	{
		if (mServer != null)
			mServer.stop(0);
	}

	@Test
	public void buildsAndDeploysTheClient() throws IOException
	{
		assertTrue(smGenerated);
		assertTrue(smBuilt);
		File lomnis = new File(smShared.getRoot(), "omnis/QuoteService");
		// The quote WSDL has one service, so exactly one folder, omnis/QuoteService, is listed.
		assertArrayEquals(new String[] { lomnis.getAbsolutePath() }, smCodegen.getServiceFolderList());
		String lservice = TestSupport.read(new File(lomnis, "service.txt"));
		// Each method is registered with its own Vars and Body file, named after the method.
		for (String lmethod : new String[] { "construct", "getQuote", "convert", "getlasterror", "getsoapresponse" })
			assertTrue(lmethod, lservice.contains("$addservicemethod(\"$" + lmethod + "\",\"" + lmethod + "Vars.txt\",\"" + lmethod + "Body.txt\")"));
		// $ping is registered with an empty vars file name and only a body file.
		assertTrue(lservice.contains("$addservicemethod(\"$ping\",\"\",\"pingBody.txt\")"));
		assertTrue(new File(smShared.getRoot(), "webservices/QuoteObj.jar").isFile());
	}

	@Test
	public void reportsTheDocumentation()
	{
		Object[] ldocs = smCodegen.getDocumentation();
		// Three parallel arrays in the same order, operations first and the service last: names, a
		// number per entry, and the documentation text.
		assertArrayEquals(new Object[] { "getQuote", "convert", "QuoteService" }, (Object[]) ldocs[0]);
		assertArrayEquals(new Object[] { 2, 2, 1 }, (Object[]) ldocs[1]);
		assertArrayEquals(new Object[] { "Gives the price of a symbol.", "Converts an amount into a currency.", "Stock quotes." }, (Object[]) ldocs[2]);
	}

	@Test
	public void generatedClientCallsTheService() throws Exception
	{
		// The plain client's constructor takes three strings: the endpoint and two empty strings
		// here.
		Object lclient = newClient(new File(smShared.getRoot(), "webservices/QuoteObj.jar"),
				new Class[] { String.class, String.class, String.class }, endpoint(), "", "");

		// "ACME" has 4 letters, so the server answers 4 × 1.5 = 6.0, exact in float, which allows
		// a zero delta.
		assertEquals(6.0f, (Float) call(lclient, "getQuote", "ACME"), 0.0f);
		// getSoapResponse returns the raw response envelope, so the server's price element appears
		// in it verbatim.
		assertTrue((String) call(lclient, "getSoapResponse"), ((String) call(lclient, "getSoapResponse")).contains("<price xsi:type=\"xsd:float\">6.0</price>"));
		assertNull(call(lclient, "getLastException"));
		// With empty user and password the client sent no Authorization header.
		assertNull(mAuthorization);
	}

	@Test
	public void omClientSendsSoapActionAndAuthorization() throws Exception
	{
		codegen lcodegen = TestSupport.newCodegen(mFolder.getRoot());
		assertTrue(lcodegen.generateAndCompileAxisCode(TestSupport.quoteWsdl(), "", "", true));
		assertTrue(lcodegen.buildServices(lcodegen.getWSDLFileName(), "QuoteObj", true));
		Object lclient = newClient(new File(mFolder.getRoot(), "webservices/QuoteObj.jar"),
				new Class[] { String.class, String.class, String.class, String.class }, endpoint(), "user", "secret", "urn:custom");

		// "ABC" has 3 letters: 3 × 1.5 = 4.5.
		assertEquals(4.5f, (Float) call(lclient, "getQuote", "ABC"), 0.0f);
		// The header value arrives wrapped in double quotes.
		assertEquals("\"urn:custom\"", mSoapAction);
		assertEquals(TestSupport.basic("user", "secret"), mAuthorization);
		assertNull(call(lclient, "getLastException"));
	}

	@Test
	public void wsdlWithoutServiceIsRefused() throws IOException
	{
		File lwsdl = mFolder.newFile("NoService.wsdl");
		String ltext = TestSupport.read(new File(TestSupport.quoteWsdl()));
		// (?s) lets .* cross line breaks, and the greedy match runs from the first service start
		// tag to the last end tag, removing every service.
		Files.write(lwsdl.toPath(), ltext.replaceAll("(?s)<wsdl:service.*</wsdl:service>", "").getBytes("UTF-8"));
		codegen lcodegen = TestSupport.newCodegen(mFolder.getRoot());

		assertFalse(lcodegen.buildServices(lwsdl.getAbsolutePath(), "QuoteObj", false));
		// buildServices is called directly on the file, without the generate step, and fails
		// before needing generated classes.
		assertEquals("No Services found in this WSDL.", lcodegen.getErrorList()[0]);
	}

	@Test
	public void eachPortOfAServiceWithSeveralGetsItsOwnClient() throws IOException
	{
		File lwsdl = mFolder.newFile("Mirror.wsdl");
		String lports = "<wsdl:service name=\"MirrorService\">"
				+ "<wsdl:port name=\"EastPort\" binding=\"tns:QuoteBinding\"><soap:address location=\"http://127.0.0.1:8080/east\"/></wsdl:port>"
				+ "<wsdl:port name=\"WestPort\" binding=\"tns:QuoteBinding\"><soap:address location=\"http://127.0.0.1:8080/west\"/></wsdl:port>"
				+ "</wsdl:service></wsdl:definitions>";
		// The two-port service is appended by replacing the closing definitions tag; both ports
		// use the existing QuoteBinding.
		Files.write(lwsdl.toPath(), TestSupport.read(new File(TestSupport.quoteWsdl())).replace("</wsdl:definitions>", lports).getBytes("UTF-8"));
		codegen lcodegen = TestSupport.newCodegen(mFolder.getRoot());

		assertTrue(lcodegen.generateAndCompileAxisCode(lwsdl.getAbsolutePath(), "", "", false));
		assertTrue(lcodegen.buildServices(lcodegen.getWSDLFileName(), "MirrorObj", false));
		String lomnis = new File(mFolder.getRoot(), "omnis").getAbsolutePath() + File.separator;
		// One folder per port, named service_port, listed after the WSDL's original QuoteService.
		assertArrayEquals(new String[] { lomnis + "QuoteService", lomnis + "MirrorService_EastPort", lomnis + "MirrorService_WestPort" },
				lcodegen.getServiceFolderList());
		try (JarFile ljar = new JarFile(new File(mFolder.getRoot(), "webservices/MirrorObj.jar")))
		{
			// Each port also gets its own OmClient class in the deployed jar.
			assertNotNull(ljar.getEntry("com/example/quote/MirrorService_EastPortOmClient.class"));
			assertNotNull(ljar.getEntry("com/example/quote/MirrorService_WestPortOmClient.class"));
		}
	}

	@Test
	public void scriptFilesThatCannotBeWrittenFailTheBuild()
	{
		codegen lcodegen = TestSupport.newCodegen(mFolder.getRoot());
		// The Omnis folder is set under a "missing" parent that is never created, so writing
		// service.txt fails while generation still succeeds.
		lcodegen.setOmnisGenFolder(new File(mFolder.getRoot(), "missing/omnis").getAbsolutePath());

		assertTrue(lcodegen.generateAndCompileAxisCode(TestSupport.quoteWsdl(), "", "", false));
		assertFalse(lcodegen.buildServices(lcodegen.getWSDLFileName(), "QuoteObj", false));
		assertTrue(lcodegen.getErrorList()[0], lcodegen.getErrorList()[0].contains("service.txt"));
	}

	/**
	 * A SOAP endpoint that prices a symbol at 1.5 a letter and keeps the request's headers.
	 */
	private String endpoint() throws IOException
	{
		mServer = TestSupport.serve("/quote", this::answer);
		return TestSupport.url(mServer, "/quote");
	}

	private void answer(HttpExchange pExchange) throws IOException
	{
		mSoapAction = pExchange.getRequestHeaders().getFirst("SOAPAction");
		mAuthorization = pExchange.getRequestHeaders().getFirst("Authorization");
		// The first symbol element's text is taken; find must run before group(1) can be read.
		Matcher lsymbol = Pattern.compile("<symbol[^>]*>([^<]*)</symbol>").matcher(new String(pExchange.getRequestBody().readAllBytes(), "UTF-8"));
		lsymbol.find();
		// The price is letters × 1.5, printed by Float's string form, e.g. 6.0.
		byte[] lbody = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
				+ "<ns1:getQuoteResponse soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"http://example.com/quote\">"
				+ "<price xsi:type=\"xsd:float\">" + (lsymbol.group(1).length() * 1.5f) + "</price>"
				+ "</ns1:getQuoteResponse></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
		pExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		// The declared length is the byte count of the UTF-8 body.
		pExchange.sendResponseHeaders(200, lbody.length);
		pExchange.getResponseBody().write(lbody);
		pExchange.close();
	}

	private static Object newClient(File pJar, Class[] pTypes, Object... pArgs) throws Exception
	{
		// The test's class loader is the parent, so library classes resolve from the test
		// classpath while the generated classes come from the jar.
		URLClassLoader lloader = new URLClassLoader(new URL[] { pJar.toURI().toURL() }, BuildServicesTest.class.getClassLoader());
		return lloader.loadClass("com.example.quote.QuoteServiceOmClient").getConstructor(pTypes).newInstance(pArgs);
	}

	private static Object call(Object pClient, String pMethod, String... pArgs) throws Exception
	{
		Class[] ltypes = new Class[pArgs.length];
		java.util.Arrays.fill(ltypes, String.class);
		// Every parameter type is String.class, so only methods whose parameters are all strings
		// can be called this way.
		return pClient.getClass().getMethod(pMethod, ltypes).invoke(pClient, (Object[]) pArgs);
	}
}
