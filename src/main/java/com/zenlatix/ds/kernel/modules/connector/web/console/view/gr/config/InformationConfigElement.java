package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

/**
 * A text shown in the form (title and message), with no input.
 */
public class InformationConfigElement extends WebConfigElement {
	private final String title;
	private final String message;

	public InformationConfigElement(String title, String message) {
		this.title = title;
		this.message = message;
	}

	/** Returns the title. */
	public String getTitle() { return title; }
	/** Returns the message. */
	public String getMessage() { return message; }

	@Override
	public String getHtml() {
		// Only the title and message are written. There is no input, so name, value and event
		// handler never appear. A null part shows as empty.
		return "<div class=\"information\"><b>" + escape(title) + "</b><br/>" + escape(message) + "</div>";
	}
}
