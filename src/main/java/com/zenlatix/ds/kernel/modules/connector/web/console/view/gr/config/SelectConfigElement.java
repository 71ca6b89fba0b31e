package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

/**
 * A selection list (size 1: a drop-down).
 */
public class SelectConfigElement extends WebConfigElement {
	/**
	 * The element starts empty with size 1, so an unset element renders as an empty drop-down.
	 */
	private SelectionItem[] items = new SelectionItem[0];
	private int size = 1;

	/** Returns the choices. */
	public SelectionItem[] getItems() { return items; }
	/** Sets the choices. */
	public void setItems(SelectionItem[] items) { this.items = items; }
	/** Returns the number of visible rows. */
	public int getSize() { return size; }
	/** Sets the number of visible rows. */
	public void setSize(int size) { this.size = size; }

	@Override
	public String getHtml() {
		final StringBuilder sb = new StringBuilder();
		sb.append("<select").append(commonAttributes()).append(" size=\"").append(size).append("\">");
		for (SelectionItem item : items) {
			sb.append("<option value=\"").append(escape(item.getValue())).append('"');
			// The match is exact and case-sensitive. Items with a null value are never selected,
			// and every matching item gets selected.
			if (item.getValue() != null && item.getValue().equals(getValue())) {
				sb.append(" selected=\"selected\"");
			}
			if (!item.isEnabled()) {
				sb.append(" disabled=\"disabled\"");
			}
			sb.append('>').append(escape(item.getLabel())).append("</option>");
		}
		return sb.append("</select>").toString();
	}
}
