/*
 * Names activation stages, each paired with a readable label returned by getProcess, for example
 * "Properties files" for PROPERTIES.
 */
package com.ti.et.sda.activation;

public enum ActivationProcessId{
	LICENSE_INITIALIZATION("License Initialization"),
	LICENSE_REVALIDATING("License revalidation"),
	PROPERTIES("Properties files"),
	LICENSE_LOADING("License loading"),
	LICENSE_RELEASE("License realease");
	
	private String process;

	ActivationProcessId(String process){
		this.process = process;
	}
	
	public final String getProcess() {
		return process;
	}
	
}
