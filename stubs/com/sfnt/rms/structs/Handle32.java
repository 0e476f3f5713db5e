/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.structs;

import javolution.io.Struct;

/**
 * Handle of a requested license.
 */
public class Handle32 extends Struct {

    public final Signed32 handle = new Signed32();
}
