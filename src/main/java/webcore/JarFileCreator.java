/*
 * Writes a jar with an empty manifest holding the files under each subfolder of a given folder.
 * createJarArchive lists that folder and starts addFiles on every subdirectory with the prefix
 * "name/". addFiles walks the subdirectory recursively and copies each file's bytes into one
 * entry. Failures end in the catch of createJarArchive, which prints the stack trace and, when
 * codegen.smThreadLogging is set, logs the message.
 */
package webcore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarFileCreator
{
	public static int BUFFER_SIZE = 10*1024;

	protected void createJarArchive(File archiveFile, String pArchiveFolder)
	{
		// The streams are closed on every path, also when a folder or file cannot be read.
		try (FileOutputStream stream = new FileOutputStream(archiveFile);
			JarOutputStream out = new JarOutputStream(stream, new Manifest()))
		{


			File lDir = new File(pArchiveFolder);
			File[] files = lDir.listFiles();
			
			int size = files.length;
			
	        for (int i = 0; i < size; i++) 
			{
				// Plain files directly in the top folder are never added; only subfolders are, and
				// entry names start at the subfolder's name.
				if (files[i].exists() && files[i].isDirectory())
				{
					String path = files[i].getName() + "/";
					addFiles(stream, out, files[i].toString(), path);
				}
	        }						

			out.close();
			stream.close();

			if (codegen.smThreadLogging) codegen.mConsole.println("Adding completed OK");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();                
			if (codegen.smThreadLogging) codegen.mConsole.println("Error: "+ex.getMessage());
		}   
	}

	private void addFiles(FileOutputStream stream, JarOutputStream out, String pArchiveFolder, String pPath) throws Exception
	{				
		File[] tobeJared = null;		

		File lsrc = new File(pArchiveFolder);
		if(lsrc.exists())
		{
			tobeJared = lsrc.listFiles();

			byte[] buffer = new byte[BUFFER_SIZE];
			
			for(int i=0; i < tobeJared.length; i++)
			{
				if(tobeJared[i]==null || !tobeJared[i].exists())
					continue;

				if (codegen.smThreadLogging) codegen.mConsole.println("Adding " + tobeJared[i].getName());

				if(tobeJared[i].isDirectory())
				{
					// The prefix grows one level per call, e.g. "a/" plus folder "b" gives "a/b/";
					// folders get no entry of their own.
					String path = pPath+tobeJared[i].getName()+"/";
					addFiles(stream, out, tobeJared[i].getPath(), path);
				}
				else
				{
					String entryName = pPath+tobeJared[i].getName();
					JarEntry jarAdd = new JarEntry(entryName);
					jarAdd.setTime(tobeJared[i].lastModified());
					out.putNextEntry(jarAdd);

					FileInputStream in = new FileInputStream(tobeJared[i]);
					try
					{
						// Copies in blocks of up to BUFFER_SIZE (10240) bytes until read reports
						// the end of the file.
						while (true)
						{
							int nRead = in.read(buffer, 0, buffer.length);
							if (nRead <= 0)
								break;
							out.write(buffer, 0, nRead);
						}
					}
					finally
					{
						in.close();
					}
				}
			}				
		}
		else
		{
			throw new Exception("Unable to find Folder " + pArchiveFolder);
		}
	}
}
