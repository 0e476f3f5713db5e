/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.structs;

/**
 * Information on a licensed feature.
 */
public class FeatureInfo extends BaseStruct {

    public final Signed32 lic_type = new Signed32();
    public final Signed32 isGraceLicense = new Signed32();
    public final Signed32 death_day = new Signed32();
    public final Signed32 trial_days_count = new Signed32();
    public final Signed32 num_licenses = new Signed32();
    public final Signed32 commuter_keys_left = new Signed32();
    public final UTF8String vendor_info = new UTF8String(396);
    public final UTF8String cl_lock_info = new UTF8String(1024);
}
