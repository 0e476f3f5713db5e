/*
 * Stands in for the real license handler so the application can run without a license service,
 * reporting fixed answers for most queries. Adding, loading and releasing a license go through a
 * MockImplementation, which exists only when ProductInfo reports a non-empty feature name at
 * construction. Failures from those calls become ActivationResultEvents. The error class and
 * method codes come from SDAErrorMock, read once in the constructor, so that singleton must be
 * initialized before this object is built. loadLicense uses them to pick the event's status.
 */
package com.ti.et.sda.mock;

import com.sfnt.rms.exception.LicenseEnforcementException;
import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.activation.ActivationListener;
import com.ti.et.sda.activation.ActivationResultEvent;
import com.ti.et.sda.license.LicenseHandler;
import com.ti.et.sda.license.model.SDALicense;
import com.ti.et.sda.license.model.SDASingleLicense;
import com.ti.et.sda.product.ProductInfo;
import com.ti.et.sda.sfnt.SafenetLicense;
import com.ti.et.utils.TILogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MockLicense implements LicenseHandler {
    /**
     * Receives load and release results directly, bypassing the listener list.
     */
    private final ActivationListener listener;
    private MockImplementation mockImplementation;
    /**
     * Only set by loadLicense for an SV/3/c02 error and cleared by a successful releaseLicense.
     */
    private SDALicense license;
    /**
     * Starts as the mock's configured type but is overwritten by the exception's message code in
     * loadLicense.
     */
    private String errorType;
    private final String errorClassCode;
    private final int errorMethodCode;
    /**
     * Listeners notified by fireValidateLicenseResult, starting with the constructor's listener.
     */
    private final List<ActivationListener> listeners = new ArrayList<>();

    /**
     * Lower-case codes that loadLicense reports as ACTIVATION_ERROR when the error class is SV,
     * whatever the method code; the exception's code is lower-cased before the lookup.
     */
    private static List<String> ignoredCodes;

    static {
        ignoredCodes = new ArrayList<>();
        ignoredCodes.add("c01");
        ignoredCodes.add("c03");
        ignoredCodes.add("c11");
        ignoredCodes.add("c17");
        ignoredCodes.add("c24");
        ignoredCodes.add("c25");
    }

    public MockLicense(ActivationListener listener) {
        this.listener = listener;
        SDAErrorMock errorMock = SDAErrorMock.getInstance();
        errorType = errorMock.getErrorType();
        errorClassCode = errorMock.getErrorClassCode();
        errorMethodCode = errorMock.getErrorMethodCode();

        //Since there's an routine to manage the listeners added, the following is an hybrid model
        listeners.add(this.listener);

        // When the feature name is empty, mockImplementation stays null, so the add, load and
        // release calls expect a non-empty name here.
        if (!ProductInfo.getFeatureName().isEmpty()) {
            mockImplementation = new MockImplementation(ProductInfo.getFeatureName(), listener, new MockClient());
        }
    }

    @Override
    public long getLicenseRemainingDays() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Remaining Days");
        return 30;
    }

    @Override
    public boolean isSubscriptionLicenseExpiring(int minumumDays) {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "is subscription license expiring");
        return true;
    }

    @Override
    public boolean hasVolumeLicense() {
        return false;
    }

    @Override
    public boolean hasSingleLicense() {
        return true;
    }

    @Override
    public boolean addLicenseToFile(String activationKey) {
        // Returns true once the implementation accepts the key; on failure it maps the status code
        // to a message code and notifies every listener rather than throwing.
        TILogger.logInfo(MockLicense.class.getSimpleName(),"Adding license to file: " + activationKey);
        try {
            mockImplementation.addLicense(activationKey);
            return true;
        } catch (LicenseEnforcementException exception) {
            int statusCode = exception.getErrorCode();
            // Generic error
            String targetedException = "A0";
            if (statusCode == -939519987) {
                targetedException = "S30";

            } else if (statusCode == 165) {
                targetedException = "S27";

            } else if (statusCode == 150) {
                targetedException = "A10";

            } else if (statusCode == 5) {
                targetedException = "A5";
            }
            else if (statusCode == 93){
                targetedException = "A18";
            }

            TILogger.logError(SafenetLicense.class.getSimpleName(), "Error status code is:" + statusCode);
            String errorMsg = exception.getErrorMessage() + "LicenseEnforcementException";
            TILogger.logError(this.getClass().getName(), errorMsg);
            // Unlike loadLicense and releaseLicense, this goes through the whole listener list.
            fireValidateLicenseResult(new ActivationResultEvent(targetedException, ActivationResultEvent.StatusCode.LICENSE_ERROR));
            return false;
        }
    }

    @Override
    public boolean isLicenseWriteable() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Is License Writeable");
        return true;
    }

    @Override
    public boolean isGraceLicense() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Is Grace License");
        return false;
    }

    @Override
    public boolean isCompanionLicense() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Is Companion License");
        return false;
    }

    @Override
    public boolean isTrialLicense() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Is trial License");
        return true;
    }

    @Override
    public boolean isConcurrentLicense() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Is Concurrent License");
        return false;
    }

    @Override
    public String getLicenseNumber() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "License Number");
        // Fixed value, the same on every call.
        return "AAASDFASDFASDFASDFASDAERTGBGFDERT";
    }

    @Override
    public boolean isSubscriptionLicense() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Subscription License");
        return true;
    }

    @Override
    public boolean initializeLicense() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Initializing License");
        return true;
    }

    @Override
    public void shutdownLicense() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Shutdown license");
    }

    @Override
    public void loadLicense() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Loading current License");
        try {
            // On failure, picks a status from the error codes fixed at construction plus the
            // thrown message code, then notifies only the constructor's listener.
            mockImplementation.loadLicense();
        } catch (ActivationException e) {
            errorType = e.getMsgCode();
            // Each flag needs the class code SV; the first two also need method code 3, but the
            // ignored-codes check accepts any method code.
            boolean ignoreCM = "SV".equals(errorClassCode) && errorMethodCode == 3 && "c18".equalsIgnoreCase(errorType);
            boolean macsecLicense = "SV".equals(errorClassCode) && errorMethodCode == 3 && "c14".equalsIgnoreCase(errorType);
            boolean ignoreCodes = "SV".equals(errorClassCode) && ignoredCodes.contains(errorType.toLowerCase());
            // For SV/3/c02, a subscription license dated 100 ms after the epoch is kept, so it is
            // already expired, and the event still carries LICENSE_ERROR.
            if ("SV".equals(errorClassCode) && errorMethodCode == 3 && "c02".equalsIgnoreCase(errorType)) {
                license = new SDASingleLicense();
                license.setSubscription(true);
                license.setActive(true);
                license.setExpirationDate(new Date(100));
            }
            TILogger.logError(this.getClass().getName(), e.getMessage());
            // Precedence: c18 gives IGNORE before the others are checked. For example SV with
            // method 5 and code "C24" gives ACTIVATION_ERROR, and SV with method 3 and "c18" gives
            // IGNORE.
            ActivationResultEvent.StatusCode statusCode = ActivationResultEvent.StatusCode.LICENSE_ERROR;
            if (ignoreCM) {
                statusCode = ActivationResultEvent.StatusCode.IGNORE;
            } else if (ignoreCodes || macsecLicense) {
                statusCode = ActivationResultEvent.StatusCode.ACTIVATION_ERROR;
            }
            listener.validateLicenseResult(new ActivationResultEvent(e.getMsgCode(), statusCode));
        }
    }

    @Override
    public boolean isPerpetualLicense() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Is perpetual license");
        return true;
    }

    @Override
    public boolean isBorrowLicense() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Is borrow license");
        return false;
    }

    @Override
    public void releaseLicense() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Releasing license");
        try {
            mockImplementation.releaseLicense();
            // Runs only if the release succeeded, so a failed release leaves any stored license in
            // place.
            license=null;
        } catch (ActivationException e) {
            String errorMsg = e.getError() + "ActivationException";
            TILogger.logError(this.getClass().getName(), errorMsg);
            listener.validateLicenseResult(new ActivationResultEvent(e.getMsgCode(), ActivationResultEvent.StatusCode.LICENSE_ERROR));
        }
    }

    @Override
    public String getLockingCodeString(boolean useFirstCodes) {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Get Locking Codes");
        if (useFirstCodes) {
            TILogger.logInfo(MockActivation.class.getSimpleName(), "=>" + "0xAAAAAAAA;0xBBBBBBBB;0xCCCCCCCC");
            return "0xAAAAAAAA;0xBBBBBBBB;0xCCCCCCCC";
        } else {
            TILogger.logInfo(MockActivation.class.getSimpleName(), "=>" + "0xDDDDDDDD;0xEEEEEEEE;0xFFFFFFFF");
            return "0xDDDDDDDD;0xEEEEEEEE;0xFFFFFFFF";
        }
    }

    @Override
    public boolean isConnectedToServer() {
        return false;
    }

    @Override
    public Date getExpirationDate() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Expiration Date set to today");
        // A new Date on each call, so the value is the moment of the call.
        return new Date();
    }

    @Override
    public boolean isExpired() {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Is license expired");
        return false;
    }

    @Override
    public boolean isActiveLicense() {
        return true;
    }

    @Override
    public boolean hasMacAddress() {
        return false;
    }

    @Override
    public boolean isRunningOnVM() {
        return false;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public boolean isChineseLicense() {
        return false;
    }

    @Override
    public int getLicenseHandle() {
        return 1;
    }

    @Override
    public void fireValidateLicenseResult(final ActivationResultEvent event) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).validateLicenseResult(event);
        }
    }

    @Override
    public void addListener(final ActivationListener listener) {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Added Listener");
        listeners.add(listener);
    }

    @Override
    public void removeListener(final ActivationListener listener) {
        TILogger.logInfo(MockLicense.class.getSimpleName(), "Removed Listener");
        // ArrayList.remove removes only the first equal entry, so a listener added twice stays
        // registered once.
        listeners.remove(listener);
    }
}
