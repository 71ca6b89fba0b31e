/*
 * Shows a single-page wizard that selects two versions of a script and an output folder, then
 * writes an HTML comparison report. On finish it first saves the "open in browser" preference. It
 * then runs a ScriptComparator inside try-with-resources, so the temporary projects are closed
 * whether the report succeeds or fails. Failures are shown in an error dialog and keep the wizard
 * from finishing.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.dialog.diff.ScriptDiffInfo;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.script.project.VersionInfo;
import com.zenlatix.ds.studio.service.StudioService;

import java.nio.file.Path;
import java.util.List;

public class ScriptCompareDialog extends BasicWizardDialogPane {

	/**
	 * The page returns the selected versions newest first, so index 0 is the new version and index
	 * 1 the old one.
	 */
	private static final int NEW_VERSION = 0;
	private static final int OLD_VERSION = 1;

	private ScriptComparePage configPage;

	public ScriptCompareDialog() {
		super(Messages.getString("ScriptCompareDialog.Title")); //$NON-NLS-1$
	}

	protected boolean init(BasicPageList list) {
		try {
			configPage = new ScriptComparePage(getServices());
			list.append(configPage);
			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, ScriptDesignerConstants.ERR_TITLE_INIT_DIALOG,
					ScriptDesignerConstants.ERR_MSG_INIT_DIALOG, e);
			return false;
		}
	}

	/**
	 * The preference is saved before the report is built, so it is kept even when report
	 * generation fails.
	 */
	protected boolean finish() {
		saveComparisonPreference();
		var studioService = getServices().find(StudioService.class);
		Path filePath;
		try {
			filePath = outputComparisonReport();
		} catch (Exception e) {
			studioService.showErrorMessageDialog(
					Messages.getString("ScriptCompareDialog.ErrorDialog.Title"), //$NON-NLS-1$
					Messages.getString("ScriptCompareDialog.ErrorDialog.Message"), //$NON-NLS-1$
					e);
			return false;
		}
		// The browser is opened only after the report file has been written.
		if (configPage.needsToOpenBrowser()) {
			DesktopUtil.open(filePath.toFile());
		}

		var message = Messages
				.getString("ScriptCompareDialog.SucceededDialog.Message"); //$NON-NLS-1$
		studioService.showMessageDialog(Messages
				.getString("ScriptCompareDialog.SucceededDialog.Title"), //$NON-NLS-1$
				message);
		return true;
	}

	private Path outputComparisonReport() throws Exception {

		var versions = configPage.getSelectedVersions();
		var basePath = configPage.getOutputDirectoryPath();

		// Exactly two versions must be selected; any other count fails the assertion before any
		// restore starts.
		Assert.equals(2, versions.size(), "versions.size()");

		var oldVersion = versions.get(OLD_VERSION);
		var newVersion = versions.get(NEW_VERSION);

		var currentScript = configPage.getScript();

		try (var comparator = new ScriptComparator(getServices(),
				currentScript)) {
			var scriptDiffInfo = comparator.compareVersions(oldVersion,
					newVersion);
			return ScriptComparisonHtmlProcessor
					.generateComparisionReport(scriptDiffInfo, basePath);
		}
	}

	private void saveComparisonPreference() {
		var configurationService = getServices().find(ConfigurationService.class);
		configurationService.setValue("openScriptDiffInBrowser", //$NON-NLS-1$
				configPage.needsToOpenBrowser());
	}

}
