/*
 * Fixed status code strings grouped by prefix (c, S, P, A), plus one separately named code and a
 * set of log message texts, with no behaviour of their own. Interface fields are implicitly
 * public, static and final, so every class that implements or references this interface shares the
 * same values.
 */
package com.ti.et.sda.sfnt;

/**
 * Constants used for Activation error codes.
 */
public interface SDAStatusCodes {
    /**
     * The c-series values are lower case while their constant names are upper case; String.equals
     * is case-sensitive, so the text "C01" does not equal C01.
     */
    public static final String C01 = "c01";
    public static final String C02 = "c02";
    public static final String C03 = "c03";
    public static final String C11 = "c11";
    public static final String C12 = "c12";


    public static final String C14 = "c14";
    public static final String C15 = "c15";
    public static final String C16 = "c16";
    public static final String C17 = "c17";
    public static final String C18 = "c18";
    public static final String C20 = "c20";

    public static final String C21 = "c21";
    public static final String C22 = "c22";
    public static final String C23 = "c23";
    public static final String C24 = "c24";
    public static final String C25 = "c25";

    /**
     * The S and P values match their constant names exactly, and each series has gaps in its
     * numbering, so codes cannot be worked out by counting.
     */
    public static final String S21 = "S21";
    public static final String S22 = "S22";
    public static final String S23 = "S23";
    public static final String S24 = "S24";
    public static final String S25 = "S25";
    public static final String S26 = "S26";
    public static final String S27 = "S27";
    public static final String S28 = "S28";
    public static final String S29 = "S29";
    public static final String S30 = "S30";
    public static final String S99 = "S99";

    public static final String P10 = "P10";
    public static final String P21 = "P21";
    public static final String P22 = "P22";
    public static final String P23 = "P23";
    public static final String P24 = "P24";
    public static final String P25 = "P25";
    public static final String P26 = "P26";
    public static final String P27 = "P27";
    public static final String P28 = "P28";
    public static final String P99 = "P99";

    /**
     * The only code whose constant name does not echo its value, so the text E101 has to be looked
     * up by this name.
     */
    public static final String BLANK_LICENSE = "E101";


    /**
     * The A series also has gaps in its numbering.
     */
    public static final String A0 = "A0";
    public static final String A1 = "A1";
    public static final String A2 = "A2";
    public static final String A5 = "A5";
    public static final String A10 = "A10";
    public static final String A13 = "A13";
    public static final String A14 = "A14";
    public static final String A15 = "A15";
    public static final String A17 = "A17";
    public static final String A18 = "A18";

    public static final String A20 = "A20";
    public static final String A21 = "A21";
    public static final String A22 = "A22";
    public static final String A23 = "A23";
    public static final String A24 = "A24";
    public static final String A25 = "A25";

    /**
     * Error messages
     */
    public static final String AQUIRED_EXP_DATE = "Acquired expiration date ";
    /**
     * Several messages end in ": " or a trailing space so that a detail, such as an exception
     * message, can be appended directly.
     */
    public static final String ERROR_RETRIEVING_INFO = "Error retrieving license info: ";
    public static final String ERROR_DISABLING_AUTO_RENEWAL = "Error disabling auto renewal: ";
    public static final String ERROR_INITIALIZATION = "Attempted to load license before initalizaing license manager";
    public static final String ERROR_LICENSE_ALREADY_LOADED =
        "Attempted to load license that has been already acquired";
    public static final String FOUND_EXPIRED_LICENSE = "Found expired local license";
    public static final String ERROR_LICENSE_LOCKED = "Found local license locked to different node";
    public static final String DETECTED_TIME_TAMPERING = "Detected time tampering";
    public static final String ERROR_RETRIEVING_LICENSE = "Error retrieving local license: ";
    public static final String REVALIDATING_LICENSE = "Revalidating license";
    public static final String INITIALIZATION_ERROR = "License not initialized";

}
