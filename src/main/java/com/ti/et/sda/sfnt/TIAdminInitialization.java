/*
 * Wraps one shared LSAPIHelper. rmsInit runs four setup calls in turn: properties from
 * SDAVendor1Impl, the file name, initialization and the contact server from SDAUtil.getHostName.
 * It turns any LicenseEnforcementException into an ActivationException. addLicense adds a code
 * only when the helper's error check on handle 0 returns LS_SUCCESS.
 */
package com.ti.et.sda.sfnt;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.exception.LicenseEnforcementException;
import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.activation.ActivationProcessId;
import com.ti.et.utils.SDAUtil;
import com.ti.et.utils.TILogger;

public class TIAdminInitialization implements RMSInitialization {

	/**
	 * Static, so every instance reuses the helper that getLSAPIHelper creates on its first call.
	 */
	private static LSAPIHelper lsapiHelper;

	@Override
	public LSAPIHelper getLSAPIHelper() {
		if (lsapiHelper == null) {
			lsapiHelper = new LSAPIHelper();
		}
		return lsapiHelper;
	}
	
	@Override
	public void rmsInit(String licFileDir, String user, String pwd) throws ActivationException {
		try {
			getLSAPIHelper().init(SDAVendor1Impl.loadPropertiesByOs());
			getLSAPIHelper().VLSsetFileName(0, "lservrc", null, null);
			getLSAPIHelper().VLSinitialize();
			getLSAPIHelper().VLSsetContactServer(SDAUtil.getHostName());
		} catch (LicenseEnforcementException e) {
			TILogger.logError(TIAdminInitialization.class.getSimpleName(), e.getErrorMessage());
			throw new ActivationException(e, ActivationProcessId.LICENSE_INITIALIZATION, "c01", "Initialization failed due to status code: " + e.getErrorCode());
		}
	}

	@Override
	public int addLicense(String code) throws LicenseEnforcementException {
		int rc;
		
		// A nonzero status is returned as is, and nothing is added.
		rc = getLSAPIHelper().VLSerrorHandle(0);
		if (rc == SfntStatusCodes.LS_SUCCESS) {
			rc = getLSAPIHelper().VLSaddFeatureToFile(code, null, null, null);
		}
	
		return rc;
	}
}
