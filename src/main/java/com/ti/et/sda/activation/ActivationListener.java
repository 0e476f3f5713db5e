package com.ti.et.sda.activation;

import com.ti.et.sda.SDAParentWindow;
import com.ti.et.sda.sfnt.SDAValidationListener;

/**
 * Implemented by activated objects (eg. Application class implements).
 *
 */
public interface ActivationListener extends SDAValidationListener{
	/**
	 * Receives the final activation outcome. Validation events arrive through the inherited
	 * SDAValidationListener method.
	 */
	public void validateLicenseResult(ActivationResultEvent event);
	public SDAParentWindow getParentWindow();
}
