/*
 * Checks the license number decoder and the MAL number validator against fixed numbers. In these
 * numbers the first two characters name the product and the third names the configuration. The
 * validator compares numbers with the current ProductInfo and can switch its id to the China
 * product, so the product is reset before each test. The decoder tests read the product,
 * configuration and CRC back from a grouped number, and refuse a number whose CRC is wrong.
 */
package com.ti.et.sda.activation.licenseNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.et.sda.license.LicenseType;
import com.ti.et.sda.mock.MockProductInfo;
import com.ti.et.sda.product.ProductFeatureNames;
import com.ti.et.sda.product.ProductInfo;

import org.junit.Before;
import org.junit.Test;

public class LicenseNumberTest {

	/** MAL subscription number of product 34 (BC), configuration S. */
	private static final String MAL_CAS = "BCSKLMNPQRSTUVWXYZ23456789ABCCH";
	/** MAL subscription number of the China product 45 (BP). */
	private static final String MAL_CAS_CHINA = "BPSKLMNPQRSTUVWXYZ23456789ABCXS";
	/** Number of product 34 with configuration A, not a MAL one. */
	private static final String OTHER_CAS = "BCAKLMNPQRSTUVWXYZ23456789ABCNS";

	/**
	 * Runs before each test, because chinaMalNumberSwitchesToTheChinaProduct and
	 * numberOfAnotherProductLeavesChinaOff change the product that ProductInfo reports.
	 */
	@Before
	public void initProduct() {
		ProductInfo.init(new MockProductInfo("App", "2.0", ProductFeatureNames.PROD_ID_CAS, false));
	}

	@Test
	public void decoderReadsProductAndConfigurationAndChecksTheCrc() throws Exception {
		LNDecoder decoder = new LNDecoder();
		// The dashes of the grouped form are dropped, so the authorization code read back equals
		// MAL_CAS.
		AuthCodeSpec spec = decoder.getSpecFromCode("BCSKL-MNPQR-STUVW-XYZ23-45678-9ABCCH");

		assertEquals(ProductFeatureNames.PROD_ID_CAS, spec.getProductId());
		// The third character S gives MAL_SUSCRIPTION. The A of OTHER_CAS has no constant of its
		// own, so it falls to OTHER.
		assertEquals(LicenseType.MAL_SUSCRIPTION, spec.getConfig());
		assertEquals("CH", spec.getCodeCRC());
		assertEquals(MAL_CAS, spec.getAuthCode());
		assertEquals(LicenseType.OTHER, decoder.getSpecFromCode(OTHER_CAS).getConfig());
		assertEquals("BC", decoder.pIDtoStringCode(ProductFeatureNames.PROD_ID_CAS));
		assertEquals(ProductFeatureNames.PROD_ID_CAS_C, decoder.getProductIdFromTwoFirstChars(MAL_CAS_CHINA));
	}

	@Test
	public void wrongCrcIsRefused() {
		try {
			// Keeping the first 29 characters and appending AA replaces only the two-character
			// CRC, so the CRC check is the only one that can fail.
			new LNDecoder().getSpecFromCode(MAL_CAS.substring(0, 29) + "AA");
			fail("a wrong CRC must be refused");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("Code CRC does not match"));
		}
	}

	@Test
	public void malNumberMustMatchProductAndConfiguration() {
		assertTrue(MALLicenseValidator.isLicenseNumberMatchesMALNumber(MAL_CAS));
		assertFalse(MALLicenseValidator.isLicenseNumberMatchesMALNumber(OTHER_CAS));
		// Dropping the first character shifts the product and configuration characters, so the
		// number no longer matches.
		assertFalse(MALLicenseValidator.isLicenseNumberMatchesMALNumber(MAL_CAS.substring(1)));
		// A matching CAS number leaves the product id unchanged; only the China number switches
		// it.
		assertEquals(ProductFeatureNames.PROD_ID_CAS, ProductInfo.getProductId());
	}

	@Test
	public void chinaMalNumberSwitchesToTheChinaProduct() {
		assertTrue(MALLicenseValidator.isLicenseNumberMatchesMALNumber(MAL_CAS_CHINA));
		assertEquals(ProductFeatureNames.PROD_ID_CAS_C, ProductInfo.getProductId());
	}

	@Test
	public void numberOfAnotherProductLeavesChinaOff() {
		// Switches the current product to TE, so the CAS number no longer matches and the product
		// id stays TE.
		ProductInfo.init(new MockProductInfo("App", "2.0", ProductFeatureNames.PROD_ID_TE, false));

		assertFalse(MALLicenseValidator.isLicenseNumberMatchesMALNumber(MAL_CAS));
		assertEquals(ProductFeatureNames.PROD_ID_TE, ProductInfo.getProductId());
	}
}
