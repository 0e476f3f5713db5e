/*
 * Keeps the latest activation result delivered to it, readable through getEvent; it ignores
 * validation events and returns null for its parent window.
 */
package com.ti.et.sda;

import com.ti.et.sda.activation.ActivationListener;
import com.ti.et.sda.activation.ActivationResultEvent;
import com.ti.et.sda.sfnt.SDAValidationEvent;

/**
 * Activation listener that keeps the last activation result event.
 *
 */
public class Application implements ActivationListener{
	
	/**
	 * Null until validateLicenseResult is first called; each later call overwrites it, so only the
	 * most recent event is kept.
	 */
	private ActivationResultEvent resultEvent;
	
	public void validationPerformed(SDAValidationEvent event) {
	}

	public void validateLicenseResult(ActivationResultEvent event) {
		resultEvent = event;
	}
	
	public ActivationResultEvent getEvent(){
		return resultEvent;
	}

	public SDAParentWindow getParentWindow() {
		return null;
	}

}
