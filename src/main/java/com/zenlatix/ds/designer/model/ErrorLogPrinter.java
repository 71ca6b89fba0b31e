/*
 * Routes error and warning messages to the designer logger from Res, and also prints the stack
 * trace of any throwable given.
 */
package com.zenlatix.ds.designer.model;

public class ErrorLogPrinter {
	public static void error(String msg) {
		error(msg, null);

	}

	public static void error(String msg, Throwable t) {
		// An interrupted thread logs nothing; isInterrupted only reads the interrupt flag and does
		// not clear it.
		if(Thread.currentThread().isInterrupted()) return;
		if (t != null) {
			Res.designer().error(msg, t);
			t.printStackTrace();
		}
		else {
			Res.designer().error(msg);
		}
	}

	public static void warn(String msg) {
		warn(msg, null);
	}

	public static void warn(String msg, Throwable t) {
		if(Thread.currentThread().isInterrupted()) return;
		if (t != null) {
			Res.designer().warn(msg, t);
			t.printStackTrace();
		}
		else {
			Res.designer().warn(msg);
		}
	}
}
