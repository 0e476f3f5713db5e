/*
 * Base class for license managers: it holds the selected feature name, the current SDALicense and
 * a heartbeat thread that is built in the constructor from the heartbeat period and attempt count
 * stored in preferences. The query methods delegate to the license and return neutral defaults
 * (false, empty string, 0 or null) while it is null, and this class itself never assigns it.
 * Loading, validation and release are left abstract. Helper methods read serial claims from an
 * lservrc file under the shared data folder, parse seat counts from vendor info strings, and turn
 * native classroom data into static seat and login counters shared by all instances. Subscription
 * warning state lives in the preferences singleton, which shutdown saves when it is dirty.
 */
package com.ti.et.sda.sfnt;

import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.BaseStruct;
import com.sfnt.rms.structs.FeatureInfo;
import com.sfnt.rms.structs.VLSLicenseInfo;
import com.ti.et.sda.activation.ActivationAPI;
import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.activation.ActivationListener;
import com.ti.et.sda.license.model.SDALicense;
import com.ti.et.sda.product.ProductFeatureNames;
import com.ti.et.sda.properties.SettingPreferences;
import com.ti.et.utils.TILogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract class for generic license management.
 */

public abstract class SDALicenseMgr {
    /**
     * Feature name given at construction; getFeature and the base getLastFeatureName both return
     * it unchanged.
     */
    protected String feature = null;
    protected SDAHeartbeatThread hbt = null;
    /**
     * Current license; it stays null until something outside this class assigns it, and every
     * query below falls back to a default while it is null.
     */
    protected SDALicense license = null;
    protected ActivationListener listener = null;
    /**
     * Static, so these counts are shared by every manager instance: getClassroomBorrowedInfo
     * resets and refills both, and getNavseats reads them.
     */
    protected static int seats = 0;
    protected static int logins = 0;
    /**
     * Only ever switched on; nothing in this class turns migration off again.
     */
    private boolean migrationEnabled = false;
    private boolean licenseFileNameDifferent = false;

    public SDALicenseMgr(String feature, ActivationListener listener) {
        // Store feature selected and heartbeat parameters
        this.feature = feature;
        this.listener = listener;

        // Start heartbeat thread that validates the license at fixed intervals
        int heartbeatPeriod = SettingPreferences.getInstance().getHeartbeatPeriod();
        int heartbeatAttempts = SettingPreferences.getInstance().getHeartbeatAttempts();
        this.hbt = new SDAHeartbeatThread(this, heartbeatPeriod, heartbeatAttempts);
        // The same listener object is kept in this manager and also registered with the heartbeat
        // thread.
        this.hbt.addValidationListener(listener);
    }

    public abstract int initialize() throws ActivationException;

    /**
     * This method performs an expiration check.
     *
     * @return True if the license is about to expire, otherwise False.
     */
    public final boolean isExpirationPending() {
        // Check if a license is available
        boolean pending = false;
        // Returns false when no license is loaded, when subscription warnings are off in
        // preferences, or when isExpiring throws (the exception is logged, not rethrown); with
        // warning days set to 30, the answer is whatever license.isExpiring(30) reports.
        if (license != null) {
            try {
                // Check if expiration support is active
                if (SettingPreferences.getInstance().isAllowSubscriptionWarning()) {
                    final int subscriptionWarningDays = SettingPreferences.getInstance().getSubscriptionWarningDays();
                    pending = license.isExpiring(subscriptionWarningDays);
                }
            } catch (ActivationException exception) {
                TILogger.logError(this.getClass().getName(), "Error getting subscription information", exception);
            }
        }

        return pending;
    }

    /**
     * The warned flag is kept in the preferences singleton rather than in this object, so it is
     * shared by every manager and written out by shutdown when preferences are dirty.
     */
    public final void resetSubscriptionWarnedAlready() {
        // Reset subscription warned flag
        SettingPreferences.getInstance().setSubscriptionWarnedAlready(false);
    }

    public boolean isMigrationEnabled() {
        return this.migrationEnabled;
    }

    public void setMigrationEnabled() {
        this.migrationEnabled = true;
    }

    public final void setSubscriptionWarnedAlready() {
        // Flag that expiration has been warned already
        SettingPreferences.getInstance().setSubscriptionWarnedAlready(true);
    }

    public abstract SDALicense loadLicense() throws ActivationException;

    public abstract SDALicense loadLocalLicense() throws ActivationException;

    public abstract SDALicense loadTrialLicense() throws ActivationException;

