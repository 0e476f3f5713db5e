/*
 * Accepts a license number only if it is exactly 31 characters, decodes with a matching check
 * code, carries the current product id and has a MAL subscription license type. On a product id
 * mismatch it switches ProductInfo to its China version and tries again, leaving that setting on
 * if the retry matches and turning it off if it fails. Decoding errors are logged and give false.
 */
package com.ti.et.sda.activation.licenseNumber;

import com.ti.et.sda.license.LicenseType;
import com.ti.et.sda.product.ProductInfo;
import com.ti.et.utils.TILogger;

public class MALLicenseValidator {
	public static boolean isLicenseNumberMatchesMALNumber(String licNumber){
		boolean isValid = false;

		// Requiring exactly 31 characters rejects dashed numbers here, even though LNDecoder would
		// strip the dashes.
		if (licNumber != null && licNumber.length() == 31) {
			try {
				LNDecoder lnd = new LNDecoder();
				AuthCodeSpec authCodeSpec = lnd.getSpecFromCode(licNumber);
				if(authCodeSpec!=null){
					int productId = ProductInfo.getProductId();
					if(matchesProduct(authCodeSpec, productId)){
						isValid = isValidMALNumber(authCodeSpec.getConfig());
					}
					else{
						// retry with the China version enabled, reset it if that fails too
						ProductInfo.setChinaVersion(true);
						if(matchesProduct(authCodeSpec, ProductInfo.getProductId())){
							isValid = isValidMALNumber(authCodeSpec.getConfig());
						}
						else{
							ProductInfo.setChinaVersion(false);
							TILogger.logError(MALLicenseValidator.class.getName(), "Unable to validate MAL license number");
						}
					}
				}
			} catch (Exception ex) {
				TILogger.logError(MALLicenseValidator.class.getName(), "Unable to validate MAL license number", ex);
			}
		}	
		return isValid;
	}
	
	private static boolean matchesProduct(AuthCodeSpec authCodeSpec, int productId){
		boolean isValid = false;
		if(productId==authCodeSpec.getProductId()){
			isValid = isValidMALNumber(authCodeSpec.getConfig());
		}
		
		return isValid;
	}
	
	public static boolean isValidMALNumber(LicenseType configInt){
		boolean isValid = false;
		
		if((configInt == LicenseType.MAL_SUSCRIPTION) 
					|| (configInt == LicenseType.MAL_SUSCRIPTIONR) ){
			isValid = true;
		}
		return isValid;
	}
}
