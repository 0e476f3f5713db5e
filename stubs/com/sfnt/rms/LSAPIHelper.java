/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call. It stands in for a license server that has no
 * license to give: every request, report, renewal, release and install of a license throws.
 */
package com.sfnt.rms;

import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.CommuterInfo;
import com.sfnt.rms.structs.CustomEx;
import com.sfnt.rms.structs.FeatureInfo;
import com.sfnt.rms.structs.Handle32;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.LibVersionInfo;
import com.sfnt.rms.structs.MachineId;
import com.sfnt.rms.structs.NativeStringBuffer;
import com.sfnt.rms.structs.ServerInfo;
import com.sfnt.rms.structs.VLSLicenseInfo;
import com.sfnt.rms.structs.VLSVMInfo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Client side of the licensing library. Set-up calls succeed and keep what they are given;
 * machine ids are this computer's network hardware addresses.
 */
public class LSAPIHelper {

    /** The contact server that makes the library work without a network. */
    private static final String NO_NET = "no-net";

    private static final int VLS_NO_SERVER_RUNNING = 5;
    private static final int VLS_NO_SUCH_FEATURE = 18;
    private static final int VLS_ADD_LIC_FAILED = 19;
    private static final int VLS_NOT_SUPPORTED = 91;
    private static final int LS_BADHANDLE = -939519999;
    private static final int ETHERNET_SELECTOR = 0x10;
    private static final int VLS_ERROR_NO_MORE_FINGERPRINT_VALUE = 211;
    private static final int VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND = 212;

    /**
     * The extension callback that the library calls when it sends a request.
     */
    public interface ICallbackEx {
        int callback(CustomEx pCustomEx, Int32Buffer pMustFreeMem);
    }

    private Properties properties;
    private ICallbackEx customExCallback;
    private int errorHandle;
    private String licenseFile;
    private boolean localRenewalDisabled;
    private int timeoutInterval;
    /** null while requests are broadcast. */
    private String contactServer;

    public int init(Properties libraryProperties) throws LicenseEnforcementException {
        properties = libraryProperties;
        return 0;
    }

    public int VLSsetCustomExFunc(ICallbackEx callback) throws LicenseEnforcementException {
        customExCallback = callback;
        return 0;
    }

    public int VLSerrorHandle(int flag) throws LicenseEnforcementException {
        errorHandle = flag;
        return 0;
    }

    public int VLSsetFileName(int type, String fileName, String reserved1, String reserved2)
            throws LicenseEnforcementException {
        licenseFile = fileName;
        return 0;
    }

    public int VLS_INITIALIZE() throws LicenseEnforcementException {
        return 0;
    }

    public int VLSinitialize() throws LicenseEnforcementException {
        return 0;
    }

    public int VLSdisableLocalRenewal() throws LicenseEnforcementException {
        localRenewalDisabled = true;
        return 0;
    }

    public int VLSsetTimeoutInterval(int seconds) throws LicenseEnforcementException {
        timeoutInterval = seconds;
        return 0;
    }

    public int VLS_CLEANUP() throws LicenseEnforcementException {
        return 0;
    }

    /**
     * @param server a server name, "no-net" to work without a network, or null to broadcast
     */
    public int VLSsetContactServer(String server) throws LicenseEnforcementException {
        contactServer = server;
        return 0;
    }

    public int VLSgetContactServer(NativeStringBuffer server, int size) throws LicenseEnforcementException {
        server.buffer.set(contactServer == null ? "" : contactServer);
        return 0;
    }

    public int VLSgetLibInfo(LibVersionInfo info) throws LicenseEnforcementException {
        // This stub sets a fixed text, whereas the real library reports its own version here.
        info.szVersion.set("RMS stand-in");
        return 0;
    }

    public int LSGetMessage(Handle32 handle, int status, NativeStringBuffer message, int size)
            throws LicenseEnforcementException {
        message.buffer.set("License status " + status);
        return 0;
    }

    /**
     * Calls the extension callback, as the library does when it sends a request, then refuses:
     * there is no such feature without a network, and no license server runs anywhere.
     */
    public int VLS_REQUEST(String feature, String version, Handle32 handle) throws LicenseEnforcementException {
        // This stub never grants a license. After the callback it always throws, code 18 when the
        // contact server is no-net and code 5 otherwise. The real library asks a license server
        // and fills the handle when a license is granted.
        if (customExCallback != null) {
            customExCallback.callback(new CustomEx(), new Int32Buffer());
        }
        if (NO_NET.equals(contactServer)) {
            throw new LicenseEnforcementException(VLS_NO_SUCH_FEATURE, "No license for " + feature + " " + version);
        }
        throw new LicenseEnforcementException(VLS_NO_SERVER_RUNNING,
                "No license server is running at " + (contactServer == null ? "broadcast" : contactServer));
    }

    public int VLSgetFeatureInfo(String feature, String version, int index, String server, FeatureInfo info)
            throws LicenseEnforcementException {
        throw noSuchFeature(feature);
    }

