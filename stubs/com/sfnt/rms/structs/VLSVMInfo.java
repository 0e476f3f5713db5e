/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.structs;

/**
 * Tells whether this computer is a virtual machine.
 */
public class VLSVMInfo extends BaseStruct {

    public final Signed32 isVirtualMachine = new Signed32();
}
