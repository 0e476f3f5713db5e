/*
 * Keeps product-specific activation settings for one product at a time, in static fields shared by
 * all callers. `initForProductId` fills the feature name, display title and share-data folder name
 * from one switch over the product id constants. The getters then read those fields, and most of
 * them throw `IllegalStateException` if init has not run. `getFullShareDataFolder` turns the
 * folder name into an absolute machine-wide path for the current platform, trying several
 * candidate locations in order. The static helpers at the end classify any product id by
 * membership in fixed id lists, without needing init.
 */
package com.ti.et.sda.product;

import com.ti.et.utils.PlatformManager;
import com.ti.et.utils.TILogger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * This class contains name maps and info needed for Activator feature names
 */
public class ProductFeatureNames {
    // Product names.
    public static final String PROD_TITLE_CX_TE = "TI-Nspire\u2122 CX Teacher Software";

    // Product ids.
    public static final int PROD_ID_NONCAS = 33;
    public static final int PROD_ID_CAS = 34;
    public static final int PROD_ID_TE = 35;
    public static final int PROD_ID_TECAS = 36;
    public static final int PROD_ID_NAVTS = 37;
    public static final int PROD_ID_NAVTSCH = 49;
    public static final int PROD_ID_NAVTSNC = 48;
    public static final int PROD_ID_NAVTSNCCH = 50;
    public static final int PROD_ID_SV84 = 38;
    public static final int PROD_ID_SV73 = 39;
    public static final int PROD_ID_SV83 = 40;
    public static final int PROD_ID_SV_COLLEGE = 41;
    public static final int PROD_ID_SV30X = 42;
    public static final int PROD_ID_SV3034 = 43;
    /**
     * Some names share a value with other names: PROD_ID_NAVIGATOR equals PROD_ID_NAVTS (37),
     * PROD_ID_NAVIGATOR_L equals PROD_ID_NAVTSNC (48), PROD_ID_NAVIGATOR_C equals PROD_ID_NAVTSCH
     * (49) and PROD_ID_NAVIGATOR_LC equals PROD_ID_NAVTSNCCH (50). Either name of a pair reaches
     * the same switch case and the same list memberships.
     */
    public static final int PROD_ID_NAVIGATOR = 37;
    public static final int PROD_ID_NAVIGATOR_L = 48;
    public static final int PROD_ID_SV_CE_83 = 51;
    public static final int PROD_ID_SV_CE_84 = 52;
    public static final int PROD_ID_SV_MP = 63;
    public static final int PROD_ID_SV_CE_T = 65;
    public static final int PROD_ID_CX_NONCAS = 53;
    public static final int PROD_ID_CX_CASSE = 54;
    public static final int PROD_ID_CX_TE = 55;
    public static final int PROD_ID_CX_CASTE = 56;
    public static final int PROD_ID_CX_NAVTS = 57;
    public static final int PROD_ID_CX_NONCAS_C = 58;
    public static final int PROD_ID_CX_CASSE_C = 59;
    public static final int PROD_ID_CX_TE_C = 60;
    public static final int PROD_ID_CX_CASTE_C = 61;
    public static final int PROD_ID_CX_NAVTS_C = 62;
    public static final int PROD_ID_CX_PREMIUMTS = 64;
    public static final int PROD_ID_NONCAS_C = 44;
    public static final int PROD_ID_CAS_C = 45;
    public static final int PROD_ID_TE_C = 46;
    public static final int PROD_ID_TECAS_C = 47;
    public static final int PROD_ID_NAVIGATOR_C = 49;
    public static final int PROD_ID_NAVIGATOR_LC = 50;

