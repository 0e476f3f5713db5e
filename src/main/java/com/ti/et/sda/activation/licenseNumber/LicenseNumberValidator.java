/*
 * Declares checks on a license number, a cleanup step for it and conversion of a product id to a
 * string code.
 */
package com.ti.et.sda.activation.licenseNumber;

public interface LicenseNumberValidator {

	public abstract boolean isLicenseNumberValid(String licNum);  
	public abstract boolean isTwoFirstCharactersCorrect(String licNum);
	public abstract String pIDtoStringCode(int prodID);
	public abstract String cleanLicenseNumber(String licNum);
}
