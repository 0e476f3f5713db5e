/*
 * Carries a result code string and a status from StatusCode, whose values hold fixed integers from
 * -1 to 6, or -99 for DEFAULT. Both values are set at construction and cannot change afterwards.
 */
package com.ti.et.sda.activation;

public class ActivationResultEvent{
	public enum StatusCode{
		CANCEL(-1),
		ACTIVATION_FINISHED(0),
		TRIAL_CONTINUE(1),
		ACTIVATION_ERROR(2),
		LICENSE_FOUND(3),
		IGNORE(4),
		SERVER_ERROR(5),
		LICENSE_ERROR(6),
		DEFAULT(-99);
		
		private int code;
		StatusCode(int code){
			this.code = code;
		}
		public final int getStatusCode(){
			return this.code;
		}
	}
	private String resultCode;
	private StatusCode statusCode;
	
	/**
	 * @param resultCode
	 * @param statusCode
	 */
	public ActivationResultEvent(String resultCode, StatusCode statusCode){
		this.resultCode = resultCode;
		this.statusCode = statusCode;
	}
	
	/**
	 * Used when no status is known; the event then reports DEFAULT, whose integer is -99.
	 */
	public ActivationResultEvent(String resultCode){
		this(resultCode, StatusCode.DEFAULT);
	}
	
	/**
	 * @return the resultCode
	 */
	public String getResultCode() {
		return resultCode;
	}

	/**
	 * @return the statusCode
	 */
	public StatusCode getStatusCode() {
		return statusCode;
	}
}
