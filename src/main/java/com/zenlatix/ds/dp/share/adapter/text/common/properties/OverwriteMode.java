package com.zenlatix.ds.dp.share.adapter.text.common.properties;

import com.zenlatix.ds.common.spi.constraint.CheckBox;

/**
 * The "overwrite" check box of the file-writing operations, checked by default. Together with
 * the append check box it gives the {@link Mode} of writing.
 */
public class OverwriteMode extends CheckBox {

	private static final long serialVersionUID = 1L;

	/**
	 * How an operation writes a file that may already exist.
	 */
	public enum Mode {
		/** Add to the end of an existing file. */
		APPEND,
		/** Replace the content of an existing file. */
		OVERWRITE,
		/** Fail when the file exists. */
		FORBIDDEN
	}

	/**
	 * @param label the label of the check box
	 */
	public OverwriteMode(String label) {
		// True makes the box checked by default, so writing overwrites unless it is unchecked.
		super(true);
		setLabel(label);
	}
}
