/*
 * Checks that the console window shows its own lines prefixed with the calling thread's name,
 * captures standard output, clears its text on a pressed C key, and gives System.out back once
 * closed.
 */
package webcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The log window; it needs a display (Xvfb on CI).
 */
public class ThreadConsoleTest
{
	@Test
	public void showsLinesAndStandardOutputUntilClosed() throws Exception
	{
		// Kept so the final assertion can show that close restores the original stream.
		PrintStream lout = System.out;
		ThreadConsole lconsole = new ThreadConsole();
		try
		{
			TextArea ltext = (TextArea) lconsole.getComponent(0);

			lconsole.println("hello");
			System.out.print("from out");
			// The thread prefix and newline come only from println; the direct System.out text
			// appears unprefixed.
			assertEquals(Thread.currentThread().getName() + ": hello\nfrom out", ltext.getText());

			ltext.dispatchEvent(new KeyEvent(ltext, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_C, 'c'));
			assertEquals("", ltext.getText());
		}
		finally
		{
			lconsole.close();
			lconsole.dispose();
		}
		assertSame(lout, System.out);
	}
}
