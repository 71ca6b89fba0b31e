package com.zenlatix.ds.gui.comp.form;

/**
 * A component that FormPanel indents by its depth (one step of spaces per level).
 */
public interface IndentableComponent {

	/**
	 * TextFieldFieldEditor stores the depth as given, without checking its range.
	 */
	void setIndentDepth(int depth);

	int getIndentDepth();
}
