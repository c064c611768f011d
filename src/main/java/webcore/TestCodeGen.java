package webcore;

public class TestCodeGen
{
	public static void main(String[] args)
	{
		new TestCodeGen();
	}

	/**
	 * Manual driver: generates the Axis code, then one buildServices run, with fixed Windows paths,
	 * a fixed WSDL file and a fixed object name.
	 */
	public TestCodeGen()
	{
		codegen cdg = new codegen();

		String corepath = "C:\\builds\\420-001\\"; 
		String wsdl = "C:\\Bugs\\Webservices\\wsdls\\currency.wsdl";

		String omnisPath = corepath + "java\\omnis";
		String buildPath = corepath + "java\\build";
		String deployPath = corepath + "java\\webservices";
		String objectName = "MyDilbertWS";
		cdg.setOmnisGenFolder(omnisPath);
		cdg.setBuildFolder(buildPath);
		cdg.setDeployFolder(deployPath);
		
		cdg.mWSDL = wsdl;					
		// mBuildPath is assigned directly, after the setters, to a folder below buildPath.
		cdg.mBuildPath = buildPath + "\\net\\xmethods\\www\\sd\\CurrencyExchangeService_wsdl";
		cdg.generateAndCompileAxisCode(wsdl, "", "", false);
		cdg.buildServices(wsdl,objectName,false);
	}
}
