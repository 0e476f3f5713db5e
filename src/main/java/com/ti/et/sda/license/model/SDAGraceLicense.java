package com.ti.et.sda.license.model;

/**
 * Concurrent license served in grace.
 *
 */
public class SDAGraceLicense extends SDAConcurrentLicense {

	/**
	 * Also answers true to isConcurrent, which it inherits from SDAConcurrentLicense.
	 */
	@Override
	public boolean isGrace() {
		return true;
	}
}
