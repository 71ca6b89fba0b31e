/*
 * Builds a three-page wizard that creates a new file-watching task or edits an existing one,
 * depending on whether a Task was passed in. init gets the trigger module metadata through the
 * studio shell's TriggerManager proxy and turns its icon bytes into icons. It then appends the
 * basic, execution and execution-option pages in that order. finish first asks whether to enable
 * the task and reads every page's values. It then either builds a FileTriggerImpl inside a new
 * Task and adds it, or writes the values onto the existing task and its trigger and updates it. In
 * both init and finish, a failure shows an error dialog and returns false.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.file;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionOptionConfigPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;
import com.zenlatix.ds.trigger.filetrigger.FileTriggerImpl;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class FileTriggerWizardDialog extends BasicWizardDialogPane {

	/**
	 * Key used to fetch the trigger module metadata and also stored as the module name of each
	 * Task this dialog creates.
	 */
	public final static String MODULE_NAME = "file_trigger"; //$NON-NLS-1$
	/**
	 * Null for a creation dialog; otherwise the task that the pages prefill from and that finish
	 * overwrites in place.
	 */
	private final Task task;
	
	/**
	 * The pages are only created in init, so finish depends on init having succeeded.
	 */
	private FileTriggerWizardPage_Basic      basicPage;
	private ScriptExecutionConfigPage       execPage;
	private ScriptExecutionOptionConfigPage execOptionPage;
	
	/**
	 * Private so that callers pick the mode through the two factory methods.
	 */
	private FileTriggerWizardDialog(final Task task) {
		super(Messages.getString("dialog.title.label")); //$NON-NLS-1$
		this.task = task;

		// Sets the dialog size.
		setWidthBuffer(10);
		setHeightBuffer(50);
	}

	// ====================================================================
	// Static Methods
	// --------------------------------------------------------------------
	
	public static FileTriggerWizardDialog createCreationDialog() {
		// A null task leaves every page at its defaults and sends finish down the creation branch.
		return new FileTriggerWizardDialog(null);
	}

	public static FileTriggerWizardDialog createConfigDialog(final Task task) {
		return new FileTriggerWizardDialog(task);
	}

	@Override
	protected boolean init(final BasicPageList pageList) {
		try {
			setName("FileTriggerWizardDialog"); 

			//Studio
			final StudioService desktopService = getServices().find(StudioService.class);
			final StudioContext studioContext = desktopService.getStudioContext();
			final DataSpiderShell shell = studioContext.getShell();
			final TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
			// The module info supplies the icon bytes and is also handed to the execution page.
			final TriggerModuleInfo triggerInfo = triggerManager.getMetaData(MODULE_NAME).getModuleInfo();
			// getIcon and getSmallIcon return raw image bytes, wrapped in a stream for decoding;
			// the large icon goes to each page and the small one to the dialog itself.
			final Icon icon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getIcon()));
			final Icon smallIcon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getSmallIcon()));
			this.setIcon(smallIcon);
			
			// Every page receives the same task so that, in config mode, it can prefill its
			// controls from it.
			basicPage = new FileTriggerWizardPage_Basic(getServices(), task, icon);
			execPage = new ScriptExecutionConfigPage(getServices(), task, triggerInfo, icon);
			execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), task, icon);
			
			// Append all pages.
			pageList.append(basicPage);
			// The append order is the order in which the wizard shows the pages.
			pageList.append(execPage);
			pageList.append(execOptionPage);
			
			return true;
		} catch (final Exception e) {
			// Returning false reports the failed initialization to the base wizard.
			ErrorDialogUtil.showDialog(this, Messages.getString("dialog.title.initialize.error"), Messages.getString("dialog.msg.initialize.error"), e); 
			return false;
		}
	}
	
	@Override
	protected boolean finish() {
		try {
			final StudioService studioService = getServices().find(StudioService.class);
			final TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);
			
			// Asked before anything is saved; both branches store result == YES_OPTION as the
			// enabled flag, so any other answer saves the task disabled.
			final int result = studioService.showConfirmationDialog(
					Messages.getString("dialog.title.enable.confirm"),
					Messages.getString("dialog.msg.enable.comfirm")
					);
			
			// The owner comes from the execution page. The logged-in user is recorded as creator
			// for a new task or as modifier for an edited one.
			final String owner = execPage.getTriggerOwner();
			final String loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
			
			final String type = execOptionPage.getType();
			final boolean typeSwitchEnabled = execOptionPage.isTypeSwitchEnabled();
			final boolean xmlLogEnabled = execOptionPage.isXmlLogEnabled();
			final String logLevel = execOptionPage.getLogLevel();
			
			// The field task decides the branch: null means create, otherwise update the same
			// instance.
			if (task == null) {
				// The argument order must match FileTriggerImpl's constructor; the event index,
				// new option, end option and file system are the integer codes produced by the
				// basic page's getters.
				final FileTriggerImpl impl = new FileTriggerImpl(
						basicPage.getTriggerName(),    //String triggerName, 
						basicPage.getWatchFile(), 	   //String watchFile,
						basicPage.getCheckFileOperation(), //int watchType,
						basicPage.getInterval(),       //int interval,
						execPage.getArguments(),       //String args,
						execPage.getOutArguments(),    //String output
						basicPage.getNewOption(),      //int newOption,
						basicPage.getEndOption(),      //int endOption,
						basicPage.getKindOfFileSystem(), //int fileSystem,
						basicPage.isCheckForDir(),      //boolean isCheckForDir
						execPage.getUserName(),          //userName,
						execPage.getPassword()           //password
						);
				// This local variable shadows the null field; it wraps the new trigger together
				// with the project and script chosen on the execution page.
				final Task task = new Task(MODULE_NAME, execPage.getProjectName(), execPage.getScriptName(), impl);
				task.setType(type);
				task.setTypeSwitchEnabled(typeSwitchEnabled);
				task.setXMLLogEnabled(xmlLogEnabled);
				task.setLogLevel(logLevel);
				task.setEnabled(result == JOptionPane.YES_OPTION);
				task.setOwner(owner);
				task.setCreator(loginUser);
				triggerManager.addTask(task);
			}
			else {
				this.task.setProjectName(execPage.getProjectName());
				this.task.setScriptName(execPage.getScriptName());
				this.task.setType(type);
				this.task.setTypeSwitchEnabled(typeSwitchEnabled);
				this.task.setXMLLogEnabled(xmlLogEnabled);
				this.task.setLogLevel(logLevel);
				this.task.setOwner(owner);
				// Modification time is stamped in epoch milliseconds.
				this.task.setModified(System.currentTimeMillis());
				this.task.setModifier(loginUser);

				// The cast assumes the stored trigger is a FileTrigger; the setters then modify
				// the task's own trigger object before updateTask is called.
				final FileTrigger fileTrigger = (FileTrigger)this.task.getTrigger();
				fileTrigger.setTriggerName(basicPage.getTriggerName());
				fileTrigger.setWatchType(basicPage.getCheckFileOperation());
				fileTrigger.setWatchFile(basicPage.getWatchFile());
				fileTrigger.setInterval(basicPage.getInterval());
				fileTrigger.setArgs(execPage.getArguments());
				fileTrigger.setOutput(execPage.getOutArguments());
				fileTrigger.setNewOption(basicPage.getNewOption());
				fileTrigger.setEndOption(basicPage.getEndOption());
				fileTrigger.setFileSystem(basicPage.getKindOfFileSystem());
				fileTrigger.setCheckForDir(basicPage.isCheckForDir());
				fileTrigger.setUser(execPage.getUserName());
				fileTrigger.setPassword(execPage.getPassword());
				
				this.task.setEnabled(result == JOptionPane.YES_OPTION);
				// The whole mutated task is handed back to the manager.
				triggerManager.updateTask(this.task);
			}
			
			return true;
		} catch (final Exception e) {
			// Returning false reports the failed save to the base wizard.
			ErrorDialogUtil.showDialog(this, Messages.getString("dialog.title.setup.error"), Messages.getString("dialog.msg.setup.error"), e); 
			return false;
		}
	}
	
}
