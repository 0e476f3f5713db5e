/*
 * Loads the slas-admin native library once, when the class is first initialized, and declares
 * native entry points into it. It tries java.library.path first, then the folder holding this
 * class's code source, and ends the whole process with exit status 1 if both fail.
 */
package com.ti.et.sda.activation;

import com.ti.et.utils.TILogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

public class ActivationJNI {
	static{
		//loading activation library
		try {
			System.loadLibrary("slas-admin");
			TILogger.logInfo(ActivationJNI.class.getName(), "slas-admin library successfully loaded");
		} catch (UnsatisfiedLinkError e1) {
			// Turns the base name into the platform's file name for the library so it can be
			// joined to a directory path.
			String libName = System.mapLibraryName("slas-admin");
			TILogger.logError(ActivationJNI.class.getSimpleName(), "Failed to load library "+libName+" using java.library.path of '"+System.getProperty("java.library.path")+"' message="+e1.getMessage());
			
			// fall back to the folder containing this code's location
			URL codeRoot = ActivationJNI.class.getProtectionDomain().getCodeSource().getLocation();
	        try {
				// Decodes percent escapes in the URL path, such as %20 for a space, so the File
				// refers to the real folder.
				String path = URLDecoder.decode(codeRoot.getFile(), "UTF-8");
				File f = new File(path);
				// For a jar this is the folder holding the jar; for a classes directory it is that
				// directory's parent.
				f = f.getParentFile();
				
				File f2 = new File(f, libName);
				String absolutePath = f2.getAbsolutePath();
				TILogger.logInfo(ActivationJNI.class.getSimpleName(), "attempting to load slas-admin library from "+absolutePath);
				try {
					System.load(absolutePath);
					TILogger.logInfo(ActivationJNI.class.getSimpleName(), "successfully loaded slas-admin library");
				} catch (UnsatisfiedLinkError e) {
					TILogger.logError(ActivationJNI.class.getSimpleName(), "Failed to load library from absolute path "+absolutePath, e);
					// give up
					System.exit(1);
				}
				
			} catch (UnsupportedEncodingException e) {
				TILogger.logError(ActivationJNI.class.getSimpleName(), "Failed to convert code source to file path", e);
				// give up
				System.exit(1);
			}
		}
	}
	public native static String getLicenseData(String licenseNumber);
	public native static void initS();
	public native static void doInventory(String criteria);
}
