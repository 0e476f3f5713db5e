package com.ti.et.sda.properties;

import com.ti.et.utils.TILogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Pattern;

/**
 * This class is used to create properties files and write the initial data in
 * them
 */
public class PropertiesCreator {

	/**
	 * Needs keys, values and descriptions already set through setPropertiesValues; otherwise
	 * writeFile throws on null arrays.
	 */
	protected SDALicensePrefs properties;
	protected boolean isDescriptionAvailable = false;
	private File file;

	public PropertiesCreator(SDALicensePrefs properties) {
		this.properties = properties;
		if (this.properties.descriptions != null) {
			isDescriptionAvailable = true;
		}
	}

	/**
	 * This method creates an a properties file using the properties object
	 * given. The file will contain the keys of the properties and may or may
	 * not include the value of each property depending on the boolean value
	 * 
	 * @param withValues
	 */
	public void createPropertiesFileWithKeys(boolean withValues) {

		try {
			file = new File(properties.filepath);
			// An existing file is never overwritten; createNewFile returns false and nothing is
			// written.
			if (file.createNewFile()) {
				writeFile(withValues);
			}
		} catch (IOException e) {
			// An IOException here usually means the parent directory is missing: the directories
			// are created and the file is tried once more.
			try {
				new File(getParentDirectory()).mkdirs();
				if (file.createNewFile()) {
					writeFile(withValues);
				}
			} catch (IOException e1) {
				TILogger.logError(getClass().getName(),
						"Insuficient permissions writting to res folder.", e1);
			}

		}

	}

	private void writeFile(boolean withValues) {
		try {
			PrintWriter printWriter = new PrintWriter(new FileWriter(file));
			BufferedWriter outWriter = new BufferedWriter(printWriter);

			for (int i = 0; i < properties.keys.length; i++) {
				if (isDescriptionAvailable) {
					// Each description is written above its key, with a blank line between entries
					// but none after the last one.
					outWriter.write(properties.descriptions[i]);
					outWriter.newLine();
				}
				outWriter.write(properties.keys[i]);
				outWriter.write("=");
				if (withValues) {
					// Fails on a null entry in values, so every default must be non-null.
					outWriter.write(properties.values[i].toString());
				}
				outWriter.newLine();
				if (i < properties.keys.length - 1) {
					outWriter.newLine();
				}
			}
			outWriter.flush();
			outWriter.close();
		} catch (IOException e) {
			TILogger.logError(this.getClass().getName(), "Can not write data to file", e);
		}

	}

	/**
	 * This method get the parent directory of the properties file.
	 */
	private String getParentDirectory() {
		String filepath = properties.filepath;
		String separator = System.getProperty("file.separator");
		// Pattern.quote is required because the separator on Windows is a backslash, which is
		// special in a regex.
		String[] splitPath = filepath.split(Pattern.quote(separator));
		// The result ends with the separator; for "/a/b/f" the split gives "", "a", "b", "f" and
		// the result is "/a/b/", for "res/f" it is "res/".
		String path = "";
		for (int i = 0; i < splitPath.length - 1; i++) {
			path += splitPath[i] + separator;
		}
		return path;
	}

}
