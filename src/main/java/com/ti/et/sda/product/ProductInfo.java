/*
 * Exposes product information through static methods that forward to one ProductInfoHandler stored
 * by `init`. Every getter answers with a neutral value ("", -1 or false) until `init` has run.
 * `init` also initialises ProductFeatureNames with the handler's raw id. `getProductId` and
 * `getProductIdForChina` translate that raw id through three fixed maps, according to the
 * handler's China and CX flags. The flags are read on every call, so `setChinaVersion` changes
 * later results at once.
 */
package com.ti.et.sda.product;

import java.util.HashMap;

public class ProductInfo {
    private static ProductInfoHandler productInfoHandler;
    /**
     * NON_CX_CHINA_IDS maps a non-CX id to its China id, e.g. 34 to 45 and 37 to 49.
     */
    private static HashMap<Integer, Integer> NON_CX_CHINA_IDS = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> CX_TO_NON_CX_IDS = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> CX_CHINA_IDS = new HashMap<Integer, Integer>();

    static {
        NON_CX_CHINA_IDS.put(ProductFeatureNames.PROD_ID_CAS, ProductFeatureNames.PROD_ID_CAS_C);
        NON_CX_CHINA_IDS.put(ProductFeatureNames.PROD_ID_NONCAS, ProductFeatureNames.PROD_ID_NONCAS_C);
        NON_CX_CHINA_IDS.put(ProductFeatureNames.PROD_ID_TE, ProductFeatureNames.PROD_ID_TE_C);
        NON_CX_CHINA_IDS.put(ProductFeatureNames.PROD_ID_TECAS, ProductFeatureNames.PROD_ID_TECAS_C);
        NON_CX_CHINA_IDS.put(ProductFeatureNames.PROD_ID_NAVTS, ProductFeatureNames.PROD_ID_NAVTSCH);
        NON_CX_CHINA_IDS.put(ProductFeatureNames.PROD_ID_NAVTSNC, ProductFeatureNames.PROD_ID_NAVTSNCCH);

        // Maps each CX id to the id returned outside China: 54 gives 34, 55 gives 35, and CX
        // Premium 64 maps to itself. A CX id missing here has no entry, and get returns null.
        CX_TO_NON_CX_IDS.put(ProductFeatureNames.PROD_ID_CX_CASSE, ProductFeatureNames.PROD_ID_CAS);
        CX_TO_NON_CX_IDS.put(ProductFeatureNames.PROD_ID_CX_NONCAS, ProductFeatureNames.PROD_ID_NONCAS);
        CX_TO_NON_CX_IDS.put(ProductFeatureNames.PROD_ID_CX_TE, ProductFeatureNames.PROD_ID_TE);
        CX_TO_NON_CX_IDS.put(ProductFeatureNames.PROD_ID_CX_CASTE, ProductFeatureNames.PROD_ID_TECAS);
        CX_TO_NON_CX_IDS.put(ProductFeatureNames.PROD_ID_CX_NAVTS, ProductFeatureNames.PROD_ID_NAVTS);
        CX_TO_NON_CX_IDS.put(ProductFeatureNames.PROD_ID_CX_PREMIUMTS, ProductFeatureNames.PROD_ID_CX_PREMIUMTS);

        // Maps a CX id straight to the non-CX China id, e.g. 54 gives 45. There is no entry for
        // Premium (64).
        CX_CHINA_IDS.put(ProductFeatureNames.PROD_ID_CX_CASSE, ProductFeatureNames.PROD_ID_CAS_C);
        CX_CHINA_IDS.put(ProductFeatureNames.PROD_ID_CX_NONCAS, ProductFeatureNames.PROD_ID_NONCAS_C);
        CX_CHINA_IDS.put(ProductFeatureNames.PROD_ID_CX_TE, ProductFeatureNames.PROD_ID_TE_C);
        CX_CHINA_IDS.put(ProductFeatureNames.PROD_ID_CX_CASTE, ProductFeatureNames.PROD_ID_TECAS_C);
        CX_CHINA_IDS.put(ProductFeatureNames.PROD_ID_CX_NAVTS, ProductFeatureNames.PROD_ID_NAVTSCH);

    }

    /**
     * Stores the handler and initializes the feature names for its product id
     *
     */
    public static void init(ProductInfoHandler productInfoHandler) {
        // Stores the handler before initialising ProductFeatureNames. If the handler's id has no
        // case there, IllegalArgumentException propagates while the handler stays stored. Feature
        // names come from the untranslated id, and setChinaVersion does not redo this step.
        ProductInfo.productInfoHandler = productInfoHandler;
        ProductFeatureNames.initForProductId(productInfoHandler.getProductId());
    }