    public int VLSgetLicenseInfo(String feature, String version, int index, String server, int x, int licenseIndex,
            VLSLicenseInfo info) throws LicenseEnforcementException {
        throw noSuchFeature(feature);
    }

    public int VLSgetLicenseInfoExt(String feature, String version, String server, int x, NativeStringBuffer where,
            int size, int index, VLSLicenseInfo info) throws LicenseEnforcementException {
        throw noSuchFeature(feature);
    }

    public int VLSgetTrialPeriodLeft(String feature, String version, Int32Buffer secondsLeft, Int32Buffer reserved)
            throws LicenseEnforcementException {
        throw noSuchFeature(feature);
    }

    public int VLSgetCommuterInfo(String feature, String version, int index, CommuterInfo info)
            throws LicenseEnforcementException {
        throw noSuchFeature(feature);
    }

    public int VLSuninstallAndReturnCommuterCode(String feature, String version, String reason)
            throws LicenseEnforcementException {
        throw noSuchFeature(feature);
    }

    public int VLSgetServInfo(String server, ServerInfo info, String reserved1, String reserved2)
            throws LicenseEnforcementException {
        throw new LicenseEnforcementException(VLS_NO_SERVER_RUNNING, "No license server is running at " + server);
    }

    public int VLSgetKeyTimeLeftFromHandle(Handle32 handle, Int32Buffer secondsLeft) throws LicenseEnforcementException {
        throw badHandle();
    }

    public int VLSdisableAutoTimer(Handle32 handle, int state) throws LicenseEnforcementException {
        throw badHandle();
    }

    public int LSUpdate(Handle32 handle, int flag, Int32Buffer units, String log, Int32Buffer reserved)
            throws LicenseEnforcementException {
        throw badHandle();
    }

    public int VLSgetRenewalStatus() throws LicenseEnforcementException {
        throw badHandle();
    }

    public int VLS_RELEASE(Handle32 handle) throws LicenseEnforcementException {
        throw badHandle();
    }

    public int VLSgetHandleStatus(Handle32 handle) throws LicenseEnforcementException {
        throw badHandle();
    }

    public int VLSaddFeatureToFile(String license, String reserved1, String reserved2, String reserved3)
            throws LicenseEnforcementException {
        // This stub always throws, whereas the real library writes the given license code into the
        // license file when the add succeeds.
        throw new LicenseEnforcementException(VLS_ADD_LIC_FAILED, "The license could not be added");
    }

    public int VLSisVirtualMachine(VLSVMInfo info) throws LicenseEnforcementException {
        throw new LicenseEnforcementException(VLS_NOT_SUPPORTED, "Cannot tell whether this is a virtual machine");
    }

    public int VLSinitMachineID(MachineId id) throws LicenseEnforcementException {
        id.address.set("");
        return 0;
    }

    /**
     * Picks the first network hardware address for the Ethernet selector.
     */
    public int VLSgetMachineID(int selector, MachineId id, Int32Buffer returnedSelector)
            throws LicenseEnforcementException {
        List<String> addresses = hardwareAddresses();
        if (selector != ETHERNET_SELECTOR || addresses.isEmpty()) {
            return VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND;
        }
        id.address.set(addresses.get(0));
        returnedSelector.set(ETHERNET_SELECTOR);
        return 0;
    }

    /**
     * Picks the index'th network hardware address for the Ethernet selector.
     */
    public int VLSgetNumberedMachineID(int selector, MachineId id, Int32Buffer returnedSelector, int flag, int index,
            int reserved) throws LicenseEnforcementException {
        List<String> addresses = hardwareAddresses();
        if (selector != ETHERNET_SELECTOR || index >= addresses.size()) {
            return VLS_ERROR_NO_MORE_FINGERPRINT_VALUE;
        }
        id.address.set(addresses.get(index));
        returnedSelector.set(ETHERNET_SELECTOR);
        return 0;
    }

    /**
     * Writes the lock code of the address that the machine id holds: the address as hex text.
     */
    public int VLSmachineIDToLockCodeEx(MachineId id, int selector, NativeStringBuffer lockCode, int size, int flag)
            throws LicenseEnforcementException {
        String address = id.address.get();
        if (selector != ETHERNET_SELECTOR || address.isEmpty()) {
            return VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND;
        }
        lockCode.buffer.set(address);
        return 0;
    }

    private static List<String> hardwareAddresses() {
        List<String> addresses = new ArrayList<String>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder hex = new StringBuilder();
                    for (byte b : address) {
                        hex.append(String.format("%02X", b));
                    }
                    addresses.add(hex.toString());
                }
            }
        } catch (SocketException e) {
            // no network hardware can be read: no addresses
        }
        return addresses;
    }

    private static LicenseEnforcementException noSuchFeature(String feature) {
        return new LicenseEnforcementException(VLS_NO_SUCH_FEATURE, "No license for " + feature);
    }

    private static LicenseEnforcementException badHandle() {
        return new LicenseEnforcementException(LS_BADHANDLE, "No license handle is held");
    }
}
