/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.exception;

/**
 * A license code could not be decoded.
 */
public class LicenseDecodeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public LicenseDecodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
