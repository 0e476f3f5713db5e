/*
 * Simulates an activation handler for a demo setup. Setters store license, handheld and flag
 * values, the availability checks report internet, web service and registration as present, and
 * the web-portal file steps only log. Error settings are copied once from the SDAErrorMock
 * singleton at construction, so later changes to the mock do not reach an existing instance.
 * doActivation and doSilentActivation log the request parameters and hand off to
 * checkLicenseStatus. That method either fires a SERVER_ERROR event to every registered listener
 * and returns false, or writes a license through LicenseAPI and returns that call's result.
 */
package com.ti.et.sda.mock;

import com.ti.et.sda.activation.ActivationHandler;
import com.ti.et.sda.activation.ActivationListener;
import com.ti.et.sda.activation.ActivationResultEvent;
import com.ti.et.sda.license.LicenseAPI;
import com.ti.et.sda.product.ProductInfo;
import com.ti.et.utils.PlatformManager;
import com.ti.et.utils.SDACoreResourceBundle;
import com.ti.et.utils.SDAUtil;
import com.ti.et.utils.TILogger;
import com.ti.et.utils.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MockActivation implements ActivationHandler {

    /**
     * Starts empty and changes only through setLicenseNumber. doActivation logs it as the
     * authorization code, and isLicenseNumerValid does not consult it.
     */
    private String licenseNumber = "";
    private boolean concurrentActivation = false;
    private boolean companionActivation = false;
    private String handheldId = "";
    private String handheldOS = "";
    private boolean continuingTrial = false;
    /**
     * These three values are captured in the constructor and drive every failure branch here.
     * Class code "SA" with method code 1 selects the contact-server errors, and method code 2
     * selects the "A2" case.
     */
    private final String errorType;
    private final String errorClassCode;
    private final int errorMethodCode;
    //Listener List
    private final List<ActivationListener> listeners = new ArrayList<>();

    /**
     * The constructor's listener is the first entry in the list. It is stored without a null
     * check, so a null listener would throw a NullPointerException once an error event is fired.
     */
    public MockActivation(ActivationListener listener) {
        listeners.add(listener);
        SDAErrorMock mock = SDAErrorMock.getInstance();
        errorType = mock.getErrorType();
        errorClassCode = mock.getErrorClassCode();
        errorMethodCode = mock.getErrorMethodCode();
    }

    @Override
    public String getLicenseNumber() {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Is Internet Enabled");
        return licenseNumber;
    }

    @Override
    public boolean isInternetEnabled() {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Is Internet Enabled");
        return true; //Demo app is using internet
    }

    @Override
    public boolean isWebServiceEnabled() {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Web service enabled");
        return true; // Demo app is registered for web service
    }

    @Override
    public boolean isRegistrationAvailable() {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Is Registration Available");
        return true; // Registration is available for the app
    }

    @Override
    public void setLicenseNumber(String licenseNumber) {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Set License Number : " + licenseNumber);
        this.licenseNumber = licenseNumber;
    }

    /**
     * Only an exact match with the fixed string is valid. Because equals is called on the
     * constant, a null argument returns false rather than throwing.
     */
    @Override
    public boolean isLicenseNumerValid(String licenseNumber) {
        String validNumber = "1111111111111111111111111111111";
        boolean isValid = validNumber.equals(licenseNumber);
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Validate License Number : " + isValid);
        return isValid;
    }

    /**
     * Accepts any input, including null, without looking at it.
     */
    @Override
    public boolean isTwoFirstCharactersCorrect(String sting) {
        return true;
    }

    @Override
    public boolean isCompanionActivation() {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "isCompanionActivation : " + companionActivation);
        return companionActivation;
    }

    @Override
    public void setCompanionActivation(boolean companionActivation) {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "setCompanionActivation : " + companionActivation);
        this.companionActivation = companionActivation;
    }

    @Override
    public String getHandheldId() {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "getHandheldId : " + handheldId);
        return handheldId;
    }

    @Override
    public void setHandheldId(String handheldId) {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "setHandheldId : " + handheldId);
        this.handheldId = handheldId;
    }

    @Override
    public String getHandheldOS() {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "getHandheldOS : " + handheldOS);
        return handheldOS;
    }

    @Override
    public void setHandheldOS(String handheldOS) {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "setHandheldOS : " + handheldOS);
        this.handheldOS = handheldOS;
    }

    /**
     * Delegates wholly to doActivation, so silent and interactive activation take the same path
     * and reach the same result.
     */
    @Override
    public boolean doSilentActivation() {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Do Silent Activation");
        return doActivation();
    }

    @Override
    public boolean doActivation() {
        // The locking code is fetched only so that it can be logged with the other request
        // parameters.
        String lockingCode = com.ti.et.sda.license.LicenseAPI.getLockingCodeString(false);

        TILogger.logInfo(MockActivation.class.getSimpleName(), "Do Activation");
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Parameters : ");
        TILogger.logInfo(MockActivation.class.getSimpleName(), "lockingCode : " + lockingCode);
        TILogger.logInfo(MockActivation.class.getSimpleName(), "autorizationCode : " + licenseNumber);
        TILogger.logInfo(MockActivation.class.getSimpleName(), "hostName : " + PlatformManager.getHostName());
        TILogger.logInfo(MockActivation.class.getSimpleName(), "clientOS : " + PlatformManager.getOSName());
        TILogger.logInfo(MockActivation.class.getSimpleName(), "source : " + ProductInfo.getProductName() + ProductInfo.getProductVersion());
        TILogger.logInfo(MockActivation.class.getSimpleName(), "productId : " + ProductInfo.getProductId());
        TILogger.logInfo(MockActivation.class.getSimpleName(), "version : " + ProductInfo.getProductVersion());
        TILogger.logInfo(MockActivation.class.getSimpleName(), "userId : " + -1);

        // Registration fields are logged only when UserInfo reports them as provided. zipCode and
        // positionId are always logged as the literal null.
        if (UserInfo.isRegistrationInfoProvided()) {
            TILogger.logInfo(MockActivation.class.getSimpleName(), "Registration info:");
            TILogger.logInfo(MockActivation.class.getSimpleName(), "firstName : " + UserInfo.getFirstName());
            TILogger.logInfo(MockActivation.class.getSimpleName(), "lastName : " + UserInfo.getLastName());
            TILogger.logInfo(MockActivation.class.getSimpleName(), "email : " + UserInfo.getEmail());
            TILogger.logInfo(MockActivation.class.getSimpleName(), "location : " + UserInfo.getLocation());
            TILogger.logInfo(MockActivation.class.getSimpleName(), "zipCode : " + null);
            TILogger.logInfo(MockActivation.class.getSimpleName(), "positionId : " + null);
            TILogger.logInfo(MockActivation.class.getSimpleName(), "updateOption : " + UserInfo.getUpdateOption());
        } else {
            TILogger.logInfo(MockActivation.class.getSimpleName(), "No Registration info provided");
        }

        String result = "P10"; //P10 is success message

        //If an error is generated, display respective messages
        if ("SA".equals(errorClassCode) && errorMethodCode == 1) {
            // Contact server error
            String errorMessage;
            // This runs only for class code "SA" with method code 1. "A1" logs its bundle text,
            // "A14" and "A25" add the name of the caught exception, and any other type logs a
            // generic message without a bundle lookup.
            switch (errorType) {
                case "A1":
                    errorMessage = SDACoreResourceBundle.BUNDLE.getString(errorType);
                    break;
                case "A14":
                    errorMessage = SDACoreResourceBundle.BUNDLE.getString(errorType) + " - Caught SOAPException";
                    break;
                case "A25":
                    errorMessage = SDACoreResourceBundle.BUNDLE.getString(errorType) + " - Caught MalformedURLException";
                    break;
                default:
                    errorMessage = "Generic Error - contactServer";
                    break;
            }
            TILogger.logError(MockActivation.class.getName(), errorMessage);
            result = errorType;
        }

        // The outcome comes solely from checkLicenseStatus, which reads the same error fields
        // again rather than using the local result value.
        return checkLicenseStatus();
    }

    /**
     * For "SA"/1 with any type other than "P10", it logs a message, fires SERVER_ERROR carrying
     * the type and returns false. "E101" gets a literal prefix and other types use their bundle
     * text. For "SA"/2 with "A2", it fires the same event and returns false. Every other case
     * writes the license. For example, "SA", 1, "A14" fires an event for "A14" and returns false,
     * while "SA", 1, "P10" writes the license.
     */
    private boolean checkLicenseStatus() {

        try {
            if ("SA".equals(errorClassCode) && errorMethodCode == 1) {
                if (!"P10".equals(errorType)) {
                    String message;
                    if ("E101".equals(errorType)) {
                        message = "Server Error ===> " + errorType;
                    } else {
                        message = SDACoreResourceBundle.BUNDLE.getString(errorType);
                    }

                    TILogger.logError(MockActivation.class.getName(), message);

                    ActivationResultEvent validationResult = new ActivationResultEvent(errorType, ActivationResultEvent.StatusCode.SERVER_ERROR);
                    fireValidateLicenseResult(validationResult);
                    return false;
                }
            } else {
                if ("SA".equals(errorClassCode) && errorMethodCode == 2) {
                    if ("A2".equals(errorType)) {
                        String msj = "An error has occurred. Contact TI for assistance";
                        TILogger.logInfo(this.getClass().getName(), msj);

                        ActivationResultEvent validationResult = new ActivationResultEvent(errorType, ActivationResultEvent.StatusCode.SERVER_ERROR);
                        fireValidateLicenseResult(validationResult);
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // If any check above throws, such as a bundle lookup for an error type the bundle
            // lacks, the failure is only logged and control falls through to the success path.
            TILogger.logInfo(this.getClass().getName(), "Error code is not supported");
        }

        TILogger.logInfo(this.getClass().getName(), "Result is P10");

        // On success the fixed string "licenseCode" is written, and the method returns whatever
        // addLicenseToFile reports.
        return LicenseAPI.addLicenseToFile("licenseCode");
    }

    /**
     * This and the three web-portal methods below only log and return true. The file argument is
     * never read or written.
     */
    @Override
    public boolean saveWebFormFile(File file) {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Saving web file for web portal activation");
        return true; // file saved
    }

    @Override
    public boolean readFromWebFile(File file) {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Reading webportal.acv");

        return true;
    }

    @Override
    public boolean validateWebPortalFileContents(File file) {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "webPortal File is valid");
        return true;
    }

    @Override
    public boolean installLicenseFromWebFile(File file) {
        TILogger.logInfo(MockActivation.class.getSimpleName(), "Installing web portal file");

        return true;
    }

    /**
     * Returns an empty string for any key, including null.
     */
    @Override
    public String getLicenseData(String what) {
        return "";
    }

    @Override
    public boolean isMALEnabled() {
        return false;
    }

    @Override
    public void setContinuingTrial(boolean continuingTrial) {
        this.continuingTrial = continuingTrial;
    }

    @Override
    public boolean isContinuingTrial() {
        return continuingTrial;
    }

    @Override
    public boolean isConcurrentActivation() {
        return this.concurrentActivation;
    }

    @Override
    public void setConcurrentActivation(boolean concurrentActivation) {
        this.concurrentActivation = concurrentActivation;
    }

    /**
     * Ignores pId and returns the same code for every product id.
     */
    @Override
    public String pIDToStringCode(int pId) {
        return "##";
    }

    /**
     * Listeners are notified from the last added to the first. Walking the index backwards means a
     * listener that removes itself during its callback does not cause the remaining listeners to
     * be skipped.
     */
    @Override
    public void fireValidateLicenseResult(ActivationResultEvent validationResult) {
        for (int driverKey = listeners.size() - 1; driverKey >= 0; driverKey--) {
            listeners.get(driverKey).validateLicenseResult(validationResult);
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice per event.
     */
    @Override
    public void addListener(ActivationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ActivationListener listener) {
        // List.remove drops only the first equal entry, so a listener added twice stays registered
        // once.
        listeners.remove(listener);
    }

    @Override
    public String getLicFilePath() {
        // The license file location is the documents folder reported by SDAUtil.
        return SDAUtil.getDocumentsFolderPath();
    }
}
