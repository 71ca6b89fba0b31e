/*
 * Component for a try/catch/finally block. start notifies the context and clears the failure flag.
 * caught reports the exception and copies the failing component's name, display name and message
 * and error values onto this component, so later steps can read them. completed reports success
 * unless a failure was recorded. failed and componentFailed always end by throwing, with no resume
 * mode. The two getters return a holder wrapping null until a catch has stored values.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.script.variable.Value;

public final class RuntimeTryCatchFinally extends RuntimeComponent {

	private static final long serialVersionUID = -3514200045252878662L;

	private static final String OUTPUT_KEY_COMPONENT_NAME = "component_name";

	private static final String OUTPUT_KEY_COMPONENT_TYPE = "component_type";

	public RuntimeTryCatchFinally(RuntimeScript script, String id, String name) {
		super(script, id, name);
	}

	private boolean alreadyFailed = false;

	public void start(RuntimeContext context) throws Exception {
		prepare();
		context.tryStart(this);
		// Reset on each start so a block run again can complete normally.
		alreadyFailed = false;
	}

	@Deprecated
	public void caught(RuntimeContext context, ComponentFailedException e) throws Exception {
		// Passes empty id and name, and unlike the newer overload copies no values from the
		// failing component.
		context.tryExceptionCaught(this, "", "", e);
	}

	public void caught(RuntimeContext context, String id, String name, ComponentFailedException e) throws Exception {
		context.tryExceptionCaught(this, id, name, e);
		// expose the failing component's details as this component's values
		final RuntimeComponent source = e.getSourceComponent();
		// The name comes from the source component, while the type uses the exception's display
		// name.
		setValue(OUTPUT_KEY_COMPONENT_NAME, new RuntimeValueObject_string(source.getName()));
		setValue(OUTPUT_KEY_COMPONENT_TYPE, new RuntimeValueObject_string(e.getComponentDisplayName()));
		setValue("message_category", source.get_message_category());
		setValue("message_code", source.get_message_code());
		setValue("message_level", source.get_message_level());
		setValue("error_type", source.get_error_type());
		setValue("error_message", source.get_error_message());
		setValue("error_trace", source.get_error_trace());
	}

	@Deprecated
	public void succeeded(RuntimeContext context) throws Exception {
		context.trySucceeded(this);
	}

	public void componentFailed(RuntimeContext context, ComponentFailedException e) throws Exception {
		alreadyFailed = true;
		try {
			// The try block is reported as succeeded before rethrowing; if that report throws, a
			// new exception is built and the original e is attached to it.
			context.trySucceeded(this);
		} catch (Throwable t) {
			ComponentFailedException myException = context.tryFailed(this, t);
			myException.addFailure(e);
			throw myException;
		}
		throw e;
	}

	public void failed(RuntimeContext context, Throwable t) throws Exception {
		alreadyFailed = true;
		// The exception returned by tryFailed is thrown, never returned to the caller.
		throw context.tryFailed(this, t);
	}

	public void completed(RuntimeContext context) throws Exception {
		if (alreadyFailed) {
			return;
		}
		context.trySucceeded(this);
	}

	public RuntimeValueObject_string get_component_name() {
		final Value value = getValueObject(OUTPUT_KEY_COMPONENT_NAME);
		// Compared by identity with the Value.NULL sentinel; in that case a fresh holder wrapping
		// null is returned, so the cast below is applied only to stored values.
		if (Value.NULL == value) {
			return new RuntimeValueObject_string(null);
		}
		return (RuntimeValueObject_string) value;
	}

	public RuntimeValueObject_string get_component_type() {
		final Value value = getValueObject(OUTPUT_KEY_COMPONENT_TYPE);
		if (Value.NULL == value) {
			return new RuntimeValueObject_string(null);
		}
		return (RuntimeValueObject_string) value;
	}

}
