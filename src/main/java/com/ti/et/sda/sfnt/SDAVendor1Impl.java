/*
 * Implements the license manager on top of the RMS client and license-decoding libraries. It
 * initializes the library once per process, then acquires a license handle either locally (from
 * the lservrc file under the shared data folder, requested with the contact server set to
 * "no-net") or from the servers listed in the settings, and wraps the result in one of the
 * SDALicense model types. Unless running in grace mode, every line of the license file is decoded
 * before a local request, and the decoded kinds feed a feature dirty check that can drop the
 * expiration date. The acquired handle, license server and borrowable seat count live in instance
 * fields that revalidateLicense, releaseLicense, isValidLicense and getLicenseHandle read later,
 * while the initialized, decoder and grace flags are static and shared by all instances. Failures
 * are mapped to short message codes such as c01, c02 or c14 and raised as ActivationException.
 */
package com.ti.et.sda.sfnt;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.LSDCODEAPIHelper;
import com.sfnt.rms.exception.LicenseDecodeException;
import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.CodeT;
import com.sfnt.rms.structs.CommuterInfo;
import com.sfnt.rms.structs.FeatureInfo;
import com.sfnt.rms.structs.Handle32;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.LibVersionInfo;
import com.sfnt.rms.structs.MachineId;
import com.sfnt.rms.structs.NativeStringBuffer;
import com.sfnt.rms.structs.ServerInfo;
import com.sfnt.rms.structs.VLSLicenseInfo;
import com.sfnt.rms.structs.VLSVMInfo;
import com.ti.et.sda.activation.ActivationException;
import com.ti.et.sda.activation.ActivationJNI;
import com.ti.et.sda.activation.ActivationListener;
import com.ti.et.sda.activation.ActivationProcessId;
import com.ti.et.sda.activation.ActivationResultEvent;
import com.ti.et.sda.license.model.SDACompanionLicense;
import com.ti.et.sda.license.model.SDAConcurrentLicense;
import com.ti.et.sda.license.model.SDAEmptyLicense;
import com.ti.et.sda.license.model.SDAGraceLicense;
import com.ti.et.sda.license.model.SDALicense;
import com.ti.et.sda.license.model.SDALocalLicense;
import com.ti.et.sda.license.model.SDASingleLicense;
import com.ti.et.sda.license.model.SDATrialLicense;
import com.ti.et.sda.license.model.SDAVolumeLicense;
import com.ti.et.sda.product.ProductInfo;
import com.ti.et.sda.properties.SettingPreferences;
import com.ti.et.utils.PlatformManager;
import com.ti.et.utils.SDAUtil;
import com.ti.et.utils.TILogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javolution.JavolutionError;

/**
 * License manager backed by the SafeNet RMS libraries.
 */
public final class SDAVendor1Impl extends SDALicenseMgr {

    /**
     * Relative location of the license file under the shared data folder; licenseFilePath resolves
     * it, and both initialize (through rmsInit) and getLastFeatureName read the resolved path.
     */
    private static final String LICENSE_FILE = "license" + File.separator + "lservrc";
    /**
     * The current license handle to the entitlement.
     */
    private Handle32 licenseHandle = new Handle32();
    /**
     * Whether the license manager has been initialized.
     */
    private static boolean initialized = false;


    /**
     * Static, so the decoding library is set up at most once per class loader; decodeLicense and
     * decodeExpDate set it to true after their first attempt, even when that attempt only logged
     * an error, and nothing in this class sets it back to false.
     */
    private static boolean decoderReady = false;
    /**
     * The server providing the license.
     */
    private String licenseServer = null;

    /**
     * Number of borrowable seats from the server.
     */
    private long borrowableSeats = 0;

    /**
     * Set by checkFeatureDirty when the decoded license codes include both a subscription and a
     * perpetual license; once true, applyFeatureDirty returns -1 for every later expiration, and
     * nothing in this class resets it.
     */
    private boolean featureDirty = false;
    /**
     * Supplies the RMS API helper and performs the library initialization and license
     * installation; every licensing call in this class reaches the library through the helper
     * obtained from it.
     */
    private final RMSInitialization rmsInit;
    /**
     * Created on first use by getLSDCODEAPIHelper and then shared by all instances.
     */
    private static LSDCODEAPIHelper lsdcodeHelper = null;
    /**
     * Static grace flag read by loadLicense, acquireConcurrent and getLastFeatureName; in grace
     * mode the server is tried before the local license, the license file is not read, and an
     * acquired seat becomes an SDAGraceLicense.
     */
    private static boolean grace = false;
    /**
     * Cleared by getLockingCodeString when no fingerprint could be collected or collecting failed;
     * it starts true, so hasMacAddress reports true until a locking code string has been built.
     */
    private boolean macAddressAvailable = true;
    /**
     * Set by getLastFeatureName when the last license code decodes to a name whose entry in the
     * hash table equals the current feature.
     */
    private boolean chineseLicense = false;
    /**
     * Message code of the most recent failure in loadLicense, loadTrialLicense, acquireConcurrent
     * or singleLicense; loadLicense and loadTrialLicense reset it to null first and report c16
     * when it is still null at the end. acquireConcurrent treats an existing c14 as sticky.
     */
    private String licenseErrorCode;

    /**
     * Kinds of the license codes decoded from the license file, appended by callDecodedLicenses;
     * checkFeatureDirty reads and then discards the list, and loadLicense scans it for an expired
     * subscription when error 37 is reported. Null means nothing has been decoded since the last
     * check.
     */
    private List<SDALicense> decodedLicenses;


    /**
     * Version string passed with the feature name to every request, feature-info and commuter
     * call.
     */
    protected static final String FEATURE_VERSION = "1.0";
    /**
     * Maps a feature name found in a license code to the name the application uses for that
     * feature; getLastFeatureName compares the mapped value with the current feature, ignoring
     * case.
     */
    public static HashMap <String,String> hash = new HashMap<String,String>();

    static{

        // For example, a license code for TI-NspSEch is accepted when the application feature is
        // TI-NspireSE, and the code name then replaces the feature for the request.
        hash.put("TI-NspSEch","TI-NspireSE");
        hash.put("TI-NspTEch","TI-NspireTE");
        hash.put("TI-NspCASSEch","TI-NspireCASSE");
        hash.put("TI-NspCASTEch","TI-NspireCASTE");
        hash.put("TI-NspNavLTch","TI-NspNavLT");
        hash.put("TI-NspNavHHch","TI-NspNavHH");
    }


    /**
     * Update flag passed to LSUpdate; -1 on the first update, 1 afterwards.
     */
    private int updateState = -1;

    /**
     * Mark whether SDA is running in Grace mode.
     * 
     * @param isGrace
     *            - true if grace. Else false.
     */
    public static void setGrace(boolean isGrace) {
        // Static, so the flag applies to every instance and is not cleared by shutdown.
        grace = isGrace;
    }

    /**
     * @return true when we are in grace mode.
     * @see SDAVendor1Impl#setGrace(boolean)
     */
    public static boolean isGrace() {
        return grace;
    }

    /**
     * Creates the license manager.
     * @param feature the feature of the license
     * @param listener the listener to receive status updates of the loading license process
     * @param rmsInit the initialization for RMS. 
     */
    public SDAVendor1Impl(String feature,  ActivationListener listener, RMSInitialization rmsInit) {
        // A fresh handle holds no acquired license, so isHandleValid reports false until one of
        // the load methods assigns an acquired handle to licenseHandle.
        super(feature, listener);
        this.licenseHandle = new Handle32();
        this.rmsInit = rmsInit;
    }

