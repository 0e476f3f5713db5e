/*
 * Checks that UpgradePropertiesRules merges the older user and admin properties files in the
 * shared folder's res folder, and moves the merged license number into the settings file. The
 * shared folder is set in both ProductInfo and SDAUtil before getInstance, so the rules look in
 * the temporary folder. The admin value replaces the user value, and keys whose merged value is
 * empty are left out of the populated map.
 */
package com.ti.et.sda.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.et.sda.mock.MockProductInfo;
import com.ti.et.sda.product.ProductInfo;
import com.ti.et.utils.SDAUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpgradePropertiesRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void write(File res, String name, String content) throws Exception {
		Files.write(new File(res, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void oldLicenseNumberMovesIntoTheSettingsFile() throws Exception {
		MockProductInfo info = new MockProductInfo("App", "2.0", 54, false);
		info.setSharedDataFolder(tmp.getRoot().getPath());
		ProductInfo.init(info);
		SDAUtil.setSharedDataFolder(tmp.getRoot().getPath());
		File res = tmp.newFolder(UpgradePropertiesRules.RES_FOLDER);
		write(res, UpgradePropertiesRules.USER_FILE_NAME, "license.number=USER1-USER1\nlicense.server=user-server\n");
		write(res, UpgradePropertiesRules.ADMIN_FILE_NAME, "license.number=ADMIN-ADMIN\nlicense.server=\n");

		UpgradePropertiesRules rules = UpgradePropertiesRules.getInstance();
		assertTrue(rules.isUserPropertiesPresent());
		assertTrue(rules.isAdminPropertiesPresent());
		// ADMIN-ADMIN replaces USER1-USER1 for the same key.
		assertEquals("ADMIN-ADMIN", rules.getMergedPopulatedProperties().get("license.number"));
		// The admin file's empty license.server leaves that key out of the populated map, even
		// though the user file gives it a value.
		assertFalse(rules.getMergedPopulatedProperties().containsKey("license.server"));
		// The merged keys still count both license.number and license.server, the empty one
		// included.
		assertEquals(2, rules.getMergedKeys().size());

		rules.saveUserAdminPropertiesIntoSettingsFile(SettingPreferences.getInstance());

		// A new instance on the res folder reads back what was saved.
		SettingPreferences reloaded = new SettingPreferences(res.getPath());
		assertEquals("ADMIN-ADMIN", reloaded.getLocalLicense());
		// Deleting the user file returns true and removes it from the res folder.
		assertTrue(UpgradePropertiesRules.deleteUserPropertiesFile());
		assertFalse(new File(res, UpgradePropertiesRules.USER_FILE_NAME).exists());
	}
}
