/*
 * Checks the SOAP parameters that SDAUtil.getParameters adds for an activation request, read back
 * into a map from name to value. ProductInfo, ActivationAPI and UserInfo are set through static
 * calls, so what each test sees depends on what earlier calls left behind. Without registration
 * details 8 parameters are sent, and with them 15.
 */
package com.ti.et.utils;

import static org.junit.Assert.assertEquals;

import com.ti.et.sda.Application;
import com.ti.et.sda.activation.ActivationAPI;
import com.ti.et.sda.mock.MockActivation;
import com.ti.et.sda.mock.MockProductInfo;
import com.ti.et.sda.product.ProductFeatureNames;
import com.ti.et.sda.product.ProductInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.soap.rpc.Parameter;
import org.junit.Test;

public class ActivationParametersTest {

	private static Map<String, Object> parameters() {
		Vector<Parameter> parameters = new Vector<Parameter>();
		// The locking code string is passed through unchanged as lockingCode, and the first
		// argument becomes source.
		SDAUtil.getParameters("App2.0", parameters, "1;0x10:ABCDEF");
		Map<String, Object> values = new HashMap<String, Object>();
		for (Parameter parameter : parameters) {
			// A repeated name would keep only its last value, so the size counts distinct names.
			values.put(parameter.getName(), parameter.getValue());
		}
		return values;
	}

	@Test
	public void requestCarriesTheActivationAndRegistrationDetails() {
		ProductInfo.init(new MockProductInfo("App", "2.0", ProductFeatureNames.PROD_ID_SV84, false));
		ActivationAPI.init(new MockActivation(new Application()));
		ActivationAPI.setLicenseNumber("LICENSE-NUMBER");

		Map<String, Object> values = parameters();
		assertEquals(8, values.size());
		assertEquals("1;0x10:ABCDEF", values.get("lockingCode"));
		assertEquals("LICENSE-NUMBER", values.get("authorizationCode"));
		assertEquals("App2.0", values.get("source"));
		assertEquals(ProductFeatureNames.PROD_ID_SV84, values.get("productId"));
		assertEquals("2.0", values.get("version"));

		// Setting the five registration values raises the count from 8 to 15, so 7 more parameters
		// are sent.
		UserInfo.setRegistrationInfo("Ann", "Lee", "ann@example.com", "Dallas", "yes");
		values = parameters();
		assertEquals(15, values.size());
		assertEquals("Ann", values.get("firstName"));
		assertEquals("ann@example.com", values.get("email"));
		assertEquals("yes", values.get("updateOption"));
	}

	@Test
	public void productWithAChinaIdSendsIt() {
		ProductInfo.init(new MockProductInfo("App", "2.0", ProductFeatureNames.PROD_ID_TE, false));

		// A product whose id is PROD_ID_TE sends PROD_ID_TE_C as productId.
		assertEquals(ProductFeatureNames.PROD_ID_TE_C, parameters().get("productId"));
	}
}
