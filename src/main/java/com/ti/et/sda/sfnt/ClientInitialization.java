/*
 * Sets up the licensing library for a client. rmsInit initializes the shared LSAPIHelper with
 * OS-specific properties the first time it runs, then calls init with "VLS_LSERVRC". Next it
 * checks for a grace license of the given feature and version and reports the result through
 * SDAVendor1Impl.setGrace. If there is no grace license, it cleans up and runs init again with the
 * local license file. Both paths then disable local renewal and set a timeout of 10, and any
 * nonzero status becomes an ActivationException.
 */
package com.ti.et.sda.sfnt;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.CustomEx;
import com.sfnt.rms.structs.FeatureInfo;
import com.sfnt.rms.structs.Handle32;
import com.sfnt.rms.structs.Int32Buffer;
import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.activation.ActivationProcessId;
import com.ti.et.utils.TILogger;

public class ClientInitialization implements RMSInitialization {

	/**
	 * Created lazily by getLSAPIHelper. It is static, so every instance and every call below uses
	 * the same helper.
	 */
	private static LSAPIHelper lsapi = null;
	/**
	 * Makes the properties-based init run at most once for the class, even when rmsInit is called
	 * again.
	 */
	private static boolean isVLSInitialized = false;

	@Override
	public LSAPIHelper getLSAPIHelper() {
		if (lsapi == null) {
			lsapi = new LSAPIHelper();
		}
		return lsapi;
	}

	@Override
	public int addLicense(String licensePath) throws LicenseEnforcementException {
		// Sets no-net contact mode and passes 0 to VLSerrorHandle first. If that returns nonzero,
		// its code is returned and no feature is added.
		getLSAPIHelper().VLSsetContactServer("no-net");
		int iStatusCode = getLSAPIHelper().VLSerrorHandle(0);
		if (iStatusCode == 0)
			return getLSAPIHelper().VLSaddFeatureToFile(licensePath, null, null, null);

		return iStatusCode;
	}

	@Override
	public void rmsInit(String CompileLibraryKey, String lVersion, String localLicensePath)
			throws ActivationException {
		try {
			int iStatusCode = 0;

			if (!isVLSInitialized) {
				getLSAPIHelper().init(SDAVendor1Impl.loadPropertiesByOs());

				isVLSInitialized = true;
			}

			// init only logs a LicenseEnforcementException, so only nonzero status codes reach
			// this method, as ActivationException.
			init("VLS_LSERVRC");

			boolean graceLicenseFound = isGraceLicenseFound(CompileLibraryKey, lVersion);
			SDAVendor1Impl.setGrace(graceLicenseFound);

			if (!graceLicenseFound) {
				try {
					// Runs only when no grace license was found, before init is repeated with the
					// local license file.
					getLSAPIHelper().VLS_CLEANUP();
				} catch (LicenseEnforcementException e) {
					throw new ActivationException(new Exception("clean vls", e),
							ActivationProcessId.LICENSE_INITIALIZATION, "c01", "Error while cleaning up the system");
				}
				init(localLicensePath);
				TILogger.logInfo(ClientInitialization.class.getSimpleName(), "Grace License not Found");
			}

			if ((iStatusCode = getLSAPIHelper().VLSdisableLocalRenewal()) != 0) {
				throw new ActivationException(new Exception(), ActivationProcessId.LICENSE_INITIALIZATION, "c01",
						"Error disabling local renewal: " + iStatusCode);
			}

			if ((iStatusCode = getLSAPIHelper().VLSsetTimeoutInterval(10)) != 0) {
				throw new ActivationException(new Exception(), ActivationProcessId.LICENSE_INITIALIZATION, "c01",
						"Error setting server timeout: " + iStatusCode);
			}
		} catch (LicenseEnforcementException e) {
			TILogger.logError(ClientInitialization.class.getSimpleName(), e.getErrorMessage());
			throw new ActivationException(e, ActivationProcessId.LICENSE_INITIALIZATION, "c01",
					"Initialization failed due to status code: " + e.getErrorCode());
		}
	}

