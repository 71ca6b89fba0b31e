package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

/**
 * The client-side event handler of a settings field: an HTML event attribute that calls a
 * function of the matching {@code EventHandlerScript}.
 */
public abstract class EventHandler {

	/**
	 * Returns the event attribute, for example {@code onclick="handleX(this.form)"}.
	 */
	protected abstract String toHtml();

	/**
	 * Returns the event attribute the field's HTML carries.
	 */
	public String getHtml() {
		// This is a public wrapper over toHtml. Shown callers insert the result unescaped inside
		// the tag, after a space.
		return toHtml();
	}
}
