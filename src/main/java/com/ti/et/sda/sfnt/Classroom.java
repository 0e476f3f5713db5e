/*
 * Holds one mutable string value that starts empty, next to integer status constants 0 to 5 that
 * nothing in this class reads.
 */
package com.ti.et.sda.sfnt;

public class Classroom {

	public static final int S_OK = 0;
	public static final int S_FILE_ACCESS_ERROR = 1;
	public static final int S_LOCK_ERROR = 2;
	public static final int S_TAMPERED = 3;
	public static final int S_SF_ERROR = 4;
	public static final int S_DE_ERROR = 5;

	private String value;

	public Classroom() {
		super();
		value = "";
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
