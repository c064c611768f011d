/*
 * Loads class test.store.Hello from a fixed jar path through JarClassLoader, looks up its public
 * start method, creates an instance with the no-argument constructor and invokes start on it. If
 * any step fails, it prints a message and the stack trace and stops.
 */
package webcore;

import java.lang.reflect.Method;

public class TestLoader
{
	public TestLoader()
	{
		MultiClassLoader loader = null;
		
		loader = new JarClassLoader("J:\\JavaCode\\JavaCore\\hello.jar");

		Class testClass = null;

		try
		{
			testClass = loader.loadClass("test.store.Hello");
		}
		catch(Exception ex)
		{
			print("Load failed");
			ex.printStackTrace();
			return;
		}

		print("Loaded class " + testClass.getName());
		
		Method entry = null;
		
		try
		{
			// Passing null as the parameter types selects the start method that takes no
			// parameters.
			entry = testClass.getMethod("start", null);
		}
		catch(Exception exm)
		{
			print("Failed to get method with exception: " + exm);
			exm.printStackTrace();
			return;
		}

		try
		{
			Object hello = testClass.newInstance();
			entry.invoke(hello,null);
		}
		catch(Exception ex)
		{
			print("Failed to instantiate");
			ex.printStackTrace();
		}
	}
	
	/**
	* Prints the specified <code>text</code> to the
	* standard output stream, followed by a newline.
	*/
	private static void print(String text)
	{
		System.out.println(text);
	}
}
