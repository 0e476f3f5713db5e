/*
 * Supplies product details from values fixed at construction for name, version, id and silent
 * activation. The china flag and shared data folder stay settable afterwards. The remaining paths
 * and flags are constants, except for the CX check, which is derived from the product id.
 */
package com.ti.et.sda.mock;

import com.ti.et.sda.product.ProductFeatureNames;
import com.ti.et.sda.product.ProductInfoHandler;
import com.ti.et.utils.TILogger;

import java.util.Objects;

public class MockProductInfo implements ProductInfoHandler {

	private final String productName;
	private final String productVersion;
	private final int productId;

	/**
	 * Null until setSharedDataFolder is called, which makes getSharedDataFolder use the default
	 * folder.
	 */
	private String sharedDataFolder;
	private final boolean silentActivation;

	private boolean chinaVersion;


	public MockProductInfo(final String productName, final String productVersion, final int productId, final boolean silentActivation) {
		this.productName = productName;
		this.productVersion = productVersion;
		this.productId = productId;
		this.silentActivation = silentActivation;
	}

	@Override
	public String getProductName() {
		TILogger.logInfo(MockProductInfo.class.getSimpleName(), "Get Product Name");
		return this.productName;
	}

	@Override
	public String getProductVersion() {
		TILogger.logInfo(MockProductInfo.class.getSimpleName(), "Get Product Version");
		return this.productVersion;
	}

	@Override
	public int getProductId() {
		return this.productId;
	}

	@Override
	public void setChinaVersion(final boolean chinaVersion) {
		this.chinaVersion = chinaVersion;
	}

	@Override
	public boolean isChinaVersion() {
		return chinaVersion;
	}

	@Override
	public String getSharedDataFolder() {
		// A null override falls back to ProductFeatureNames' full shared folder. Any non-null
		// value, including an empty string, is returned as set.
		return Objects.isNull(sharedDataFolder) ? ProductFeatureNames.getFullShareDataFolder() : sharedDataFolder;
	}

	public void setSharedDataFolder(final String sharedDataFolder) {
		this.sharedDataFolder = sharedDataFolder;
	}

	@Override
	public String getAppIconPath() {
		return "/com/ti/et/sda/ui/dialogs/dialog_warning.png";
	}

	@Override
	public String getAppImagePath() {
		return "pathToImage";
	}

	@Override
	public boolean isSilentActivation() {
		return silentActivation;
	}

	@Override
	public String getLogsFolder() {
		return "";
	}

	@Override
	public boolean isCxProduct() {
		// True for ids in the inclusive range from PROD_ID_CX_NONCAS to PROD_ID_CX_NAVTS_C, and
		// for the single id PROD_ID_CX_PREMIUMTS outside it.
		return ((productId >= ProductFeatureNames.PROD_ID_CX_NONCAS) && (productId <= ProductFeatureNames.PROD_ID_CX_NAVTS_C))
				|| (productId == ProductFeatureNames.PROD_ID_CX_PREMIUMTS);
	}

	@Override
	@Deprecated
	public boolean isCELaptopEnabled() {
		return false;
	}
}
