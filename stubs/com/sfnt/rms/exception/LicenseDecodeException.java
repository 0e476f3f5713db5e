/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.exception;

/**
 * A license code could not be decoded.
 */
public class LicenseDecodeException extends LicenseEnforcementException {

    private static final long serialVersionUID = 1L;

    public LicenseDecodeException(int errorCode, String message) {
        super(errorCode, message);
    }
}
