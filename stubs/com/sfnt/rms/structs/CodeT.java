/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.structs;

import javolution.io.Struct;

/**
 * Fields of a decoded license code.
 */
public class CodeT extends Struct {

    public final UTF8String feature_name = new UTF8String(25);
    public final Signed32 additive = new Signed32();
    public final Signed32 birth_day = new Signed32();
    public final Signed32 birth_month = new Signed32();
    public final Signed32 birth_year = new Signed32();
    public final Signed32 death_day = new Signed32();
    public final Signed32 death_month = new Signed32();
    public final Signed32 death_year = new Signed32();
    public final Signed32[] client_locking_crit = array(new Signed32[2]);

    /**
     * @param allocate the vendor's allocation flag; this stand-in has nothing to allocate
     */
    public CodeT(boolean allocate) {
    }
}
