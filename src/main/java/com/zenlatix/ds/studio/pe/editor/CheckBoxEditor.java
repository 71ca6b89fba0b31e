/*
 * Wraps a CheckBoxFieldEditor in a horizontal panel with trailing glue, so the check box stays
 * left-aligned. It also stores an indent depth that it only records and returns.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

class CheckBoxEditor extends JPanel implements IndentableComponent {
	private int indentDepth;

	/*package*/ CheckBoxEditor(CheckBoxFieldEditor fieldEditor) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(fieldEditor);
		add(Box.createHorizontalGlue());
	}

	public void setIndentDepth(int depth) { this.indentDepth = depth; }
	public int getIndentDepth() { return indentDepth; }
}
