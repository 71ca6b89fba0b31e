/*
 * Checked exception for database adapter failures that keeps its own cause field rather than the
 * built-in chain, so the printStackTrace overloads print the cause's trace after their own.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.io.PrintStream;
import java.io.PrintWriter;

public class DBAdapterException extends Exception {

	/**
	 * Stays null for the first two constructors, which skips the extra cause output.
	 */
	private Throwable cause = null;

	private static final String CAUSED_BY = " Caused by: ";

	public DBAdapterException() {
		super();
	}

	public DBAdapterException(String msg) {
		super(msg);
	}

	public DBAdapterException(String msg, Throwable cause) {
		// With msg "x", the message becomes "x Caused by: " followed by DBAdapterUtility's text
		// for the cause.
		super(msg + CAUSED_BY + DBAdapterUtility.stackTrace2String(cause));
		this.cause = cause;
	}

	public Throwable getCause() {
		return this.cause;
	}

	public void printStackTrace() {
		super.printStackTrace();

		if (cause != null) {
			System.err.println(CAUSED_BY);
			cause.printStackTrace();
		}
	}

	public void printStackTrace(java.io.PrintStream ps) {
		super.printStackTrace(ps);

		if (cause != null) {
			ps.println(CAUSED_BY);
			cause.printStackTrace(ps);
		}
	}

	public void printStackTrace(java.io.PrintWriter pw) {
		super.printStackTrace(pw);

		if (cause != null) {
			pw.println(CAUSED_BY);
			cause.printStackTrace(pw);
		}
	}

}
