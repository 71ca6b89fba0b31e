package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr;

/**
 * The result of a connection test: success, the title and message of the module's answer and
 * the failure, if any.
 */
public class TestConnectResult {
	private final boolean success;
	private final String title;
	private final String message;
	private final Throwable throwable;

	/**
	 * Nothing ties success to the throwable being null, so read isSuccess for the outcome. The
	 * throwable may be null and is kept as given.
	 */
	public TestConnectResult(boolean success, String title, String message, Throwable throwable) {
		this.success = success;
		this.title = title;
		this.message = message;
		this.throwable = throwable;
	}

	/** Returns whether the test succeeded. */
	public boolean isSuccess() { return success; }
	/** Returns the title of the answer. */
	public String getTitle() { return title; }
	/** Returns the message of the answer. */
	public String getMessage() { return message; }
	/** Returns the failure, or null. */
	public Throwable getThrowable() { return throwable; }
}
