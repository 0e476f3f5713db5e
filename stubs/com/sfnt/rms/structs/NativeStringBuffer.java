/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.structs;

import javolution.io.Struct;

/**
 * Text buffer passed by reference; size is its capacity in bytes.
 */
public class NativeStringBuffer extends Struct {

    public final int size = 1024;
    public final UTF8String buffer = new UTF8String(size);
}
