/*
 * Wizard page that holds a DocumentGeneratePanel built from the given project and script, and
 * passes that panel's settings on to the dialog that owns the page. The panel is created in the
 * constructor but is placed on the page only when initContentPane runs. Each getter reads the
 * panel at the moment it is called, so the dialog sees whatever the user has entered by then.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;

class ScriptDocumentGeneratePage extends BasicWizardPage{

	private final DocumentGeneratePanel panel;

	ScriptDocumentGeneratePage(ProjectModel project, ScriptModel script) {
		super(Messages.getString("ScriptDocumentGeneratePage.Title"),
				Messages.getString("ScriptDocumentGeneratePage.Description"),
				ResourceManager.getImageIcon("ScriptDocument_large.png"));

		panel = new DocumentGeneratePanel(project, script);
	}

	@Override
	protected void initButtons() {
		setButtonsEnabled(false, false, true);
	}

	@Override
	protected void initContentPane() {
		addComponent(panel);
	}

	/**
	 * Each accessor from here down returns the panel's value unchanged. No checking or defaulting
	 * happens on this page.
	 */
	String getTargetDirectory() {
		return panel.getTargetDirectory();
	}


	boolean isPSPDataFlowVisible() {
		return panel.isPSPDataFlowVisible();
	}

	boolean isToExpandNodesWithoutMappingLink() {
		return panel.isToExpandNodesWithoutMappingLink();
	}

	boolean isOutputMetricsCheckBox() {
		return panel.isOutputMetricsCheckBox();
	}

	String getCompanyName() {
		return panel.getCompanyName();
	}

	String getProjectName() {
		return panel.getProjectName();
	}

	String getAuthorName() {
		return panel.getAuthorName();
	}

	String getUpdatedDate() {
		return panel.getUpdatedDate();
	}

	boolean needsToOpenBrowser() {
		return panel.needsToOpenBrowser();
	}

}
