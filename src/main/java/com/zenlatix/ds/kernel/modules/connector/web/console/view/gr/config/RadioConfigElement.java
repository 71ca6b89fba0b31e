/*
 * Renders a radio button group: one labelled input per choice, each sharing the field's name so
 * only the checked value is submitted.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

/**
 * A group of radio buttons.
 */
public class RadioConfigElement extends WebConfigElement {
	private SelectionItem[] items = new SelectionItem[0];

	/** Returns the choices. */
	public SelectionItem[] getItems() { return items; }
	/** Sets the choices. */
	public void setItems(SelectionItem[] items) { this.items = items; }

	@Override
	public String getHtml() {
		final StringBuilder sb = new StringBuilder();
		for (SelectionItem item : items) {
			sb.append("<label><input type=\"radio\" name=\"").append(escape(getName())).append("\" value=\"")
					.append(escape(item.getValue())).append('"');
			// Checked when the item value equals the field value; a null item value never matches.
			if (item.getValue() != null && item.getValue().equals(getValue())) {
				sb.append(" checked=\"checked\"");
			}
			// Disabled if either the item or the whole field is disabled.
			if (!item.isEnabled() || !isEnabled()) {
				sb.append(" disabled=\"disabled\"");
			}
			if (getEventHandler() != null) {
				sb.append(' ').append(getEventHandler().getHtml());
			}
			sb.append("/>").append(escape(item.getLabel())).append("</label> ");
		}
		return sb.toString();
	}
}