    /**
     * Gets english version of product name
     */
    public static String getProductName() {
        return (productInfoHandler != null) ? productInfoHandler.getProductName() : "";
    }

    /**
     * Gets product version
     */
    public static String getProductVersion() {
        return (productInfoHandler != null) ? productInfoHandler.getProductVersion() : "";
    }

    /**
     * Gets product id
     */
    public static int getProductId() {
        // -1 is returned only when no handler is set.
        int productId = -1;
        if (productInfoHandler != null) {
            // Traces: China and CX with 54 gives 45 via CX_CHINA_IDS, and with 64 it falls back to
            // CX_TO_NON_CX_IDS, which gives 64. Outside China, CX 55 gives 35, and a non-CX id is
            // returned unchanged.
            if (productInfoHandler.isChinaVersion()) {
                if (productInfoHandler.isCxProduct()) {
                    // A product with no China id, such as Premium, keeps the id it has outside China.
                    productId = CX_CHINA_IDS.getOrDefault(productInfoHandler.getProductId(), CX_TO_NON_CX_IDS.get(productInfoHandler.getProductId()));
                } else {
                    // A non-CX id without a China mapping, such as a calculator id like 38, is
                    // returned as is.
                    productId = NON_CX_CHINA_IDS.getOrDefault(productInfoHandler.getProductId(), productInfoHandler.getProductId());
                }
            } else {
                if (productInfoHandler.isCxProduct()) {
                    productId = CX_TO_NON_CX_IDS.get(productInfoHandler.getProductId());
                } else {
                    productId = productInfoHandler.getProductId();
                }
            }
        }
        return productId;
    }

    /**
     * Check whether it is a CX Product.
     *
     * @return true if its CX Product, false, otherwise.
     */
    public static boolean isCXProduct() {
        return (productInfoHandler != null && productInfoHandler.isCxProduct());
    }

    /**
     * Gets product id for China
     */
    public static int getProductIdForChina() {
        // Ignores the China flag and always looks the id up in the China maps. Integer is used
        // here because Map.get returns null for ids with no mapping.
        Integer productId = -1;
        if (productInfoHandler != null) {
            if (productInfoHandler.isCxProduct()) {
                productId = CX_CHINA_IDS.get(productInfoHandler.getProductId());
            } else {
                productId = NON_CX_CHINA_IDS.get(productInfoHandler.getProductId());
            }
        }
        // Turns a missing mapping, for example CX Premium 64 or any non-Nspire id, into -1, the
        // same value used when there is no handler.
        if (productId == null) {
            productId = -1;
        }
        return productId;
    }

    /**
     * Sets product for China
     *
     */
    public static void setChinaVersion(boolean isChinaProd) {
        if (productInfoHandler != null) {
            // Silently does nothing without a handler. Once set, the flag affects the next
            // getProductId call.
            productInfoHandler.setChinaVersion(isChinaProd);
        }
    }

    /**
     * Gets feature name
     */
    public static String getFeatureName() {
        // Reads the feature from ProductFeatureNames, not from the handler. It throws
        // IllegalStateException if a handler is set but initForProductId never completed.
        return (productInfoHandler != null) ? ProductFeatureNames.getFeature() : "";
    }

    /**
     * Gets shared data folder name
     */
    public static String getSharedDataFolder() {
        // Comes from the handler, which is a separate source from
        // ProductFeatureNames.getShareDataFolder.
        return (productInfoHandler != null) ? productInfoHandler.getSharedDataFolder() : "";
    }

    /**
     * Gets application icon path
     */
    public static String getAppIconPath() {
        return (productInfoHandler != null) ? productInfoHandler.getAppIconPath() : "";
    }

    /**
     * Gets application image path
     */
    public static String getAppImagePath() {
        return (productInfoHandler != null) ? productInfoHandler.getAppImagePath() : "";
    }

    /**
     * Gets path of logs folder
     */
    public static String getLogsFolder() {
        return (productInfoHandler != null) ? productInfoHandler.getLogsFolder() : "";
    }

    /**
     * Is your product enabled to activate Laptop?
     *
     * @return true if enabled, false, otherwise
     */
    @Deprecated
    public static boolean isCELaptopEnabled() {
        return (productInfoHandler != null) ? productInfoHandler.isCELaptopEnabled() : false;
    }

}
