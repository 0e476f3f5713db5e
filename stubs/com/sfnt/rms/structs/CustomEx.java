/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.structs;

import javolution.io.Struct;

/**
 * Custom extension text that the application hands to the library.
 */
public class CustomEx extends Struct {

    public final UTF8String customEx = new UTF8String(256);
    public final Signed32 len = new Signed32();
}
