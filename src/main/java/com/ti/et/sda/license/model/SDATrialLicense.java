package com.ti.et.sda.license.model;

/**
 * Trial license of this computer.
 *
 */
public class SDATrialLicense extends SDALicense {

	/**
	 * Trial licenses do not extend SDALocalLicense, so isSingleSeat stays false.
	 */
	@Override
	public boolean isTrial() {
		return true;
	}
}
