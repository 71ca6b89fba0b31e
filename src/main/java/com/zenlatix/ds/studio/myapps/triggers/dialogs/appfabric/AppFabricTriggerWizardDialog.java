/*
 * Builds a three-page wizard that either creates a new AppFabric trigger task or edits an existing
 * one, then saves it through a TriggerManager proxy. The two static factories pick the mode: a
 * null task means creation, and a non-null task means editing. init reads the trigger module's
 * metadata for icons and appends the basic, script execution and option pages. finish reads all
 * three pages, asks whether to enable the trigger, and then adds a new Task or updates the given
 * one. Both methods show an error dialog and return false if any exception is thrown.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric;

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
import com.zenlatix.ds.trigger.appfabrictrigger.AppFabricTrigger;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Wizard dialog for creating and editing an AppFabric trigger.
 *
 */
public class AppFabricTriggerWizardDialog extends BasicWizardDialogPane
{
	/**
	 * Trigger module name.
	 */
	public static final String MODULE_NAME = "appfabric_trigger";

	/**
	 * Task being edited, or null when creating a new trigger.
	 */
	private final Task task;

	/**
	 * Page with the basic trigger settings.
	 */
	private AppFabricTriggerWizardPage_Basic basicPage;

	/**
	 * Page selecting the script to execute.
	 */
	private ScriptExecutionConfigPage execPage;

	/**
	 * Page supplying the execution type, the type switch flag, the XML log flag and the log level
	 * that finish copies onto the task.
	 */
	private ScriptExecutionOptionConfigPage execOptionPage;

	/**
	 * @param task task to edit, or null
	 */
	private AppFabricTriggerWizardDialog(Task task)
	{
		super(Messages.getString("AppFabricTriggerWizardDialog.label.trigger")); //$NON-NLS-1$
		// Null selects creation mode: finish then builds a new Task instead of updating this one.
		// Each page receives the same value.
		this.task = task;
	}

	/**
	 * Creates a dialog for a new trigger (task is null).
	 * 
	 * @return Dialog
	 */
	public static AppFabricTriggerWizardDialog createCreationDialog()
	{
		return new AppFabricTriggerWizardDialog(null);
	}

	/**
	 * Creates a dialog for editing the given task.
	 * 
	 * @param task the task to edit
	 * @return TriggerWizardDialog
	 */
	public static AppFabricTriggerWizardDialog createConfigDialog(Task task)
	{
		return new AppFabricTriggerWizardDialog(task);
	}

	/**
	 * Initializes the pages.
	 */
	protected boolean init(BasicPageList pageList)
	{
		try
		{
			setName("AppFabricTriggerWizardDialog");

			StudioService desktopService = getServices().find(StudioService.class);

			StudioContext studioContext = desktopService.getStudioContext();
			DataSpiderShell shell = studioContext.getShell();
			TriggerManager triggerManager = shell.getProxy(TriggerManager.class);

			// Metadata of the "appfabric_trigger" module. Its icon bytes give the large icon
			// handed to every page, and its small icon bytes become the dialog icon. The module
			// info itself also goes to the script execution page.
			TriggerModuleInfo triggerInfo = triggerManager.getMetaData(MODULE_NAME).getModuleInfo();
			Icon icon = ImageIconUtil.createImageIcon((new ByteArrayInputStream(triggerInfo
				.getIcon())));
			Icon smallIcon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo
				.getSmallIcon()));
			setIcon(smallIcon);

