package com.ti.et.sda.properties;

import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.product.ProductInfo;
import com.ti.et.utils.TILogger;

import java.io.File;

public class DeploymentPreferences extends SDALicensePrefs {

	private static final Integer DEFAULT_TIME_LIMIT = Integer.valueOf(600);
	public static final String FILE_COMMENT = "Deployment Properties File";

	public static final String DEPLOY_FILE_NAME = "deployment.properties";
	/**
	 * Entries of KEY_COMMENTS, DEFAULT_VALUES and KEYS pair up by index; PropertiesCreator reads
	 * all three with one index, so the arrays must keep the same length and order.
	 */
	private final static String[] KEY_COMMENTS = {
			"#License Number of the Example Corp software to be activated on the client computer.",
			"#Proxy host to use for silent activation.\n"
					+ "#Values: host Default: (Empty)",
			"#Proxy port to use for silent activation.\n"
					+ "#Values: port(Number) Default: (Empty)",
			"#Fixed amount of time (in seconds) to wait before beginning the (randomly delayed) up to 3 attempts at silent activation.  The default value is set to 600 seconds (10 minutes).\n"
					+ "#Values: 0 - 600 Default=600",
			"#Directory to write a marker file indicating silent client activation success/failure.",
			"#The distributors ID functionality"}; 
	/**
	 * The time limit is an Integer so that writeFile can call toString on every entry alike; the
	 * other defaults are empty strings.
	 */
	private final static Object[] DEFAULT_VALUES = { "", "", "",
			DEFAULT_TIME_LIMIT, "", "" }; 
	private final static String[] KEYS = { "license.number",
			"http.proxy.server", "http.proxy.port", "activation.time.limit",
			"deploy.log.dir", "distributor.id" }; 
	
	private static final String RELATIVE_FILE_PATH = "res"+File.separator+DEPLOY_FILE_NAME;
	
	/**
	 * Resolved once when the class loads, so a later change to the shared data folder does not
	 * move this file.
	 */
	private static final String FILE_PATH = ProductInfo.getSharedDataFolder()
			+ File.separator + RELATIVE_FILE_PATH;

	private File deploymentFile;

	private boolean fileAvailable = false;
	private boolean licenseFound = false;
	private boolean fileDeleted = false;
	private static DeploymentPreferences instance = null;

	/**
	 * Get the unique instance of DeploymentPreferences.
	 * 
	 * @return DeploymentPreferences instance
	 */

	public static synchronized DeploymentPreferences getInstance() {
		// If the constructor throws, instance stays null and null is returned; the next call tries
		// construction again.
		if (instance == null) {
			try {
				instance = new DeploymentPreferences();
			} catch (ActivationException e) {
				TILogger.logError("DeploymentPreferences", "Error creating singleton instance", e);
			}
		  }

		return instance;
	}

	@Override
	public void initializeKeysAndcommentsMap() {
		// These texts must match KEY_COMMENTS exactly: SDAProperties compares file lines against
		// them to drop comments it already knows, and writes them back on store.
		keyAndComments
				.put("http.proxy.server",
						"#Proxy host to use for silent activation.\n"
								+ "#Values: host Default: (Empty)");
		keyAndComments
				.put("http.proxy.port",
						"#Proxy port to use for silent activation.\n"
								+ "#Values: port(Number) Default: (Empty)");
		keyAndComments
				.put("license.number",
						"#License Number of the Example Corp software to be activated on the client computer.");
		keyAndComments
				.put("activation.time.limit",
						"#Fixed amount of time (in seconds) to wait before beginning the (randomly delayed) up to 3 attempts at silent activation.  The default value is set to 600 seconds (10 minutes).\n"
								+ "#Values: 0 - 600 Default=600");
		keyAndComments
				.put("deploy.log.dir",
						"#Directory to write a marker file indicating silent client activation success/failure.");
		keyAndComments
				.put("distributor.id",
						"#The distributors ID functionality");

	}

