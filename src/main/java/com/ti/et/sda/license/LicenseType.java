package com.ti.et.sda.license;

/**
 * License configuration carried by the third character of a license number, as the index of that
 * character in the license number alphabet "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".
 *
 */
public enum LicenseType {
	/** MAL subscription, character 'S' (16). */
	MAL_SUSCRIPTION(16),
	/** MAL subscription renewal, character 'R' (15). */
	MAL_SUSCRIPTIONR(15),
	/** Every other configuration. */
	OTHER(-1);

	/**
	 * Index of the third character in the alphabet; -1 is no index, so no character gives OTHER by
	 * its own value.
	 */
	private final int value;

	LicenseType(int value){
		this.value = value;
	}

	public final int getValue(){
		return value;
	}

	/**
	 * @return the configuration with the given value, OTHER for any value without its own constant
	 */
	public static LicenseType intToLicenseType(int value){
		// Any value without a constant, -1 included, ends as OTHER: the loop for -1, the fallback
		// for the rest.
		for (LicenseType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return OTHER;
	}
}