    /**
     * Gets the remaining time of the trial period
     * @return the remaining days of the trial period available on this machine
     */
    @Override
    public final int getTrialRemainingDays() {
        // Stays 0 when the library reports an error or throws, so a caller sees the same result
        // for an expired trial and for a failed query.
        int days = 0;
        try {
            Int32Buffer trialTimeLeft = new Int32Buffer();
            int status = getLSAPIHelper()
                    .VLSgetTrialPeriodLeft(feature, FEATURE_VERSION, trialTimeLeft, null);
            if (status == 0) {
                int trialSeconds = trialTimeLeft.get();
                // Whole days, truncated: 200000 seconds left gives 200000/60/60/24 = 2 days, and
                // anything under 86400 seconds gives 0.
                days = trialSeconds / 60 / 60 / 24;
            } else {
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                        "Error getting remaining trial: " + status);
            }
        } catch (LicenseEnforcementException e) {
            // errorCodeOf falls back to the bracketed code in the message when the exception
            // carries no numeric code.
            int errorCode = SDAVendor1Impl.errorCodeOf(e);
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error retrieving remaining trial period: " + errorCode);
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(), e.getErrorMessage());
        }
        return days;

    }

    /**
     * Returns the SafeNet properties used to initialize the RMS libraries.
     * 
     * @return the properties files containing the configuration of the located
     *         files.
     */
    protected static Properties loadPropertiesByOs() {
        // Only logs and delegates; the returned properties come from SfntProperties and are handed
        // to the decoding helper's init by decodeLicense and decodeExpDate.
        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "SDA version: "
                + SDAUtil.getLibraryVersion());
        TILogger.logDetail(SDAVendor1Impl.class.getSimpleName(),
                "Initializing Safenet Libraries on PC");
        SfntProperties sfntProperties = SfntProperties.createSfntProperties();
        Properties properties = sfntProperties.getProperties();
        return properties;
    }

    /**
     * Request initialization of the license module.
     * 
     * @return a value of zero if successful.
     */
    @Override
    public final int initialize() throws ActivationException {
        // Already initialized.
        if (initialized) {
            // The flag is static, so once any instance has initialized, later calls on this or
            // another instance return 0 without calling rmsInit again; only shutdown clears it.
            return 0;
        }

        // The full license file path is passed to rmsInit together with the feature and version
        // before any other library call is made.
        String licenseFile = licenseFilePath();
        rmsInit.rmsInit(feature, FEATURE_VERSION, licenseFile);
        LibVersionInfo libvinfo = new LibVersionInfo();
        try {
            // The library version is only logged; a failure here is reduced to a warning and does
            // not stop initialization.
            int status = getLSAPIHelper().VLSgetLibInfo(libvinfo);
            if (status == 0) {

                TILogger.logDetail(SDAVendor1Impl.class.getSimpleName(),
                                "RMS version: " + libvinfo.szVersion.get());

            }
        } catch (LicenseEnforcementException e) {
            TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                    "RMS version not available due to: " + e.getMessage());
        }
        // Reached only when rmsInit returned normally; if rmsInit throws, the flag stays false and
        // the load methods keep rejecting calls.
        initialized = true;

        return 0;
    }
    
    /**
     * Verifies lservrc file is writeable 
     * @return true if it is
     */
    @Override
    public final boolean isLicenseWriteable() throws ActivationException {
        // File.canWrite is false for a missing file as well as a read-only one, so both cases
        // raise c01; the method never returns false.
        String licensePath = licenseFilePath();
        File file = new File(licensePath);
        if (!file.canWrite()){
            throw new ActivationException(new NoSuchFileException("lservrc"),
                  ActivationProcessId.LICENSE_INITIALIZATION, "c01", "Could not write on license file");
        }
    return true;
    }

    /**
     * Gets the path where the license file is located.
     * 
     * @return path of the license file
     */
    private static String licenseFilePath() {
        // Avoids a doubled separator: with '/' as separator, both /data and /data/ give
        // /data/license/lservrc.
        String sharedDataFolder = ProductInfo.getSharedDataFolder();
        String licenseFile;
        if (sharedDataFolder.endsWith(File.separator)) {
            licenseFile = sharedDataFolder + LICENSE_FILE;
        } else {
            licenseFile = sharedDataFolder + File.separator + LICENSE_FILE;
        }
        TILogger.logDetail(SDAVendor1Impl.class.getSimpleName(),
                "Loading license file from: " + licenseFile);
        return licenseFile;
    }

    /**
     * Numeric code used to limit feature to machine within classroom.
     * 
     * @return code to limit feature
     */
    public static int getClassroomSelector() {
        // Fixed value returned to every caller, independent of the machine.
        int hostClassroomSelector = 20;
        return hostClassroomSelector;
    }

    /**
     * @return mal code only
     */
    private LinkedHashSet<Fingerprint> malFingerprints() {
        // Returns null only when fingerprint throws something other than a library exception; when
        // fingerprint returns null instead, the set holds that single null, which
        // getLockingCodeString counts but does not print.
        LinkedHashSet<Fingerprint> fingerprints = null;

        try {
            // MAL locking code (selector 1024)
            Fingerprint maccode = fingerprint(1024);
            fingerprints = new LinkedHashSet<Fingerprint>();
            fingerprints.add(maccode);
        } catch (Exception e) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error while retrieving MAL Fingerprint");
            // This exception has to be handled so that the process can continue.
        }

        return fingerprints;
    }

    /**
     * Only retrieves at max 6 fingerprints of the available
     * 
     * Fingerprints are taken alternating network addresses (selector 16) with
     * hard drive codes: first the HD Id (selector 4, HD serial on Mac), then the
     * HD serial (selector 2048, HD Id on Mac), then further HD serials.
     * 
     * TISEL MAL is excluded from this implementation.
     * 
     * @return locking code
     */
    private LinkedHashSet<Fingerprint> lockingFingerprints() {
        // Collects three sources before interleaving them: the single HD Id (selector 4), network
        // codes (selector 16) and HD serials (selector 2048) within the remaining budget. Each
        // source fails on its own; a failed source is just absent from the result.
        LinkedHashSet<Fingerprint> targetFingerprints = null;
        LinkedHashSet<Fingerprint> networkFingerprints = null;
        LinkedHashSet<Fingerprint> hdidFingerprints = null;
        Fingerprint hdsn = null;
        // Upper bound on the size of the returned set; the budget is shared, so with an HD Id
        // found only five network codes are requested, otherwise six.
        int maxLocks = 6;
        // ================== HDID ================== //

        try {
            hdsn = fingerprint(4);
        } catch (Exception e) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error while retrieving HD Id Fingerprint");
        }
        // If hdsn was retrieved then reduce try to retrieve at max (maxLocks - 1)
        // else try to get maxLocks
        int nRemainingHdidTries = maxLocks - (hdsn != null ? 1 : 0); 

        // ================== MAC ================== //

        try {
            // Maximum MAC addresses to return
            networkFingerprints = fingerprints(16, nRemainingHdidTries);
        } catch (Exception e) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error while retrieving Network Fingerprints");
            TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(), e.getMessage());
        }
        // The HD serial request below gets what is left of the budget; when that is zero,
        // fingerprints returns null and this source is simply absent.
        if (networkFingerprints != null) {
            // At most three network codes are charged, because the fixed order below places only
            // three MAC slots among its first six. Example: HD Id found and five MACs returned
            // gives 5 - 3 = 2 serials to request; no HD Id and one MAC gives 6 - 1 = 5.
            nRemainingHdidTries -= networkFingerprints.size() > 3 ? 3 : networkFingerprints.size();
        }

        // ================== HD SERIAL ================== //

        try {
            // Maximum Hard Drive fingerprint to return
            hdidFingerprints = fingerprints(2048, nRemainingHdidTries);
        } catch (Exception e) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error while retrieving HD Serial Fingerprints");
        } catch (Error e) {
            // Errors from the native layer are caught as well, so a failure in HD serial
            // enumeration still leaves the network and HD Id codes usable.
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error while retrieving HD Serial Fingerprints");
            logStackTrace(e);
        }

        // Restart mac iterator to start from zero and instead of
        // buffering values with iterators just hardcode its ordering

        int codeSelectorOrder[] = new int[] { 16,
                PlatformManager.isMac() ? 2048 : 4,
                16,
                PlatformManager.isMac() ? 4 : 2048,
                16,
                2048,
                16,
                2048,
                16,
                2048,
                16,
                2048
        };

        // A null source leaves its iterator null, and the slots of that kind are skipped.
        Iterator<Fingerprint> iterHdsId = null;
        Iterator<Fingerprint> iterMacs = null;
        if (hdidFingerprints != null) {
            iterHdsId = hdidFingerprints.iterator();
        }
        if (networkFingerprints != null) {
            iterMacs = networkFingerprints.iterator();
        }
        targetFingerprints = new LinkedHashSet<Fingerprint>();
        // Add up to six fingerprints

        for (int selector : codeSelectorOrder) {
            // Slots alternate network codes with disk codes, and on Mac the HD Id and first serial
            // slots swap. Trace on Windows with an HD Id, five MACs and two serials: MAC1, HD Id,
            // MAC2, serial1, MAC3, serial2, then the size check stops the loop. An exhausted
            // source leaves its slot empty, so later slots of the other kind still fill the set.
            switch (selector) {
                case 16: {
                    if (iterMacs != null && iterMacs.hasNext()) {
                        targetFingerprints.add(iterMacs.next());
                    }
                    break;
                }
                case 2048: {
                    if (iterHdsId != null && iterHdsId.hasNext()) {
                        targetFingerprints.add(iterHdsId.next());
                    }
                    break;
                }
                case 4: {
                    // HD Id so, just add it if exist !
                    if (hdsn != null) {
                        targetFingerprints.add(hdsn);
                    }
                    break;
                }
            }
            // Checked after every slot so the result never grows past maxLocks.
            if (targetFingerprints.size() == maxLocks) {
                break;
            }
        }

        return targetFingerprints;
    }

    /**
     * Retrieves the locking code based on the selector specified.
     * 
     * @param codeSelector
     *            the locking code selector
     * @return the locking code fingerprint
     */
    private Fingerprint fingerprint(int codeSelector) throws Exception {

        // Reads one locking code: initializes a machine id, asks for the code of codeSelector,
        // converts it to text, and keeps it only when the library reports the same selector back.
        // Returns null on an init failure, a changed selector or a library exception; other
        // exceptions propagate.
        Fingerprint fingerPrint = null;
        try {
            MachineId id = new MachineId(true);
            int status = getLSAPIHelper().VLSinitMachineID(id);
            if (status != 0) {
                TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                        "VLSinitMachineID with status: " + status);
                return null;
            }


            Int32Buffer returnedSelector = new Int32Buffer();

            // Non-zero statuses below are only logged; the conversion still runs on whatever
            // returnedSelector holds.
            status = getLSAPIHelper().VLSgetMachineID(codeSelector, id, returnedSelector);

            if (status != 0) {
                if (status == 211) {
                    TILogger.logWarning(
                            SDAVendor1Impl.class.getSimpleName(),
                                    "VLSgetMachineID:VLS_ERROR_NO_MORE_FINGERPRINT_VALUE :" + status);
                } else if (status == 212) {
                    TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                                "VLSgetMachineID:VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND");
                } else {
                    TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                                "VLSgetMachineID: " + status);
                }
            }

            NativeStringBuffer value = new NativeStringBuffer();

            // value.size() is passed as the capacity of the buffer that receives the text form of
            // the code.
            status = getLSAPIHelper().VLSmachineIDToLockCodeEx(id, 
                    returnedSelector.get(), value, value.size(), 0);

            if (status != 0) {
                TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                        "VLSmachineIDToLockCodeEx with status: " + status);
            }

            // The library may report a different selector than requested; such codes are logged
            // and dropped, so the caller never gets a code tagged with the wrong selector.
            if (returnedSelector.get() == codeSelector) {
                fingerPrint = new Fingerprint(returnedSelector.get(), value.buffer.get());
            } else {
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                        "\tThe selector has changed : " + returnedSelector.get());
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                        "\tTISelector : " + codeSelector);
                TILogger.logDetail(SDAVendor1Impl.class.getSimpleName(),
                        "\tIgnoring locking code : \t" + value.buffer.get());
            }

        } catch (LicenseEnforcementException e) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "VLSgetMachineID Error Code-" + e.getErrorCode());
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(), 
                            "VLSgetMachineID Error Message-" + e.getErrorMessage());
        }

        return fingerPrint;
    }

    /**
     * 
     * Enumerates the locking codes of the provided code selector.
     * 
     * @param codeSelector
     *            the selector to retrieve the locking code.
     * 
     * @param n
     *            maximum number of locking code to enumerate
     * 
     * @return a set containing all the obtained locking codes for the hardware,
     *         or null when n is zero
     */
    private LinkedHashSet<Fingerprint> fingerprints(int codeSelector, int n) throws Exception {
        // Walks up to 400 machine id indexes looking for codes of the supplied selector.

        int codeFound = 0;
        // Returns null for n == 0, an empty set when machine id initialization fails, and
        // otherwise the codes collected before the walk ended.
        LinkedHashSet<Fingerprint> fingerPrint = null;

        // Nothing to retrieve ?
        if (n == 0) {
            return fingerPrint;
        }

        fingerPrint = new LinkedHashSet<Fingerprint>();
        MachineId id = new MachineId(true);
        try {
            int status = getLSAPIHelper().VLSinitMachineID(id);

            if (status != 0) {
                TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                        "VLSinitMachineID : " + status);
                return fingerPrint;
            }

            Int32Buffer value = new Int32Buffer();
            // The walk ends after 400 indexes, on status 211, or once codeFound has passed n.
            for (int index = 0; index < 400 && codeFound <= n; ++index) {
                TILogger.logDetail(SDAVendor1Impl.class.getSimpleName(), "Obtaining code at idx: "
                        + index + " lockCodeFound : " + codeFound);
                // Selectors with the 0x10 bit set, such as 16, pass 1 as the fourth argument and
                // all others pass 8; the constants are forwarded to the library unchanged.
                boolean bNew = ((codeSelector & 0x10) != 0);
                try {
                    status = getLSAPIHelper().VLSgetNumberedMachineID(codeSelector, id, 
                            value, bNew ? 1 : 8, index, 0);
                } catch (LicenseEnforcementException e) {
                    TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                            "Discarding index " + index);
                } catch (JavolutionError e) {
                    // A JavolutionError from the native binding drops only this index; the walk
                    // continues with the next one.
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Discarding index "
                                    + index + " due JE at filter " + codeSelector);
                    logStackTrace(e);
                    continue;
                }

                TILogger.logDetail(SDAVendor1Impl.class.getSimpleName(),
                        " Status VLSgetNumberedMachineID : " + status);

                if (status != 0) {
                    // 211 ends the walk because no further values exist; 212 and any other code
                    // only skip this index.
                    if (status == 211) {
                        logNumberedStatus(status,
                                "VLSgetNumberedMachineID:VLS_ERROR_NO_MORE_FINGERPRINT_VALUE");
                        // No need to continue searching if no more ids are available.
                        break;
                    } else if (status == 212) {
                        logNumberedStatus(status,
                                "VLSgetNumberedMachineID:VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND");
                    } else {
                        logNumberedStatus(status, "VLSgetNumberedMachineID");
                    }
                } else {
                    NativeStringBuffer strBuffer = new NativeStringBuffer();

                    status = getLSAPIHelper().VLSmachineIDToLockCodeEx(id, value.get(),
                            strBuffer, strBuffer.size(), 0);

                    if (status != 0) {
                        if (status == 148) {
                            TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                                    "API is not yet supported");
                        } else {
                            TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                                    "VLSmachineIDToLockCodeEx : " + status);
                        }
                    }

                    // Only codes reported under the requested selector are counted toward n and
                    // added to the set.
                    if (value.get() == codeSelector) {
                        ++codeFound;
                        fingerPrint.add(new Fingerprint(value.get(), strBuffer.buffer.get()));
                    } else {
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                "\tThe selector has changed : " + value.get());
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                "\tTISelector : " + Integer.toHexString(codeSelector));
                        TILogger.logDetail(SDAVendor1Impl.class.getSimpleName(),
                                "\tIgnoring locking code : \t" + strBuffer.buffer.get());
                    }
                }
            }

        } catch (LicenseEnforcementException e) {
            // 212 thrown as an exception is treated as the normal end of enumeration and logged at
            // detail level only.
            if (212 == e.getErrorCode()) {
                TILogger.logDetail(SDAVendor1Impl.class.getSimpleName(),
                        "VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND-No more fingerprints to enumerate");
            } else {
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                        "Error Code-" + e.getErrorCode());
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                        "Error Message-" + e.getErrorMessage());
            }
        }

        return fingerPrint;
    }

    /**
     * Builds the locking code string from the collected fingerprints.
     * @param isMal indicates if it's requesting the MAL value or a none MAL
     */
    @Override
    public final String getLockingCodeString(boolean isMal) {
        // Builds 'count;0xselector:code;...'; for example two fingerprints with selectors 16 and 4
        // give '2;0x10:<code1>;0x4:<code2>'. Any exception, including a null set from
        // malFingerprints, yields an empty string and marks the MAC address as unavailable.
        StringBuffer codeString = new StringBuffer("");
        try {
            LinkedHashSet<Fingerprint> fingerprints = isMal ? malFingerprints() : lockingFingerprints();
            Iterator<Fingerprint> iter = fingerprints.iterator();
            int numberOfFingerprints = fingerprints.size();
            // The count is the set size, written before the entries, so a null entry is counted
            // even though nothing is printed for it.
            codeString.append(numberOfFingerprints);
            codeString.append(';');
            for (; iter.hasNext();) { //Is there a next element ?
                Fingerprint f = iter.next();
                
                // Null entries come from fingerprint returning null inside malFingerprints.
                if (f != null){
                    codeString.append("0x" + Integer.toHexString(f.getSelector()) + ":");
                    codeString.append(f.getCode());
                }
                // Separators go only between entries, so the string has no trailing semicolon.
                if (iter.hasNext()) {
                    codeString.append(';');
                }
            }


            // An empty set still produces '0;' but marks the MAC address as unavailable.
            if (fingerprints.isEmpty()) {
                this.macAddressAvailable = false;
            }

            TILogger.logDetail(SafenetLicense.class.getSimpleName(), "Locking Codes"
                    + codeString);

        } catch (Exception e) {
          this.macAddressAvailable = false;
          TILogger.logError(SafenetLicense.class.getSimpleName(), "Error retrieving locking code", e);
        }

        return codeString.toString();
    }

    /**
     * Installs the specified license.
     * 
     * @param container the lservrc file
     * @return the status code
     */
    @Override
    public final int addLicense(String container) throws LicenseEnforcementException {
        // Delegates to the RMS initialization object and returns its status as is.
        return rmsInit.addLicense(container);
    }

    /**
     * Reflects only the last getLockingCodeString call; before any call it reports true.
     */
    @Override
    public final boolean hasMacAddress() {
        return this.macAddressAvailable;
    }

    /**
     * @return the RMS API helper
     */
    public final LSAPIHelper getLSAPIHelper() {
        // All library calls in this class go through this helper, so rmsInit has to be set up
        // before use, which initialize does.
        return this.rmsInit.getLSAPIHelper();
    }

    /**
     * Lazily creates the license decoding helper.
     * 
     * @return the license decoding helper
     * @see LSDCODEAPIHelper
     */
    public static synchronized LSDCODEAPIHelper getLSDCODEAPIHelper() {
        // Synchronized so that concurrent first calls create a single shared decoding helper.
        if (lsdcodeHelper == null) {
            lsdcodeHelper = new LSDCODEAPIHelper();
        }
        return lsdcodeHelper;
    }

    /**
     * Returns a SDConcurrentLicense if we are able to locate one for this feature.
     * 
     * @param releaseTrial if trial license is found
     * @param trialHandle the handle to the trials license
     * @return the concurrent license. Null otherwise.
     * @throws ActivationException
     *             when a server reports that no more seats are available.
     */
    private SDALicense acquireConcurrent(boolean releaseTrial, Handle32 trialHandle)
            throws ActivationException {
        // Lets See if we can get a Concurrent
        Handle32 concurrentHandle = new Handle32();
        // Tries each configured server in order and returns the first concurrent or grace license
        // obtained, or null when every server failed; the reason of the last failure is left in
        // licenseErrorCode. On success the handle, server name and borrowable seat count replace
        // the instance fields.
        long deathDay = 0;
        SDALicense sLicense = null;
        final String[] servers  = SettingPreferences.getInstance().getLicenseServers();
        for (String currentServer : servers) {

            // Empty entries in the server list are skipped without touching licenseErrorCode.
            if (currentServer == null || currentServer.length() <= 0) {
                continue;
            }

            boolean broadcast = false;
            // The entry 'broadcast', in any letter case, passes a null contact server, and the
            // server actually found is read back after a successful request.
            if (currentServer.equalsIgnoreCase("broadcast")) {
                // Perform broadcast search for server
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                        "Perform broadcast search for server");
                currentServer = null;
                broadcast = true;
            } else {
                // Server names are limited to 63 characters
                if (currentServer.length() > 63) {
                    // For example, a 70-character host name is cut to its first 63 characters
                    // before it is set as contact server.
                    TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(), "Server name "
                                + currentServer + " truncated to " + 63 + " characters)");
                    currentServer = currentServer.substring(0, 63);
                }
            
          
            }
            
            try {
                // A failure to set the server records c01 and moves on to the next server without
                // a request.
                int status = getLSAPIHelper().VLSsetContactServer(currentServer);
                if (status != 0) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Error setting server: " + status);
                    licenseErrorCode = "c01";
                } else {
                    TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                            "Try retrieving concurrent license from "
                                    + (broadcast ? "broadcast" : currentServer));
                    status = getLSAPIHelper().VLS_REQUEST(feature, FEATURE_VERSION,
                            concurrentHandle);
                    if (status == 0) {
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                "Acquired concurrent license: " + status);


                        // Classroom seat and login counts are refreshed only when the CE laptop
                        // mode is enabled.
                        if (ProductInfo.isCELaptopEnabled()) {
                            getClassroomConcurrentInfo();
                        }

                        // Automatic renewal is turned off on the new handle; in this class renewal
                        // goes through updateLicense from revalidateLicense. A failure records c01
                        // and the loop moves on to the next server.
                        status = getLSAPIHelper().VLSdisableAutoTimer(concurrentHandle, 0);
                        if (status != 0) {
                            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                    "Error disabling auto renewal: " + status);
                            licenseErrorCode = "c01";
                        } else {

                            if (broadcast) {
                                // The found server name is read back into a fresh buffer and
                                // stored with setLicenseServer in the settings.
                                NativeStringBuffer serverName = new NativeStringBuffer();
                                serverName.buffer.set("");
                                getLSAPIHelper().VLSgetContactServer(serverName, serverName.size);
                                // serverName - return the server name found
                                currentServer = serverName.buffer.get();
                                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                        "Found server " + currentServer);
                                SettingPreferences.getInstance().setLicenseServer(currentServer);
                            }

                            if (releaseTrial) {
                                // The local trial handle is released only once the concurrent seat
                                // is held, so a failed server attempt never takes the trial away;
                                // a release failure is only logged.
                                try {
                                    TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                            "Release unneeded trial license");
                                    getLSAPIHelper().VLS_RELEASE(trialHandle);
                                } catch (LicenseEnforcementException e) {
                                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                            "Error releasing trial license: "
                                                    + errorCodeOf(e));
                                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                            e.getErrorMessage());
                                }
                            }
                            FeatureInfo featureInfo = new FeatureInfo();

                            // The structure's size field is filled with its own size before the
                            // query, as in every FeatureInfo call in this class.
                            featureInfo.structSz.set(featureInfo.size());

                            status = getLSAPIHelper().VLSgetFeatureInfo(feature,
                                    FEATURE_VERSION, 0, null, featureInfo);
                            if (status != 0) {
                                TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                        "Error retrieving license info: " + status);
                                licenseErrorCode = "c01";
                            } else {
                                // death_day is in seconds since the Unix epoch, which toDate
                                // converts; -1 is kept as the marker for no expiration.
                                deathDay = featureInfo.death_day.get();
                                TILogger.logInfo(
                                        SDAVendor1Impl.class.getSimpleName(),
                                        "Acquired expiration date "
                                                + deathDay);
                            }
                            // licenseHandle now refers to the concurrent handle, which
                            // revalidateLicense, releaseLicense and getLicenseHandle use from here
                            // on.
                            licenseServer = currentServer;
                            licenseHandle = concurrentHandle;
                            // isBorrowingEnabled reports true while this commuter key count is
                            // above zero.
                            borrowableSeats = featureInfo.commuter_keys_left.get();
                            // Return a new concurrent license
                            
                            if (isGrace()) {
                                // In grace mode the acquired seat is wrapped as a grace license
                                // instead of a concurrent one.
                                sLicense = new SDAGraceLicense();
                                
                            } else {
                                sLicense = new SDAConcurrentLicense();                                    
                            }
                            
                            Int32Buffer expSeconds = new Int32Buffer();
                            getLSAPIHelper().VLSgetKeyTimeLeftFromHandle(licenseHandle,expSeconds);  
                            // A third of the remaining key time, in milliseconds: 600 seconds left
                            // gives 200 * 1000 = 200000 ms.
                            int keyTime = (expSeconds.get()/3)*1000;
                            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Set Key Time to from handler "+keyTime+" milliseconds");
                            hbt.setKeyTime(keyTime);
                
                            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Start heartbeat");
                            // Started only if it is not already running, so a second acquisition
                            // does not start it twice.
                            if((null != hbt) && (!hbt.isAlive())){
                                hbt.start();
                            }
                            // -1 from the feature info means no expiration date is set on the
                            // license.
                            if (deathDay != -1) {
                                Date exp = toDate(deathDay);
                                sLicense.setExpirationDate(exp);
                            }
                            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Returning concurrent");
                            sLicense.setLicenseServer(licenseServer);
                            return sLicense;

                        }
                    } else {
                        // Once any server reported no free seats (c14), later status failures keep
                        // that code. Otherwise the expiry status gives c02, connection failures
                        // c03, no free seats c14, a node lock mismatch c15, an unknown feature or
                        // version c17, and anything else c01.
                        if (licenseErrorCode != null && "c14".equals(licenseErrorCode)){
                            // Keep the no seats code already reported by a previous server
                        } else if (status == -939519987) {
                            TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                                    "Found expired concurrent license");
                            licenseErrorCode = "c02";
                        } else if (status == 5
                                || status == 14
                                || status == 3
                                || status == -939519992) {
                            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                    "Error connecting to server " + currentServer
                                            + ": " + status);
                            licenseErrorCode = "c03";
                        } else if (status == -939519998
                                || status == -939519994) {
                            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                    "No licenses available on server " + currentServer
                                            + ": " + status);
                            licenseErrorCode = "c14";
                        } else if (status == 6){
                            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                    "Found concurrent license locked to different node");
                            licenseErrorCode = "c15";
                        }else if (status == 18) {
                            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                    "No license found for feature/version");
                            licenseErrorCode = "c17";
                        } else {
                            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                    "Error retrieving concurrent license: "
                                            + status);
                            licenseErrorCode = "c01";
                        }

                        // Revert back to none server mode once leaving this scope in order
                        // to run standalone.
                        try {
                            // Switching back to 'no-net' returns the library to standalone mode
                            // after the failed attempt; a failure to switch is only logged.
                            getLSAPIHelper().VLSsetContactServer("no-net");
                        } catch (LicenseEnforcementException e) {
                            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                    "Error setting back standalone server: " + errorCodeOf(e));
                            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                    e.getErrorMessage());
                        }
                    }
                }
            } catch (LicenseEnforcementException e) {
                
                // Same mapping as the status branch, with two differences: after an earlier c14
                // the server is skipped at once, and a thrown no-seats error ends the search by
                // raising an ActivationException instead of trying the remaining servers.
                int errorCode = errorCodeOf(e);
                // Once a server reported no more seats, move on to the next server
                if (licenseErrorCode != null && "c14".equals(licenseErrorCode)){
                    // continue skips the switch back to 'no-net' below; the next server sets its
                    // own contact server.
                    continue;
                }  
               else if (errorCode == -939519987) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Found expired concurrent license");
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            e.getErrorMessage());
                    licenseErrorCode = "c02";
                } else if (errorCode == 5
                        || errorCode == 14
                        || errorCode == 3
                        || errorCode == -939519992) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Error connecting to server " + currentServer + ": "
                                    + errorCode);
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            e.getErrorMessage());
                    licenseErrorCode = "c03";
                } else if (errorCode == -939519998
                        || errorCode == -939519994) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "No licenses available on server " + currentServer + ": "
                                    + errorCode);
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            e.getErrorMessage());
                    licenseErrorCode = "c14";
                    throw new ActivationException(new IllegalStateException(
                            "No more seats available at server: " + currentServer, e),
                            ActivationProcessId.LICENSE_LOADING, licenseErrorCode,
                            "Attempted to connect a server with no more seats.");
                } else if (errorCode == 6) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Found concurrent license locked to different node");
                    licenseErrorCode = "c15";
                } else if (errorCode == 18) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "No license found for feature/version");
                    licenseErrorCode = "c17";
                } else {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Error retrieving concurrent license: " + errorCode);
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            e.getErrorMessage());
                    licenseErrorCode = "c01";
                }

                // Revert back to none server mode once leaving this scope 
                //in order to run standalone if license is not acquired from default server
                try {
                    getLSAPIHelper().VLSsetContactServer("no-net");
                } catch (LicenseEnforcementException e1) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Error setting back standalone server: " + errorCodeOf(e1));
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            e1.getErrorMessage());
                }
            }
        }

        // Null when no server produced a license, including the case of an empty server list.
        return sLicense;
    }

    /**
     * This method try to get a valid SDA license for a feature and version
     * 
     * @return the active SDA License class implementation
     */
    @Override
    public final SDALicense loadLicense() throws ActivationException {

        // Order of attempts: in grace mode the servers first, then the local license file, then,
        // unless a non-trial local license was returned, the servers again; a local trial is
        // returned only after that second server attempt fails.
        boolean trial = false;
        Handle32 localHandle = new Handle32();
        long trialPeriod = 0;
        long expDate = 0;
        // Keeps the feature name before getLastFeatureName may replace it with a license-code
        // name, so the trial branch below can tell whether the replacement happened.
        String currentFeature = feature;
        // Reset so that a code left over from an earlier call does not leak into this attempt's
        // exception.
        licenseErrorCode = null;
        
        if (!initialized) {
            throw new ActivationException(new IllegalStateException(
                    "Call load license before initializing"),
                    ActivationProcessId.LICENSE_INITIALIZATION, "c01",
                    "Attempted to load license before initalizaing license manager");
        }
        // A handle that is still valid means a license is held and has to be released before
        // loading again.
        if (isHandleValid(licenseHandle)) {
            throw new ActivationException(new IllegalStateException(),
                    ActivationProcessId.LICENSE_INITIALIZATION, "c01",
                    "Attempted to load license that has been already acquired");
        }

        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                "Attempt to acquire license for feature (" + feature + ") and version ("
                        + FEATURE_VERSION + ")");

        try {
            // Replaces the instance feature with the name found in the license file and, as a side
            // effect, decodes every license code so the dirty check has input. An empty or
            // malformed file lands in the ArrayIndexOutOfBoundsException catch; a future start
            // date raises an ActivationException that leaves this method.
            feature = getLastFeatureName();
            
            // In grace mode try the server first; the local license is tried afterwards.
            if (isGrace()) {
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Grace license found, trying to connect to server for renewal.");
                // false: no local handle has been acquired yet, so nothing is released if a seat
                // is found.
                SDALicense sLicense = acquireConcurrent(false, localHandle);
                if (sLicense != null) {
                    // we return if can find a server 
                    license = sLicense;
                    return license;
                }
            }
             
            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Set local server");
            // 'no-net' confines the request to the local license file.
            int status = getLSAPIHelper().VLSsetContactServer("no-net");
            if (status != 0) {
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error setting local server: " + status);
                licenseErrorCode = "c01";
            } else {
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Try retrieving local license");
                status = getLSAPIHelper().VLS_REQUEST(feature, FEATURE_VERSION,
                        localHandle);

                // Local status mapping: expired gives c02, locked to another node c15, status 26
                // (logged as time tampering) c24, anything else c11; the concurrent attempt after
                // the try still runs.
                if (status != 0) {
                    if (status == -939519987) {
                        TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                                "Found expired local license");
                        licenseErrorCode = "c02";
                    } else if (status == 6){
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                "Found local license locked to different node");
                        licenseErrorCode = "c15";
                    } else if (status == 26){
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Detected time tampering");
                        licenseErrorCode = "c24";
                    } else {
                        
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                "Error retrieving local license: " + status); 
                        licenseErrorCode = "c11";
                    }
                } else {
                    status = getLSAPIHelper().VLSdisableAutoTimer(localHandle, 0);
                    if (status != 0) {
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                "Error disabling auto renewal: " + status);
                        licenseErrorCode = "c01";
                    } else {
                        // get license info
                        FeatureInfo finfo = new FeatureInfo();
                        finfo.structSz.set(finfo.size());

                        status = getLSAPIHelper().VLSgetFeatureInfo(feature,
                                FEATURE_VERSION, 0, null, finfo);
                        if (status != 0) {
                            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                    "Error retrieving license info: " + status);
                            licenseErrorCode = "c01";
                        } else {
                            // License type 1 is a trial
                            trial = (finfo.lic_type.get() == 1L);
                            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                    "Acquired local " + (trial ? "trial" : "normal")
                                            + " license");                       
                            // Only trials enter here; non-trial licenses return from inside this
                            // block, while trials fall through to the concurrent attempt after the
                            // try.
                            if (trial) {
                                trialPeriod = getTrialRemainingDays();
                                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                        "Acquired trial period " + trialPeriod
                                                + " days");
                            }
                            // Runs the feature dirty check: with both subscription and perpetual
                            // codes in the file the date becomes -1, and the license below is then
                            // treated as permanent.
                            expDate = applyFeatureDirty(finfo.death_day.get());
                            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                    "Acquired expiration date " + expDate);
                            // Non trial licenses: companion, borrowed or single
                            if (!trial) {
                                // Device number and version present means a companion license;
                                // otherwise a borrowed commuter license, otherwise a single or
                                // volume license.
                                String[] comValues = SDAUtil.getDeviceInfo();
                                // Return Companion
                                if (comValues != null && comValues.length == 2
                                        && comValues[0] != null
                                        && comValues[1] != null) {
                                    
                                    licenseHandle = localHandle;
                                    license = new SDACompanionLicense();
                                    license.setDeviceNumber(
                                            comValues[0]);
                                    license.setDeviceVersion(
                                            comValues[1]);
                                    if (expDate != -1) {
                                        // For a feature that is not dirty, the expiration is the
                                        // latest death day over all installed license entries, not
                                        // only the entry just acquired.
                                        expDate = latestDeathDay();
                                        license.setExpirationDate(toDate(expDate));
                                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                                "Returning subs license");
                                    }
                                    TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                            "Returning companion");
                                } else { // Check for Borrowed License
                                    CommuterInfo borrowedInfo = new CommuterInfo();                                
                                    try { 
                                        // Preset to -1 so that a thrown commuter query counts as
                                        // no borrowed license instead of reusing the earlier
                                        // success status.
                                        status = -1;
                                        status = getLSAPIHelper().VLSgetCommuterInfo(
                                                feature, FEATURE_VERSION, 1,
                                                borrowedInfo);
                                    } catch (LicenseEnforcementException e) {
                                        TILogger.logInfo(
                                                SDAVendor1Impl.class.getSimpleName(),
                                                "No Borrowed License Found");
                                    }                               
                                    
                                    // borrowedLicense assigns license and licenseHandle itself, so
                                    // its return value is not needed.
                                    if (status == 0) {
                                        // Return a Concurrent Borrowed
                                        borrowedLicense(borrowedInfo, localHandle);
                                        if (expDate != -1) {
                                            expDate = latestDeathDay();
                                            license.setExpirationDate(toDate(expDate));
                                        }
                                        TILogger.logInfo(
                                                SDAVendor1Impl.class.getSimpleName(),
                                                "Returning Concurrent Borrowed");
                                    } else {
                                        licenseHandle = localHandle;
                                      
                                        // Single-seat classroom counts: logins from the first
                                        // license entry and one seat.
                                        if (ProductInfo.isCELaptopEnabled()) {
                                            getClassroomSingleInfo();
                                        }
                                        // singleLicense may raise c25 when a claim-based license
                                        // has no claim number; that exception leaves this method.
                                        license = singleLicense();
                                        // A real expiration marks a subscription; -1, whether from
                                        // no date or from a dirty feature, marks a permanent
                                        // license.
                                        if (expDate != -1) {
                                            expDate = latestDeathDay();
                                            //Subscriptions come here in this block.
                                            license.setExpirationDate(toDate(expDate));
                                            license.setSubscription(true);
                                        } else {
                                            license.setPermanent(true);
                                            TILogger.logInfo(
                                                    SDAVendor1Impl.class.getSimpleName(),
                                                    "Returning perpetual license");
                                        }
                                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                                "Returning single");
                                    }
                                }
                                return license;
                            }
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Reached when the license file is empty or its last line has fewer than two fields;
            // the empty license stays in the license field unless the concurrent attempt below
            // replaces it.
            licenseErrorCode = "c01";
            license = new SDAEmptyLicense();
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Could not read any license code from the license file");
        } catch (LicenseEnforcementException e) {
            
            int errorCode;
            // A thrown expiry error is refined by querying the feature: an expired trial reports
            // c18 instead of c02.
            if ((errorCode = errorCodeOf(e)) == -939519987) {
                TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                        "Found expired local license");
                licenseErrorCode = "c02";
                try {
                    FeatureInfo finfo = new FeatureInfo();
                    finfo.structSz.set(finfo.size());
                    int status = getLSAPIHelper()
                            .VLSgetFeatureInfo(feature, FEATURE_VERSION, 0, null, finfo);
                    if (status == 0) {
                        boolean isTrial = (finfo.lic_type
                                .get() == 1L);
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                "Expired " + (isTrial ? "trial" : "normal") + " license");
                        if (isTrial) {
                            licenseErrorCode = "c18";
                        }
                    } else {
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                "Error retrieving license info: " + status);
                    }
                } catch (LicenseEnforcementException e1) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Error retrieving license info");
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            e1.getErrorMessage());
                }
            } else if (errorCode == 37) {
            // Error 37: an exhausted trial, unless a decoded subscription has expired.
            boolean expir = false;
            // An expired subscription among the decoded codes turns the error into c02; otherwise
            // it is an exhausted trial, c18. The list is still filled here because
            // checkFeatureDirty, which clears it, runs only after a successful request.
            for(int i=0; decodedLicenses != null && i < decodedLicenses.size(); i++) {
                
                if (decodedLicenses.get(i).isSubscription())    {
                    SDALicense sub = decodedLicenses.get(i);
                    if (sub.isExpired()) {
                        expir = true;
                        
                    }                                       
                }   
                if (expir) { break; }
            }
            
            if (expir) {
                licenseErrorCode = "c02";
                TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(), "Found trial expired & subscription expired");
                
            } else {                
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Exhausted trial license");
                licenseErrorCode = "c18";
            }
                 } else if (errorCode == 6){
                     TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                             "Found local license locked to different node");
                     licenseErrorCode = "c15";
                 } else if (errorCode == 26){
                     TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Detected time tampering");
                     licenseErrorCode = "c24";
                 } else {
                     
                     TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                             "Error retrieving local license: " + errorCode); 
                     TILogger.logError(SDAVendor1Impl.class.getSimpleName(), e.getErrorMessage());
                     licenseErrorCode = "c11";
                 }
             } catch (IOException e) {
                 // An unreadable license file maps to c01; the server attempt below still runs.
                 licenseErrorCode = "c01";
                 TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                         "Error decoding the license file");
             }

             // Lets See if we can get a Concurrent (2ND try - automatic - online)
             SDALicense sLicense = acquireConcurrent(trial, localHandle);
             // trial is true only when a local trial was acquired, and in that case a successful
             // server request above has already released the trial handle.
             if (sLicense != null) {
                 license = sLicense;
                 return license;
             } else if (trial) {
                 if (ProductInfo.isCELaptopEnabled()) {
                     getClassroomSingleInfo();
                 }
                 // When getLastFeatureName swapped in a license-code name, the trial is not
                 // returned and c17 is reported instead.
                 if (currentFeature.equalsIgnoreCase(feature)) {
                     licenseHandle = localHandle;
                     license = new SDATrialLicense();
                     license.setTrialPeriod(trialPeriod);
                     if (expDate != -1) {
                         license.setExpirationDate(toDate(expDate));
                     }
                     TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Returning trial");
                     return license;
                 } else {
                     TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                             "No license found for feature/version");
                     licenseErrorCode = "c17";
                 }
        
             }
        
             // Any path that recorded no message code is reported as c16.
             if (licenseErrorCode == null) {
                 licenseErrorCode = "c16";
             }
        
             throw new ActivationException(new Exception("Loading license"),
                 ActivationProcessId.LICENSE_INITIALIZATION, licenseErrorCode,
                "No active license can be retrieved");
         }

     /**
     * Method to load a local license from an ET machine 
     */

    @Override
