package com.zenlatix.ds.studio.common.explorer;

/**
 * What pasting the files put on the clipboard does with them.
 */
public enum PasteCondition {

	/** the files were cut: pasting moves them */
	CUT_TO_PASTE,

	/** the files were copied: pasting copies them */
	COPY_TO_PASTE
}