    /**
     * Holds the six non-CX China ids (44–47, 49, 50) that isProductIDForChina tests. The CX China
     * ids 58–62 are not listed, so that check returns false for them.
     */
    private static final List<Integer> CHINA_PRODUCT_IDS = Arrays.asList(
            PROD_ID_NONCAS_C, PROD_ID_CAS_C, PROD_ID_TE_C, PROD_ID_TECAS_C, PROD_ID_NAVTSCH, PROD_ID_NAVTSNCCH);
    public static final String ACTIVATOR_TITLE = "Texas Instruments Activation Wizard";
    /**
     * Only ids 34 and 33 pass isMALAvailable; every other id, including their China and CX
     * counterparts, fails.
     */
    private static final List<Integer> MAL_PRODUCT_IDS = Arrays.asList(PROD_ID_CAS, PROD_ID_NONCAS);
    /**
     * Holds the student ids, both non-CX and CX and both plain and China variants.
     * hasRegistrationPane returns false for these ids and true for everything else.
     */
    private static final List<Integer> NO_REGISTRATION_PANE_IDS = Arrays.asList(PROD_ID_NONCAS, PROD_ID_CAS,
            PROD_ID_CX_NONCAS, PROD_ID_CX_CASSE, PROD_ID_NONCAS_C, PROD_ID_CAS_C, PROD_ID_CX_NONCAS_C, PROD_ID_CX_CASSE_C);
    /**
     * Lists the ids for which getProductName returns "nspire". The CX ids 53–62 are absent, so
     * getProductName returns "" for them, while CX Premium (64) is present.
     */
    private static final List<Integer> NSPIRE_PRODUCT_IDS = Arrays.asList(PROD_ID_NONCAS, PROD_ID_CAS, PROD_ID_TE, PROD_ID_TECAS, PROD_ID_NAVTS, PROD_ID_NONCAS_C, PROD_ID_CAS_C, PROD_ID_TE_C, PROD_ID_TECAS_C, PROD_ID_NAVTSNC, PROD_ID_NAVTSCH, PROD_ID_NAVTSNCCH, PROD_ID_CX_PREMIUMTS);
    /**
     * Lists the ids for which getProductName returns "smartview". No id is in both this list and
     * NSPIRE_PRODUCT_IDS, so the order of the checks in getProductName does not change the result.
     */
    private static final List<Integer> SMARTVIEW_PRODUCT_IDS = Arrays.asList(
            PROD_ID_SV84, PROD_ID_SV73, PROD_ID_SV83, PROD_ID_SV_COLLEGE, PROD_ID_SV30X, PROD_ID_SV3034,
            PROD_ID_SV_CE_83, PROD_ID_SV_CE_84, PROD_ID_SV_MP, PROD_ID_SV_CE_T);
    /**
     * The three string fields stay null until initForProductId succeeds. The getters use a null
     * value as the "not initialised" signal.
     */
    private static String feature;
    private static String productTitleName;
    private static String shareDataFolder;
    /**
     * A value of 0 means "not initialised", because no product id constant is 0.
     */
    private static int productId;

    private ProductFeatureNames() {

    }

