/*
 * Wizard dialog with one ScriptIOConfigPage, used to edit which script variables form the input
 * and output interface held by a ScriptPropertyConfigPage. The page is created in init from the
 * property page. When the user finishes, finish copies the page's two lists back into the property
 * page. The test argument values are kept across that copy.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

import java.util.Properties;

public final class ScriptIOConfigDialog extends BasicWizardDialogPane {

	private ScriptIOConfigPage page;

	private final DataSpiderInternalFrame internalFrame;

	private final ScriptPropertyConfigPage propertyPage;

	public ScriptIOConfigDialog(DataSpiderInternalFrame parent, ScriptPropertyConfigPage propertyPage) {
		super(Messages.getString("ScriptIOConfigDialog.EditIOInterface"));

		// The property page is required because both init and finish read from it.
		Assert.notNull(propertyPage, "ScriptPropertyPage");//$NON-NLS-1$

		// The internal frame is built from the parent at position 0,0 and is handed out through
		// getInternalFrame.
		this.internalFrame = createInternalFrame(parent, 0, 0);
		this.propertyPage = propertyPage;
	}

	@Override
	protected boolean init(BasicPageList list) {
		// The page exists only after init has run, so finish relies on init having been called
		// first.
		page = new ScriptIOConfigPage(propertyPage);
		list.append(page);

		return true;
	}

	@Override
	protected boolean finish() {
		// The test argument values are read before the input and output lists are reset, and are
		// written back at the end. This restores the values that were in place when finish began.
		Properties testArgumentValues = propertyPage.getTestArgumentValues();
		// set input shema
		propertyPage.resetInputTableList();
		// The property page's input list is rebuilt in the page's display order. An empty page
		// list leaves it empty.
		VariableModel[] inputVars = page.getInputVariables();
		for(int i = 0, length = inputVars.length; i < length; i++) {
			propertyPage.addInputTableList(inputVars[i]);
		}

		// set output shema
		propertyPage.resetOutputTableList();
		VariableModel[] outputVars = page.getOutputVariables();
		for(int i = 0, length = outputVars.length; i < length; i++) {
			propertyPage.addOutputTableList(outputVars[i]);
		}

		propertyPage.setTestArgumentValues(testArgumentValues);

		return true;
	}

	DataSpiderInternalFrame getInternalFrame() {
		return internalFrame;
	}
}
