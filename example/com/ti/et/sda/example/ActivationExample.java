/*
 * Runs the licensing and activation flow from the command line, using the mock product and
 * activation back ends with a Safenet license handler. The product info, activation and license
 * facades are set up first, because the later calls read them. The license is then initialized,
 * loaded and queried. When a third argument is given, that number is activated. Each outcome is
 * read from the shared Application's event, and the license is released and shut down at the end.
 */
package com.ti.et.sda.example;

import com.ti.et.sda.Application;
import com.ti.et.sda.activation.ActivationAPI;
import com.ti.et.sda.activation.ActivationResultEvent;
import com.ti.et.sda.license.LicenseAPI;
import com.ti.et.sda.license.LicenseHandler;
import com.ti.et.sda.mock.MockActivation;
import com.ti.et.sda.mock.MockProductInfo;
import com.ti.et.sda.product.ProductInfo;
import com.ti.et.sda.sfnt.ClientInitialization;
import com.ti.et.sda.sfnt.SafenetLicense;

/**
 * Does a calling application's part: identifies the product, loads its license and, given a
 * license number, activates it.
 * <p>
 * Arguments: shared data folder, product id and, optionally, a license number.
 */
public class ActivationExample {

	public static void main(String[] args) {
		// With fewer than two arguments there is no folder or product id, so the usage is printed
		// and the process exits with status 2.
		if (args.length < 2) {
			System.err.println("Arguments: <shared data folder> <product id> [license number]");
			System.exit(2);
		}
		// The product id must parse as an int, or parseInt throws NumberFormatException before
		// anything is set up.
		MockProductInfo productInfo = new MockProductInfo("Example", "1.0", Integer.parseInt(args[1]), false);
		productInfo.setSharedDataFolder(args[0]);
		ProductInfo.init(productInfo);

		Application app = new Application();
		// The activation back end and the license handler share the same Application, which is
		// where both kinds of result event are read below.
		ActivationAPI.init(new MockActivation(app));
		LicenseHandler license = new SafenetLicense(app, new ClientInitialization());
		LicenseAPI.init(license);

		license.initializeLicense();
		license.loadLicense();
		System.out.println("Feature: " + ProductInfo.getFeatureName());
		System.out.println("Locking code: " + LicenseAPI.getLockingCodeString(false));
		System.out.println("License event: " + describe(app.getEvent()));

		// Activation runs only when a license number was given as the third argument.
		if (args.length > 2) {
			ActivationAPI.setLicenseNumber(args[2]);
			System.out.println("Activated: " + ActivationAPI.doActivation());
			System.out.println("Activation event: " + describe(app.getEvent()));
		}
		license.releaseLicense();
		license.shutdownLicense();
	}

	/**
	 * A null event prints "none"; otherwise the result code and status code are printed, separated
	 * by a space.
	 */
	private static String describe(ActivationResultEvent event) {
		return event == null ? "none" : event.getResultCode() + " " + event.getStatusCode();
	}
}
