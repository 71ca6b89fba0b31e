package com.zenlatix.ds.designer.gui.editor.script;

import com.zenlatix.ds.designer.model.ComponentModel;

/**
 * A corresponding {@link com.zenlatix.ds.gui.comp.icon.JIcon} of {@link ComponentModel}.
 * 
 */
public interface DesignerIcon {

	/**
	 * Returns model.
	 * 
	 * @return {@link ComponentModel}
	 */
	ComponentModel getModel();
}
