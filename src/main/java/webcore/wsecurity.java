package webcore;

import java.security.Permission;

/**
 * Security manager that axisrunner puts in place around WSDL2Java, which always ends in
 * System.exit. It grants every permission but refuses the exit, so the host's JVM goes on. The
 * refusal's message names webcore: processAxisErrors takes a first log line holding it as success.
 */
public class wsecurity extends SecurityManager
{
	public void checkPermission(Permission pPerm)
	{
	}

	public void checkPermission(Permission pPerm, Object pContext)
	{
	}

	public void checkExit(int pStatus)
	{
		throw new SecurityException("webcore: System.exit(" + pStatus + ") refused");
	}
}