public final SDALicense loadLocalLicense() throws ActivationException {
    // Same local-license steps as loadLicense, without grace handling, without any server attempt
    // and without returning trials: a local trial ends in the c16 exception below. Codes go to a
    // local variable, leaving licenseErrorCode untouched.
    boolean trial = false;
    Handle32 localHandle = new Handle32();
    long expDate = 0;
    String errorCode = null;

    // Unlike loadLicense, these precondition failures raise IllegalStateException rather than
    // ActivationException.
    if (!initialized) {
        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                "Attempted to load license before initalizaing license manager");
        throw new IllegalStateException(
                "Attempted to load license before initalizaing license manager");
    }
    if (isHandleValid(licenseHandle)) {
        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                "Attempted to load license that has been already acquired");
        throw new IllegalStateException(
                "Attempted to load license that has been already acquired");
    }

    TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
            "Attempt to acquire license for feature (" + feature + ") and version ("
                    + FEATURE_VERSION + ")");
    try {

        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                "Iterating each feature installed to detect the current license");
        // The returned name is not used and the instance feature is not replaced; the call still
        // decodes every license code, filling the list that applyFeatureDirty checks, and can set
        // the Chinese license flag.
        getLastFeatureName();                 
        int status = getLSAPIHelper().VLSsetContactServer("no-net");
        if (status != 0) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error setting local server: " + status);
            errorCode = "c01";
        } else {
            status = getLSAPIHelper().VLS_REQUEST(feature, FEATURE_VERSION,
                    localHandle);

            if (status != 0) {
                if (status == -939519987) {
                    TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                            "Found expired local license");
                    errorCode = "c02";
                } else if (status == 6) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Found local license locked to different node");
                    errorCode = "c15";
                } else if(status == 26) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Detected time tampering");
                    errorCode = "c24";
                } else {

                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Error retrieving local license: " + status);
                    errorCode = "c11";
                }
            } else {
                status = getLSAPIHelper().VLSdisableAutoTimer(localHandle, 0);
                if (status != 0) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Error disabling auto renewal: " + status);
                    errorCode = "c01";
                } else {

                    FeatureInfo finfo = new FeatureInfo();
                    finfo.structSz.set(finfo.size());

                    status = getLSAPIHelper().VLSgetFeatureInfo(feature,
                            FEATURE_VERSION, 0, null, finfo);
                    if (status != 0) {

                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                "Error retrieving license info: " + status);
                        errorCode = "c01";
                    } else {
                        trial = (finfo.lic_type.get() == 1L);
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                "Acquired local " + (trial ? "trial" : "normal")
                                        + " license");
                        expDate = applyFeatureDirty(finfo.death_day.get());
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                "Acquired expiration date " + expDate);
                        if (!trial) {
                            String[] comValues = SDAUtil.getDeviceInfo();
                            // Return Companion
                            if (comValues != null && comValues.length == 2
                                    && comValues[0] != null
                                    && comValues[1] != null) {

                                licenseHandle = localHandle;
                                license = new SDACompanionLicense();
                                license.setDeviceNumber(
                                        comValues[0]);
                                license.setDeviceVersion(
                                        comValues[1]);
                                if (expDate != -1) {
                                    // Companion and single licenses here take their expiration
                                    // from the last license code in the file, through
                                    // decodeExpDate, instead of from latestDeathDay.
                                    decodeExpDate();
                                }
                                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                        "Returning companion");
                            } else { // Check for Borrowed License
                                CommuterInfo borrowedInfo = new CommuterInfo();
                                try {
                                    status = -1;
                                    status = getLSAPIHelper().VLSgetCommuterInfo(
                                            feature, FEATURE_VERSION, 1,
                                            borrowedInfo);
                                } catch (LicenseEnforcementException e) {
                                    TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                            "No Borrowed License Found");
                                }

                                if (status == 0) {
                                    // Return a Concurrent Borrowed
                                    borrowedLicense(borrowedInfo, localHandle);
                                    // Borrowed licenses, unlike the other two kinds here, use the
                                    // latest death day over all installed entries.
                                    if (expDate != -1) {
                                        expDate = latestDeathDay();
                                        license.setExpirationDate(toDate(expDate));
                                    }
                                    TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                            "Returning Concurrent Borrowed");
                                } else {
                                    licenseHandle = localHandle;
                                    license = singleLicense();
                                    if (expDate != -1) {
                                        decodeExpDate();
                                    }
                                    TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                            "Returning single");
                                }
                            }
                            return license;
                        }
                    }
                }
            }

        }

    } catch (IOException e) {
        // Only file reading errors reach here; an ArrayIndexOutOfBoundsException from an empty
        // file is not caught by this method and propagates to the caller.
        errorCode = "c01";
        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                "Error decoding license file: ");
    } catch (LicenseEnforcementException e) {

        int errCode;
        if ((errCode = errorCodeOf(e)) == -939519987) {
            TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                    "Found expired local license");
            errorCode = "c02";
            try {
                FeatureInfo finfo = new FeatureInfo();
                finfo.structSz.set(finfo.size());
                int status = getLSAPIHelper().VLSgetFeatureInfo(feature,
                        FEATURE_VERSION, 0, null, finfo);
                if (status == 0) {
                    boolean isTrial = (finfo.lic_type
                            .get() == 1L);
                    TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                            "Expired " + (isTrial ? "trial" : "normal") + " license");
                    if (isTrial) {
                        errorCode = "c18";
                    }

                } else {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Error retrieving license info: " + status);
                }

            } catch (LicenseEnforcementException e1) {
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                        "Error retrieving license info");
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(), e1.getErrorMessage());
            }
        } else if (errCode == 37) {
                // Unlike loadLicense, error 37 here is always reported as c18, without checking
                // for an expired subscription.
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Exhausted trial license");
                errorCode = "c18";
        } else if (errCode == 6) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Found local license locked to different node");
            errorCode = "c15";
        } else if (errCode == 26) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Detected time tampering");
            errorCode = "c24";
        } else {

            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error retrieving local license: " + errCode);
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(), e.getErrorMessage());
            errorCode = "c11";
        }
    }
        // A trial acquired above lands here with no code and is reported as c16.
        if (errorCode == null) {
            errorCode = "c16";
        }
        throw new ActivationException(new Exception("Loading local license"),
                ActivationProcessId.LICENSE_INITIALIZATION, errorCode,
                  "Error acquiring any license: "+errorCode);
        }



    /**
     * Retrieves a local evaluation license.
     * 
     * @return The evaluation license.
     * @throws ActivationException
     *             When error with license manager.
     */
    @Override
    public final SDALicense loadTrialLicense() throws ActivationException {
        // Returns a trial license only when the local license is a trial; a non-trial local
        // license falls through to c16, and its handle is not stored in licenseHandle.
        licenseErrorCode = null;
        Handle32 evalHandle = new Handle32();

        if (!initialized) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Attempted to load license before initalizaing license manager");
            throw new IllegalStateException(
                    "Attempted to load license before initalizaing license manager");
        }
        if (isHandleValid(licenseHandle)) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Attempted to load license that has been already acquired");
            throw new IllegalStateException(
                    "Attempted to load license that has been already acquired");
        }

        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                "Attempt to acquire license for feature (" + feature + ") and version ("
                        + FEATURE_VERSION + ")");

        try {
            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Set local server");
            int status = getLSAPIHelper().VLSsetContactServer("no-net");
            if (status != 0) {
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error setting local server: " + status);
                licenseErrorCode = "c01";
            } else {
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Try retrieving local license");
                status = getLSAPIHelper().VLS_REQUEST(feature, FEATURE_VERSION,
                        evalHandle);

                if (status != 0) {
                    if (status == -939519987) {
                        TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                                "Found expired local license");
                        licenseErrorCode = "c02";
                    } else if (status == 6){
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                "Found local license locked to different node");
                        licenseErrorCode = "c15";
                    } else if (status == 26){
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Detected time tampering");
                        licenseErrorCode = "c24";
                    } else {
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                "Error retrieving local license: " + status);
                        licenseErrorCode = "c11";
                    }
                } else {
                    status = getLSAPIHelper().VLSdisableAutoTimer(evalHandle, 0);
                    if (status != 0) {
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                "Error disabling auto renewal: " + status);
                        licenseErrorCode = "c01";
                    } else {

                        FeatureInfo finfo = new FeatureInfo();
                        finfo.structSz.set(finfo.size());

                        status = getLSAPIHelper().VLSgetFeatureInfo(feature, FEATURE_VERSION,
                                0, null, finfo);
                        if (status != 0) {

                            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                    "Error retrieving license info: " + status);
                            licenseErrorCode = "c01";
                        } else {
                            boolean isTrial = (finfo.lic_type
                                    .get() == 1L);
                            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                    "Acquired local " + (isTrial ? "trial" : "normal")
                                            + " license");
                            // Unlike loadLicense, the trial length comes directly from
                            // trial_days_count instead of the remaining trial time, and the
                            // expiration date skips the feature dirty check.
                            long trialPeriod = finfo.trial_days_count.get();
                            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                    "Acquired trial period " + trialPeriod + " days");
                            long expDate = finfo.death_day.get();
                            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                    "Acquired expiration date " + expDate);
                            if (isTrial) {
                                licenseHandle = evalHandle;
                                license = new SDATrialLicense();
                                license.setTrialPeriod(trialPeriod);
                                if (expDate != -1) {
                                    license.setExpirationDate(toDate(expDate));
                                }
                                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                        "Returning trial");
                                return license;
                            }
                        }

                    }

                }
            }
        } catch (LicenseEnforcementException e) {
            int errorCode;
            if ((errorCode = errorCodeOf(e)) == -939519987) {
                TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                        "Found expired local license");
                licenseErrorCode = "c02";
                try {
                    FeatureInfo finfo = new FeatureInfo();
                    finfo.structSz.set(finfo.size());
                    int status = getLSAPIHelper().VLSgetFeatureInfo(feature, FEATURE_VERSION,
                            0, null, finfo);
                    if (status == 0) {
                        boolean isTrial = (finfo.lic_type
                                .get() == 1L);
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                "Expired " + (isTrial ? "trial" : "normal") + " license");
                        if (isTrial) {
                            licenseErrorCode = "c18";
                        }
                    } else {
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                "Error retrieving license info: " + status);
                    }
                } catch (LicenseEnforcementException e1) {
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                            "Error retrieving license info");
                    TILogger.logError(SDAVendor1Impl.class.getSimpleName(), e1.getErrorMessage());
                }
            } else if (errorCode == 37) {
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Exhausted trial license");
                        licenseErrorCode = "c18";
            } else if (errorCode == 6){
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                "Found local license locked to different node");
                        licenseErrorCode = "c15";
            } else if (errorCode == 26){
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Detected time tampering");
                        licenseErrorCode = "c24";
                    } else {
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                                "Error retrieving local license: " + errorCode);
                        TILogger.logError(SDAVendor1Impl.class.getSimpleName(), e.getErrorMessage());
                        licenseErrorCode = "c11";
                    }

                }
        if (licenseErrorCode == null) {
            licenseErrorCode = "c16";
        }
        throw new ActivationException(new Exception("Loading trial license"),
                        ActivationProcessId.LICENSE_INITIALIZATION, licenseErrorCode,
                        "Error acquiring any license");
                    }
     

    /**
     * Releases any acquired feature and stops the heartbeat.
     * 
     * @throws ActivationException
     *             when the status returned by VLS_RELEASE was not 0 or the
     *             release failed
     */
    @Override
    public final void releaseLicense() throws ActivationException {
        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Try releasing license");
        // The heartbeat is stopped before the handle is released, whether or not a license is
        // held.
        if ((hbt != null) && hbt.isAlive()) {
            hbt.shutdown();
            hbt.interrupt();
        }
        try {
            // The handle is released only when a license object is held; the field is cleared
            // first, so a failed release still leaves license null.
            if (license != null) {
                license = null;
                int status = getLSAPIHelper().VLS_RELEASE(licenseHandle);
                if (status == 0) {
                    TILogger.logDetail(SDAVendor1Impl.class.getSimpleName(),
                            "LSAPIHelper.VLS_RELEASE, status: " + status);
                } else {
                    TILogger.logDetail(SDAVendor1Impl.class.getSimpleName(),
                            "LSAPIHelper.VLS_RELEASE, status: " + status);
                    throw new ActivationException(new Exception("release license"),
                            ActivationProcessId.LICENSE_RELEASE, "c01",
                            "Error releasing license: " + status);
                }
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Released license");
            }
        } catch (LicenseEnforcementException e) {
            // Error 5 is logged as a warning rather than an error, but every library exception
            // still becomes a c01 ActivationException.
            if (5 == e.getErrorCode()) {
                TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                        "Error releasing current license: " + e.getErrorCode());
            } else {
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                        "Error releasing current license: " + e.getErrorCode());
            }
            throw new ActivationException(e, ActivationProcessId.LICENSE_RELEASE, "c01",
                    "Error releasing license");
        }
    }

    /**
     * Attempts to retrieve a longer lasting local license if one was already
     * borrowed. If is unable to do this, it will attempt to load a concurrent
     * license.
     * 
     * @exception ActivationException
     *                thrown when unable to retrieve a license. The message and
     *                error code related to failure will be logged or printed to
     *                screen.
     */
    @Override
    public final void loadBorrowLicense() throws ActivationException {
        try {

            // Sequence: release the current handle, try the local borrowed license, and on failure
            // return the commuter code and fall back to loadLicense. A release failure aborts
            // before any loading.
            int status = getLSAPIHelper().VLS_RELEASE(licenseHandle);
            if (status != 0) {
                throw new ActivationException(new Exception("release license"),
                        ActivationProcessId.LICENSE_RELEASE, "c01",
                        "Error releasing license: " + status);
            }
            if (license != null) {
                license = null;
            }

        } catch (LicenseEnforcementException e) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error releasing current license: " + e.getErrorCode());
            throw new ActivationException(e, ActivationProcessId.LICENSE_RELEASE, "c01",
                    "Error releasing license");
        }

        try {
            // loadLocalLicense refuses to run while a valid handle is held, which is why the
            // release comes first.
            loadLocalLicense();
            // A local license is now held, so the heartbeat started for the concurrent seat is
            // stopped.
            if ((hbt != null) && hbt.isAlive()) {
                hbt.shutdown();
                hbt.interrupt();
            }
            return;
        } catch (ActivationException e) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Error loading borrowed license: \n" + e.getMsgCode());
            try {
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                        "Release commuter code and load concurrent license instead");
                // The commuter code is uninstalled and returned before a concurrent license is
                // requested; failures are only logged.
                int status = getLSAPIHelper().VLSuninstallAndReturnCommuterCode(feature,
                        FEATURE_VERSION, "Returning commuter code");
                if (status != 0) {
                    TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                            "Error returning commuter code");
                }
            } catch (LicenseEnforcementException e1) {
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                        "Error releasing commuter code: \n" + e1.getErrorMessage());
            }
            try {
                // If no license at all can be loaded, the listener receives the message code, the
                // manager shuts down and the process exits with -1.
                loadLicense();
            } catch (ActivationException e1) {
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(), e.getError());
                listener.validateLicenseResult(new ActivationResultEvent(e1.getMsgCode()));
                shutdown();
                System.exit(-1);
            }
            // Reached after loadLicense succeeded: the caller still gets a c01 exception telling
            // it that a concurrent license replaced the borrowed one.
            throw new ActivationException(new Exception(e), ActivationProcessId.LICENSE_LOADING,
                    "c01", "Concurrent license was obtained instead");
        }

    }

    /**
     * Inner method to update the current license
     * 
     * @return the status code
     * @throws LicenseEnforcementException
     *             updating the current handler
     */
    private int updateLicense(Handle32 handl) throws LicenseEnforcementException {
        try {
            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Updating license");
            // updateState is -1 on the first update of this instance and 1 on every later one,
            // whether or not the update succeeded.
            int status = getLSAPIHelper().LSUpdate(handl, updateState, null, null, null);
            updateState = 1;
            if (status != 0) {
                // A non-zero status becomes an exception carrying the library's message text,
                // fetched with 1024 passed as the buffer size.
                NativeStringBuffer strBuffer = new NativeStringBuffer();
                getLSAPIHelper().LSGetMessage(null, status, strBuffer, 1024);
                throw new LicenseEnforcementException(status, strBuffer.buffer.get());
            }
            return status;
        } catch (LicenseEnforcementException e) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    " Error updating license:" + e.getErrorMessage());
            // The suffix ':VLS_UPDATE' marks the failing step in the message; the numeric code is
            // unchanged.
            throw new LicenseEnforcementException(e.getErrorCode(),
                    e.getErrorMessage() + ":VLS_UPDATE");
        } 
    }
    
    /**
     * Renews the currently held license.
     * 
     * @return true when the acquired license is valid.
     * @throws ActivationException
     *             If the license could not be renewed.
     */
    @Override
    public final boolean revalidateLicense() throws ActivationException {
        // Requires an initialized manager and a held, valid handle; otherwise throws
        // IllegalStateException rather than ActivationException.
        if (!initialized) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Attempted to revalidate license before initalizaing license manager");
            throw new IllegalStateException(
                    "Attempted to revalidate license before initalizaing license manager");
        }

        if (!isHandleValid(licenseHandle)) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),
                    "Attempted to revalidate license that has not been loaded");
            throw new IllegalStateException(
                    "Attempted to revalidate license that has not been loaded");
        }

        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Try renewing license from "
                + (licenseServer != null ? licenseServer : "local"));

        try {
            int status = updateLicense(licenseHandle);
            if (status != 0) {
                if (status == -939519987) {
                    throw new ActivationException(new Exception("Revalidating license"),
                            ActivationProcessId.LICENSE_REVALIDATING, "c02",
                            "Found expired license");
                } else {
                    throw new ActivationException(new Exception("Revalidating license"),
                            ActivationProcessId.LICENSE_REVALIDATING, "c03",
                            "Error renewing license from "
                                    + (licenseServer != null ? licenseServer : "local"));
                }
            } 
            
            // After the update, only renewal statuses 21 and 22 count as success; the expiry
            // status gives c02 and any other value c03 with the status in the message.
            status = getLSAPIHelper().VLSgetRenewalStatus();           
            // 21 and 22: revalidation skipped or not needed
            if (status != 21 && status != 22) {
                if (status == -939519987) {
                    throw new ActivationException(new Exception("Revalidating license"),
                            ActivationProcessId.LICENSE_REVALIDATING, "c02",
                            "License has expired");
                } else {
                    throw new ActivationException(new Exception("Revalidating license"),
                            ActivationProcessId.LICENSE_REVALIDATING, "c03",
                            "Error renewing license from "
                                    + (licenseServer != null ? licenseServer : "local") + ": " + status);
                }               
            } 
            
            
        } catch (LicenseEnforcementException e) {
            int errorCode;
            // Library exceptions follow the same split: expiry gives c02, everything else c03.
            if ((errorCode = errorCodeOf(e)) == -939519987) {
               
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Found expired license");
                throw new ActivationException(e, ActivationProcessId.LICENSE_REVALIDATING, "c02",
                        "Found expired license");
            
            } else {
                
                TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(), e.getErrorMessage());
                throw new ActivationException(e, ActivationProcessId.LICENSE_REVALIDATING, "c03",
                        "Error renewing license from "
                                + (licenseServer != null ? licenseServer : "local"));
            }
        }
        
        // Classroom counts are refreshed according to the license kind: borrowed, then concurrent,
        // otherwise single.
        if (ProductInfo.isCELaptopEnabled()) {
            if (hasBorrowedLicense()) {
                getClassroomBorrowedInfo();

            } else if (hasConcurrentLicense()) {
                getClassroomConcurrentInfo();

            } else {
                getClassroomSingleInfo();
            }
        }

        return true;
    }

    /**
     * Get the version string which indicates the implementation of this
     * license manager. The version string should be static for the manager.
     * 
     * @return the version string indicating the manager implementation.
     */
    @Override
    public final String getVersionString() {
        return "Vendor 1";
    }

    /**
     * Indicates that a valid license has been acquired.
     * 
     * @return true when the acquired license is valid.
     */
    @Override
    public final boolean isValidLicense() {
        // Asks the library about the handle on each call instead of relying on the license field.
        return isHandleValid(licenseHandle);
    }

    /**
     * shutdown the license.
     * 
     * @throws ActivationException
     *             When shutting down the license manager.
     */
    @Override
    public final void shutdown() throws ActivationException {
        // Does nothing when not initialized; otherwise cleans up the library and, even if cleanup
        // throws, runs the superclass shutdown and clears the static flag, so a later initialize
        // calls rmsInit again.
        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Shutting down license manager");
        if(!initialized) {
            return;
        }
        try {
            getLSAPIHelper().VLS_CLEANUP();
        } catch (LicenseEnforcementException e) {
            throw new ActivationException(e, ActivationProcessId.LICENSE_INITIALIZATION, "c01",
                        "Error cleaning up license manager: " + e.getErrorCode());
        } finally {
            super.shutdown();
            initialized = false;
        }
    }

    /**
     * Returns the current license handle as an integer.
     * 
     * @return the integer
     */
    @Override
    public final int getLicenseHandle() {
        // -1 when no valid handle is held; the raw handle value is logged as well.
        if (isHandleValid(licenseHandle)) {
            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                    "handle.handle.get() *****  " + licenseHandle.handle.get());
            return licenseHandle.handle.get();
        }
        return -1;
    }

    /**
     * Checks if the current license is valid.
     * @param handle the hendle to the current license
     * @return true if it is valid, false otherwise
     */
    private boolean isHandleValid(Handle32 handle) {
        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Try validating license handle");
        // 41 is accepted both as a returned status and as the code of a thrown exception; every
        // other outcome, including other exceptions, means invalid.
        boolean valid = false;

        // Status 41 marks a valid handle
        int status;
        try {
            status = getLSAPIHelper().VLSgetHandleStatus(handle);
            if (status == 41) {
                valid = true;
            }
        } catch (LicenseEnforcementException e) {
            if (e.getErrorCode() == 41) {
                valid = true;
            }
        }
        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "isHandleValid valid: " + valid);
        return valid;
    }

	/**
	 * Extracts the error message code from the resulting exception.
	 * 
	 * @param e
	 *            the cause of error.
	 * @return the error code.
	 */
	private static int errorCodeOf(LicenseEnforcementException e) {
        // When no code is set, parse it from the bracketed part of the error message
        int errorCode = e.getErrorCode();
        if (errorCode == 0) {
            try {
                String error = e.getErrorMessage();                
                // Expects a message containing '[code]'; a missing bracket or non-numeric content
                // throws inside the try, is logged, and leaves the code at 0.
                int indexOfErrCode = error.indexOf('[');
                String errCodeTemp = error.substring(indexOfErrCode + 1, error.indexOf(']'));
                if (errCodeTemp.startsWith("0x")) {
                    errCodeTemp = errCodeTemp.substring(2);
                    long numberNoSignOffset = Long.parseLong(errCodeTemp, 16);
                    // Example: '[0xFFFFFFFF]' parses to 4294967295, minus 2^32 gives -1; a decimal
                    // '[37]' parses directly to 37.
                    errorCode = (int) (numberNoSignOffset - 4294967296L);

                } else {
                    errorCode = Integer.parseInt(errCodeTemp);
                }
                // Hex codes are unsigned 32 bit values; subtracting 2^32 gives the signed code
            } catch (Exception e2) {
                TILogger.logError("SDAVImp", "Error parsing error code", e2);
            }
        }
        return errorCode;
    }

    /**
     * Converts a second-based timestamp into a date.
     * 
     * @param timestamp the time in seconds after Unix epoch.
     * @return the date representing the timestamp.
     */
    private static Date toDate(long timestamp) {
        // Example: 86400 seconds becomes 86400000 ms, one day after the epoch; callers check for
        // -1 before converting.
        return new Date(timestamp * 1000L);
    }

    /**
     * Checks whether the server of the current concurrent license can be contacted.
     * 
     * @return true if we are able to get live information
     */
    @Override
    public final boolean isConnectedToServer() {
        // Only a held concurrent license has a server to ask; a local, trial or missing license
        // reports false.
        if (license == null || !license.isConcurrent()) {
            return false;
        }
        boolean connected = false;

        int status = -1;
        String licenseServerName = license.getLicenseServer();
        try {
            // A status of 0 from the server info query counts as connected; an exception is logged
            // and counts as not connected.
            status = getLSAPIHelper().VLSgetServInfo(licenseServerName, new ServerInfo(), null,
                    null);
        } catch (LicenseEnforcementException e) {
            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                    "Error Contacting Server due to: " + e.getMessage());
        }

        if (status == 0) {
            connected = true;
        }
        return connected;
    }

    /**
     * Checks if the server reported borrowable seats for the license.
     * 
     * @return true if is possible to set opt-in to borrow.
     */
    @Override
    public final boolean isBorrowingEnabled() {
        // Uses the commuter key count stored by acquireConcurrent; it starts at 0, so a session
        // without a server seat reports false.
        if (borrowableSeats > 0) {
            return true;
        }
        return false;
    }

    /**
     * Applies feature dirty conditions for the feature if it's subscription and permanent 
     * @return death date or -1 if the feature is dirty
     */
    private long applyFeatureDirty(long deathDay){
        // Example: a death day d with only subscription codes decoded returns d; once both
        // subscription and perpetual codes have been seen it returns -1.
        long exDate = -1;
        checkFeatureDirty();
        if (!featureDirty) {
            exDate = deathDay;
        }
    return exDate;
    }
    

    /**
     * Retrieves the last feature the user has installed
     * @return the last feature name
     * @throws IOException
     */
    @Override
    public final String getLastFeatureName() throws IOException, ArrayIndexOutOfBoundsException, ActivationException{
        
        //When we have a grace license we already know its name
        if(isGrace()) {
            // In grace mode the license file is not read, so no codes are decoded and the feature
            // dirty check has nothing new to mark.
            return feature;
        }
        
        File licenseFile = new File(licenseFilePath());
        String licName;
        // readLicenseFile decodes every line, recording each in decodedLicenses, and returns the
        // first two fields of the last line.
        licName = readLicenseFile(licenseFile);
        
        //The Chinese Launcher has a different name in the software side and in the license code.
        licName = decodeLicense(licName);
        // Example: if the last code decodes to TI-NspSEch and the feature is TI-NspireSE, the code
        // name is returned and the Chinese flag set; any other decoded name leaves the feature
        // unchanged.
        if (hash.get(licName) != null && hash.get(licName).equalsIgnoreCase(feature)) {
            this.chineseLicense = true;
            return licName;
        }
        return feature;
    }

    /**
     * Decodes every license code of the license file and returns the last one.
     * @param licenseFile
     * @return the first two fields of the last license code line
     * @throws IOException
     * @throws ArrayIndexOutOfBoundsException
     * @throws ActivationException 
     */
    private String readLicenseFile(File licenseFile) throws IOException, ArrayIndexOutOfBoundsException, ActivationException {
        
        String[] split;
        // Reads the whole file line by line; each line goes to decodeLicense for its side effects,
        // and there decoding errors other than the start-date check are only logged.
        FileInputStream fStream = new FileInputStream(licenseFile.getAbsoluteFile());            
        DataInputStream dataInputStream = new DataInputStream(fStream);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream));
        String currentLicense = "";
        String strLine = bufferedReader.readLine();
        while (strLine != null) {
            currentLicense = strLine;
            decodeLicense(currentLicense);
            strLine = bufferedReader.readLine();
        }
        //We use the last license code
        
        split = currentLicense.split("\\s");
        // An empty file leaves currentLicense as '', whose split has one element, so split[1]
        // throws ArrayIndexOutOfBoundsException; a last line with a single field does the same. A
        // last line 'A B C' gives 'A B'.
        String licenseCode = split[0]+" "+split[1] ;             
        dataInputStream.close();
        bufferedReader.close();
        fStream.close();
        return licenseCode;        
    }
 
    /**
     * Decodes the feature name
     * @param codeLicense
     * @return feature name
     */
    public final String decodeLicense(String codeLicense) throws ActivationException{
        // Sets up the decoding library on first use, then decodes one code and returns its feature
        // name, or the current feature when decoding fails. A code whose start date lies in the
        // future raises S29 instead.
        CodeT nexusInfo = new CodeT(true); 
        Handle32 handle32 = new Handle32();// LS_API_HANDLE
        String currentFeature = feature;
        
        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Decoding license");
        
        // decoderReady is set even when setup failed with a general exception, so it is not
        // retried; a LicenseDecodeException from VLScgInitialize ends the process with exit code
        // 1.
        if (!decoderReady) {
            try {
                Properties properties = loadPropertiesByOs();
                TILogger.logDetail(SDAVendor1Impl.class.getSimpleName(), "Properties : " + properties);
                getLSDCODEAPIHelper().init(properties);
                    try {
                        getLSDCODEAPIHelper().VLScgInitialize(handle32);
                    } catch(LicenseDecodeException e) {
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                "Cannot initialize license generation library with message:" + e.getErrorMessage());
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                "Cannot initialize license generation library with error-code:" + e.getErrorCode());
                        System.exit(1);
                    }
                
            }catch(Exception e) {
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Error decoding license: "+ e.getMessage());
            }
            decoderReady = true;    
        }
       
        try { 
             NativeStringBuffer str = new NativeStringBuffer();
             Int32Buffer int32Buffer = new Int32Buffer(); 
             int32Buffer.set(str.size());
             int status = getLSDCODEAPIHelper().VLScgDecodeLicenseExt(handle32, codeLicense, str, int32Buffer, nexusInfo);
             // birth_month is taken as zero-based and shifted for the day/month/year text: day 5,
             // month 0 and year Y give '5/1/Y'.
             int expMonth = (int)nexusInfo.birth_month.get() + 1;
             String dateText = nexusInfo.birth_day.get()+ "/" + expMonth + "/" +  nexusInfo.birth_year.get();
             int checkDate = SDAUtil.compareCurrentdateVSStartdate(dateText);
             // The start-date check runs on every decode before the status is examined; -1 from
             // the comparison means the start date is still ahead and aborts with S29.
             if(checkDate == -1) {
                 throw new ActivationException(new IllegalStateException(
                         "Start date of subscription has not been reached. "),
                         ActivationProcessId.LICENSE_LOADING, "S29",
                         "Start date of subscription has not been reached. ");
             }
             // Only a successful decode changes the returned name and records the code's kind for
             // the dirty check.
             if (status == 0) {               
                 currentFeature = nexusInfo.feature_name.get(); 
                 this.callDecodedLicenses(nexusInfo);
             }
        }catch(LicenseDecodeException e) {
            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                    "Could not decode license, with message:" + e.getErrorMessage());
            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                    "Could not decode license, with error-code:" + e.getErrorCode());
        }                
        
    return currentFeature;
    }
    
    /**
     * Records the kind of a decoded license code for the feature dirty check.
     * 
     * @param nexusInfo the decoded license code
     */ 
    private void callDecodedLicenses(CodeT nexusInfo) {              

            // Classification: additive 1 with a zero first client locking criterion is a trial;
            // otherwise a death year below 2500 is a subscription, and anything else is permanent.
            SDALicense nLicense;
            if (decodedLicenses == null) {
                decodedLicenses = new ArrayList<SDALicense>();
            }

            long tr  = nexusInfo.additive.get();
            long min = nexusInfo.death_year.get();
            long isServer = nexusInfo.client_locking_crit[0].get();
            //Assumes trial based on license code
            if (tr == 1 && isServer == 0 ) {
                nLicense = new SDATrialLicense();
                decodedLicenses.add(nLicense);
            } else if(min < 2500) {
                nLicense = new SDASingleLicense();  
                // The subscription's expiration date is the moment of decoding; checkFeatureDirty
                // uses only its subscription flag.
                nLicense.setExpirationDate(new Date());
                nLicense.setSubscription(true);
                decodedLicenses.add(nLicense);
            } else {
                nLicense = new SDASingleLicense();
                nLicense.setPermanent(true);
                decodedLicenses.add(nLicense);
            }
        
    }
    
    /**
     * Marks the feature dirty when the decoded licenses hold both a subscription
     * and a perpetual license, then clears the decoded licenses.
     */
    private void checkFeatureDirty() {
        
        // A null list, meaning nothing was decoded since the last check, leaves featureDirty as it
        // is.
        if (this.decodedLicenses == null) {
            return;
        }
        boolean sub = false;
        boolean perp= false;
        // A license that is neither subscription nor permanent, such as a decoded trial, counts
        // for neither side. The list is dropped after the loop, so the next check only sees codes
        // decoded later.
        for(SDALicense oi: decodedLicenses) {
            SDALicense coin = oi;
            if(coin.isSubscription()) {
                sub = true;
            } else if(coin.isPermanent()) {
                perp = true;
            }
        } decodedLicenses = null;
        // Example: one subscription and one perpetual code make the feature dirty; two
        // subscriptions do not.
        if (sub && perp) {
            featureDirty = true;
        }
        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Is feature dirty? " + this.featureDirty);
    }
    
    /**
     * 
     * @param borrowedInfo
     * @param localHandle
     * @return borrowed license
     */
    private SDALicense borrowedLicense(CommuterInfo borrowedInfo, Handle32 localHandle) {
        // Return License- get commuter info.
        String issuingServer = borrowedInfo.issuing_server.get();
        // Assigns both license and licenseHandle as a side effect; the issuing server from the
        // commuter info becomes the license server.
        licenseHandle = localHandle;
    
        license = new SDAConcurrentLicense();
        license.setBorrowedLicense(true);
        // Get Server info
        license.setLicenseServer(issuingServer);
        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Returning Concurrent Borrowed");
        return license;
    }

    /**
     * Iterates trhu the license codes installed on the computer and returns the latest one.
     * @return the latests expiration date
     * @throws LicenseEnforcementException
     */
    private long latestDeathDay() throws LicenseEnforcementException {
        // Walks the installed license entries for the feature by index until the library stops
        // returning success, keeping the largest death day. Example: entries with death days 100
        // and 200 give 200; with no entries the result is 0.
        NativeStringBuffer wherelicenseBuffer = new NativeStringBuffer();
        wherelicenseBuffer.buffer.set("");

        // index - fetch the index'th license matching 'vendor' and 'feature'.
        int index = 0;
        int status;        
        VLSLicenseInfo linfo = new VLSLicenseInfo();
        linfo.structSz.set(linfo.size());
             
        long deathDay = 0;
        do{
            try{
                status = getLSAPIHelper().VLSgetLicenseInfoExt(feature, FEATURE_VERSION,
                    null, 0, wherelicenseBuffer, wherelicenseBuffer.size, index++, linfo);
                
                if (status == 0) {
                    long currentDed = linfo.death_day.get();
                    if (currentDed > deathDay) { deathDay = currentDed;}
                }
            } catch(LicenseEnforcementException e){

                // Any other library error is rethrown with the same code and message.
                if (e.getErrorCode() == 139) {
    
                   // No more licenses: end the loop with a non success status
                   status = -939519985;
                } else {
                    throw new LicenseEnforcementException(e.getErrorCode() ,e.getErrorMessage());
                }
            }
        } while (status == 0);        
    
        return deathDay;
    }
    
    /**
     * Sums retrieveLoginsFromLicense over every license entry when returnLatest is true, or
     * returns the value of the first entry otherwise. The walk ends on the first non-zero status
     * or on a library exception, which returns the logins summed so far.
     */
    protected final int retrieveLogins(boolean returnLatest) {
        
        VLSLicenseInfo linfo = new VLSLicenseInfo();
        // Initially fetch first license matching specified vendor and feature.
        int index = 0;
        int status = 0;
        int logins = 0;
        try {
            while (status == 0) {
                status = getLSAPIHelper().VLSgetLicenseInfo(feature,
                        FEATURE_VERSION, 0, null, 0, index,
                        linfo);
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "output value of linfo:vendor_info :" + linfo.vendor_info.get());
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "status        :" + status);
                ++index;

                if (returnLatest) {
                    logins += retrieveLoginsFromLicense(linfo);
                } else {
                    logins = retrieveLoginsFromLicense(linfo);
                    break;
                }
            }
            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                    "No more licenses to retrieve, index[" + index + "]");
            return logins;
        } catch (LicenseEnforcementException e) {
            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                    "Exception: No more licenses to retrieve, index[" + index + "]");
        }
        return logins;
    }
    /**
     * Refreshes the shared seat and login counters: seats from the feature's license count, logins
     * summed over all entries. A failed feature query leaves seats at 0 but still counts logins.
     */
    protected final void getClassroomConcurrentInfo() {
        logins = 0;
        seats = 0;
        FeatureInfo info = new FeatureInfo();
        info.structSz.set(info.size());
        try {
            int statusCode = getLSAPIHelper().VLSgetFeatureInfo(feature,
                    SDAVendor1Impl.FEATURE_VERSION, 0, null, info);
            if (statusCode == 0) {
                seats = (int) info.num_licenses.get();
            }

        } catch (LicenseEnforcementException e) {
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(),"Error while retrieving seats");
        }
    
        logins = retrieveLogins(true);
    }
    
    /**
     * Single seat: logins come from the first license entry only.
     */
    protected final void getClassroomSingleInfo() {
        logins = 0;
        logins = retrieveLogins(false);
        seats = 1; // SINGLE/PERPETUAL License
    }

    /**
     * Checks if SDA is running on a virtual environment
     * @return true if yes, otherwise false.
     */
    @Override
    public final boolean isRunningOnVM() {
        // Reports true only when the query succeeds and isVirtualMachine equals 1; a failed query
        // or exception reports false.
        boolean value = false;
        VLSVMInfo info = new VLSVMInfo();
        try {
            info.structSz.set(info.size());
            int status = getLSAPIHelper().VLSisVirtualMachine(info);
            if(status == 0){
                value = (info.isVirtualMachine.get() == 1) ? true : false;
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),"Is Virtual Machine = "+value);
            } else{
            TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),"Can't verify VM :" + status);
            }        
        }
        catch(LicenseEnforcementException e){
            TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),"Error verifying if is running on a VM : " + e.getErrorMessage());       
        }
        return value;  
    }
    
    /**
     * Sets the current license's expiration date from the death date in the license file.
     */
    public final void decodeExpDate(){
        // Sets the expiration of the current license object from the last code in the license
        // file, bypassing the feature dirty check; license must already be assigned, as
        // loadLocalLicense does just before calling.
        CodeT nexusInfo = new CodeT(true); 
        Handle32 handle32 = new Handle32();// LS_API_HANDLE
        // Same one-time decoder setup as decodeLicense, sharing the static decoderReady flag.
        if (!decoderReady) {
            try {
                Properties properties = loadPropertiesByOs();
                TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Properties : " + properties);
                getLSDCODEAPIHelper().init(properties);
                    try {
                        getLSDCODEAPIHelper().VLScgInitialize(handle32);
                    } catch(LicenseDecodeException e) {
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                "Cannot initialize license generation library with message:" + e.getErrorMessage());
                        TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(),
                                "Cannot initialize license generation library with error-code:" + e.getErrorCode());
                        System.exit(1);
                    }
                
            }catch(Exception e) {
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Error decoding license: "+ e.getMessage());
            }
            decoderReady = true;    
        }
        try{
            try { 
                NativeStringBuffer str = new NativeStringBuffer();
                Int32Buffer int32Buffer = new Int32Buffer(); 
                int32Buffer.set(str.size());
                // readLicenseFile decodes every line again, adding to decodedLicenses, and returns
                // the first two fields of the last line, which are decoded here.
                String currentLicenses = readLicenseFile(new File(licenseFilePath()));
                int status = getLSDCODEAPIHelper().VLScgDecodeLicenseExt(handle32,
                         currentLicenses, str, int32Buffer, nexusInfo);   
                if (status == 0) {
                    Date latestExpDate = null;
                    Calendar cal = Calendar.getInstance();
                    // Calendar.set keeps the current time of day and treats the month as
                    // zero-based, the same convention decodeLicense assumes for birth_month.
                    cal.set((int) nexusInfo.death_year.get(), (int) nexusInfo.death_month.get(), (int) nexusInfo.death_day.get());
                    TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "expiration calendar decodeExpDate " + cal.get(Calendar.YEAR));
                    // A year of 2500 or later counts as no expiration, matching the subscription
                    // limit in callDecodedLicenses, and clears the date.
                    if (cal.get(Calendar.YEAR) < 2500) {
                        latestExpDate = cal.getTime(); 
                        license.setExpirationDate(latestExpDate);
                    }else {
                        license.setExpirationDate(null);
                    }
                }
            } catch(LicenseDecodeException e) {
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Could not decode license, with message:" + e.getErrorMessage());
                TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Could not decode license, with error-code:" + e.getErrorCode());
            }            
        } catch(Exception e) { 
            // Errors reading the file, including an ActivationException for a future start date,
            // are only logged; the license keeps whatever date it had.
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(), "Error decoding license: "+ e.getMessage()); 
        } 
    return;
    }

    /**
     * Builds the local single license. Claim based licenses start an inventory
     * check; a volume marker in the vendor info yields a volume license.
     * @return the volume or single license
     */
    private SDALocalLicense singleLicense() throws ActivationException {
        
        // Returns a volume license when the vendor info carries a volume marker, otherwise a
        // single license. Claim-based licenses, whose client lock info starts with '400', also
        // start an inventory thread and always yield a single license.
        SDALocalLicense sdaLocalLicense = null;
        // get license info
       
        FeatureInfo finfo = new FeatureInfo();
        finfo.structSz.set(finfo.size());
        try {
            // The status of this query is not checked; the fields are read either way.
            getLSAPIHelper().VLSgetFeatureInfo(feature, FEATURE_VERSION, 0, null, finfo);
            String vInfo = finfo.vendor_info.get();
            //Inventory check for single seat licenses
            String pMS = finfo.cl_lock_info.get();
            if(pMS != null && pMS.startsWith("400")){
                String claimSt = null;
                // Example: vendor info 'abc:=12345=:x' yields the match '=12345=', and stripping
                // the '=' signs gives the lookup key 12345.
                String pattern = "=\\w+=";
                Pattern r = Pattern.compile(pattern);
                // Generates a Matcher that matches the pattern to the product marker.
                Matcher m = r.matcher(vInfo);
                if (m.find( )) {
                    claimSt = m.group();
                }
                if (claimSt!=null) {
                    vInfo = claimSt.replace("=", "");
                    claimSt = claimLookup(vInfo);
                    // An empty or missing claim number ends loading: c25 is recorded and raised.
                    if (claimSt == null || claimSt.equals("")) {
                     TILogger.logError(SDAVendor1Impl.class.getName(), "Error getting claim number throwing c25");
                     licenseErrorCode = "c25";
                     throw new ActivationException(new Exception("Single license Exception"),
                                ActivationProcessId.LICENSE_INITIALIZATION, licenseErrorCode,"Claim lookup is empty");
                    }
                    // The inventory runs on its own thread, so license loading returns without
                    // waiting for it.
                    Thread thread = new Thread(new InventoryRunnable(claimSt));
                    thread.setName("Inventory Thread");
                    thread.start();
                }
            } else {
                boolean isVolume = hasClaimMarker(vInfo);
                if (isVolume) {
                    sdaLocalLicense = new SDAVolumeLicense();            
                }
            }
        } catch (LicenseEnforcementException e) {
            // Library errors are only logged; the method then falls back to a plain single
            // license.
            TILogger.logError(SDAVendor1Impl.class.getSimpleName(), 
                        "Error while decoding Single License: "+e.getErrorMessage());
        }        
        
        if (sdaLocalLicense == null) {
            sdaLocalLicense = new SDASingleLicense();
        }
        
        return sdaLocalLicense;
    }
    
    /**
     * Checks is it has a claim marker.
     * @param licenseComments 
     * @return true if its volume, otherwise false.
     */
    private static boolean hasClaimMarker(String licenseComments) {
        
        // Empty comments are never a volume license.
        boolean isVolume = false; 
        if (licenseComments.isEmpty()) {
            return isVolume;
        }
        //Holds the string that is matched.
        String product = null; 
        
        String claimMarker = "=\\w+=";
        String marker1 = "=\\d+=";
        String marker2 = "=.+=";  
        // The comments are split on ':' and the first segment of the form '=word=' is used; if
        // none matches, the loop leaves the last segment in product.
        String splken[]  = licenseComments.split(":");
        
        for ( int index = 0; index < splken.length; index++) {
            product = splken[index];
            if(Pattern.matches(claimMarker, product)){
                break;
            }
        } 
        if (product != null) {
             // Digits only between the '=' signs, as in '=12345=', mean volume; otherwise the
             // character at index 3 must be D or F, so '=ABD9=' is volume and '=ABC9=' is not.
             if (Pattern.matches(marker1, product)) {
                isVolume = true;
             } else if (Pattern.matches(marker2, product)) {
                 Pattern pt = Pattern.compile(marker2);
                 Matcher m = pt.matcher(product);
                 if (m.matches() && ( m.group().charAt(3) == 'D' || m.group().charAt(3) == 'F' ) ) {
                         isVolume = true;
                     }        
                 }
        }
    return isVolume;
    } 
 
    private static void logNumberedStatus(int status, String methodCall) throws Exception {
        TILogger.logWarning(SDAVendor1Impl.class.getSimpleName(),
                "Error Code: " + status + " while calling " + methodCall);
    }
    
    /**
     * Writes the full stack trace of a native-layer Error into a single log entry.
     */
    private static void logStackTrace(Error e) {
        StringWriter errors = new StringWriter();
        PrintWriter stack = new PrintWriter(errors);
        e.printStackTrace(stack);
        TILogger.logError(SDAVendor1Impl.class.getSimpleName(), errors.toString());
        stack.close();
    }

    /**
     * True once getLastFeatureName has matched a code through the hash table; nothing in this
     * class clears it.
     */
    @Override
    public final boolean isChineseLicense() {
        return this.chineseLicense;
    }
      
    /**
     * Runs the inventory check for one claim number after a random delay, on the thread started by
     * singleLicense.
     */
    final class InventoryRunnable implements Runnable {
        
        /**
         * Upper bound of the random start delay, in seconds.
         */
        private int maxDelaySeconds = 300;
        private String claimNumber;
        
        public InventoryRunnable(String claimNumber) {
            this.claimNumber = claimNumber;
        }
        
        @Override public final void run() {    
            Random random = new Random();
            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Inventory check started");
            // nextInt returns 0 up to 299999, so the delay stays below five minutes.
            long sleepTime = random.nextInt(maxDelaySeconds * 1000);
            try {
                // An interrupt cuts the delay short; the inventory still runs afterwards.
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                // Nothing to do
            }        
            ActivationJNI.doInventory(claimNumber);
            TILogger.logInfo(SDAVendor1Impl.class.getSimpleName(), "Inventory check completed");            
        }
    }
}