	/*
	 * Instantiating the class and file validations
	 */
	private DeploymentPreferences() throws ActivationException {
		// The superclass constructor calls initializeKeysAndcommentsMap before this constructor
		// body runs, so that method must rely only on the inherited map, not on fields of this
		// class.
		super(FILE_PATH);
		// Must run before any template is written, because PropertiesCreator reads keys, values
		// and descriptions from the superclass.
		super.setPropertiesValues(KEYS, DEFAULT_VALUES, KEY_COMMENTS);
		deploymentFile = new File(FILE_PATH);
		if (deploymentFile.exists()) {
			
			TILogger.logInfo(DeploymentPreferences.class.getSimpleName(), "Deployment file Available in: " + FILE_PATH);
			fileAvailable = true;
			String licenseNumber;
			try {
				super.loadPreferences();
				licenseNumber = getLicenseNumber();
				// A value shorter than 30 characters counts as no license, and the file is then
				// deleted; an empty string is already caught by the length check.
				if (licenseNumber == null || licenseNumber.length() < 30
						|| licenseNumber.equalsIgnoreCase("")) {
					deleteDeploymentFile();
				} else {
					licenseFound = true;
				}
			} catch (ActivationException e) {
				TILogger.logError("DeploymentPreferences", "Error getting license number", e);
			}
		} else {
			TILogger.logInfo(DeploymentPreferences.class.getSimpleName(), "Deployment file not found in: " + FILE_PATH);			
		}
	}

	/**
	 * Returns the license number in the deployment file.
	 *
	 */
	public String getLicenseNumber() throws ActivationException {
		return super.getString("license.number");
	}

	/**
	 * Returns the Activation Time Limit in the deployment file.
	 */
	public int getActivationTimeLimit() throws ActivationException {
		// An empty or missing value gives 600; a value that is not a number throws
		// ActivationException. The range 0 to 600 from the comment is not checked here.
		return super.getInt("activation.time.limit",
				DEFAULT_TIME_LIMIT.intValue());
	}

	/**
	 * Returns the directory of theDeploy Log in the deployment file.
	 */
	public String getDeployLogDir() throws ActivationException {
		return super.getString("deploy.log.dir", "");
	}

	/**
	 * Returns the directory of theDeploy Log in the deployment file. If it is
	 * empty use the default value.
	 */
	public String getDeployLogDir(String defaultValue) throws ActivationException {
		return super.getString("deploy.log.dir", defaultValue);
	}

	/**
	 * Returns the distributors id in the deployment file.
	 */
	public String getDisctributorId() throws ActivationException {
		return super.getString("distributor.id", "");
	}

	/**
	 * Returns the activation url in the deployment file.
	 */
	public String getActivationUrl() throws ActivationException {
		// activation.url is not in KEYS, so a template never contains it; it is read only when the
		// file was written by hand.
		return super.getString("activation.url", "");
	}

	/**
	 * Delete the deployment file if it is available.
	 */
	public void deleteDeploymentFile() {
		// Deletion is tried only while the file is known to exist, and at most once: success
		// clears fileAvailable.
		if (fileAvailable) {
			if (deploymentFile.delete()) {
				fileDeleted = true;
				fileAvailable = false;
			}
		}

	}

	/**
	 * This method get the proxy server in the deployment file
	 * 
	 */
	public String getProxy() throws ActivationException {
		String value = super.getString("http.proxy.server", "");
		// An empty value is returned as null, so callers test for null alone to know no proxy is
		// set.
		return value.isEmpty() ? null : value;
	}

	/**
	 * This method get the proxy port in the deployment file
	 * 
	 */
	public String getPort() throws ActivationException {
		String value = super.getString("http.proxy.port", "");
		return value.isEmpty() ? null : value;
	}

	/**
	 * This method set the license number in the deployment file
	 * 
	 */
	protected void setLicenseNumber(String value) {
		// Changes only the loaded properties in memory; properties is null until loadPreferences
		// has run.
		properties.setProperty("license.number", value);
	}

	/**
	 * This method clean the static singleton reference
	 * 
	 */
	protected synchronized void cleanInstance() {
		// The next getInstance builds a new object and reads the file again.
		instance = null;
	}


	/**
	 * Writes keys with their default values, and only when the file does not exist yet.
	 */
	protected void createDeploymentFileTemplate() {
		PropertiesCreator creator = new PropertiesCreator(this);
		creator.createPropertiesFileWithKeys(true);
	}

	/**
	 * This method set the deploy log dir in the deployment file
	 * 
	 */
	protected void setDeployLogDir(String logDir) {
		properties.setProperty("deploy.log.dir", logDir);
	}

	/**
	 * This method return a boolean indicating the existence of the deployment
	 * file
	 * 
	 */
	public boolean isDeploymentFileAvailable() {
		// Also logs every time it is asked.
		TILogger.logInfo(DeploymentPreferences.class.getSimpleName(), "IsDeployment file Available: " + fileAvailable);			
		return fileAvailable;
	}

	/**
	 * This method return a boolean indicating the existence of the valid
	 * license in the deployment file
	 * 
	 */
	public boolean isLicenseFound() {
		return licenseFound;
	}

	/**
	 * This method return a boolean indicating whether the deployment file
	 * was deleted
	 * 
	 */
	public boolean isFileDeleted() {
		return fileDeleted;
	}

}
