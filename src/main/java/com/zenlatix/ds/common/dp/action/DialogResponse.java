package com.zenlatix.ds.common.dp.action;

/**
 * An action result the client shows as a dialog: type 0 reports success, 1 an error and 2 a
 * warning, with a title, a message and, for a failure, its cause.
 */
public class DialogResponse implements ActionResponse {

	private static final long serialVersionUID = -3275520113093802214L;

	/**
	 * Final, so the kind of dialog is fixed once built, while title, message and cause can still
	 * be set or replaced.
	 */
	private final int type;
	private String title;
	private String message;
	/**
	 * Part of the serialized state, so the cause travels to the client with the response.
	 */
	private Throwable throwable;

	public DialogResponse(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the cause of the failure, null if none
	 */
	public Throwable getThrowable() {
		return this.throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}
}
