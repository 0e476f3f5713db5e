/*
 * Tests SafenetLicense against the licensing library of this build, which grants no license, by
 * checking the ActivationResultEvent that app last received. ProductInfo is set once for the
 * class, with its shared data folder in the class-wide temporary folder. Each test then starts
 * with a new SafenetLicense, no license file and an empty license server setting.
 * SettingPreferences is one process-wide instance, so without this reset a server or local license
 * set by one test would carry into the next.
 */
package com.ti.et.sda.sfnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.et.sda.Application;
import com.ti.et.sda.activation.ActivationResultEvent;
import com.ti.et.sda.activation.ActivationResultEvent.StatusCode;
import com.ti.et.sda.mock.MockProductInfo;
import com.ti.et.sda.product.ProductInfo;
import com.ti.et.sda.properties.SettingPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SafenetLicenseTest {

	/** The library keeps its settings for the whole process, so the tests share one folder. */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Handed to every SafenetLicense as it is built; assertEvent reads the last event it was
	 * given.
	 */
	private final Application app = new Application();
	private SafenetLicense license;
	private File licenseFile;

	@BeforeClass
	public static void initProduct() {
		MockProductInfo info = new MockProductInfo("App", "2.0", 54, false);
		// initLicense and the tests put the license file at license/lservrc under this folder.
		info.setSharedDataFolder(tmp.getRoot().getPath());
		ProductInfo.init(info);
	}

	@Before
	public void initLicense() {
		license = new SafenetLicense(app, new ClientInitialization());
		licenseFile = new File(tmp.getRoot(), "license" + File.separator + "lservrc");
		// Removes a file left by an earlier test; delete simply returns false when there is none.
		licenseFile.delete();
		// The first load step in loadReportsWhyNoLicenseCouldBeHad expects no server name, and
		// that same test sets a host name.
		SettingPreferences.getInstance().setLicenseServer("");
	}

	/**
	 * Only the most recent event is checked, so an earlier event with another code goes unseen.
	 */
	private void assertEvent(String code, StatusCode status) {
		ActivationResultEvent event = app.getEvent();
		assertEquals(code, event.getResultCode());
		assertEquals(status, event.getStatusCode());
	}

	/**
	 * One license object is loaded three times: no file gives c01, a file with one FEATURE line
	 * gives c11, and the same file with a server name set gives c03, each as ACTIVATION_ERROR.
	 */
	@Test
	public void loadReportsWhyNoLicenseCouldBeHad() throws Exception {
		assertTrue(license.initializeLicense());

		license.loadLicense();
		assertTrue(license.isInitialized());
		assertEvent("c01", StatusCode.ACTIVATION_ERROR);
		// After a failed load the license does not count as a trial.
		assertFalse(license.isTrialLicense());

		licenseFile.getParentFile().mkdirs();
		Files.write(licenseFile.toPath(), "FEATURE 1.0 CODE\n".getBytes(StandardCharsets.UTF_8));
		license.loadLicense();
		assertEvent("c11", StatusCode.ACTIVATION_ERROR);

		SettingPreferences.getInstance().setLicenseServer("licenses.example.com");
		license.loadLicense();
		assertEvent("c03", StatusCode.ACTIVATION_ERROR);

		// The event that app holds after release and shutdown still carries c03.
		license.releaseLicense();
		license.shutdownLicense();
		assertEvent("c03", StatusCode.ACTIVATION_ERROR);
	}

	@Test
	public void licenseFileMustBeWriteableAndAddingIsRefused() throws Exception {
		license.initializeLicense();
		assertFalse(license.isLicenseWriteable());
		// The missing file is reported as c01 with DEFAULT status, not as an error status.
		assertEvent("c01", StatusCode.DEFAULT);

		licenseFile.getParentFile().mkdirs();
		assertTrue(licenseFile.createNewFile());
		assertTrue(license.isLicenseWriteable());

		// Even with a writeable file, the add is refused and reported as A0, LICENSE_ERROR.
		assertFalse(license.addLicenseToFile(licenseFile.getPath()));
		assertEvent("A0", StatusCode.LICENSE_ERROR);
	}

	@Test
	public void lockingCodeListsTheNetworkAddresses() {
		// The expected form is a count, then one 0x10:HEX code for each address. For example,
		// 2;0x10:A1B2;0x10:C3D4 splits on 0x10: into 3 pieces, which gives 2 codes. With no
		// address the string is 0; and it gives 0.
		String codes = license.getLockingCodeString(false);

		// The string must contain a semicolon; otherwise indexOf gives -1 and substring throws.
		int count = Integer.parseInt(codes.substring(0, codes.indexOf(';')));
		assertTrue(codes, codes.matches("\\d+;(0x10:[0-9A-F]+(;0x10:[0-9A-F]+)*)?"));
		assertEquals(codes, count, codes.split("0x10:").length - 1);
		// A MAC address counts as present exactly when at least one code is listed.
		assertEquals(count > 0, license.hasMacAddress());
	}

	@Test
	public void licenseNumberFromSettingsMustBeASerialNumber() {
		SettingPreferences.getInstance().setLocalLicense("ABCDE-FGHIJ-KLMNO-PQRST-UVWXY-Z12345");
		assertEquals("ABCDE-FGHIJ-KLMNO-PQRST-UVWXY-Z12345", license.getLicenseNumber());

		SettingPreferences.getInstance().setLocalLicense("ABCDE-FGHIJ");
		// A value that is not in the six-group form gives the empty string, not null.
		assertEquals("", license.getLicenseNumber());
	}

	@Test
	public void removedListenerHearsNoMore() {
		Application other = new Application();
		license.addListener(other);
		license.fireValidateLicenseResult(new ActivationResultEvent("A5"));
		ActivationResultEvent heard = other.getEvent();
		// assertSame shows that one event object reaches every listener.
		assertSame(heard, app.getEvent());

		license.removeListener(other);
		license.fireValidateLicenseResult(new ActivationResultEvent("A10"));
		// After removal, other still holds the A5 object while app goes on to A10.
		assertSame(heard, other.getEvent());
		assertEquals("A10", app.getEvent().getResultCode());
	}
}
