package com.ti.et.sda.license.model;

/**
 * License that comes with a device.
 *
 */
public class SDACompanionLicense extends SDALicense {

	/**
	 * Companion licenses answer true here; the other kinds shown inherit false.
	 */
	@Override
	public boolean isCompanion() {
		return true;
	}
}
