/*
 * Builds methodlines from interface declarations, runs omcligen into a temporary folder and reads
 * back its Vars, Body and service.txt files. It checks the Omnis type each Java parameter and
 * result gets, and the local variables added for conversions. It also checks that helper methods
 * are registered once in service.txt, and that a method with an unmapped type is left out.
 */
package webcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Omnis script files that omcligen writes from the method lines of an Axis interface, as
 * codegen hands them on.
 */
public class OmcligenTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private File generate(String... pLines)
	{
		Vector lmethods = new Vector();
		for (String lline : pLines)
			lmethods.add(new methodline(lline));
		// Object name QuoteObj with the om flag off.
		omcligen lgen = new omcligen(lmethods, mFolder.getRoot().getAbsolutePath(), "QuotePort", "QuoteService",
				"com/example/quote/QuoteServiceOmClient", "QuoteObj", false);
		assertTrue(lgen.generateOmnis());
		return mFolder.getRoot();
	}

	private String read(String pName) throws IOException
	{
		return TestSupport.read(new File(mFolder.getRoot(), pName));
	}

	private static int count(String pText, String pPart)
	{
		// The limit -1 keeps trailing empty pieces, so a match at the end counts: "abab" split on
		// "ab" gives three pieces, count 2.
		return pText.split(java.util.regex.Pattern.quote(pPart), -1).length - 1;
	}

	@Test
	public void javaTypesMapToOmnisTypes() throws IOException
	{
		generate("public long stamp(java.util.Calendar when, java.lang.String[] tags, byte[] data, java.math.BigDecimal amount) throws java.rmi.RemoteException;",
				"public java.lang.String greet(java.lang.String x, int count) throws java.rmi.RemoteException;",
				"public java.util.Calendar later(java.util.Calendar when) throws java.rmi.RemoteException;",
				"public java.lang.String register(com.example.quote.Person who) throws java.rmi.RemoteException;",
				"public boolean note(java.util.Calendar when, java.lang.String text) throws java.rmi.RemoteException;");

		String lvars = read("stampVars.txt");
		// Calendar maps to "kDate|kDatetime", written as two $add arguments.
		assertTrue(lvars.contains("$add(\"when\",kDate,kDatetime,0,kTrue)"));
		// A String[] parameter is an Omnis list, with a local ltagslist for the converted array.
		assertTrue(lvars.contains("$add(\"tags\",kList,0,0,kTrue)"));
		assertTrue(lvars.contains("$add(\"ltagslist\",kList,0,0,kFalse)"));
		// byte[] maps to kBinary.
		assertTrue(lvars.contains("$add(\"data\",kBinary,0,0,kTrue)"));
		assertTrue(lvars.contains("$add(\"amount\",kObjectref,0,0,kTrue)"));
		// BigDecimal is a foreign object reference passed as is, so it gets no local copy.
		assertFalse(lvars.contains("\"lamount\""));
		// A long result maps to kInteger.
		assertTrue(lvars.contains("$add(\"lresult\",kInteger,0,0,kFalse)"));
		String lbody = read("stampBody.txt");
		assertTrue(lbody.contains("Do method getdatetimeobject (when) Returns lwhen"));
		// The call takes the converted locals lwhen and ltagslist but data and amount unchanged.
		assertTrue(lbody.contains("Do mObj.$stamp(lwhen,ltagslist,data,amount) Returns lresult"));

		lvars = read("greetVars.txt");
		assertTrue(lvars.contains("$add(\"x\",kCharacter,0,10000000,kTrue)"));
		// A String parameter also gets an object reference local for the Java string.
		assertTrue(lvars.contains("$add(\"lx\",kObjectref,0,0,kFalse)"));
		assertTrue(lvars.contains("$add(\"count\",kInteger,0,0,kTrue)"));
		assertTrue(read("greetBody.txt").contains("Calculate lx as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()"));
		// A Calendar result is converted back from llresult.
		assertTrue(read("laterBody.txt").contains("Do method getdatetimevar(llresult) Returns lresult"));
		assertTrue(read("noteBody.txt").contains("Do ltext.$createobject(text)"));

		String lservice = read("service.txt");
		assertTrue(lservice.contains("$addservicemethod(\"conv_StringArrayToListOfCharacter\","));
		assertTrue(lservice.contains("$addservicemethod(\"conv_ListOfCharacterToStringArray\","));
		// Three methods use Calendar, yet the date-time setup line appears once.
		assertEquals(1, count(lservice, "Do $cinst.$createdatetimemethods(iClassRef)"));
		assertTrue(lservice.contains("\"$stamp\"") && lservice.contains("\"$greet\"") && lservice.contains("\"$later\""));
		// Person is in no type table, so register is not registered.
		assertFalse(lservice.contains("\"$register\""));
	}

	@Test
	public void listParametersUseTheDeleteHelperOnce() throws IOException
	{
		generate("public void tagAll(java.lang.String[] tags) throws java.rmi.RemoteException;",
				"public int countTags(java.lang.String[] tags) throws java.rmi.RemoteException;");

		String lservice = read("service.txt");
		// Two methods take lists, yet the delete helper is registered once.
		assertEquals(1, count(lservice, "$addservicemethod(\"deletelistrefs\",\"deletelistrefsVars.txt\",\"deletelistrefsBody.txt\")"));
		// The delete helper is registered before the conversion helpers.
		assertTrue(lservice.indexOf("deletelistrefs") < lservice.indexOf("conv_"));
		assertTrue(read("deletelistrefsVars.txt").contains("$add(\"plist\",kList,0,0,kTrue)"));
		assertTrue(read("deletelistrefsBody.txt").contains("Do lobjref.$deleteref()"));
		assertTrue(read("conv_ListOfCharacterToStringArrayBody.txt").contains("Calculate lnumber as $extobjects. Library.$objects.//\\System\\java\\lang\\Float//.$newref()"));
		String lbody = read("tagAllBody.txt");
		assertTrue(lbody.contains("Do method conv_ListOfCharacterToStringArray(tags) Returns ltagslist"));
		assertTrue(lbody.contains("Do mObj.$tagAll(ltagslist)"));
		// List references are deleted after the call.
		assertTrue(lbody.contains("Do method deletelistrefs(ltagslist)"));
	}

	@Test
	public void baseTypesNeedNoConversion()
	{
		methodline lline = new methodline("public int add(int a, java.lang.String b) throws java.rmi.RemoteException;");

		// Index 2 holds each parameter's conversion type: null for the base type int, "String" for
		// java.lang.String.
		String[] lnewtypes = (String[]) lline.getParms().get(2);
		assertNull(lnewtypes[0]);
		assertEquals("String", lnewtypes[1]);
		// An int result needs no conversion type.
		assertNull(lline.getRetType().get(1));
	}
}
