package com.ti.et.utils;

import java.util.ResourceBundle;

/**
 * Wraps a resource bundle of the library's messages.
 */
public class TIResourceBundle {

	/**
	 * Every lookup goes straight to this bundle, and missing keys get no default text.
	 */
	private final ResourceBundle bundle;

	public TIResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * @throws java.util.MissingResourceException when the bundle has no message for the key
	 */
	public String getString(String key) {
		return bundle.getString(key);
	}
}
