/*
 * Previewer constraint for text files holding a file path, a current charset and an array of
 * charset items whose values getCharsets extracts.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.Item;

public class TextPreviewerConstraint extends PreviewerConstraint {

	private static final long serialVersionUID = -2995468323394078034L;

	private String filePath;
	private String currentCharset;

	private Item[] charsetItem;

	public TextPreviewerConstraint() {
		// The shortcut is a fixed V here rather than read from Messages.
		setShortcut("V");
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String[] getCharsets() {
		// Returns null, not an empty array, when no items were set; otherwise one value per item
		// in the same order, so two items give a two-element array.
		String[] charsets = null;

		if (charsetItem != null) {
			charsets = new String[charsetItem.length];
			int i = 0;

			for (Item item : charsetItem) {
				charsets[i] = item.getValue();
				i++;
			}
		}
		return charsets;
	}

	public void setCharsetItem(Item[] item) {
		this.charsetItem = item;
	}

	public String getCurrentCharset() {
		return currentCharset;
	}

	public void setCurrentCharset(String charset) {
		this.currentCharset = charset;
	}

}
