package com.ti.et.sda.license.model;

/**
 * Volume license held on this computer.
 *
 */
public class SDAVolumeLicense extends SDALocalLicense {

	/**
	 * Volume licenses answer true to both isVolume and isSingleSeat.
	 */
	@Override
	public boolean isVolume() {
		return true;
	}
}
