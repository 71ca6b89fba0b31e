/*
 * Wizard page that edits an existing application logger, using the configuration form inherited
 * from ConfigApplicationLoggerPage. It stores the LoggerInfo being edited and prefills the name
 * field from that configuration. It sends a different FINISH button event depending on whether
 * modification is allowed, and lets the wizard compare the edited name with the stored one.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

import javax.swing.JComponent;

class EditApplicationLoggerPage extends ConfigApplicationLoggerPage {

	private final boolean canModify;

	EditApplicationLoggerPage(final WizardController controller,
			final StudioContext studioContext,
			final StudioManager studioManager, final FileManager fileManager,
			final LoggingManager loggingManager, final Services services,
			final LoggerModel loggerModel, final LoggerInfo loggerInfo,
			boolean canModify) {
		super(controller, studioContext, studioManager, fileManager,
				loggingManager, services, loggerModel);

		// createWizardContent reads this stored configuration to prefill the name field, and
		// getOldLoggerConf returns it unchanged.
		this.loggerInfo = loggerInfo;
		this.canModify = canModify;

		this.setTitle(Messages.getString("edit.page.banner.title"));
		this.setDescription(Messages.getString("edit.page.banner.desc"));
	}

	/******************** Public methods *********************/

	public void setupWizardButtons() {
		this.fireButtonEvent(7000, "BACK");
		this.fireButtonEvent(7000, "NEXT");
		// Only the FINISH event code varies with canModify; BACK, NEXT and CANCEL always get the
		// same codes.
		if (canModify) {
			this.fireButtonEvent(7001, "FINISH");
		} else {
			this.fireButtonEvent(7002, "FINISH");
		}
		this.fireButtonEvent(6999, "CANCEL");
		this.controller.setDefaultButtonByName("FINISH");
	}

	/******************** Override AbstractWizardPage *********************/

	public JComponent createWizardContent() {
		JComponent comp = super.createWizardContent();

		// set init values
		nameField.setText(loggerInfo.getConf().getName());

		return comp;
	}

	/******************** Package methods *********************/

	LoggerConf getOldLoggerConf() {
		return this.loggerInfo.getConf();
	}

	boolean isLoggerNameModified() {
		final String newName = nameField.getText();
		final String oldName = getOldLoggerConf().getName();
		Assert.notNullNorBlank(newName, "LoggerName String");
		// The comparison is exact and case-sensitive, so renaming "appLog" to "AppLog" counts as
		// modified. A null or blank new name fails the assertion before any comparison.
		return !newName.equals(oldName);
	}

}
