/*
 * Edit wizard for an application logger that reuses the create wizard but shows a single
 * EditApplicationLoggerPage and swaps in its own finish action. On finish, updateAppLogger first
 * asks for confirmation if the logger was renamed. It then undefines the old logger and defines
 * the new configuration, restoring the old one if the new definition fails. Any error shows an
 * error dialog and leaves the wizard open; success disposes the frame and sets retValue to
 * SUCCEEDED_OPTION. The finish action is enabled only when canModify is true.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.comp.LinkDisconnectionWarningDialog;
import com.jidesoft.dialog.PageList;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

class EditApplicationLoggerWizard extends CreateApplicationLoggerWizard {

	static final int SUCCEEDED_OPTION = 1;

	static final int CANCELED_OPTION = -1;

	private final LoggerModel loggerModel;

	private final LoggerInfo loggerInfo;

	private final boolean canModify;

	private final DataSpiderInternalFrame owner;

	private EditApplicationLoggerPage editPage;

	EditApplicationLoggerWizard(final DataSpiderInternalFrame owner,
			final StudioContext studioContext,
			final StudioManager studioManager, final FileManager fileManager,
			final LoggingManager loggingManager, LaunchManager launchManager,
			final LoggerModel loggerModel, final LoggerInfo loggerInfo,
			final Services services, final boolean canModify) {

		super(owner, studioContext, studioManager, fileManager, loggingManager,
				launchManager, services, new ArrayList<>());

		Assert.notNull(loggerInfo, "LoggerInfo");
		Assert.notNull(loggerModel, "LoggerModel");

		this.loggerModel = loggerModel;
		this.loggerInfo = loggerInfo;
		this.canModify = canModify;
		this.owner = owner;
	}

	/******************** Override CreateApplicationLoggerWizard *********************/

	protected String getWizardTitle() {
		return Messages.getString("edit.applogger.title");
	}

	protected void setupPageList() {

		// The page list is replaced with this one page, so the wizard has no other pages to move
		// between.
		this.editPage = new EditApplicationLoggerPage(this, this.studioContext,
				this.studioManager, this.fileManager, this.loggingMgr,
				this.services, this.loggerModel, loggerInfo, canModify);

		final PageList model = new PageList();
		model.append(editPage);

		this.setPageList(model);
	}

	protected AbstractAction createFinishAction() {
		return new UpdateAppLoggerAction();
	}

	/******************** Private methods *********************/

	private void updateAppLogger() {
		// A declined confirmation returns before anything is undefined, leaving the existing
		// logger untouched and the wizard open.
		try {
			if (!confirmLinkDisconnectionWarning()) {
				return;
			}

			LoggerConf oldLoggerConf = this.editPage.getOldLoggerConf();
			// The old definition is removed before the new one is defined. If defineLogger then
			// fails, the old definition is defined again before the error dialog is shown.
			this.loggingMgr.undefineLogger(oldLoggerConf.getName());

			try {
				LoggerConf newLoggerConf = editPage.getLoggerConf();
				// The model's pre-define hook runs on the new configuration before it is
				// registered. In LoggerModel it does nothing unless a subclass overrides it.
				this.loggerModel.fireLoggerConfBeforeDefine(newLoggerConf);

				this.loggingMgr.defineLogger(newLoggerConf);
			} catch (Exception defineError) {
				// If redefining the old configuration itself throws, that exception replaces
				// defineError and is what reaches the outer catch.
				this.loggingMgr.defineLogger(oldLoggerConf);
				throw defineError;
			}

		} catch (Exception e) {
			new ErrorDialog((Frame) null, Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.msg.update.logger"), e, true)
					.setVisible(true);
			return;
		}

		// Reached only when the update finished without an exception; errors and a declined
		// confirmation both return earlier without disposing the frame.
		frame.dispose();
		retValue = SUCCEEDED_OPTION;
	}

	private boolean confirmLinkDisconnectionWarning() throws Exception {
		// An unchanged name needs no warning, so the update proceeds without showing the dialog.
		if (!this.editPage.isLoggerNameModified()) {
			return true;
		}

		int result = new LinkDisconnectionWarningDialog(studioManager,
				launchMgr, this.owner, LinkDisconnectionWarningDialog.DIALOG_TYPE_APPLOG)
				.showDialog();

		// Only a dialog result of OK counts as confirmation; any other result stops the update.
		return (result == LinkDisconnectionWarningDialog.OK);
	}

	/******************** Inner classes *********************/

	protected class UpdateAppLoggerAction extends CreateAppLoggerAction {

		private UpdateAppLoggerAction() {
			super();
		}

		public void actionPerformed(ActionEvent e) {
			updateAppLogger();

		}

		public boolean isEnabled() {
			return canModify;
		}
	}
}
