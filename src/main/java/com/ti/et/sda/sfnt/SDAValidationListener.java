/*
 * Single-method callback that receives SDAValidationEvent objects.
 */
package com.ti.et.sda.sfnt;

import java.util.EventListener;

public interface SDAValidationListener extends EventListener {
    public void validationPerformed(SDAValidationEvent event);
}
