package com.ti.et.sda.license.model;

/**
 * License held on this computer, locked to it.
 *
 */
public abstract class SDALocalLicense extends SDALicense {

	/**
	 * Single and volume licenses both answer true through this class.
	 */
	@Override
	public boolean isSingleSeat() {
		return true;
	}
}