    /**
     * Stores the id and picks the per-product strings with a single switch. A later call
     * overwrites all three strings, so the most recent call decides what every getter returns. An
     * id with no case throws IllegalArgumentException.
     */
    public static void initForProductId(final int productId) {
        ProductFeatureNames.productId = productId;
        switch (productId) {
            case PROD_ID_NONCAS: {
                feature = "TI-NspireSE";
                productTitleName = "TI-Nspire\u2122 Student Software";
                shareDataFolder = "TI-Nspire";
                break;
            }
            case PROD_ID_CAS: {
                feature = "TI-NspireCASSE";
                productTitleName = "TI-Nspire\u2122 CAS Student Software";
                shareDataFolder = "TI-Nspire CAS";
                break;
            }
            case PROD_ID_TE: {
                feature = "TI-NspireTE";
                productTitleName = "TI-Nspire\u2122 Teacher Software";
                shareDataFolder = "TI-Nspire-TE";
                break;
            }
            case PROD_ID_TECAS: {
                feature = "TI-NspireCASTE";
                productTitleName = "TI-Nspire\u2122 CAS Teacher Software";
                shareDataFolder = "TI-Nspire CAS-TE";
                break;
            }
            case PROD_ID_NAVTS: {
                feature = "TI-NspNavHH";
                productTitleName = "TI-Nspire\u2122 Navigator Teacher Software";
                shareDataFolder = "TI-Nspire NavTS";
                break;
            }
            case PROD_ID_SV84: {
                feature = "TI-SmartView84";
                productTitleName = "TI-SmartView\u2122 84 Plus";
                shareDataFolder = "TI-SmartView 84";
                break;
            }
            case PROD_ID_SV73: {
                feature = "TI-SmartView73Explorer";
                productTitleName = "TI-SmartView\u2122 73";
                shareDataFolder = "TI-SmartView73Explorer";
                break;
            }
            case PROD_ID_SV83: {
                feature = "TI-SmartView83Plusfr";
                productTitleName = "TI-SmartView\u2122 83 French";
                shareDataFolder = "TI-SmartView 83fr";
                break;
            }
            case PROD_ID_SV_COLLEGE: {
                feature = "TI-SmartViewCollegePluse";
                productTitleName = "TI-SmartView\u2122 College Plus";
                shareDataFolder = "TI-SmartViewCollegePluse";
                break;
            }
            case PROD_ID_SV30X: {
                feature = "TI-SmartView30XPROMV";
                productTitleName = "TI-SmartView\u2122 30XPro MultiView";
                shareDataFolder = "TI-SmartView 30XProMV";
                break;
            }
            case PROD_ID_SV3034: {
                feature = "TI-SmartView30X34";
                productTitleName = "TI-SmartView\u2122 30 34";
                shareDataFolder = "TI-SmartView30X34";
                break;
            }
            // The China variants keep the same title and folder as their non-China base ids (44
            // matches 33, and so on) and differ only in the feature string.
            case PROD_ID_NONCAS_C: {
                feature = "TI-NspSEch";
                productTitleName = "TI-Nspire\u2122 Student Software";
                shareDataFolder = "TI-Nspire";
                break;
            }
            case PROD_ID_CAS_C: {
                feature = "TI-NspCASSEch";
                productTitleName = "TI-Nspire\u2122 CAS Student Software";
                shareDataFolder = "TI-Nspire CAS";
                break;
            }
            case PROD_ID_TE_C: {
                feature = "TI-NspTEch";
                productTitleName = "TI-Nspire\u2122 Teacher Software";
                shareDataFolder = "TI-Nspire-TE";
                break;
            }
            case PROD_ID_TECAS_C: {
                feature = "TI-NspCASTEch";
                productTitleName = "TI-Nspire\u2122 CAS Teacher Software";
                shareDataFolder = "TI-Nspire CAS-TE";
                break;
            }
            case PROD_ID_NAVTSNC: {
                feature = "TI-NspNavLT";
                productTitleName = "TI-Nspire\u2122 Navigator\u2122 NC Teacher Software";
                shareDataFolder = "TI-Nspire NavTS for NC"; // Share data
                // folder
                break;
            }
            case PROD_ID_NAVTSCH: {
                feature = "TI-NspHHch";
                productTitleName = "TI-Nspire\u2122 Navigator Teacher Software";
                shareDataFolder = "TI-Nspire NavTS";
                break;
            }
            case PROD_ID_NAVTSNCCH: {
                feature = "TI-NspNavLTch";
                productTitleName = "TI-Nspire\u2122 Navigator\u2122 NC Teacher Software";
                shareDataFolder = "TI-Nspire NavTS for NC"; // Share data
                // folder
                break;
            }
            case PROD_ID_SV_CE_83: {
                feature = "TISmartViewCE83";
                productTitleName = "TI-SmartView\u2122 CE pour la famille TI-83";
                shareDataFolder = "TI-SmartView CE 83";
                break;
            }
            case PROD_ID_SV_CE_84: {
                feature = "TISmartViewCE84";
                productTitleName = "TI-SmartView\u2122 CE for the TI-84 Plus Family";
                shareDataFolder = "TI-SmartView CE 84";
                break;
            }
            // The CX cases reuse the feature string of their non-CX counterpart (53 and 33 both
            // give the same feature). They have their own title and share-data folder.
            case PROD_ID_CX_NONCAS: {
                feature = "TI-NspireSE";
                productTitleName = "TI-Nspire\u2122 CX Student Software";
                shareDataFolder = "TI-Nspire CX";
                break;
            }
            case PROD_ID_CX_CASSE: {
                feature = "TI-NspireCASSE";
                productTitleName = "TI-Nspire\u2122 CX CAS Student Software";
                shareDataFolder = "TI-Nspire CX CAS";
                break;
            }
            case PROD_ID_CX_TE: {
                feature = "TI-NspireTE";
                productTitleName = PROD_TITLE_CX_TE;
                shareDataFolder = "TI-Nspire CX-TE";
                break;
            }
            case PROD_ID_CX_CASTE: {
                feature = "TI-NspireCASTE";
                productTitleName = "TI-Nspire\u2122 CX CAS Teacher Software";
                shareDataFolder = "TI-Nspire CX CAS-TE";
                break;
            }
            case PROD_ID_CX_NAVTS: {
                feature = "TI-NspNavHH";
                productTitleName = "TI-Nspire\u2122 CX Navigator\u2122  Teacher Software";
                shareDataFolder = "TI-Nspire CX NavTS";
                break;
            }
            case PROD_ID_SV_MP: {
                feature = "TISmartViewMathPrint";
                productTitleName = "TI-SmartView for MathPrint Calculators";
                shareDataFolder = "TI-SmartView MathPrint";
                break;
            }
            case PROD_ID_CX_PREMIUMTS: {
                feature = "TINspirePremTS";
                productTitleName = "TI-Nspire CX Premium Teacher Software";
                shareDataFolder = "TI-Nspire CX Prem TS";
                break;
            }
            case PROD_ID_SV_CE_T: {
                feature = "TISmartViewCET";
                productTitleName = "TI-SmartView CE-T";
                shareDataFolder = "TI-SmartView CE-T";
                break;
            }
            // Rejects any id without a case, which includes aliases only when their value matches
            // no case. Aliases such as 37 are still accepted.
            default: {
                throw new IllegalArgumentException("Incorrect product ID");
            }
        }
    }

