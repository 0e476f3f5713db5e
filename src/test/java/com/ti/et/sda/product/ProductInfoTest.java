/*
 * Checks how ProductInfo and ProductFeatureNames map a product id to names, folders, family flags
 * and the China product id. ProductInfo.init and initForProductId set static state that the
 * getters read, so each test sets its product first. setChinaVersion changes what getProductId
 * returns from then on.
 */
package com.ti.et.sda.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.et.sda.mock.MockProductInfo;
import com.ti.et.utils.PlatformManager;

import org.junit.Assume;
import org.junit.Test;

public class ProductInfoTest {

	@Test
	public void initIdentifiesTheProductAndMapsItsIds() {
		// Initializing with the CX CAS SE id gives CAS names and a CX product. getProductId then
		// returns PROD_ID_CAS, not the id that was passed in.
		ProductInfo.init(new MockProductInfo("App", "2.0", ProductFeatureNames.PROD_ID_CX_CASSE, false));

		assertEquals("TI-NspireCASSE", ProductInfo.getFeatureName());
		assertEquals("TI-Nspire CX CAS", ProductFeatureNames.getShareDataFolder());
		assertEquals("TI-Nspire CX CAS Student Software", ProductFeatureNames.getProductTitleNameWithoutTM());
		assertTrue(ProductInfo.isCXProduct());
		assertEquals(ProductFeatureNames.PROD_ID_CAS, ProductInfo.getProductId());
		assertEquals(ProductFeatureNames.PROD_ID_CAS_C, ProductInfo.getProductIdForChina());

		// Once China is set, getProductId returns the China id, PROD_ID_CAS_C.
		ProductInfo.setChinaVersion(true);
		assertEquals(ProductFeatureNames.PROD_ID_CAS_C, ProductInfo.getProductId());
	}

	@Test
	public void productsWithoutAChinaIdKeepTheirIdInChina() {
		ProductInfo.init(new MockProductInfo("App", "2.0", ProductFeatureNames.PROD_ID_CX_PREMIUMTS, false));
		// With China set, getProductId still returns the CX Premium TS id passed in.
		ProductInfo.setChinaVersion(true);
		assertEquals(ProductFeatureNames.PROD_ID_CX_PREMIUMTS, ProductInfo.getProductId());
	}

	@Test
	public void smartView30XHasATitle() {
		ProductFeatureNames.initForProductId(ProductFeatureNames.PROD_ID_SV30X);
		assertTrue(ProductFeatureNames.getProductTitleNameWithoutTM().startsWith("TI-SmartView 30X"));
	}

	@Test
	public void fullShareFolderFallsBackWithoutAllUsersProfile() {
		// The test is skipped unless ALLUSERSPROFILE is unset and the platform is not Mac. In that
		// case the full shared folder must end with the product's folder name.
		Assume.assumeTrue(System.getenv("ALLUSERSPROFILE") == null && !PlatformManager.isMac());
		ProductFeatureNames.initForProductId(ProductFeatureNames.PROD_ID_SV84);
		assertTrue(ProductFeatureNames.getFullShareDataFolder().endsWith("TI-SmartView 84"));
	}

	@Test
	public void productListsDecideMalChinaAndRegistrationPane() {
		// CAS has MAL and CX CAS SE does not. For the registration pane, CX CAS SE has none and CX
		// TE has one.
		assertTrue(ProductFeatureNames.isMALAvailable(ProductFeatureNames.PROD_ID_CAS));
		assertFalse(ProductFeatureNames.isMALAvailable(ProductFeatureNames.PROD_ID_CX_CASSE));
		assertTrue(ProductFeatureNames.isProductIDForChina(ProductFeatureNames.PROD_ID_NAVIGATOR_C));
		assertFalse(ProductFeatureNames.isProductIDForChina(ProductFeatureNames.PROD_ID_NAVTS));
		assertFalse(ProductFeatureNames.hasRegistrationPane(ProductFeatureNames.PROD_ID_CX_CASSE));
		assertTrue(ProductFeatureNames.hasRegistrationPane(ProductFeatureNames.PROD_ID_CX_TE));
		assertEquals("nspire", ProductFeatureNames.getProductName(ProductFeatureNames.PROD_ID_TE));
		assertEquals("smartview", ProductFeatureNames.getProductName(ProductFeatureNames.PROD_ID_SV84));
		// A product without a short name gives an empty string, not an exception.
		assertEquals("", ProductFeatureNames.getProductName(ProductFeatureNames.PROD_ID_CX_TE));
	}

	/**
	 * Zero is not a product id, so initForProductId throws IllegalArgumentException.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void unknownProductIdIsRefused() {
		ProductFeatureNames.initForProductId(0);
	}
}
