package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

/**
 * One choice of a selection field: value, label and whether it can be chosen.
 */
public class SelectionItem {
	private final String value;
	private final String label;
	/**
	 * Items are enabled until setEnabled(false) is called. Value and label are fixed, and a null
	 * value renders as an empty value attribute.
	 */
	private boolean enabled = true;

	public SelectionItem(String value, String label) {
		this.value = value;
		this.label = label;
	}

	/** Returns the value. */
	public String getValue() { return value; }
	/** Returns the label. */
	public String getLabel() { return label; }
	/** Returns whether the item can be chosen. */
	public boolean isEnabled() { return enabled; }
	/** Sets whether the item can be chosen. */
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
