/*
 * Checks build's two compile entry points on sources written into temporary folders: buildJava for
 * one file into an output folder, and buildFiles for a source folder against a root. A type error
 * makes both return false and write a log starting with the file and line. The log is named after
 * the source or "buildFiles.log". Classes written earlier to the same output folder are visible to
 * a later buildJava. buildFiles compiles a package that refers to one in a sibling folder.
 */
package webcore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The compile step: codegen reports a failed compile through the .log file, and each compile
 * sees the classes that earlier ones wrote to the same folder and the sources of later ones.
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
		// The log lies beside the source, named after it with .log.
		assertTrue(llog, llog.startsWith("Error in file " + lbroken.getPath() + " at line 3"));

		assertFalse(new build().buildFiles(lsrc.getPath(), mFolder.getRoot().getPath()));
		llog = TestSupport.read(new File(lsrc, "buildFiles.log"));
		assertTrue(llog, llog.startsWith("Error in file " + lbroken.getPath() + " at line 3"));
	}

	@Test
	public void laterCompilesSeeTheClassesOfEarlierOnes() throws Exception
	{
		File lb = mFolder.newFolder("b");
		File la = mFolder.newFolder("a");
		File lout = mFolder.newFolder("classes");
		File lbsource = new File(lb, "B.java");
		File lasource = new File(la, "A.java");
		Files.write(lbsource.toPath(), "package b;\npublic class B\n{\n}\n".getBytes("UTF-8"));
		Files.write(lasource.toPath(), "package a;\npublic class A\n{\n\tb.B mB;\n}\n".getBytes("UTF-8"));

		// B is compiled first; A then refers to b.B, which resolves only from the classes already
		// in lout.
		assertTrue(new build().buildJava(lb.getPath(), lout.getPath(), lbsource.getPath()));
		assertTrue(new build().buildJava(la.getPath(), lout.getPath(), lasource.getPath()));
	}

	@Test
	public void aPackageCompilesBeforeThePackageItUses() throws Exception
	{
		File la = mFolder.newFolder("a");
		File lb = mFolder.newFolder("b");
		Files.write(new File(la, "A.java").toPath(), "package a;\npublic class A\n{\n\tb.B mB;\n}\n".getBytes("UTF-8"));
		Files.write(new File(lb, "B.java").toPath(), "package b;\npublic class B\n{\n}\n".getBytes("UTF-8"));

		// Folder a comes first but refers to b.B, which lives in a sibling folder under the root
		// given.
		assertTrue(new build().buildFiles(la.getPath(), mFolder.getRoot().getPath()));
		// The class file is written beside its source.
		assertTrue(new File(la, "A.class").isFile());
	}
}
