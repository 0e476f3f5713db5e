package com.ti.et.sda.license.model;

import java.util.Date;

/**
 * A license held by the application. Each kind of license answers the kind queries for itself;
 * the base answers false to all of them.
 *
 */
public abstract class SDALicense {

	/**
	 * Declared long so that days * MILLIS_PER_DAY in isExpiring is worked out in long; in int, 25
	 * days (2,160,000,000 ms) would overflow.
	 */
	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	private long trialPeriod = 0;
	private boolean active = false;
	private boolean subscription = false;
	private boolean permanent = false;
	/**
	 * Null means no expiration date: such a license never expires, is never expiring and has 0
	 * days left.
	 */
	private Date expirationDate;
	private boolean borrowed = false;
	private String licenseServer = "";
	private String deviceNumber = "";
	private String deviceVersion = "";

	public boolean isTrial() {
		return false;
	}

	public boolean isConcurrent() {
		return false;
	}

	public boolean isCompanion() {
		return false;
	}

	public boolean isGrace() {
		return false;
	}

	public boolean isVolume() {
		return false;
	}

	public boolean isSingleSeat() {
		return false;
	}

	/**
	 * @return true when the license has an expiration date that has passed
	 */
	public boolean isExpired() {
		// Compared in milliseconds, so a license expires at the exact time of its date, not at the
		// end of that day.
		return expirationDate != null && expirationDate.getTime() < System.currentTimeMillis();
	}

	/**
	 * @return true when the license is not expired and expires within the given days
	 */
	public boolean isExpiring(int days) {
		// A passed date would also pass the difference test with a negative value, so expired
		// licenses are kept out first.
		return expirationDate != null && !isExpired()
				&& expirationDate.getTime() - System.currentTimeMillis() <= days * MILLIS_PER_DAY;
	}

	/**
	 * @return the whole days left until the expiration date, 0 without a date
	 */
	public int getExpirationDays() {
		if (expirationDate == null) {
			return 0;
		}
		// Division truncates toward zero: 36 hours left gives 1, 12 hours past gives 0 and 36
		// hours past gives -1.
		return (int) ((expirationDate.getTime() - System.currentTimeMillis()) / MILLIS_PER_DAY);
	}

	public long getTrialPeriod() {
		return trialPeriod;
	}

	public void setTrialPeriod(long trialPeriod) {
		this.trialPeriod = trialPeriod;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isSubscription() {
		return subscription;
	}

	public void setSubscription(boolean subscription) {
		this.subscription = subscription;
	}

	public boolean isPermanent() {
		return permanent;
	}

	public void setPermanent(boolean permanent) {
		this.permanent = permanent;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public boolean isBorrowed() {
		return borrowed;
	}

	public void setBorrowedLicense(boolean borrowed) {
		this.borrowed = borrowed;
	}

	public String getLicenseServer() {
		return licenseServer;
	}

	public void setLicenseServer(String licenseServer) {
		this.licenseServer = licenseServer;
	}

	public String getDeviceNumber() {
		return deviceNumber;
	}

	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}
}
