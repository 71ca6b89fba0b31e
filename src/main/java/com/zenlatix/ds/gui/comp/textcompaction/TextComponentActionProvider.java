package com.zenlatix.ds.gui.comp.textcompaction;

/**
 * Supplies the actions that TextComponentActionHandler offers for a text component.
 */
public interface TextComponentActionProvider {

	/**
	 * @return a new definition of the actions, separators and groups to show
	 */
	TextComponentActionDefinition createActionDefinition();
}
