/*
 * Simulates a license manager's load and release cycle using error settings copied from
 * SDAErrorMock when the object is constructed. loadLicense works through single, concurrent and
 * trial license checks in that order, driven by class code "SV", the method code and the error
 * type. It returns the first license the settings allow, or throws ActivationException.
 * getLastFeatureName and checkStartDate run inside the single-license step and can stop it early.
 * raise builds the exceptions and lowercases names that begin with an uppercase "C". addLicense
 * hands off to the RMSInitialization passed to the constructor.
 */
package com.ti.et.sda.mock;

import com.sfnt.rms.exception.LicenseEnforcementException;
import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.activation.ActivationListener;
import com.ti.et.sda.activation.ActivationProcessId;
import com.ti.et.sda.license.model.SDAConcurrentLicense;
import com.ti.et.sda.license.model.SDALicense;
import com.ti.et.sda.license.model.SDASingleLicense;
import com.ti.et.sda.license.model.SDATrialLicense;
import com.ti.et.sda.mock.SDAErrorMock.C01Error;
import com.ti.et.sda.sfnt.RMSInitialization;
import com.ti.et.utils.TILogger;

import java.io.IOException;

public class MockImplementation {

    private final RMSInitialization rmsInitialization;
    private final String errorType;
    private final String errorClassCode;
    private final int errorMethodCode;
    /**
     * For example, type "c02" gives "c02: ". loadLicense starts its error string from this prefix,
     * so any appended text signals a failure, and the code tests for that with
     * error.equals(errorPrefix).
     */
    private final String errorPrefix;
    /**
     * Set only inside loadLicense and never reset at the start of a call, so a name chosen in one
     * call stays in effect for later calls on the same instance.
     */
    private String errorName = "";
    /**
     * Fixed to INITIALIZATION. Of the c01 sub-cases compared below, only the INITIALIZATION one
     * can match, so the ALREADY_LOADED, LOCAL_SERVER, AUTORENEWAL, RETRIEVING and IO_EXCEPTION
     * comparisons are all false with this value.
     */
    private static final C01Error CO1ERROR = SDAErrorMock.C01Error.INITIALIZATION; //c01 errors to be treated during initialization

    public MockImplementation(String app, ActivationListener handler, RMSInitialization rmsInitialization) {
        this.rmsInitialization = rmsInitialization;

        SDAErrorMock mock = SDAErrorMock.getInstance();
        errorType = mock.getErrorType();
        errorClassCode = mock.getErrorClassCode();
        errorMethodCode = mock.getErrorMethodCode();
        errorPrefix = errorType + ": ";
    }

    /**
     * Performs no checks and always returns 0.
     */
    public int initialize() throws ActivationException {
        return 0;
    }

