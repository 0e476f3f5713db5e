/*
 * Checks that SettingPreferences creates a settings file with commented defaults in a res folder,
 * reads each key within its range, and saves changes while keeping unknown keys and their
 * comments. Each test gets a fresh temporary folder. The helpers write the file first and then
 * build a new instance on its folder, so each instance reads what is on disk when it is
 * constructed.
 */
package com.ti.et.sda.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.et.sda.activation.ActivationException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingPreferencesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The file is SETUP_FILE_NAME inside a res folder of the temporary folder.
	 */
	private File settingsFile() {
		return new File(tmp.getRoot(), "res" + File.separator + SettingPreferences.SETUP_FILE_NAME);
	}

	private SettingPreferences settingsWith(String content) throws Exception {
		settingsFile().getParentFile().mkdirs();
		Files.write(settingsFile().toPath(), content.getBytes(StandardCharsets.UTF_8));
		// The constructor takes the folder's path, not the file's.
		return new SettingPreferences(settingsFile().getParent());
	}

	private String settingsText() throws Exception {
		return new String(Files.readAllBytes(settingsFile().toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void settingsFileIsCreatedWithDefaultsThenSavedAndReloaded() throws Exception {
		// No file exists yet, so constructing the instance creates one with the default comments
		// and empty values.
		SettingPreferences settings = new SettingPreferences(settingsFile().getParent());

		String created = settingsText();
		assertTrue(created.contains("#Configure how much time it takes to notify the status of the validation.\n"
				+ "#Values: 3-15 Default: 15 minutes\nheartbeat.life=\n"));
		assertTrue(created.contains("license.server.3="));
		// An empty heartbeat.life gives the 15 minute default, returned in milliseconds: 15 * 60 *
		// 1000 = 900000.
		assertEquals(15 * 60 * 1000, settings.getHeartbeatLife());
		assertEquals(SettingPreferences.DEF_SUB_WARNING_DAYS.intValue(), settings.getSubscriptionWarningDays());
		assertTrue(settings.isFirstTrial());
		assertEquals("", settings.getLicenseServer());

		// A server value holding # and ? must come back whole after it is saved and reloaded.
		settings.setLicenseServer("licenses#2.example.com?id=2");
		settings.setFirstTrial(false);
		settings.setAllowSubscriptionWarning(false);
		settings.setLocalLicense("AAAAA-BBBBB");
		// The setters mark the instance dirty; save writes the file, and the reload below proves
		// that each value was kept.
		assertTrue(settings.isDirty());
		settings.save();

		SettingPreferences reloaded = new SettingPreferences(settingsFile().getParent());
		assertEquals("licenses#2.example.com?id=2", reloaded.getLicenseServer());
		assertFalse(reloaded.isFirstTrial());
		assertFalse(reloaded.isAllowSubscriptionWarning());
		assertEquals("AAAAA-BBBBB", reloaded.getLocalLicense());
		// The local license is saved under license.number, with its standard comment above it.
		assertTrue(settingsText().contains("#License number used to activate this software\nlicense.number=AAAAA-BBBBB"));
	}

	@Test
	public void settingsFileIsCreatedInARelativeFolder() throws Exception {
		// The folder does not exist beforehand, so the constructor must create it, its res folder
		// and the file.
		File folder = new File("target", tmp.getRoot().getName());
		try {
			new SettingPreferences(folder.getPath() + File.separator + "res");
			assertTrue(new File(folder, "res" + File.separator + SettingPreferences.SETUP_FILE_NAME).isFile());
		} finally {
			// Files are deleted child first, because File.delete removes only empty folders.
			new File(folder, "res" + File.separator + SettingPreferences.SETUP_FILE_NAME).delete();
			new File(folder, "res").delete();
			folder.delete();
		}
	}

	@Test
	public void heartbeatValuesOutsideTheirRangesGiveTheDefaults() throws Exception {
		// The lowest allowed values are kept: a life of 3 minutes is 180000 ms, one attempt stays
		// 1, and a period of 1 minute is 60000 ms.
		SettingPreferences lowest = settingsWith("heartbeat.life=3\nheartbeat.attempts=1\nheartbeat.period=1\n");
		assertEquals(3 * 60 * 1000, lowest.getHeartbeatLife());
		assertEquals(1, lowest.getHeartbeatAttempts());
		assertEquals(60 * 1000, lowest.getHeartbeatPeriod());

		// Out-of-range values give the defaults: a life of 2 becomes 15 minutes, 4 attempts become
		// 3, and a period of 0 becomes 4 minutes, or 240000 ms.
		SettingPreferences outside = settingsWith("heartbeat.life=2\nheartbeat.attempts=4\nheartbeat.period=0\n");
		assertEquals(15 * 60 * 1000, outside.getHeartbeatLife());
		assertEquals(3, outside.getHeartbeatAttempts());
		assertEquals(4 * 60 * 1000, outside.getHeartbeatPeriod());

		// 16 is just above the 3 to 15 range, so the life also falls back to 15 minutes.
		assertEquals(15 * 60 * 1000, settingsWith("heartbeat.life=16\n").getHeartbeatLife());
	}

	@Test
	public void yesNoAndNumbersAreReadFromTheFile() throws Exception {
		// No and Y are read as yes/no values. A non-number for the warning days is refused only
		// when it is read, not when the file loads.
		SettingPreferences settings = settingsWith("first.trial=No\nallow.license.borrow=Y\nsubscription.warning.days=abc\n");

		assertFalse(settings.isFirstTrial());
		assertTrue(settings.isAllowBorrowLicense());
		try {
			settings.getSubscriptionWarningDays();
			fail("a value that is not a number must be refused");
		} catch (ActivationException e) {
			// The refusal carries message code c01.
			assertEquals("c01", e.getMsgCode());
		}
	}

	@Test
	public void unknownCommentsStayAboveTheirKeysOnSave() throws Exception {
		// The file lacks first.trial, so setting it adds the key with its standard comment, while
		// custom.key keeps both of its comment lines above it.
		SettingPreferences settings = settingsWith("#first note\n#second note\ncustom.key=1\n");
		settings.setFirstTrial(true);
		settings.save();

		assertTrue(settingsText().contains("#first note\n#second note\ncustom.key=1\n"));
		assertTrue(settingsText().contains("#Detection of first time trial.\n#Values: True/False Default=False\nfirst.trial=true"));
	}
}
