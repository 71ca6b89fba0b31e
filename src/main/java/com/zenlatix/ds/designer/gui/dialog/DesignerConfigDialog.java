/*
 * Base for wizard dialogs that edit a non-null script model. Subclasses supply doFinish, and
 * finish wraps it in modification start and end notices keyed by the concrete class name, so any
 * exception yields false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

public abstract class DesignerConfigDialog extends BasicWizardDialogPane
		implements ScriptDesignerConstants {

	private final ScriptModel script;

	protected DesignerConfigDialog(ScriptModel script, String title,
			int configType) {
		super(title);
		setConfigType(configType);
		Assert.notNull(script, "Script");
		this.script = script;
	}

	@Override
	protected final boolean finish() {
		try {
			script.notifyModelModificationStart(getClass().getName());
			return doFinish();
		} catch (Exception e) {
			return false;
		} finally {
			// Runs even when doFinish throws or returns false, so each start notice gets its
			// matching end.
			script.notifyModelModificationEnd(getClass().getName());
		}
	}

	protected abstract boolean doFinish();

	protected ScriptModel getScript() {
		return script;
	}
}
