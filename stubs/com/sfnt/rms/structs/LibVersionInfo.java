/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.structs;

import javolution.io.Struct;

/**
 * Version of the licensing library.
 */
public class LibVersionInfo extends Struct {

    public final UTF8String szVersion = new UTF8String(64);
}
