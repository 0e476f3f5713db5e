package com.ti.et.sda.product;

/**
 * Supplies product details to ProductInfo. getProductId must return an id that
 * ProductFeatureNames.initForProductId accepts, and for CX or China use it must be a key in
 * ProductInfo's maps.
 */
public interface ProductInfoHandler {
    /**
     * Gets english version of product name
     */
    String getProductName();

    /**
     * Get product version
     */
    String getProductVersion();

    /**
     * Get product id
     */
    int getProductId();

    /**
     * Set product china version
     *
     */
    void setChinaVersion(boolean isChinaVersion);

    /**
     * Check product is china
     *
     * @return true or false
     */
    boolean isChinaVersion();

    /**
     * Get shared data folder name
     */
    String getSharedDataFolder();

    /**
     * Get path of logs folder
     */
    String getLogsFolder();

    /**
     * Get path of application icon
     */
    String getAppIconPath();

    /**
     * Get path of application image
     */
    String getAppImagePath();

    /**
     * Indicate whether silent activation is enabled
     *
     * @return true if it's enabled, false otherwise
     */
    boolean isSilentActivation();

    /**
     * Check whether it is a CX Product.
     *
     * @return true if its CX Product, false, otherwise.
     */
    boolean isCxProduct();

    /**
     * Is your product enabled to activate Laptop?
     *
     * @return true if enabled, false, otherwise
     */
    boolean isCELaptopEnabled();
}
