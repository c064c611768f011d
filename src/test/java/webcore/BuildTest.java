package webcore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The compile step's error path: codegen reports a failed compile through the .log file.
 */
public class BuildTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void compileErrorsFailAndAreLogged() throws Exception
	{
		File lsrc = mFolder.newFolder("src");
		File lbroken = new File(lsrc, "Broken.java");
		Files.write(lbroken.toPath(), "public class Broken\n{\n\tint x = \"text\";\n}\n".getBytes("UTF-8"));

		assertFalse(new build().buildJava(lsrc.getPath(), mFolder.newFolder("out").getPath(), lbroken.getPath()));
		String llog = TestSupport.read(new File(lsrc, "Broken.log"));
		assertTrue(llog, llog.startsWith("Error in file " + lbroken.getPath() + " at line 3"));
	}
}
