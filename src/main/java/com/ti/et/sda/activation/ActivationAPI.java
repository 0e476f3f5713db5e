/*
 * Exposes activation operations as static methods that forward to a single ActivationHandler
 * registered through init. Until a handler is registered, or if null is passed, each forwarding
 * query returns a fixed fallback (false, an empty string, "##" or null), and the setters and
 * listener calls do nothing, so callers need no null checks. The launched-from-app flag is kept
 * here apart from the handler, and isConcurrentActivation never consults it.
 */
package com.ti.et.sda.activation;

import java.io.File;

public class ActivationAPI {

	/**
	 * Shared by all callers in the process; null until the first init and replaced wholesale by
	 * each later call.
	 */
	private static ActivationHandler handler;
	
	 /**
	  * Stored only here and never passed to the handler, so it keeps its value across init calls.
	  */
	 private static boolean activatorLaunchedFromApp = false;
	
	
	public static void init(ActivationHandler handler){
		ActivationAPI.handler = handler;
	}
	
	public static boolean isInternetEnabled(){
		return handler != null ? handler.isInternetEnabled() : false;
	}
	
	public static boolean isWebServiceEnabled() {
		return handler != null ? handler.isWebServiceEnabled() : false;
	}
	
	/**
	 * @return : True when registration support is available in current handler
	 * False in other case
	 */
	public static boolean isRegistrationAvailable(){
		return handler != null ? handler.isRegistrationAvailable() : false;
	}
	
	public static boolean doActivation(){
		return handler != null ? handler.doActivation() : false;
	}
	
	public static boolean doSilentActivation(){
		return handler != null ? handler.doSilentActivation() : false;
	}
	
	public static void setLicenseNumber(String licenseNumber){
		if(handler!=null)
			handler.setLicenseNumber(licenseNumber);
	}
	/** check function - to see if the license number is OK
	 * 
	 * @param licenseNumber
	 * @return true if license is correct
	 */
	public static boolean isLicenseNumerValid(String licenseNumber){
		return handler != null ? handler.isLicenseNumerValid(licenseNumber) : false;
	}
	
	public static boolean isTwoFirstCharactersCorrect(String licenseNumber){
		return handler != null ? handler.isTwoFirstCharactersCorrect(licenseNumber) : false;
	}
	
	public static String pIDToStringCode(int pid){
		// Without a handler the fallback is the fixed string "##" rather than an empty string.
		return handler != null ? handler.pIDToStringCode(pid) : "##";
	}
	/**
	 * Used to retrieve data from a license number.
	 * @param licenseNumber
	 */
	public static String getLicenseData(String licenseNumber){
		return handler != null ? handler.getLicenseData(licenseNumber) : "";
	}
	
	public static boolean isMALEnabled(){
		return handler != null ? handler.isMALEnabled() : false;
	}
	
	public static String getLicenseNumber(){
		// Unlike the other string getters, the fallback here is null, so callers must handle null.
		return handler != null ? handler.getLicenseNumber() : null;
	}
	
	/**
	 * method used to save web form file.
	 */
	public static boolean saveWebFormFile(File fileToRead){
		return handler != null ? handler.saveWebFormFile(fileToRead) : false;
	}
	
	/**
	 * method used to read web file.
	 */
	public static boolean readFromWebFile(File fileToRead){
		return handler != null ? handler.readFromWebFile(fileToRead) : false;
	}
	
	/**
	 * method used to install license from web file.
	 */
	public static boolean installLicenseFromWebFile(File fileToRead){
		return handler != null ? handler.installLicenseFromWebFile(fileToRead) : false;
	}
	
	public static boolean validateWebPortalFileContents(File folder){
		return handler != null ? handler.validateWebPortalFileContents(folder) : false;
	}
	
	
	
	public static boolean isActivatorLaunchedFromApp() {
		return activatorLaunchedFromApp;
	}

	public static void setActivatorLaunchedFromApp(boolean activatorLaunchedFromApp) {
		ActivationAPI.activatorLaunchedFromApp = activatorLaunchedFromApp;
	}
	
	public static void setContinuingTrial(boolean value){
		if(handler!=null)
			handler.setContinuingTrial(value);
	}
	
	public static boolean isContinuingTrial(){
		return handler != null ? handler.isContinuingTrial() : false;
	}
	
	/**
	 * @return always false
	 */
	public static boolean isConcurrentActivation() {
		// Answers without consulting the handler, even though ActivationHandler declares its own
		// isConcurrentActivation.
		return false;
	}
	
	public static void addListener(ActivationListener listener){
		if (handler != null)
			handler.addListener(listener);
	}
	
	public static void removeListener(ActivationListener listener){
		if (handler != null)
			handler.removeListener(listener);
	}
	
	public static String getLicFilePath(){
		// Falls back to an empty string when no handler is registered.
		return handler != null ? handler.getLicFilePath() : "";
	}
}