	/**
	 * Registers the custom-extension callback, passes 0 to VLSerrorHandle, sets the license file
	 * and initializes, in that order. Each nonzero status throws ActivationException, but a
	 * LicenseEnforcementException is only logged, so the caller carries on.
	 */
	public void init(String licenseFileLocation) throws ActivationException {
		try {

			// Supplies the custom extension string to the licensing library
			final class CustomExCallback implements LSAPIHelper.ICallbackEx {

				private final char[] secret = "<CUSTOM_EX_SECRET>".toCharArray();

				public final int callback(CustomEx pCustomEx, Int32Buffer pMustFreeMem) {
					String aryCS = new String(secret);
					pCustomEx.customEx.set(aryCS);
					// Sets the must-free flag to 1 and reports the string's length in chars; the
					// callback always returns 0.
					pMustFreeMem.set(1);
					pCustomEx.len.set(aryCS.length());
					return 0;
				}
			}

			final CustomExCallback callback = new CustomExCallback();

			getLSAPIHelper().VLSsetCustomExFunc(callback);

			int iStatusCode = getLSAPIHelper().VLSerrorHandle(0);
			if (iStatusCode != 0) {
				throw new ActivationException(new Exception(), ActivationProcessId.LICENSE_INITIALIZATION, "c01",
						"Error disabling error handler: " + iStatusCode);
			}

			if ((iStatusCode = getLSAPIHelper().VLSsetFileName(0, licenseFileLocation, null, null)) != 0) {
				throw new ActivationException(new Exception(), ActivationProcessId.LICENSE_INITIALIZATION, "c01",
						"Error setting local license file: " + iStatusCode);
			}

			if ((iStatusCode = getLSAPIHelper().VLS_INITIALIZE()) != 0) {
				throw new ActivationException(new Exception("license file initialization"),
						ActivationProcessId.LICENSE_INITIALIZATION, "c01",
						"Error initalizing vendor system: " + iStatusCode);
			}
		} catch (LicenseEnforcementException e) {
			TILogger.logError(ClientInitialization.class.getSimpleName(),
					"Initialization failed due to status code: " + e.getErrorCode());
		}
	}

	/**
	 * Checks for a grace license of the given feature and version.
	 * 
	 * @param heartbeatFeature
	 *            the name of the feature to check
	 * @param version
	 *            the version of the feature
	 * @return true if a grace license was found
	 * @throws ActivationException
	 */
	private boolean isGraceLicenseFound(final String heartbeatFeature, final String version) throws ActivationException {
		boolean isGraceLicenseFound = false;
		// Starts nonzero, so if the request or the feature query throws, the result stays false
		// and the release below is skipped.
		int iStatus = -939519985;

		Handle32 fh = new Handle32();
		try {
			getLSAPIHelper().VLSsetContactServer("no-net");
			getLSAPIHelper().VLS_REQUEST(heartbeatFeature, version, fh);

			FeatureInfo featInfo = new FeatureInfo();
			// Writes the struct's own size into structSz before the query fills the struct.
			featInfo.structSz.set(featInfo.size());

			iStatus = getLSAPIHelper().VLSgetFeatureInfo(heartbeatFeature, version, 0, null, featInfo);

			if (iStatus == 0) {
				if (featInfo.isGraceLicense.get() == 0L) {
					isGraceLicenseFound = true;
					TILogger.logInfo(ClientInitialization.class.getSimpleName(), "Grace License was found");
				}
			}

		} catch (LicenseEnforcementException e) {
			// Any failure of the checks above means no grace license
			TILogger.logInfo(ClientInitialization.class.getSimpleName(), "Grace License was not found");

		}

		// Release the grace check handle
		if (iStatus == 0) {
			// A release failure becomes an ActivationException, while request or query failures
			// only mean no grace license.
			try {
				getLSAPIHelper().VLS_RELEASE(fh);
			} catch (LicenseEnforcementException e) {
				throw new ActivationException(new Exception(e), ActivationProcessId.LICENSE_INITIALIZATION, "c01",
						"Error while releasing Grace Check Handle: " + e.getErrorCode());
			}
		}

		return isGraceLicenseFound;
	}

}
