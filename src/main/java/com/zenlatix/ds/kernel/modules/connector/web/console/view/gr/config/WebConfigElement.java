package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.EventHandler;

/**
 * One field of a global resource settings form, built from a module's config element. A subclass
 * gives the HTML of its widget ({@link #getHtml()}); the field's input name is its config key.
 */
public abstract class WebConfigElement {
	private String name;
	private String label;
	private String shortcut;
	private String description;
	private boolean required;
	/**
	 * Enabled, visible and editable default to true, so a new field is active and editable until
	 * set otherwise. Visible is not read by commonAttributes.
	 */
	private boolean enabled = true;
	private boolean visible = true;
	private boolean editable = true;
	private String value;
	private EventHandler eventHandler;

	/** Returns the config key (the input name). */
	public String getName() { return name; }
	/** Sets the config key. */
	public void setName(String name) { this.name = name; }
	/** Returns the label. */
	public String getLabel() { return label; }
	/** Sets the label. */
	public void setLabel(String label) { this.label = label; }
	/** Returns the access key. */
	public String getShortcut() { return shortcut; }
	/** Sets the access key. */
	public void setShortcut(String shortcut) { this.shortcut = shortcut; }
	/** Returns the description. */
	public String getDescription() { return description; }
	/** Sets the description. */
	public void setDescription(String description) { this.description = description; }
	/** Returns whether a value is required. */
	public boolean isRequired() { return required; }
	/** Sets whether a value is required. */
	public void setRequired(boolean required) { this.required = required; }
	/** Returns whether the field is enabled. */
	public boolean isEnabled() { return enabled; }
	/** Sets whether the field is enabled. */
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	/** Returns whether the field is shown. */
	public boolean isVisible() { return visible; }
	/** Sets whether the field is shown. */
	public void setVisible(boolean visible) { this.visible = visible; }
	/** Returns whether the value can be edited. */
	public boolean isEditable() { return editable; }
	/** Sets whether the value can be edited. */
	public void setEditable(boolean editable) { this.editable = editable; }
	/** Returns the value. */
	public String getValue() { return value; }
	/** Sets the value. */
	public void setValue(String value) { this.value = value; }
	/** Returns the event handler of the field, or null. */
	public EventHandler getEventHandler() { return eventHandler; }
	/** Sets the event handler of the field. */
	public void setEventHandler(EventHandler eventHandler) { this.eventHandler = eventHandler; }

	/**
	 * Returns the HTML of the widget.
	 */
	public abstract String getHtml();

	/**
	 * Returns the common attributes of an input: name, id, disabled/readonly and the event handler.
	 */
	protected String commonAttributes() {
		final StringBuilder sb = new StringBuilder();
		// The config key is used as both name and id, so keys must be unique within one form for
		// the ids to be unique.
		sb.append(" name=\"").append(escape(name)).append("\" id=\"").append(escape(name)).append('"');
		// Browsers do not submit a disabled input but do submit a readonly one. Both flags can be
		// set together.
		if (!enabled) {
			sb.append(" disabled=\"disabled\"");
		}
		if (!editable) {
			sb.append(" readonly=\"readonly\"");
		}
		if (eventHandler != null) {
			// A leading space separates the attribute. The handler's text is written unescaped,
			// since it is markup.
			sb.append(' ').append(eventHandler.getHtml());
		}
		return sb.toString();
	}

	/**
	 * Escapes the HTML special characters of the text; null gives "".
	 */
	public static String escape(String text) {
		if (text == null) {
			return "";
		}
		// The builder starts at the input length and grows as escapes are added. For example,
		// a<"b" becomes a&lt;&quot;b&quot;.
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
