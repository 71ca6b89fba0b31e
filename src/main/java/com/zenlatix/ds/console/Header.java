package com.zenlatix.ds.console;

/**
 * The header (or footer) of a {@link TableData}: a title line (a text, or an array whose
 * items are shown side by side) and the column captions, each column's caption at its index.
 */
public class Header {

	private Object data;

	private Object[] description;

	/**
	 * A header with neither title nor captions.
	 */
	public Header() {
	}

	/**
	 * A header with a title line only.
	 */
	public Header(Object data) {
		this.data = data;
	}

	/**
	 * A header with a title line and column captions.
	 */
	public Header(Object data, Object[] description) {
		this.data = data;
		this.description = description;
	}

	/**
	 * Returns the title line, or null.
	 */
	public Object getData() {
		return data;
	}

	/**
	 * Sets the column captions.
	 */
	public void setDescription(Object[] description) {
		this.description = description;
	}

	/**
	 * Returns the number of column captions.
	 */
	public int getDescriptionSize() {
		// No captions at all and an empty caption array both count as zero.
		return (description == null) ? 0 : description.length;
	}

	/**
	 * Returns the caption of the column, or null past the last caption.
	 */
	public Object getDescriptionOf(int index) {
		// Out-of-range indices, negative ones included, give null, so a caller can ask for every
		// column of a row wider than the captions.
		if (description == null || index < 0 || index >= description.length) {
			return null;
		}
		return description[index];
	}
}
