/*
 * Contract for setting up the licensing library: initialize it with a feature key, version and
 * license path, expose the helper, and add a license.
 */
package com.ti.et.sda.sfnt;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.exception.LicenseEnforcementException;
import com.ti.et.sda.activation.ActivationException;

public interface RMSInitialization {

	void rmsInit(String compileLibraryKey, String lVersion, String LicensePath) throws ActivationException;

	LSAPIHelper getLSAPIHelper();

	int addLicense(String licensePath) throws LicenseEnforcementException;
}