    public abstract void releaseLicense() throws ActivationException;

    public abstract void loadBorrowLicense() throws ActivationException;

    public abstract boolean revalidateLicense() throws ActivationException;

    /**
     * Each of these type checks returns false when no license is loaded and otherwise reads the
     * matching flag from the license on every call.
     */
    public final boolean hasConcurrentLicense() {
        // Check if a license is available
        boolean result = false;
        if (license != null) {
            result = license.isConcurrent();
        }

        return result;
    }

    public final boolean hasCompanionLicense() {
        // Check if a license is available
        boolean result = false;
        if (license != null) {
            result = license.isCompanion();
        }

        return result;
    }

    public final boolean hasSingleLicense() {
        // Check if a license is available
        boolean result = false;
        if (license != null) {
            result = license.isSingleSeat();
        }

        return result;
    }

    public final boolean hasSubscriptionLicense() {
        // Check if a license is available
        boolean result = false;
        if (license != null) {
            result = license.isSubscription();
        }

        return result;
    }

    public final boolean hasTrialLicense() {
        // Check if a license is available
        boolean result = false;
        if (license != null) {
            result = license.isTrial();
        }

        return result;
    }

    public final boolean hasVolumeLicense() {
        // Check if a license is available
        boolean result = false;
        if (license != null) {
            result = license.isVolume();
        }

        return result;
    }

    public final boolean hasBorrowedLicense() {
        // Check if a license is available
        boolean result = false;
        if (license != null) {
            result = license.isBorrowed();
        }

        return result;
    }

    public abstract boolean isValidLicense();

    /**
     * The base implementation always returns -1; it is not final, so a subclass may override it.
     */
    public int getLicenseHandle() {
        return -1;
    }

    public abstract String getVersionString();

    public final String getDeviceNumber() {
        // Check if a license is available
        String result = "";
        // Device details are only reported for companion licenses; any other license, or none,
        // yields an empty string rather than null.
        if ((license != null) && license.isCompanion()) {
            result = license.getDeviceNumber();
        }

        return result;
    }

    public final String getDeviceVersion() {
        // Check if a license is available
        String result = "";
        if ((license != null) && license.isCompanion()) {
            result = license.getDeviceVersion();
        }

        return result;
    }

    public final String getLicenseServer() {
        // Check if a license is available
        String result = "";
        // The server is only reported for concurrent licenses; otherwise the result is an empty
        // string.
        if ((license != null) && license.isConcurrent()) {
            result = license.getLicenseServer();
        }

        return result;
    }

    public final String getFeature() {
        // Get the feature
        return this.feature;
    }

    /**
     * Unlike getFeature this can be overridden and declares checked exceptions, though the base
     * version only returns the stored feature.
     */
    public String getLastFeatureName() throws IOException, ActivationException {
        // Get the feature
        return this.feature;
    }

    public final Date getLicenseExpirationDate() {
        // Check if a license is available
        Date date = null;
        // Null rather than a default date when no license is loaded, so callers must check for it.
        if (license != null) {
            date = license.getExpirationDate();
        }

        return date;
    }

    public final int getLicenseExpirationDays() {
        // Check if a license is available
        int days = 0;
        // Zero both when no license is loaded and when the license reports zero days, so this
        // value alone cannot tell the two apart.
        if (license != null) {
            days = license.getExpirationDays();
        }

        return days;
    }

    public final long getTrialPeriod() {
        // Check if a license is available
        long period = 0;
        if (license != null) {
            period = license.getTrialPeriod();
        }

        return period;
    }

    public abstract int getTrialRemainingDays();

    public void shutdown() throws ActivationException {
        // Save preferences before cleaning up
        if (SettingPreferences.getInstance().isDirty()) {
            SettingPreferences.getInstance().save();
        }
    }

    public abstract boolean isLicenseWriteable() throws ActivationException;

    public boolean isConnectedToServer() {
        return false;
    }

    public boolean isBorrowingEnabled() {
        return false;
    }

    public boolean isLicenseFileNameDifferent() {
        return licenseFileNameDifferent;
    }

    public void setLicenseFileNameDifferent(boolean licenseFileNameDifferent) {
        this.licenseFileNameDifferent = licenseFileNameDifferent;
    }

    /**
     * Implemented in native code; each returns an int, and getClassroomBorrowedInfo only logs the
     * result of retrieveClassroom.
     */
    protected native int initClassroom(String featureName, int handle);

    protected native int retrieveClassroom(int selector, Classroom classroomData);

