/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.structs;

/**
 * Information on one installed license code.
 */
public class VLSLicenseInfo extends BaseStruct {

    public final Signed32 death_day = new Signed32();
    public final UTF8String vendor_info = new UTF8String(396);
}
