/*
 * Runs a three-page wizard that creates or edits an SAP BC trigger task. init reads the trigger
 * module's metadata through the studio shell, builds the basic page, the script execution page and
 * the execution option page, and appends them in that order. finish reads the values those pages
 * hold and asks whether the trigger should be enabled. It then either builds a new trigger and
 * task and adds them, or writes the values back onto the existing task and trigger. The
 * compatibility setting decides whether script names, execution options, credentials and argument
 * maps are copied.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.sapbc;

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
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigValidator;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionOptionConfigPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTrigger;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTriggerImpl;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class SapBCTriggerWizardDialog extends BasicWizardDialogPane {

	/**
	 * Module key used to fetch the trigger metadata and to tag new tasks; the basic page passes
	 * the same literal when it creates its operation proxy.
	 */
	public static final String MODULE_NAME = "sapbc_trigger";

	/**
	 * Null means the wizard creates a task; otherwise finish edits this task and its trigger.
	 */
	private final Task task;

	/**
	 * Built in init, so these stay null until init succeeds; finish and createSapBCTrigger read
	 * them.
	 */
	private SapBCTriggerWizardPage_Basic basicPage;
	private ScriptExecutionConfigPage execPage;
	private ScriptExecutionOptionConfigPage execOptionPage;

	/**
	 * Create a new instance
	 * 
	 * @param task
	 *            The task to configure, or null for a new one
	 */
	private SapBCTriggerWizardDialog(Task task) {
		super(Messages.getString("dialog.title.label"));
		this.task = task;
	}

	public static SapBCTriggerWizardDialog createCreationDialog() {
		return new SapBCTriggerWizardDialog(null);
	}

	public static SapBCTriggerWizardDialog createConfigDialog(Task task) {
		return new SapBCTriggerWizardDialog(task);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane#init(com.zenlatix.ds.gui.comp.wizard.BasicPageList)
	 */
	protected boolean init(final BasicPageList pages) {
		try {
			StudioService service = getServices().find(StudioService.class);
			StudioContext context = service.getStudioContext();
			DataSpiderShell shell = context.getShell();
			TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
			// A failure anywhere in this lookup chain or in page construction lands in the catch,
			// which shows an error dialog and returns false.
			TriggerModuleInfo moduleInfo = triggerManager.getMetaData(MODULE_NAME).getModuleInfo();

			// The large icon is shared by all three pages; the small icon is set on the dialog
			// itself.
			Icon icon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(moduleInfo.getIcon()));
			Icon smallIcon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(moduleInfo
					.getSmallIcon()));
			setIcon(smallIcon); // setting small icon to the wizard dialog

			basicPage = new SapBCTriggerWizardPage_Basic(getServices(), task, icon);
			execPage = new ScriptExecutionConfigPage(getServices(), task, moduleInfo, icon);
			// The mapping is accepted only if some input argument is bound to
			// ${trigger.standardInput} and some output argument to ${trigger.standardOutput};
			// lacking either fails validation.
			execPage.addScriptExecutionConfigValidator(new ScriptExecutionConfigValidator() {
				@Override
				public boolean validate(ScriptExecutionConfigPage configPage) {
					return configPage.getArguments().containsValue("${trigger.standardInput}")
							&& configPage.getOutArguments().containsValue(
									"${trigger.standardOutput}");
				}
			});
			execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), task, icon);

			// Append order fixes the page sequence: basic settings, then script execution, then
			// execution options.
			pages.append(basicPage);
			pages.append(execPage);
			pages.append(execOptionPage);

			return true;

		} catch (Exception ex) {
			ErrorDialogUtil.showDialog(this, Messages
					.getString("dialog.title.initialize.error"), Messages
					.getString("dialog.msg.initialize.error"), ex);
			return false;
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane#finish()
	 */
	protected boolean finish() {
		try {
			StudioService service = getServices().find(StudioService.class);
			DataSpiderShell shell = service.getShell();
			TriggerManager manager = shell.getProxy(TriggerManager.class);

			// Asked before any change is made; the answer becomes the enabled flag, where only
			// YES_OPTION enables and any other returned index leaves the task disabled.
			int confirmIndex = service.showConfirmationDialog(
					Messages.getString("dialog.title.enable.confirm"),
					Messages.getString("dialog.msg.enable.comfirm"));

			StudioContext studioContext = service.getStudioContext();

			// User login
			final String userName = studioContext.getLoginInfo().getUserID();
			final String owner = execPage.getTriggerOwner();

			// Creation: the trigger is built from the current page values first, and its own
			// compatibility flag picks which kind of task is made.
			if (task == null) {
				final SapBCTrigger trigger = createSapBCTrigger();

				if (trigger.isCompatibilityConfigurationDisabled()) {

					// With compatibility configuration disabled the task runs a script, so it
					// takes the project and script names plus every execution option.
					Task task = new Task(MODULE_NAME, execPage.getProjectName(), execPage
							.getScriptName(), trigger);
					task.setType(execOptionPage.getType());
					task.setTypeSwitchEnabled(execOptionPage.isTypeSwitchEnabled());
					task.setXMLLogEnabled(execOptionPage.isXmlLogEnabled());
					task.setLogLevel(execOptionPage.getLogLevel());

					task.setEnabled(confirmIndex == JOptionPane.YES_OPTION);
					task.setOwner(owner);
					task.setCreator(userName);

					manager.addTask(task);

				} else {

					// Compatibility mode: the task is built from fixed literal strings and no
					// execution options are copied.
					Task task = new Task(MODULE_NAME, " - ", "default", " - ", trigger);
					task.setEnabled(confirmIndex == JOptionPane.YES_OPTION);
					task.setOwner(owner);
					task.setCreator(userName);

					manager.addTask(task);
				}
			} else {
				// Editing: the branch follows the flag already stored on the trigger, not the
				// checkbox just chosen, although both branches copy the new checkbox value onto
				// the trigger.
				SapBCTrigger trigger = (SapBCTrigger) task.getTrigger();

				if (trigger.isCompatibilityConfigurationDisabled()) {

					task.setProjectName(execPage.getProjectName());
					task.setScriptName(execPage.getScriptName());
					task.setType(execOptionPage.getType());
					task.setTypeSwitchEnabled(execOptionPage.isTypeSwitchEnabled());
					task.setXMLLogEnabled(execOptionPage.isXmlLogEnabled());
					task.setLogLevel(execOptionPage.getLogLevel());
					task.setOwner(owner);
					// Modification time and modifier are stamped only on edits, while creator is
					// set only on creation.
					task.setModified(System.currentTimeMillis());
					task.setModifier(userName);

					trigger.setTriggerName(basicPage.getTriggerName());
					trigger.setAccessUri(basicPage.getAccessUrl());
					trigger.setCompatibilityConfigurationDisabled(basicPage
							.isCompatibilityConfiturationDisabled());

					// Credentials and argument maps are taken from the execution page only in this
					// branch; the other branch leaves them as they were.
					trigger.setUser(execPage.getUserName());
					trigger.setPassword(execPage.getPassword());
					trigger.setArgs(execPage.getArguments());
					trigger.setOutput(execPage.getOutArguments());

					task.setEnabled(confirmIndex == JOptionPane.YES_OPTION);
					manager.updateTask(task);

				} else {
					task.setOwner(owner);
					task.setModified(System.currentTimeMillis());
					task.setModifier(userName);

					SapBCTrigger sapbcTrigger = (SapBCTrigger) task.getTrigger();

					sapbcTrigger.setTriggerName(basicPage.getTriggerName());
					sapbcTrigger.setAccessUri(basicPage.getAccessUrl());
					sapbcTrigger.setCompatibilityConfigurationDisabled(basicPage
							.isCompatibilityConfiturationDisabled());

					task.setEnabled(confirmIndex == JOptionPane.YES_OPTION);
					manager.updateTask(task);
				}

			}

			// True reports success; any exception above shows a setup error dialog and returns
			// false instead.
			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, Messages.getString("dialog.title.setup.error"),
					Messages.getString("dialog.msg.setup.error"), e);
			return false;
		}
	}

	/**
	 * Builds a fresh trigger from the current basic and execution page values; init must have run
	 * so the pages exist.
	 */
	public SapBCTrigger createSapBCTrigger() {
		return new SapBCTriggerImpl(basicPage.getTriggerName(), basicPage
				.getAccessUrl(), basicPage.isCompatibilityConfiturationDisabled(), execPage
				.getUserName(), execPage.getPassword(), execPage.getArguments(), execPage
				.getOutArguments());
	}
}
