package com.ti.et.sda.activation;

/**
 * Raised when a step of the licensing or activation process fails. It carries the message code
 * that listeners receive and the error text that is logged.
 */
public class ActivationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Code given to listeners, kept apart from the message text that is logged.
	 */
	private final String msgCode;
	private final String error;

	/**
	 * @param cause the failure that stopped the process
	 * @param process the process that failed; its name leads the message
	 * @param msgCode the message code reported to listeners, for example "c01"
	 * @param error the error text
	 */
	public ActivationException(Throwable cause, ActivationProcessId process, String msgCode, String error) {
		// The message reads "<process name>: <error>", while getError gives the error text without
		// the process name.
		super(process.getProcess() + ": " + error, cause);
		this.msgCode = msgCode;
		this.error = error;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public String getError() {
		return error;
	}
}
