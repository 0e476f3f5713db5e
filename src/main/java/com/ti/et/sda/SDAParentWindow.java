package com.ti.et.sda;

/**
 * The window is returned as a plain Object, so no UI toolkit type is fixed here.
 */
public interface SDAParentWindow {

	/**
	 * Return Object representing UI window on which ui components
	 * of current lib should be placed.
	 */
	public Object getWindow();

	/**
	 * Called after fully activated.
	 * This method should close last active window(launched from
	 * activator)
	 */
	public void close();
}
