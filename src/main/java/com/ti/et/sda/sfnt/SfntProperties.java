/*
 * Resolves, once per process, the paths of three native RMS libraries for the current platform and
 * exposes them as Properties under fixed keys. The constructor first picks a folder: on Mac from
 * rms.library.path, java.library.path or the Java home, elsewhere from rms.library.path or the
 * Java home only when that folder holds lsdcod64.dll. It then joins the folder with the platform's
 * file names, or keeps bare file names when no folder was found.
 */
package com.ti.et.sda.sfnt;

import com.ti.et.utils.PlatformManager;
import com.ti.et.utils.SDAUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.StringTokenizer;

public final class SfntProperties
{
	private final Properties properties;
	private String decodeLibrary;
	private String clientLibrary;
	private String initLibrary;
	private String macFolder;
	private String windowsFolder;
	protected final static String DECODE_LIBRARY_KEY = "rms.decode.library.name";
	protected final static String CLIENT_LIBRARY_KEY = "rms.client.library.name";
	protected final static String INIT_LIBRARY_KEY = "rms.Initialization.library.name";

	private static SfntProperties instance = null;
	
	private SfntProperties() 
	{
		properties = new Properties();
		String libraries_path = System.getProperty("rms.library.path");
		if(PlatformManager.isMac())
		{
			applyFolder(System.getProperty("java.library.path"), libraries_path);
			// findAppFolder returns null for a colon list with no .app entry; a non-empty
			// rms.library.path wins in both calls, so only the java.library.path case really
			// retries with the Java home.
			if(macFolder == null)
			{
				applyFolder(SDAUtil.getJavaFolderHome(), libraries_path);
			}
		}
		else 
		{
			String location = SDAUtil.getJavaFolderHome();
			// A given rms.library.path without lsdcod64.dll leaves windowsFolder null rather than
			// falling back to the Java home.
			if(libraries_path != null && libraries_path.length()>0)
			 {
				/*
				 * the library folder was given through the "rms.library.path" system property
				 * */
				setFolderIfPresent(libraries_path);
			}
			else if (location != null && location.length() > 0) 
			{
				setFolderIfPresent(location);
			}				
		}
		if(PlatformManager.isMac())
		{
			if (macFolder != null && macFolder.length() > 0)
			{
				// Avoids a doubled separator, e.g. /opt/lib/ and /opt/lib both give
				// /opt/lib/liblssrv64.dylib.
				if(macFolder.endsWith(File.separator))
				{
					clientLibrary = macFolder + "liblssrv64.dylib";
					initLibrary = macFolder + "liblsinit64.dylib";
					decodeLibrary = macFolder + "libdecod64.dylib";					
				}
				else
				{
					clientLibrary = macFolder + "/liblssrv64.dylib";
					initLibrary = macFolder + "/liblsinit64.dylib";
					decodeLibrary = macFolder + "/libdecod64.dylib";					
				}
			}
			else
			{
				clientLibrary = "liblssrv64.dylib";
				initLibrary = "liblsinit64.dylib";
				decodeLibrary = "libdecod64.dylib";				
			}
		}
		else
		{
			if (windowsFolder != null && windowsFolder.length() > 0)
			{
				if(windowsFolder.endsWith(File.separator))
				{
					clientLibrary = windowsFolder + "lsapiw64.dll";
					decodeLibrary = windowsFolder + "lsdcod64.dll";
					initLibrary = windowsFolder + "lsinit64.dll";
				}
				else
				{
					clientLibrary = windowsFolder + File.separator + "lsapiw64.dll";
					decodeLibrary = windowsFolder + File.separator + "lsdcod64.dll";
					initLibrary = windowsFolder + File.separator + "lsinit64.dll";			
				}				
			}			 
			else
			{
				clientLibrary = "lsapiw64.dll";
				decodeLibrary = "lsdcod64.dll";
				initLibrary = "lsinit64.dll";	 
			}
		}
		properties.setProperty(DECODE_LIBRARY_KEY, decodeLibrary);
		properties.setProperty(CLIENT_LIBRARY_KEY, clientLibrary);
		properties.setProperty(INIT_LIBRARY_KEY, initLibrary);
	}
	
	//sets a folder that contains "lsdcod64.dll"
	private void setFolderIfPresent(String location)
	{
		Path path = Paths.get(location);
		Path dll_file = path.resolve("lsdcod64.dll"); 
		// NOFOLLOW_LINKS counts a symbolic link with that name as present even when its target is
		// missing.
		boolean exists = Files.exists(dll_file,new LinkOption[]{ LinkOption.NOFOLLOW_LINKS});
		if(exists)
		{
			windowsFolder = location;
		}
	}
	
	private void applyFolder(String java_folder, String rmslibrary_folder)
	{
		if(rmslibrary_folder != null && rmslibrary_folder.length() > 0)
		{
			macFolder = findAppFolder(rmslibrary_folder);
		}
		else if (java_folder != null && java_folder.length() > 0) 
		{	
			macFolder = findAppFolder(java_folder);
		} 
		else 
		{
			macFolder = "./";
		}
	}
	
	// picks the last path entry inside an application bundle, or the value itself if it is a single path
	private static String findAppFolder(String value)
	{
		String output = null; 
		// Example: /usr/lib:/Apps/Tool.app/Contents gives the second entry; with several .app
		// entries the last wins, and with none the result is null.
		if(value.contains(":")) 
		{
			StringTokenizer token = new StringTokenizer(value, ":");
			String temp_value = null;
			while (token.hasMoreTokens())
			{
				temp_value = token.nextToken();
				if(temp_value.contains(".app") || temp_value.contains(".App"))
				{
					output = temp_value;
				}
			}
		}
		else
		{
			output = value;
		}
		
		return output;
	}
	
	/**
	 * Synchronized so concurrent first calls build only one instance, which every later call
	 * shares.
	 */
	public synchronized static SfntProperties createSfntProperties()
	{
		if(instance == null)
		{
			instance = new SfntProperties();
		}
		
		return instance;
	}
	
	public final Properties getProperties()
	{
		return properties;
	}
}
