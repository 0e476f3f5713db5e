package com.ti.et.sda.properties;

import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.activation.ActivationProcessId;
import com.ti.et.utils.TILogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class has the methods to read/ write the properties file.
 * 
 * 
 */
public abstract class SDALicensePrefs {

	protected static final String YES_ANWSER = "Yes";
	protected static final String NO_ANWSER = "No";

	protected String filepath = null;
	protected SDAProperties properties = null;
	protected Map<String, String> keyAndComments = new HashMap<String, String>();

	public String[] keys;

	public Object[] values;

	public String[] descriptions;

	/**
	 * Constructor that takes the license file path.
	 */
	protected SDALicensePrefs(String filepath) throws ActivationException {
		if (filepath == null || filepath.length() == 0) {
			throw new ActivationException(new IllegalArgumentException(),
					ActivationProcessId.PROPERTIES, "c01",
					"path to license prefs is invalid");
		}
		this.filepath = filepath;
		// Called from the constructor, so a subclass override runs before the subclass's own
		// fields are set.
		initializeKeysAndcommentsMap();
	}

	protected SDALicensePrefs(String directory, String fileName)
			throws ActivationException {
		if (directory == null || directory.length() == 0 || fileName == null
				|| fileName.length() == 0) {
			throw new ActivationException(new IllegalArgumentException(),
					ActivationProcessId.PROPERTIES, "c01",
					"path or name to license prefs is invalid");
		}
		// Example: directory "/data" and file name "x.properties" give "/data/x.properties"; no
		// check is made for a separator already at the end of directory.
		StringBuffer fileLocation = new StringBuffer(200);
		fileLocation.append(directory);
		fileLocation.append(File.separatorChar);
		fileLocation.append(fileName);
		filepath = fileLocation.toString();
		initializeKeysAndcommentsMap();
	}

	/**
	 * Initialize keys and comments map
	 */
	public abstract void initializeKeysAndcommentsMap();

	/**
	 * Set initial properties values.
	 */
	protected void setPropertiesValues(String[] keys, Object[] values,
			String[] decriptions) {
		// Copies are kept, so later changes to the caller's arrays do not reach the written
		// template.
		this.keys = keys.clone();
		this.values = values.clone();
		this.descriptions = decriptions.clone();
	}

	/**
	 * Open a fill stream to the properties file to read properties
	 */
	protected void loadPreferences() throws ActivationException {

		BufferedInputStream in = null;
		FileInputStream filein = null;

		try {
			filein = new FileInputStream(filepath);
			in = new BufferedInputStream(filein);
			// Each load makes a new SDAProperties, dropping any values set in memory before.
			properties = new SDAProperties(keyAndComments);
			properties.load(in);
		} catch (FileNotFoundException e) {
			throw new ActivationException(e, ActivationProcessId.PROPERTIES,
					"c01", "File path not found");
		} catch (IOException e) {
			throw new ActivationException(e, ActivationProcessId.PROPERTIES,
					"c01", "Unable to write in file");
		} catch (Exception e) {
			throw new ActivationException(e, ActivationProcessId.PROPERTIES,
					"c01", e.getMessage());
		} finally {
			// Closing the buffered stream also closes filein, so the second close acts on a stream
			// already closed.
			if(filein != null) {
				try {
					filein.close();
				} catch (IOException e) {
					TILogger.logError(this.getClass().getName(), "Error closing file input stream", e);
				}
			}
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					TILogger.logError(this.getClass().getName(), "Error closing buffered input stream", e);
				}
			}
		}

	}

	/**
	 * Returns the value if the key has a value, the default value if not.
	 */
	protected final boolean getBoolean(String key) throws ActivationException {
		return getBoolean(key, false);
	}

	/**
	 * Returns the value if the key has a value, the default value if not.
	 */
	protected final boolean getBoolean(String key, boolean defaultValue)
			throws ActivationException {
		boolean value = defaultValue;

		// Unlike getInt and getString, a failing load here is passed on to the caller instead of
		// giving the default.
		if (properties == null) {
			loadPreferences();
		}
		String strValue = properties.getProperty(key);
		if (strValue != null && strValue.length() != 0) {
			value = convertYesNoAnswerIntoBoolean(strValue);
		}

		return value;
	}

	protected final boolean convertYesNoAnswerIntoBoolean(String value) {
		boolean isValueTrue = false;
		if (value != null && !value.isEmpty()) {
			// Only "true", "Y" and "Yes" give true, ignoring case; every other non-empty value
			// gives false.
			if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("Y")
					|| value.equalsIgnoreCase(YES_ANWSER)) {
				isValueTrue = true;
			}
		}
		return isValueTrue;
	}

	/**
	 * Returns the value if the key has a value, 0 if not.
	 */
	protected final int getInt(String key) throws ActivationException {
		return getInt(key, 0);

	}

	/**
	 * Returns the value if the key has a value, the default value if not.
	 */
	protected final int getInt(String key, int defaultValue) throws ActivationException {
		int value = defaultValue;
		// A file that cannot be read gives the default, but a value that is not a number still
		// throws.
		if (properties == null) {
			try {
				loadPreferences();
			} catch (ActivationException e) {
				return defaultValue;
			}
		}
		String strValue = properties.getProperty(key);
		if (strValue != null && strValue.length() > 0) {
			value = convertStringValueToInt(strValue);
		}

		return value;
	}

	protected int convertStringValueToInt(String strValue)
			throws ActivationException {
		int value = 0;
		if (strValue != null && strValue.length() > 0) {
			try {
				value = Integer.parseInt(strValue);
			} catch (NumberFormatException e) {
				throw new ActivationException(e, ActivationProcessId.PROPERTIES,
						"c01", "Unable to convert String to integer");

			}
		}
		return value;
	}

	/**
	 * Returns the value if the key has a value, an empty string if not.
	 */
	protected final String getString(String key) throws ActivationException {
		return getString(key, "");
	}

	/**
	 * Returns the value if the key has a value, the default value if not.
	 */
	protected final String getString(String key, String defaultValue) throws ActivationException {
		String value = defaultValue;
		// The load is tried again on every call while properties is still null, so a missing file
		// is opened once per read.
		if (properties == null) {
			try {
				loadPreferences();
			} catch (ActivationException e) {
				return defaultValue;
			}
		}
		String strValue = null;
		if (properties != null) {
			strValue = properties.getProperty(key);
			if (strValue != null && strValue.length() > 0) {
				value = strValue;
			}
		}

		return value;
	}

}
