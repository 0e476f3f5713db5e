/*
 * Forwards license queries to the handler stored by init, so callers need no reference to it.
 * Before init, or after init(null), every query returns an empty string or false instead of
 * failing.
 */
package com.ti.et.sda.license;

/**
 * Static facade over the license handler that the application sets.
 *
 */
public class LicenseAPI {

	private static LicenseHandler handler;

	public static void init(LicenseHandler handler){
		LicenseAPI.handler = handler;
	}

	public static String getLockingCodeString(boolean useFirstCodes){
		return handler != null ? handler.getLockingCodeString(useFirstCodes) : "";
	}

	public static boolean addLicenseToFile(String file){
		return handler != null ? handler.addLicenseToFile(file) : false;
	}

	public static boolean isCompanionLicense(){
		return handler != null ? handler.isCompanionLicense() : false;
	}
}
