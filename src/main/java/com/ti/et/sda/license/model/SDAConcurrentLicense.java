package com.ti.et.sda.license.model;

/**
 * License served by a license server.
 *
 */
public class SDAConcurrentLicense extends SDALicense {

	/**
	 * Grace licenses extend this class, so they answer true here too.
	 */
	@Override
	public boolean isConcurrent() {
		return true;
	}
}
