package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.messagecode.MessageCode;
import com.zenlatix.ds.common.messagecode.MessageCodeHolder;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stores a failure as a component's error values: error_type (exception class name),
 * error_message and error_trace (stack trace), and its message code when it carries one.
 */
final class ErrorOutputUtil {

	private ErrorOutputUtil() {
	}

	/**
	 * @param c the component that failed
	 * @param t the failure
	 */
	static void setErrorOutput(RuntimeComponent c, Throwable t) {
		// Nothing is recorded when either argument is null, so callers need no checks of their
		// own.
		if (c == null || t == null) {
			return;
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The printed trace includes all causes and is stored as one text.
		t.printStackTrace(pw);
		pw.flush();
		c.setValue("error_type", new RuntimeValueObject_string(t.getClass().getName()));
		// getMessage may be null, and that null is passed on as it is.
		c.setValue("error_message", new RuntimeValueObject_string(t.getMessage()));
		c.setValue("error_trace", new RuntimeValueObject_string(sw.toString()));
		if (t instanceof MessageCodeHolder) {
			MessageCode code = ((MessageCodeHolder) t).getMessageCode();
			// A holder without a code leaves any earlier message values on the component
			// untouched.
			if (code != null) {
				c.setMessageCode(code);
			}
		}
	}
}
