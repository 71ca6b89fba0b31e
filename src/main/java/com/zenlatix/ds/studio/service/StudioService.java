/*
 * Declares one contract for the studio's user-facing operations: choosers for files, directories
 * and projects, a help frame whose content can be replaced, modal wizard and message dialogs, and
 * accessors for the studio context, manager, launch manager and shell. It extends LaunchManager
 * and also returns one from getLaunchManager, so callers can reach launch operations either way.
 */
package com.zenlatix.ds.studio.service;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.Component;
import java.io.File;

public interface StudioService extends Service, LaunchManager {

	/**
	 * Even with multiselect true, the selection comes back as a single String.
	 */
	String openFileChooser(Component c, boolean multiselect, String title, final String[] filters, final String basedir);

	String openDirectoryChooser(Component c, boolean multiselect, String title);

	File openLocalFileChooser();

	ProjectInfo openProjectChooser();

	void openHelpInternalFrame();

	void updateHelpContent(String content);

	void updateHelpContent(String content, boolean warn);

	void showModalInternalDialog(BasicWizardDialogPane pane);

	void showModalInternalDialog(BasicWizardDialogPane p, int w, int h);

	StudioContext getStudioContext();

	StudioManager getStudioManager();

	LaunchManager getLaunchManager();

	DataSpiderShell getShell();

	void showMessageDialog(String title, String message);

	/**
	 * The answer is an int rather than a boolean, so callers compare it against the
	 * implementation's option codes.
	 */
	int showConfirmationDialog(String title, String message);

	int showWarningConfirmationDialog(String title, String message);

	void showErrorMessageDialog(String title, String msg);

	void showErrorMessageDialog(String title, String msg, Throwable t);

	boolean isMigrationKitInstalled();
}
