package webcore;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * What the tests share: the host's set-up of codegen, the test WSDL and a server on 127.0.0.1.
 */
class TestSupport
{
	/**
	 * Does the host's part: makes build, omnis and webservices under pRoot and hands them on.
	 */
	static codegen newCodegen(File pRoot)
	{
		codegen lcodegen = new codegen();
		lcodegen.setBuildFolder(folder(pRoot, "build"));
		lcodegen.setOmnisGenFolder(folder(pRoot, "omnis"));
		lcodegen.setDeployFolder(folder(pRoot, "webservices"));
		return lcodegen;
	}

	static String folder(File pRoot, String pName)
	{
		File lfolder = new File(pRoot, pName);
		lfolder.mkdirs();
		return lfolder.getAbsolutePath();
	}

	static String quoteWsdl()
	{
		return new File("src/test/resources/Quote.wsdl").getAbsolutePath();
	}

	static String read(File pFile) throws IOException
	{
		return new String(Files.readAllBytes(pFile.toPath()), "UTF-8");
	}

	static String basic(String pUser, String pPassword)
	{
		return "Basic " + Base64.getEncoder().encodeToString((pUser + ":" + pPassword).getBytes());
	}

	static HttpServer serve(String pPath, HttpHandler pHandler) throws IOException
	{
		HttpServer lserver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		lserver.createContext(pPath, pHandler);
		lserver.start();
		return lserver;
	}

	static String url(HttpServer pServer, String pPath)
	{
		return "http://127.0.0.1:" + pServer.getAddress().getPort() + pPath;
	}
}
