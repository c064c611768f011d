/*
 * Opens an AWT window whose text area receives everything written to System.out and System.err
 * while it is hooked. The constructor sizes and shows the frame, then hookStandards swaps both
 * streams for one PrintStream over ThreadConsoleOutputStream. That stream decodes the bytes as
 * UTF-8 and appends them through print. println adds the writing thread's name, and close restores
 * the saved streams and hides the window.
 */
package webcore;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

public class ThreadConsole extends Frame
{
	private TextArea ta;

	/**
	 * Original streams saved by hookStandards; out being non-null marks the hooked state.
	 */
	private PrintStream out;
	private PrintStream err;

	/**
	 * Output stream that forwards everything written to it
	 * to the given console.
	 */
	private static class ThreadConsoleOutputStream extends OutputStream
	{
		public ThreadConsole mConsole;

		public ThreadConsoleOutputStream(ThreadConsole pConsole)
		{
			mConsole = pConsole;
		}

		public synchronized void write(int b) {
			byte[] ba = { (byte)b };
			write(ba, 0, ba.length);
		}

		public synchronized void write(byte[] b, int off, int len) {
			try {
				// Goes through print(Object), which takes the console's lock, so writes from
				// several threads are appended one at a time.
				mConsole.print(new String(b, off, len, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}

		public synchronized void reset() {
		}

		public void close() throws IOException {
		}
	}

	private Object hookLock = new Object();

	public ThreadConsole() {
		this(500, 400);
	}

	public ThreadConsole(int width, int height) {
		ta = new TextArea();
		setLayout(new BorderLayout());
		add("Center", ta);
		setSize(width, height);
		setVisible(true);
		hookStandards();
		ta.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent ke)
			{
				// Pressing c clears the text; every key press is consumed.
				switch(ke.getKeyChar()) {
					case 'c':
						ta.setText("");
				}
				ke.consume();
			}
			public void keyReleased(KeyEvent ke) {}
			public void keyTyped(KeyEvent ke) {}
		});
	}

	public synchronized void println(int i)
	{
		println("" + i);
	}
	public synchronized void println(long l)
	{
		println("" + l);
	}
	public synchronized void println(double d)
	{
		println("" + d);
	}
	public synchronized void println(String s)
	{
		println((Object)s);
	}
	public synchronized void println(Object o)
	{
		// E.g. println("done") from thread main appends "main: done" and a newline.
		showString(Thread.currentThread().getName() + ": " + o.toString() + "\n");
	}

	public synchronized void print(int i)
	{
		print("" + i);
	}
	public synchronized void print(long l)
	{
		print("" + l);
	}
	public synchronized void print(double d)
	{
		print("" + d);
	}
	public synchronized void print(String s)
	{
		print((Object)s);
	}
	public synchronized void print(Object o)
	{
		showString(o.toString());
	}


	private void showString(Object o)
	{
		ta.append(o.toString());
	}

	private void closeit() {
		unhookStandards();
		setVisible(false);
	}
	public void close() {
		closeit();
	}
	public void hookStandards()
	{
		synchronized(hookLock) {
			// A second call returns here, so the saved originals are never replaced by the
			// console's own stream.
			if(out != null) return;

			out = System.out;
			err = System.err;
			PrintStream dwout = new PrintStream(new ThreadConsoleOutputStream(this));
			System.setOut(dwout);
			System.setErr(dwout);
		}
	}
	public void unhookStandards()
	{
		synchronized(hookLock) {
			if(out == null) return;

			System.setOut(out);
			System.setErr(err);
			out = null;
			err = null;
		}
	}
}
