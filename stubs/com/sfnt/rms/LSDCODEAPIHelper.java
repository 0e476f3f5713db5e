/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call. It decodes no license code.
 */
package com.sfnt.rms;

import com.sfnt.rms.exception.LicenseDecodeException;
import com.sfnt.rms.structs.CodeT;
import com.sfnt.rms.structs.Handle32;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.NativeStringBuffer;

import java.util.Properties;

/**
 * License code decoding side of the licensing library.
 */
public class LSDCODEAPIHelper {

    private static final int VLS_INVALID_LICENSE = 92;

    private Properties properties;

    public int init(Properties libraryProperties) {
        properties = libraryProperties;
        return 0;
    }

    public int VLScgInitialize(Handle32 handle) throws LicenseDecodeException {
        return 0;
    }

    public int VLScgDecodeLicenseExt(Handle32 handle, String licenseCode, NativeStringBuffer message,
            Int32Buffer messageSize, CodeT code) throws LicenseDecodeException {
        throw new LicenseDecodeException(VLS_INVALID_LICENSE, "The license code cannot be decoded");
    }
}
