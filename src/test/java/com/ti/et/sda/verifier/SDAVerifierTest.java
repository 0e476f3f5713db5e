/*
 * Tests SDAVerifier.verifyClasses on one-entry jar files built in a per-test temporary folder.
 * Before the class runs, keytool from the running Java makes a JKS keystore with a new RSA key
 * pair under the verifier's alias. The keystore goes in the KS_PATH_NAME folder beside the test's
 * code location, and it is removed after the class. The tests expect a SecurityException for an
 * unsigned entry under com/ti/et/sda and for an unreadable or missing jar. They expect none for an
 * entry outside that package.
 */
package com.ti.et.sda.verifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SDAVerifierTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The verifier looks for its keystore in ks/ beside the code location. */
	private static File keystoreFolder;

	@BeforeClass
	public static void createKeystore() throws Exception {
		// The code location is the classes folder or jar; the keystore folder goes into its
		// parent.
		File codeLocation = new File(SDAVerifier.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		keystoreFolder = new File(codeLocation.getParentFile(), SDAVerifier.KS_PATH_NAME);
		keystoreFolder.mkdirs();
		File keystore = new File(keystoreFolder, SDAVerifier.KS_FILE_NAME);
		// keytool -genkeypair fails if the alias already exists, so any keystore left from an
		// earlier run is removed first.
		keystore.delete();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", SDAVerifier.CERT_ALIAS, "-keyalg", "RSA",
				"-dname", "CN=Test", "-storetype", "JKS", "-storepass", "storepass", "-keypass", "storepass",
				"-keystore", keystore.getPath()).inheritIO().start();
		// A nonzero exit code fails the set-up, and with it every test in the class.
		assertEquals(0, process.waitFor());
	}

	@AfterClass
	public static void removeKeystore() {
		new File(keystoreFolder, SDAVerifier.KS_FILE_NAME).delete();
		// The folder can only be deleted once it is empty, hence the keystore goes first.
		keystoreFolder.delete();
	}

	private String jarWith(String entryName) throws Exception {
		// newFile throws if the name already exists, so each test may call jarWith only once; the
		// rule gives every test a fresh folder.
		File jar = tmp.newFile("classes.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// The entry has no bytes; only its name matters to the verifier.
			out.putNextEntry(new ZipEntry(entryName));
			out.closeEntry();
		}
		return jar.getPath();
	}

	@Test
	public void unsignedClassesAreRefused() throws Exception {
		SDAVerifier verifier = new SDAVerifier(Collections.singletonList(jarWith("com/ti/et/sda/Application.class")));
		try {
			verifier.verifyClasses();
			fail("an unsigned class must be refused");
		} catch (SecurityException e) {
			// The refusal wraps a ClassNotFoundException as its cause.
			assertTrue(e.getCause() instanceof ClassNotFoundException);
		}
	}

	@Test(expected = SecurityException.class)
	public void aClassThatOnlyHoldsASkippedNameIsChecked() throws Exception {
		// The path starts with com/ti/et/sda, so it is checked even though com/ti/utils appears
		// later in the name.
		new SDAVerifier(Collections.singletonList(jarWith("com/ti/et/sda/com/ti/utils/Helper.class"))).verifyClasses();
	}

	@Test(expected = SecurityException.class)
	public void unreadableJarIsRefused() throws Exception {
		// An empty file is not a valid jar.
		new SDAVerifier(Collections.singletonList(tmp.newFile("broken.jar").getPath())).verifyClasses();
	}

	@Test
	public void onlyClassesOfTheLibraryAreChecked() throws Exception {
		// An entry outside com/ti/et/sda passes without any signature.
		new SDAVerifier(Collections.singletonList(jarWith("org/junit/Test.class"))).verifyClasses();
	}

	@Test(expected = SecurityException.class)
	public void missingClasspathEntryIsRefused() {
		// A relative path that names no file.
		new SDAVerifier(Collections.singletonList("missing.jar")).verifyClasses();
	}
}
