package com.ti.et.utils;

/**
 * Registration details sent with an activation. The calling application's registration step
 * provides them; until it does, none are sent.
 */
public final class UserInfo {

	/**
	 * Static, so one set of details serves the whole program; the getters give null until
	 * setRegistrationInfo runs.
	 */
	private static boolean registrationInfoProvided = false;
	private static String firstName;
	private static String lastName;
	private static String email;
	private static String location;
	private static String updateOption;

	private UserInfo() {
	}

	/**
	 * Provides the registration details of the user.
	 */
	public static void setRegistrationInfo(String firstName, String lastName, String email, String location,
			String updateOption) {
		UserInfo.firstName = firstName;
		UserInfo.lastName = lastName;
		UserInfo.email = email;
		UserInfo.location = location;
		UserInfo.updateOption = updateOption;
		// Set last and never cleared, so it stays true once called, even when the details passed
		// were null or empty.
		registrationInfoProvided = true;
	}

	public static boolean isRegistrationInfoProvided() {
		return registrationInfoProvided;
	}

	public static String getFirstName() {
		return firstName;
	}

	public static String getLastName() {
		return lastName;
	}

	public static String getEmail() {
		return email;
	}

	public static String getLocation() {
		return location;
	}

	public static String getUpdateOption() {
		return updateOption;
	}
}
