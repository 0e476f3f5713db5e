/*
 * Event that carries an integer validation result from its source, with isValid turning it into a
 * boolean.
 */
package com.ti.et.sda.sfnt;

import java.util.EventObject;

public class SDAValidationEvent extends EventObject {
    public static final int INVALID = 0;
    public static final int VALID = 1;

    private static final long serialVersionUID = 0L;

    private final int result;

    public SDAValidationEvent(Object source, int result) {
        super(source);
        this.result = result;
    }

    /**
     * Only VALID counts as valid; INVALID and any other integer give false.
     */
    public boolean isValid() {
        // Check validation result
        if (result == VALID) {
            return true;
        }
        return false;
    }
}
