package com.ti.et.sda;

public interface Activator{

	/**
	 * Return codes for the activation methods: SUCCESS is zero, ERROR is negative, and the two
	 * retry variants are positive.
	 */
	public static final int SUCCESS = 0;
	public static final int ERROR = -1;
	public static final int RETRY = 1;
	public static final int RETRY_WITH_UI = 2;

	/**
	 * Online activation should be performed in background. It means that system
	 * will try to activated software with all available online servers,
	 * and highest parentWindow should be noticed about starting activation process
	 * @param fForceUi if true it means that UI should be displayed if online succeed(no auto activate)
	 * if false and online activation succeed activator shouldn't display any UI
	 */
	public int onlineActivation(boolean fForceUi);


	/**
	 * this method should be called when online activation fails and user decided
	 * to continue. User should be redirected to next step in activation process
	 */
	public int offlineActivation();

	public int showEULA();
}