			basicPage = new AppFabricTriggerWizardPage_Basic(getServices(), task, icon);
			execPage = new ScriptExecutionConfigPage(getServices(), task, triggerInfo, icon);
			execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), task, icon);

			// The append order fixes the page order: basic settings, then script selection, then
			// execution options.
			pageList.append(basicPage);
			pageList.append(execPage);
			pageList.append(execOptionPage);

		}
		catch (Exception e)
		{
			// Any failure while fetching services, metadata or icons, or while building the pages,
			// ends here, and false is returned instead of the pages being added.
			ErrorDialogUtil
				.showDialog(
					this,
					Messages
						.getString("AppFabricTriggerWizardDialog.error.initializing.dialog.title"), //$NON-NLS-1$
					Messages
						.getString("AppFabricTriggerWizardDialog.error.initializing.dialog.description"), //$NON-NLS-1$
					e);
			return false;
		}
		return true;
	}

	/**
	 * Saves the trigger with the values entered in the dialog.
	 */
	protected boolean finish()
	{
		try
		{
			StudioService studioService = getServices().find(StudioService.class);
			TriggerManager triggerManager = studioService.getShell().getProxy(
				TriggerManager.class);

			// The answer decides only the enabled flag. The task is saved in every case, enabled
			// only for YES_OPTION and disabled for NO or a closed dialog.
			int result =
				studioService.showConfirmationDialog(Messages
					.getString("AppFabricTriggerWizardDialog.label.confirm.dialog.title"), //$NON-NLS-1$
					Messages
						.getString("AppFabricTriggerWizardDialog.label.confirm.dialog.description")); //$NON-NLS-1$

			String owner = execPage.getTriggerOwner();
			String loginUser = studioService.getStudioContext().getLoginInfo().getUserID();

			String type = execOptionPage.getType();
			boolean typeSwitchEnabled = execOptionPage.isTypeSwitchEnabled();
			boolean xmlLogEnabled = execOptionPage.isXmlLogEnabled();
			String logLevel = execOptionPage.getLogLevel();

			// Creation branch: a fresh AppFabricTrigger is filled from the pages and wrapped in a
			// new Task.
			if (task == null)
			{
				AppFabricTrigger appFabricTrigger = new AppFabricTrigger();
				setTriggerParams(appFabricTrigger);

				// This local variable shadows the field, so the field stays null after the task is
				// added.
				Task task = new Task(//
					MODULE_NAME, // trigger module name
					execPage.getProjectName(), // script project name
					execPage.getScriptName(), // script name
					appFabricTrigger // trigger
					);
				task.setType(type);
				task.setTypeSwitchEnabled(typeSwitchEnabled);
				task.setXMLLogEnabled(xmlLogEnabled);
				task.setLogLevel(logLevel);
				task.setEnabled(result == JOptionPane.YES_OPTION);
				task.setOwner(owner);
				// The creator is set only here; an update records the modifier and modification
				// time instead.
				task.setCreator(loginUser);

				triggerManager.addTask(task);
			}
			else
			{
				// Edit branch: the task's existing trigger object is changed in place, and the
				// same task is then sent through updateTask.
				AppFabricTrigger appFabricTrigger = (AppFabricTrigger)task.getTrigger();
				setTriggerParams(appFabricTrigger);

				task.setProjectName(execPage.getProjectName());
				task.setScriptName(execPage.getScriptName());
				task.setType(type);
				task.setTypeSwitchEnabled(typeSwitchEnabled);
				task.setXMLLogEnabled(xmlLogEnabled);
				task.setLogLevel(logLevel);
				task.setOwner(owner);

				// Epoch milliseconds of the save, together with the login user as modifier.
				task.setModified(System.currentTimeMillis());
				task.setModifier(loginUser);
				task.setEnabled(result == JOptionPane.YES_OPTION);
				triggerManager.updateTask(task);
			}

			return true;
		}
		catch (Exception ex)
		{
			ErrorDialogUtil
				.showDialog(
					this,
					Messages
						.getString("AppFabricTriggerWizardDialog.error.save.dialog.title"), //$NON-NLS-1$
					Messages
						.getString("AppFabricTriggerWizardDialog.error.save.dialog.description", ex.getMessage()), //$NON-NLS-1$
					ex);
			// False is returned after a save error, after the error dialog has been shown.
			return false;
		}
	}

	/**
	 * Copies the page values into the trigger.
	 */
	private void setTriggerParams(AppFabricTrigger appFabricTrigger)
	{
		// Service settings and credentials come from the basic page, while output, arguments, user
		// and password come from the script execution page. Both pages are created in init, so
		// this runs only after init has succeeded.
		appFabricTrigger.setTriggerName(basicPage.getTriggerName());
		appFabricTrigger.setIssuerName(basicPage.getIssuerName());
		appFabricTrigger.setIssuerSecret(basicPage.getIssuerSecret());
		appFabricTrigger.setServiceNamespace(basicPage.getServiceNamespace());
		appFabricTrigger.setServicePath(basicPage.getServicePath());

		appFabricTrigger.setOutput(execPage.getOutArguments());
		appFabricTrigger.setArgs(execPage.getArguments());
		appFabricTrigger.setUser(execPage.getUserName());
		appFabricTrigger.setPassword(execPage.getPassword());
	}
}