    /**
     * A class code other than "SV" skips every check and returns a single license at the end.
     */
    public SDALicense loadLicense() throws ActivationException {
        String error = errorPrefix;

        String lastFeatureName;
        if ("SV".equals(errorClassCode)) {

            // Single license: exception types are treated in raise method
            if ("c01".equalsIgnoreCase(errorType) && errorMethodCode == 3 && C01Error.INITIALIZATION.equals(CO1ERROR)) {
                // With type c01 in any letter case, method code 3 and the INITIALIZATION sub-case,
                // this throws, so loading stops before the feature name is read.
                raise("Call load license before initializing", ActivationProcessId.LICENSE_INITIALIZATION, errorType, "Attempted to load license before initalizaing license manager");
            } else {
                if ("c01".equalsIgnoreCase(errorType) && errorMethodCode == 3 && C01Error.ALREADY_LOADED.equals(CO1ERROR)) {
                    raise("", ActivationProcessId.LICENSE_INITIALIZATION, errorType, "Attempted to load license that has been already acquired");
                }
            }
            try {
                // An IOException is caught below and moves on to the concurrent step. An
                // ActivationException from checkStartDate, thrown for "S29" with method code 1,
                // propagates out of loadLicense.
                lastFeatureName = this.getLastFeatureName();
                // For method code 3, each known type appends its description to error, so "c24"
                // becomes "c24: Detected time tampering". c16 and c17 leave error unchanged here.
                // Any other type replaces error outright and sets errorName to c11.
                if (errorMethodCode == 3) {
                    if ("c01".equalsIgnoreCase(errorType)) {
                        if (C01Error.LOCAL_SERVER.equals(CO1ERROR)) {
                            error = error + ": Error setting local server";
                        } else {
                            if (C01Error.AUTORENEWAL.equals(CO1ERROR)) {
                                error = error + "Error disabling auto renewal";
                            } else {
                                if (C01Error.RETRIEVING.equals(CO1ERROR)) {
                                    error = error + "Error retrieving license info";
                                }
                            }
                        }
                    } else {
                        if ("c02".equalsIgnoreCase(errorType)) {
                            error = error + ": Found expired local license";
                        } else {
                            if ("c18".equalsIgnoreCase(errorType)) {
                                error = error + "Found expired trial license";
                            } else {
                                if ("c15".equalsIgnoreCase(errorType)) {
                                    error = error + "Found local license locked to different node";
                                } else {
                                    if ("c24".equalsIgnoreCase(errorType)) {
                                        error = error + "Detected time tampering";
                                    } else {
                                        if ("c11".equalsIgnoreCase(errorType)) {
                                            error = error + "Error retrieving local license";
                                        } else {
                                            if ("c16".equalsIgnoreCase(errorType) || "c17".equalsIgnoreCase(errorType)) {
                                            } else {
                                                errorName = "c11".toLowerCase();
                                                error = "Error code is not supported ";
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                // An unchanged error means the single license succeeds, unless method code 2 with
                // c25 makes raise throw. Past this block, control continues only if error was
                // changed or an IOException was caught.
                if (error.equals(errorPrefix)) {
                    if ("SV".equals(errorClassCode) && errorMethodCode == 2) {
                        if ("c25".equalsIgnoreCase(errorType)) {
                            lastFeatureName = errorType + ": Error getting claim number";
                            TILogger.logError(this.getClass().getName(), lastFeatureName);
                            raise("Single license Exception", ActivationProcessId.LICENSE_INITIALIZATION, errorType, "Claim lookup is empty");
                        }
                    }

                    return new SDASingleLicense();
                }
            } catch (IOException ioException) {
                // The decoding failure is added to error and logged, and loading then continues
                // with the concurrent-license step.
                error = error + ": Error decoding the license file";
                TILogger.logError(this.getClass().getName(), error);
            }

            // Concurrent license
            SDAConcurrentLicense license = null;

            // Here lastFeatureName is reused as the text of the concurrent-license failure. With
            // method code 4 the license stays null and errorName is set from the type, except that
            // c14 leaves errorName untouched. Any other method code creates a concurrent license.
            lastFeatureName = errorPrefix;
            if ("SV".equals(errorClassCode) && errorMethodCode == 4) {
                if ("c01".equalsIgnoreCase(errorType)) {
                    if (C01Error.RETRIEVING.equals(CO1ERROR)) {
                        lastFeatureName = lastFeatureName + "Error retrieving license info C01";
                    } else {
                        if (C01Error.AUTORENEWAL.equals(CO1ERROR)) {
                            lastFeatureName = lastFeatureName + "Error disabling auto renewal";
                        }
                    }
                    errorName = "c01".toLowerCase();
                } else {
                    if ("c02".equalsIgnoreCase(errorType)) {
                        lastFeatureName = lastFeatureName + "Found expired concurrent license ";
                        errorName = "c02".toLowerCase();
                    } else {
                        if ("c03".equalsIgnoreCase(errorType)) {
                            lastFeatureName = lastFeatureName + "Error conecting to server ";
                            errorName = "c03".toLowerCase();
                        } else {
                            if ("c14".equalsIgnoreCase(errorType)) {
                                lastFeatureName = lastFeatureName + "No more seats available at server";
                            } else {
                                if ("c15".equalsIgnoreCase(errorType)) {
                                    lastFeatureName = "Found concurrent license locked to different node ";
                                    errorName = "c15".toLowerCase();
                                } else {
                                    if ("c17".equalsIgnoreCase(errorType)) {
                                        lastFeatureName = "Error retrieving concurrent license ";
                                        errorName = "c17".toLowerCase();
                                    } else {
                                        lastFeatureName = "Error retrieving concurrent license C01";
                                        errorName = "c01".toLowerCase();
                                    }
                                }
                            }
                        }
                    }
                }
                TILogger.logError(this.getClass().getName(), lastFeatureName);
            } else {
                license = new SDAConcurrentLicense();
            }

            // The concurrent license is returned only if it was created, error is still just the
            // prefix, and the type is neither c16 nor c17.
            if (license != null && error.equals(errorPrefix) && !"c16".equalsIgnoreCase(errorType) && !"c17".equalsIgnoreCase(errorType)) {

                return license;
            } else {
                if (errorMethodCode == 3) {
                    if ("c17".equalsIgnoreCase(errorType)) {
                        error = error + "No license found for feature/version";
                    } else {
                        if ("c16".equalsIgnoreCase(errorType)) {
                            error = error + "The format of the licence file is invalid";
                        }
                    }
                }

                SDATrialLicense newLicense;
                // A trial license is issued only when error is unchanged and no errorName was set.
                // Otherwise it throws. For example, "c02" with method code 3 gives errorName
                // "c02", and an unsupported type with method code 3 throws under the name c11.
                if (error.equals(errorPrefix) && errorName.isEmpty()) {
                    newLicense = new SDATrialLicense();
                } else {
                    TILogger.logError(this.getClass().getName(), error);
                    if (errorName.isEmpty()) {
                        // Only a leading uppercase "C" triggers lowercasing, so "C02" becomes
                        // "c02" while "S29" or "A2" are kept as given.
                        errorName = errorType.startsWith("C") ? errorType.toLowerCase() : errorType;
                    }
                    throw new ActivationException(new Exception("Loading license"), ActivationProcessId.LICENSE_INITIALIZATION, errorName, "No active license can be retrieved");
                }
                return newLicense;
            }
        }

        return new SDASingleLicense();
    }

    /**
     * Returns the fixed feature name once the start date has passed its check. The IOException
     * branch needs the IO_EXCEPTION sub-case.
     */
    public String getLastFeatureName() throws IOException, ActivationException {

        if ("SV".equals(errorClassCode) && errorMethodCode == 3) {

            if ("c01".equalsIgnoreCase(errorType) && C01Error.IO_EXCEPTION.equals(CO1ERROR)) {
                throw new IOException(errorType + ": Error decoding the license file");
            }
        }
        this.checkStartDate();

        return "TI-MockApp";
    }

    /**
     * The type comparison is case-sensitive, so only exactly "S29" with "SV"/1 raises, and it is
     * raised under LICENSE_LOADING.
     */
    private String checkStartDate() throws ActivationException {

        if ("SV".equals(errorClassCode) && errorMethodCode == 1) {
            if ("S29".equals(errorType)) {
                String message = "Start date of subscription has not been reached.";
                raise(message, ActivationProcessId.LICENSE_LOADING, errorType, "Start date of subscription has not been reached");
            }
        }

        return "TI-MockApp";
    }

    /**
     * Throws only when pId is non-null and both errorName and errorDesc are non-empty. Otherwise
     * it returns silently and the caller carries on. The message travels as an
     * IllegalStateException cause, and a null errorName would throw a NullPointerException.
     */
    private static void raise(String message, ActivationProcessId pId, String errorName, String errorDesc) throws ActivationException {
        if (pId != null && !errorName.isEmpty() && !errorDesc.isEmpty()) {
            throw new ActivationException(new IllegalStateException(message), pId, errorName.startsWith("C") ? errorName.toLowerCase() : errorName, errorDesc);
        }
    }

    /**
     * Only "SV" with method code 5 and type c01 makes release fail. Every other setting releases
     * without effect.
     */
    public void releaseLicense() throws ActivationException {

        if ("SV".equals(errorClassCode) && errorMethodCode == 5 && "c01".equalsIgnoreCase(errorType)) {
            String message = "Error releasing current license.";
            raise(message, ActivationProcessId.LICENSE_RELEASE, errorType, "Error releasing current license");
        }

    }

    /**
     * Returns the code from the injected RMSInitialization, or lets its
     * LicenseEnforcementException propagate unchanged.
     */
    public int addLicense(String lic) throws LicenseEnforcementException {
        return rmsInitialization.addLicense(lic);
    }

}
