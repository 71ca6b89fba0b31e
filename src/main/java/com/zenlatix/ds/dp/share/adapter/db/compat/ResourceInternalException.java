/*
 * Wraps any Throwable as a ResourceException and reuses the cause's message. Detail lookup and
 * toString are delegated to a WrapperHelper. Each printStackTrace overload prints this exception's
 * own trace first, then the helper's output.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.resource.ResourceException;

public class ResourceInternalException extends ResourceException implements
		ThrowableWrapper {

	private final WrapperHelper helper;

	public ResourceInternalException(Throwable cause) {
		// The cause must be non-null, because getMessage is called on it before the helper is
		// created.
		super(cause.getMessage());
		this.helper = new WrapperHelper(this, cause);
	}

	public Throwable detail() {
		return this.helper.detail();
	}

	public String toString() {
		return this.helper.toString();
	}

	public void printStackTrace() {
		super.printStackTrace();
		this.helper.printStackTrace();
	}

	public void printStackTrace(PrintWriter ps) {
		super.printStackTrace(ps);
		this.helper.printStackTrace(ps);
	}

	public void printStackTrace(PrintStream ps) {
		super.printStackTrace(ps);
		this.helper.printStackTrace(ps);
	}
}
