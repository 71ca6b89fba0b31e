package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * What a Datalizer (reporting server) response says: the status (STATUS_OK when the request
 * succeeded), the message that goes with it, and the access code (aCode) the server gave. Each
 * request's model adds the data of its own response.
 */
public abstract class DatalizerResponseModel {

	/**
	 * The fields are plain and unsynchronized; the setters accept any value, including null.
	 */
	private String aCode;

	/**
	 * Stays 0 until setStatus is called; models made through DatalizerResponseHandler always have
	 * it set from the handler.
	 */
	private int status;

	private String message;

	/**
	 * Returns the access code of the response, null if it had none.
	 */
	public String getaCode() {
		return aCode;
	}

	/**
	 * Sets the access code of the response.
	 */
	public void setaCode(String aCode) {
		this.aCode = aCode;
	}

	/**
	 * Returns the status of the response; 0 (STATUS_OK) for success.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Sets the status of the response.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the message of the response, null if it had none.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the message of the response.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