    public static int getProductId() {
        // Uses 0 as the sentinel because it is the int default and is never a valid id.
        if (productId == 0) {
            throw new IllegalStateException("Call init with a productId first.");
        }
        return productId;
    }

    public static String getShareDataFolder() {
        if (shareDataFolder == null) {
            throw new IllegalStateException("Call init with a productId first.");
        }
        return shareDataFolder;
    }

    /**
     * Builds the absolute share-data path from the platform and the folder set by init. The result
     * can name a folder that does not exist, because each branch ends in a hard-coded fallback
     * that is returned without an existence check.
     */
    public static String getFullShareDataFolder() {
        if (shareDataFolder == null) {
            throw new IllegalStateException("Call init with a productId first.");
        }
        Path basePath = null;
        // On macOS the path is the root of the working directory plus Library/Application
        // Support/<shareDataFolder>. With user.dir "/Users/x/app" that gives "/Library/Application
        // Support/<shareDataFolder>".
        if (PlatformManager.isMac()) {
            // e.g. "/Library/Application Support/TI-SmartView 84";
            String userDir = System.getProperty("user.dir");
            Path userDirPath = Paths.get(userDir);
            Path rootPath = userDirPath.getRoot();
            Path libraryPath = Paths.get("Library");
            Path appSupportPath = Paths.get("Application Support");
            Path shareDataPath = Paths.get(getShareDataFolder());
            if (libraryPath != null && appSupportPath !=null && shareDataPath !=null) {
                basePath = rootPath.resolve(libraryPath).resolve(appSupportPath).resolve(shareDataPath);
            }
            // Falls back to the literal "/Library/Application Support" path when the computed path
            // is absent. On macOS the separator is "/", so the two paths coincide and the fallback
            // is returned even if it does not exist.
            if (basePath ==null || !Files.exists(basePath)) {
                StringBuilder builder = new StringBuilder();
                builder.append("/Library/Application Support");
                builder.append(File.separator);
                builder.append(getShareDataFolder());
                basePath = Paths.get(builder.toString());
            }
        } else {
            // e.g. "C:\\ProgramData\\TI-SmartView 84";
            // Try using Windows environment property: ALLUSERSPROFILE
            Path allUserProfile = resolveWinPathByAllUsersProfile();
            // Preference order on non-Mac platforms is: ALLUSERSPROFILE plus folder, then the
            // working-directory drive's ProgramData plus folder, then C:\ProgramData plus folder.
            // Each of the first two is used only if the joined path itself exists; NOFOLLOW_LINKS
            // means a symbolic link there is judged by the link, not by its target.
            if (allUserProfile != null && Files.exists(allUserProfile, LinkOption.NOFOLLOW_LINKS)) {
                basePath = allUserProfile;
                TILogger.logDetail(ProductFeatureNames.class.getSimpleName(), "All users profile: " + basePath.toString());
            }
            Path userDirWinPath = resolveWinPathByUserDir();
            // Checked only when the ALLUSERSPROFILE candidate was not taken. It is still computed
            // beforehand, so getShareDataFolder runs twice.
            if (basePath == null && userDirWinPath != null && Files.exists(userDirWinPath, LinkOption.NOFOLLOW_LINKS)) {
                basePath = userDirWinPath;
                TILogger.logDetail(ProductFeatureNames.class.getSimpleName(), "User dir: " + basePath.toString());
            }
            // Last resort, used without checking that the folder exists. With shareDataFolder "F"
            // the result is "C:\ProgramData\F".
            if (basePath == null) {
                StringBuilder builder = new StringBuilder();
                builder.append("C:\\ProgramData");
                builder.append(File.separator);
                builder.append(getShareDataFolder());
                basePath = Paths.get(builder.toString());
                TILogger.logDetail(ProductFeatureNames.class.getSimpleName(), "default: " + basePath.toString());
            }
        }
        // basePath is non-null here because both branches end by assigning a fallback.
        return basePath.toString();
    }

