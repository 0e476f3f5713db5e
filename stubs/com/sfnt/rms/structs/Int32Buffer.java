/*
 * Stand-in for the vendor's RMS licensing library, which cannot be had here (see README.md).
 * Only the members that the library's sources call; it grants no license.
 */
package com.sfnt.rms.structs;

import javolution.io.Struct;

/**
 * One 32 bit integer passed by reference.
 */
public class Int32Buffer extends Struct {

    private final Signed32 value = new Signed32();

    public int get() {
        return value.get();
    }

    public void set(int newValue) {
        value.set(newValue);
    }
}
