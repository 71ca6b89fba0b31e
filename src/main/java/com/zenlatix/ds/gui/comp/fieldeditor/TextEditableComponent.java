package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;

import javax.swing.JPopupMenu;

/**
 * An editor built around a text component, which can be given insertion actions and a popup menu.
 */
public interface TextEditableComponent {

	/**
	 * Replaces the editor's default input handling with handlers built from the given provider.
	 */
	void setEditorActionProvider(TextComponentActionProvider actionProvider);

	/**
	 * Attaches the menu as the component's right-click popup.
	 */
	void setEditorPopupMenu(JPopupMenu popup);
}