    protected native int verifyClassroom(int selector);

    protected native int cleanClassroom();

    protected String claimLookup(String serialString) {

        String fileNameFullPath;
        // Without a known shared data folder no file is read and an empty string is returned;
        // otherwise the file is folder/license/lservrc, joined with the platform separator.
        String licenseShareDataFolder = ProductFeatureNames.getFullShareDataFolder();

        if (licenseShareDataFolder != null) {
            fileNameFullPath = licenseShareDataFolder + File.separator + "license" + File.separator + "lservrc";
        } else {
            return "";
        }

        return this.retrieveSerialNumberFromMALLicense(fileNameFullPath, serialString);
    }

    public String retrieveSerialNumberFromMALLicense(String fileNameFullPath, String serialString) {

        DataInputStream dis = null;
        BufferedReader bufferedReader;
        int n;
        String line_el;
        String serialNumberList = "";
        String[] record;
        String licNumber;
        String claimNumber;
        String claimString;

        // A missing file is not an error: the method skips reading and returns the empty string.
        File license = new File(fileNameFullPath);
        if (license.exists()) {

            try {
                //try to read the old license file
                dis = new DataInputStream(new FileInputStream(license));

            } catch (FileNotFoundException ex) {
                TILogger.logError(getClass().getName(), "Error getting MAL license", ex);
                return "";
            }

            // Wrap the data stream in a buffered reader
            bufferedReader = new BufferedReader(new InputStreamReader(dis));

            try {

                //read the first line
                line_el = bufferedReader.readLine();

                n = 0;
                // At most 400 lines are examined, so a match further down the file is never seen.
                while (line_el != null && n < 400) {
                    // Only lines starting with '#' are candidates; each is split on ':' and its
                    // first field, minus its first seven characters, must equal serialString
                    // exactly.
                    if (line_el.startsWith("#")) {
                        record = line_el.split(":");
                        if (record.length >= 2 && serialString.equals(record[0].substring(7))) {
                            //check if the license.contentString is in the right format

                            licNumber = record[1];

                            // The claim field must be 4 to 512 characters long, so removing its
                            // three-character prefix leaves at least one character.
                            if (licNumber.length() > 3 & licNumber.length() <= 512) {

                                claimString = licNumber.substring(3);

                                //Check that is b64 format
                                if (claimString.matches("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$")) {

                                    // An empty result from ActivationAPI rejects the line.
                                    claimNumber = ActivationAPI.getLicenseData(claimString);

                                    if (!claimNumber.isEmpty()) {
                                        // The stored value is the undecoded text after the prefix,
                                        // not claimNumber; a later matching line overwrites an
                                        // earlier one, so the last valid match wins.
                                        serialNumberList = record[1].substring(3);
                                    }
                                }
                            }
                        }
                    }

                    // read the next line
                    line_el = bufferedReader.readLine();
                    n++;
                }
            } catch (IOException ex) {
                TILogger.logError(getClass().getName(), "Error getting MAL license", ex);
                // On a read error, any match found before the failure is still returned.
                return serialNumberList;
            } finally {
                // Each close has its own try block, so a failure closing one stream still lets the
                // other be closed.
                try {
                    dis.close();
                } catch (IOException ex) {
                    TILogger.logError(getClass().getName(), "Error closing data stream", ex);
                }

                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    TILogger.logError(getClass().getName(), "Error closing buffer reader", ex);
                }
            }
        }

