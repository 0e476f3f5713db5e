/*
 * Lets an implementer broadcast an activation result event to listeners it registers and
 * unregisters.
 */
package com.ti.et.sda.activation;

public interface ActivationErrorListener {

	public void fireValidateLicenseResult(ActivationResultEvent error);
	public void addListener(ActivationListener listener);
	public void removeListener(ActivationListener listener);
}
