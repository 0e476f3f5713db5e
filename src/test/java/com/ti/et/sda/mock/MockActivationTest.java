/*
 * Drives activations through ActivationAPI with the mock activation, whose failures are chosen
 * beforehand through the SDAErrorMock singleton. For each activation the error type and code group
 * are set first, then a new MockActivation is built and a fixed number is activated. The outcome
 * is read from the Application's event, which stays null on success.
 */
package com.ti.et.sda.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.et.sda.Application;
import com.ti.et.sda.activation.ActivationAPI;
import com.ti.et.sda.activation.ActivationResultEvent.StatusCode;
import com.ti.et.sda.license.LicenseAPI;
import com.ti.et.sda.product.ProductInfo;

import org.junit.Before;
import org.junit.Test;

public class MockActivationTest {

	private final Application app = new Application();

	@Before
	public void initApplication() {
		// Product 54 and a MockLicense are set before each test, so ActivationAPI and LicenseAPI
		// have a product and a handler.
		ProductInfo.init(new MockProductInfo("App", "2.0", 54, false));
		LicenseAPI.init(new MockLicense(app));
	}

	private boolean activate(String errorType, String errorCodes) {
		SDAErrorMock.getInstance().initializeErrorMock(errorType, errorCodes);
		ActivationAPI.init(new MockActivation(app));
		ActivationAPI.setLicenseNumber("1111111111111111111111111111111");
		return ActivationAPI.doActivation();
	}

	@Test
	public void activationAddsTheLicenseThroughLicenseAPI() {
		assertTrue(activate("", ""));
		assertNull(app.getEvent());
	}

	@Test
	public void serverErrorsAreReportedToTheListener() {
		// Each of these codes with group SA_1 fails the activation and reports the code itself
		// with status SERVER_ERROR.
		for (String code : new String[] { "A1", "A14", "A25", "S30", "E101" }) {
			assertFalse(code, activate(code, "SA_1"));
			assertEquals(code, app.getEvent().getResultCode());
			assertEquals(StatusCode.SERVER_ERROR, app.getEvent().getStatusCode());
		}
		// A2 fails as well, but only under group SA_2.
		assertFalse(activate("A2", "SA_2"));
		assertEquals("A2", app.getEvent().getResultCode());
	}

	@Test
	public void codesWithoutAMessageOrAnErrorActivate() {
		// These type and group pairs succeed without an event, so A1 fails only under SA_1 and not
		// under SA_2.
		assertTrue(activate("Z99", "SA_1"));
		assertTrue(activate("P10", "SA_1"));
		assertTrue(activate("A1", "SA_2"));
		assertNull(app.getEvent());
	}
}
