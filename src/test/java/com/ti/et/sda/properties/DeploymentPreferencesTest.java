/*
 * Checks that DeploymentPreferences reads a deployment file from the product's shared folder, and
 * that SDAUtil uses its license number, proxy, time limit, log folder and activation URL. The
 * file's path is fixed once, so the shared folder is set once for the class and each test rewrites
 * the same file. The instance is cleaned after each test, so the next getInstance starts from the
 * newly written file.
 */
package com.ti.et.sda.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.et.sda.mock.MockProductInfo;
import com.ti.et.sda.product.ProductInfo;
import com.ti.et.utils.ActivationMessageUtils;
import com.ti.et.utils.SDAUtil;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeploymentPreferencesTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File deploymentFile;

	@BeforeClass
	public static void initProduct() {
		// the deployment file's path is fixed when its class loads, from the product's shared folder
		MockProductInfo info = new MockProductInfo("App", "2.0", 54, false);
		info.setSharedDataFolder(tmp.getRoot().getPath());
		ProductInfo.init(info);
		// The file sits in a res folder below the shared folder, and that folder must exist before
		// the file is written.
		deploymentFile = new File(tmp.getRoot(), "res" + File.separator + DeploymentPreferences.DEPLOY_FILE_NAME);
		deploymentFile.getParentFile().mkdirs();
	}

	@After
	public void forgetInstance() {
		DeploymentPreferences.getInstance().cleanInstance();
	}

	private DeploymentPreferences deployment(String content) throws Exception {
		// The file is written before the instance is fetched, so the instance sees this content.
		Files.write(deploymentFile.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return DeploymentPreferences.getInstance();
	}

	@Test
	public void deploymentFileGivesLicenseProxyLogAndActivationUrl() throws Exception {
		File logs = tmp.newFolder("logs");
		DeploymentPreferences deployment = deployment("license.number=ABCDE-FGHIJ-KLMNO-PQRST-UVWXY-Z12345\n"
				+ "http.proxy.server=proxy.example.com\nhttp.proxy.port=3128\nactivation.time.limit=120\n"
				+ "deploy.log.dir=" + logs.getPath() + "\nactivation.url=TEST\n");

		assertTrue(deployment.isDeploymentFileAvailable());
		assertTrue(deployment.isLicenseFound());
		assertEquals("ABCDE-FGHIJ-KLMNO-PQRST-UVWXY-Z12345", deployment.getLicenseNumber());
		assertEquals(120, deployment.getActivationTimeLimit());
		// activation.url=TEST selects the test activation URL looked up from the message bundle.
		assertEquals(new URL(ActivationMessageUtils.lookupMessage("app.activation.TestActivationURL")),
				SDAUtil.selectActivationUrl());

		// Logging a successful deployment writes one marker file into deploy.log.dir. Its name
		// holds the app name, SUCCESS, another part, then a group of eight digits and a group of
		// four digits.
		SDAUtil.logDeployment(true);
		String[] markers = logs.list();
		assertEquals(1, markers.length);
		assertTrue(markers[0], markers[0].matches("App-SUCCESS-.+-\\d{8}-\\d{4}\\.log"));

		// The previous http.proxyHost is kept so the test can check that removing the proxy
		// restores it, even when it was null.
		String httpHost = System.getProperty("http.proxyHost");
		SDAUtil.setHttpProxy();
		assertEquals("proxy.example.com", System.getProperty("http.proxyHost"));
		// The single http.proxy.port value also sets the https proxy port.
		assertEquals("3128", System.getProperty("https.proxyPort"));
		SDAUtil.removeHttpProxy();
		assertEquals(httpHost, System.getProperty("http.proxyHost"));
	}

	@Test
	public void shortLicenseNumberDeletesTheFile() throws Exception {
		// A license number of only two groups is too short, so the license counts as not found and
		// the file is deleted. Empty proxy and limit values give no proxy and the default limit of
		// 600.
		DeploymentPreferences deployment = deployment("license.number=ABCDE-FGHIJ\nhttp.proxy.server=\nactivation.time.limit=\n");

		assertFalse(deployment.isLicenseFound());
		assertTrue(deployment.isFileDeleted());
		assertFalse(deploymentFile.exists());
		assertNull(deployment.getProxy());
		assertEquals(600, deployment.getActivationTimeLimit());
	}
}
