/*
 * Checks that after rmsInit an added license is refused with VLS_ADD_LIC_FAILED, because the
 * licensing library in this build refuses every install.
 */
package com.ti.et.sda.sfnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sfnt.rms.exception.LicenseEnforcementException;

import org.junit.Test;

public class TIAdminInitializationTest {

	@Test
	public void adminInstallIsRefusedByTheLicenseLibrary() throws Exception {
		TIAdminInitialization admin = new TIAdminInitialization();
		admin.rmsInit("license", "admin", "secret");
		try {
			admin.addLicense("FEATURE 1.0 CODE");
			fail("the license library adds no license");
		} catch (LicenseEnforcementException e) {
			assertEquals(SfntStatusCodes.VLS_ADD_LIC_FAILED, e.getErrorCode());
		}
	}
}
