/*
 * Checks how MockLicense reports failures chosen through SDAErrorMock. Each case sets an error
 * type and code group, builds a new license, runs one operation and compares the result code and
 * status of the Application's event. The reported code is not always the injected one: C15 is
 * reported as c15, and c14 as c11.
 */
package com.ti.et.sda.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.et.sda.Application;
import com.ti.et.sda.activation.ActivationResultEvent.StatusCode;
import com.ti.et.sda.product.ProductInfo;

import org.junit.Before;
import org.junit.Test;

public class MockLicenseTest {

	private final Application app = new Application();

	@Before
	public void initProduct() {
		ProductInfo.init(new MockProductInfo("App", "2.0", 54, false));
	}

	private MockLicense license(String errorType, String errorCodes) {
		SDAErrorMock.getInstance().initializeErrorMock(errorType, errorCodes);
		return new MockLicense(app);
	}

	private void assertEvent(String code, StatusCode status) {
		assertEquals(code, app.getEvent().getResultCode());
		assertEquals(status, app.getEvent().getStatusCode());
	}

	@Test
	public void licenseLoadsAddsAndReleasesWithoutErrors() throws Exception {
		MockLicense license = license("", "");
		license.loadLicense();
		assertTrue(license.addLicenseToFile("licenseCode"));
		license.releaseLicense();
		assertNull(app.getEvent());
		// A MockImplementation with a MockClient loads a single seat license.
		assertTrue(new MockImplementation("App", app, new MockClient()).loadLicense().isSingleSeat());
	}

	@Test
	public void loadFailuresGiveTheirCodeAndStatus() {
		// Each row holds the injected type, the code group, the expected result code and the
		// expected StatusCode name. Codes of the same c family can give IGNORE, LICENSE_ERROR or
		// ACTIVATION_ERROR.
		String[][] cases = { { "c18", "SV_3", "c18", "IGNORE" }, { "c02", "SV_3", "c02", "LICENSE_ERROR" },
				{ "c24", "SV_3", "c24", "ACTIVATION_ERROR" }, { "C15", "SV_3", "c15", "LICENSE_ERROR" },
				{ "c14", "SV_3", "c11", "ACTIVATION_ERROR" }, { "c01", "SV_3", "c01", "ACTIVATION_ERROR" },
				{ "c25", "SV_2", "c25", "ACTIVATION_ERROR" }, { "S29", "SV_1", "S29", "LICENSE_ERROR" } };
		for (String[] c : cases) {
			license(c[0], c[1]).loadLicense();
			assertEvent(c[2], StatusCode.valueOf(c[3]));
		}
	}

	@Test
	public void addAndReleaseFailuresGiveTheirCodes() {
		String[][] cases = { { "A18", "A18" }, { "S30", "S30" }, { "S27", "S27" }, { "A10", "A10" }, { "A5", "A5" } };
		for (String[] c : cases) {
			// Under group CI_1, each injected code makes addLicenseToFile return false and report
			// that code with LICENSE_ERROR.
			assertFalse(license(c[0], "CI_1").addLicenseToFile("licenseCode"));
			assertEvent(c[1], StatusCode.LICENSE_ERROR);
		}
		// Release failures use group SV_5, whereas the load failures above use SV_1 to SV_3.
		license("c01", "SV_5").releaseLicense();
		assertEvent("c01", StatusCode.LICENSE_ERROR);
	}
}