    /**
     * Product title with the trademark sign included.
     */
    public static String getProductTitleNameWithTM() {
        // Returns null if initForProductId has not run; unlike the other getters it does not
        // throw.
        return productTitleName;
    }

    public static String getProductTitleNameWithoutTM() {
        return productTitleName.replaceAll("\u2122", "");
    }


    /**
     * Returns ALLUSERSPROFILE joined with the share folder, or null when the variable is not set
     * or that base folder is missing.
     */
    protected static Path resolveWinPathByAllUsersProfile() {
        // Checks only that the profile folder itself exists. Whether the joined share-data path
        // exists is left to getFullShareDataFolder, which tests it again.
        String winAllUsersProfile = System.getenv("ALLUSERSPROFILE");
        Path winPath = null;
        Path allUsersProfilePath = winAllUsersProfile != null ? Paths.get(winAllUsersProfile) : null;
        if (allUsersProfilePath != null && Files.exists(allUsersProfilePath)) {
            winPath = allUsersProfilePath.resolve(Paths.get(getShareDataFolder()));
        }
        return winPath;
    }


    /**
     * Returns <root of user.dir>\ProgramData\<shareDataFolder>, so the drive follows the working
     * directory. With user.dir "D:\apps\x" the result is "D:\ProgramData\<shareDataFolder>". It
     * returns null only when the working directory does not exist.
     */
    protected static Path resolveWinPathByUserDir() {
        String userDir = System.getProperty("user.dir");
        Path basePath = null;
        Path userDirPath = Paths.get(userDir);
        if (Files.exists(userDirPath)) {
            Path rootPath = userDirPath.getRoot();
            Path shareDataPath = Paths.get(getShareDataFolder());
            Path programDataPath = Paths.get("ProgramData");
            if (programDataPath != null && shareDataPath !=null) {
                basePath = rootPath.resolve(programDataPath).resolve(shareDataPath);
            }
        }
        return basePath;
    }

    /**
     * Pre mapped feature
     */
    public static String getFeature() {
        // The Javadoc's "pre mapped" value is the string chosen in initForProductId. CX ids yield
        // the same string as their non-CX counterparts.
        if (feature == null) {
            throw new IllegalStateException("Call init with a productId first.");
        }
        return feature;
    }

    // China products
    public static boolean isProductIDForChina(int productId) {
        // Takes any id and needs no init. The int is autoboxed so that List.contains compares
        // Integer values by equals.
        return CHINA_PRODUCT_IDS.contains(productId);
    }

    // Only products available for MAL
    public static boolean isMALAvailable(int productId) {
        return MAL_PRODUCT_IDS.contains(productId);
    }

    // Products that include the registration pane
    public static boolean hasRegistrationPane(int productId) {
        // Negates the membership test, so ids the class does not know, such as 0 or 999, count as
        // having a registration pane.
        return !NO_REGISTRATION_PANE_IDS.contains(productId);
    }

    /**
     * Returns "" for ids in neither list, for example the CX ids 53–62 or an unknown id. The
     * caller gets an empty string, never null.
     */
    public static String getProductName(int productId) {
        String productName = "";
        if (NSPIRE_PRODUCT_IDS.contains(productId)) {
            productName = "nspire";
        } else if (SMARTVIEW_PRODUCT_IDS.contains(productId)) {
            productName = "smartview";
        }
        return productName;
    }
}
