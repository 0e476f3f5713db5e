/*
 * Declares what a license back end offers the application: lifecycle calls, adding and reading the
 * license, kind queries, expiry queries and machine checks. Because it extends
 * ActivationErrorListener, each handler also receives activation errors.
 */
package com.ti.et.sda.license;

import com.ti.et.sda.activation.ActivationErrorListener;

import java.util.Date;

/**
 * Interface used by the application to load, query, add and release its license.
 *
 */
public interface LicenseHandler extends ActivationErrorListener {
	/**
	 * The example calls initializeLicense and then loadLicense, and at the end releaseLicense and
	 * then shutdownLicense.
	 */
	boolean initializeLicense();
	void loadLicense();
	void releaseLicense();
	void shutdownLicense();
	boolean isInitialized();

	boolean addLicenseToFile(String file);
	boolean isLicenseWriteable();
	String getLicenseNumber();
	String getLockingCodeString(boolean useFirstCodes);
	int getLicenseHandle();

	boolean isActiveLicense();
	boolean isTrialLicense();
	boolean isConcurrentLicense();
	boolean isSubscriptionLicense();
	boolean isGraceLicense();
	boolean isPerpetualLicense();
	boolean isCompanionLicense();
	boolean isBorrowLicense();
	boolean isChineseLicense();
	boolean hasSingleLicense();
	boolean hasVolumeLicense();

	long getLicenseRemainingDays();
	Date getExpirationDate();
	boolean isExpired();
	boolean isSubscriptionLicenseExpiring(int days);

	boolean hasMacAddress();
	boolean isRunningOnVM();
	boolean isConnectedToServer();
}
