/*
 * Defines the back end that ActivationAPI forwards to: connectivity checks, online and silent
 * activation, license number checks and storage, web form file handling and product code
 * conversion. Through ActivationErrorListener it also owns listener registration and result
 * broadcasting.
 */
package com.ti.et.sda.activation;

import java.io.File;

/**
 * Interface used by activator to activate application.
 *
 */
public interface ActivationHandler extends ActivationErrorListener{
	boolean isInternetEnabled();
	boolean isWebServiceEnabled();
	boolean isRegistrationAvailable();
	boolean doActivation();
	boolean doSilentActivation();
	void setContinuingTrial(boolean continuingTrial);
	boolean isContinuingTrial();
	/**
	 * Method checks if given contents contain a valid license file from the web portal.
	 * @param licFileData
	 */
	boolean validateWebPortalFileContents(File licFileData);
	
	/**
	 * ActivationAPI.isConcurrentActivation does not call this; it returns false on its own.
	 */
	boolean isConcurrentActivation();
	void setConcurrentActivation(boolean isConcurrentActivation);
	
	void setLicenseNumber(String licenseNumber);
	String getLicenseNumber();
	
	boolean isLicenseNumerValid(String licenseNumber);
	boolean isTwoFirstCharactersCorrect(String licenseNumber);

	
	boolean isMALEnabled();
	
	boolean isCompanionActivation();
	void setCompanionActivation(boolean value);

	String getHandheldId();
	void setHandheldId(String id);

	String getHandheldOS();
	void setHandheldOS(String os);
	
	String getLicenseData(String licensiNumber);
	
	boolean saveWebFormFile(File fileToRead);
	boolean readFromWebFile(File fileToRead);
	
	boolean installLicenseFromWebFile(File fileToRead);
	
	String pIDToStringCode(int pid);
	
	String getLicFilePath();
}
