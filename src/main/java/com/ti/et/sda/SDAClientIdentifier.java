/*
 * Holds a product's descriptive values, set once in the constructor and read through getters. The
 * product id is the only value that can change: it starts at 0 and is assigned later through
 * setProductId.
 */
package com.ti.et.sda;

/**
 * This class is used for identifying product.
 *
 */
public final class SDAClientIdentifier{
	private final String appId;
	private final String appName;
	private final String appVersion;
	private final String appImage;
	private final String appIcon;
	private final String appTitle;
	private final String featureName;
	private final String shareDataFolder;
	/**
	 * Stays 0 until setProductId is called.
	 */
	private int productId = 0;
	
	/**
	 * Constructor
	 * @param appId
	 * @param appName
	 * @param appVersion
	 * @param appTitle
	 * @param featureName
	 * @param shareDataFolder
	 * @param appImage
	 * @param appIcon
	 */
	public SDAClientIdentifier(String appId, String appName, String appVersion, String appTitle, String featureName,
			String shareDataFolder, String appImage, String appIcon){
		// The constructor's parameter order differs from the field order: appTitle, featureName
		// and shareDataFolder come before appImage and appIcon, so callers must pass them in that
		// order.
		this.appId = appId;
		this.appName = appName;
		this.appVersion = appVersion;
		this.appImage = appImage;
		this.appIcon = appIcon;
		this.appTitle = appTitle;
		this.featureName = featureName;
		this.shareDataFolder = shareDataFolder;
	}
	
	public final String getAppId() {
		return appId;
	}

	public final String getAppIcon() {
		return appIcon;
	}

	public final String getAppImage() {
		return appImage;
	}

	public final String getAppName() {
		return appName;
	}

	public final String getAppVersion() {
		return appVersion;
	}
	
	public final int getProductId() {
		return productId;
	}

	public final String getAppTitle() {
		return appTitle;
	}

	public final String getFeatureName() {
		return featureName;
	}

	public final String getShareDataFolder() {
		return shareDataFolder;
	}

	public final void setProductId(int productId) {
		this.productId = productId;
	}
}