        return serialNumberList;
    }

    /**
     * Reads the vendor info of a FeatureInfo or VLSLicenseInfo; any other BaseStruct type parses
     * an empty string and gets 0, and a null argument returns 0 after a log entry.
     */
    protected int retrieveLoginsFromLicense(BaseStruct feature_info) {
        String vendorInfo = "";
        int retrievedSeats = 0;
        if (feature_info != null) {
            if (feature_info instanceof FeatureInfo) {
                // check if the license was a demo license
                if (((FeatureInfo) feature_info).lic_type.get() != 0) {
                    // no seats are associated with the trial license
                    TILogger.logDetail(this.getClass().getName(), "No Seats, Trial License Found");
                }

                vendorInfo = ((FeatureInfo) feature_info).vendor_info.get();

            } else if (feature_info instanceof VLSLicenseInfo) {

                vendorInfo = ((VLSLicenseInfo) feature_info).vendor_info.get();
            }

            retrievedSeats = parseLogins(vendorInfo);
        } else {
            TILogger.logDetail(this.getClass().getName(), "No feature info available");
        }

        return retrievedSeats;
    }

    /**
     * Seats are the third colon-separated field of the trimmed vendor info, so "a:b:25" gives 25;
     * null, empty or short input and a non-numeric field are caught and give 0.
     */
    protected int parseLogins(String vendorInfo) {
        int parsedSeats = 0;

        try {
            // parse data string for seats and max users
            vendorInfo = vendorInfo.trim();
            String[] seat_info = vendorInfo.split(":");

            String seatInfo = seat_info[2];
            parsedSeats = Integer.parseInt(seatInfo);
            TILogger.logDetail(this.getClass().getName(), "The number of seats in the license are:" + parsedSeats);

        } catch (Exception e) {
            TILogger.logDetail(this.getClass().getName(), "Error retrieving the number of seats from license");
        }
        return parsedSeats;
    }

    public String getSingleMigrationLicense() {
        String serialNumber = "";
        String licenseNumber;
        // Five groups of five word characters, each followed by a hyphen, then six word
        // characters, anchored at both ends: AAAAA-BBBBB-CCCCC-DDDDD-EEEEE-FFFFFF matches, and any
        // extra text does not.
        String LICENSE_NUMBER_PATTERN = "^(\\w{5}-){5}(\\w{6})$";
        Pattern pattern;
        Matcher matcher;

        try {
            licenseNumber = SettingPreferences.getInstance().getLocalLicense();

            pattern = Pattern.compile(LICENSE_NUMBER_PATTERN);
            matcher = pattern.matcher(licenseNumber);
            if (matcher.find()) {
                serialNumber = licenseNumber;
            } else {

                // An empty stored license is not logged; any other text that does not match is
                // logged, and the method still returns an empty string.
                if (!licenseNumber.isEmpty()) {
                    TILogger.logError(getClass().getName(), "License Number cannot be display on AboutDialog," +
                            " string does not match to a serial number format");
                }
            }
        } catch (ActivationException ex) {
            TILogger.logError(getClass().getName(), "Could not retrieve serial string number " + ex.getMessage());
        }

        return serialNumber;
    }

    /**
     * Truncated average of logins per seat: 10 logins over 4 seats gives 2. If either counter is
     * zero or negative the result is 0, which also avoids dividing by zero.
     */
    public static int getNavseats() {
        // get the number of connected computers for the seats borrowed
        int navseats;
        if (logins > 0 && seats > 0) {
            navseats = logins / seats;
        } else {
            navseats = 0;
        }
        return navseats;

    }

    /**
     * Both counters are reset first, so a failed read leaves zeros rather than values from an
     * earlier call.
     */
    protected void getClassroomBorrowedInfo() {
        // get the login information about who is connected to this license
        logins = 0;
        seats = 0;

        Classroom data = new Classroom();
        // The native call fills data using the selector from SDAVendor1Impl; its return code is
        // only logged, never checked.
        int result = retrieveClassroom(SDAVendor1Impl.getClassroomSelector(), data);

        // the returned classroom string has the following format:
        // total_number_of_classroom_seats:login_times_for_num_requests
        try {
            // Seats and logins are parsed in separate try blocks, so a bad seat count still lets
            // the logins be summed, and the reverse.
            String[] categories = data.getValue().split(":");
            String loginSeats = categories[0];
            seats = Integer.parseInt(loginSeats);

        } catch (Exception e) {
            TILogger.logError(this.getClass().getName(), "Error while retrieving Borrow Seats");

        }
        try {
            String[] categories = data.getValue().split(":");
            String loginTimes = categories[1];
            String[] logins_per_each_time = loginTimes.split(",");
            for (int k = 0; k < logins_per_each_time.length; k++) {
                // Logins are the sum of the comma-separated second field: "4:3,2,5" gives 4 seats
                // and 10 logins; if a value fails to parse partway, the sum of the values before
                // it is kept.
                logins += Integer.parseInt(logins_per_each_time[k]);
            }
        } catch (Exception e) {
            TILogger.logError(this.getClass().getName(), "Error while retrieving Borrow Logins");
        }

        TILogger.logDetail(this.getClass().getName(), "Result of retrieving seats:" + result);
    }

    public abstract String getLockingCodeString(boolean tpmOnly);

    public abstract boolean hasMacAddress();

    public abstract int addLicense(String licenseCode) throws LicenseEnforcementException;

    public abstract boolean isRunningOnVM();

    public abstract boolean isChineseLicense();

}
