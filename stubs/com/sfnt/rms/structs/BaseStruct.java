/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.structs;

import javolution.io.Struct;

/**
 * Native struct that starts with its own size.
 */
public abstract class BaseStruct extends Struct {

    public final Signed32 structSz = new Signed32();
}
