/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.structs;

import javolution.io.Struct;

/**
 * Machine id; keeps, as hex text, the hardware address that the last machine id call picked.
 */
public class MachineId extends Struct {

    public final UTF8String address = new UTF8String(64);

    /**
     * @param allocate the vendor's allocation flag; this stand-in has nothing to allocate
     */
    public MachineId(boolean allocate) {
    }
}
