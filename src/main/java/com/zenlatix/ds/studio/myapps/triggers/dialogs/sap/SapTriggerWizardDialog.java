/*
 * Builds and runs the wizard that creates or edits an SAP trigger task, where a null task means
 * creation. init reads the module's metadata through the shell, then builds the basic, execution
 * and execution-option pages and appends them in that order. finish reads the values back from
 * those same pages and asks whether to enable the trigger. It then either builds and adds a new
 * Task or writes onto the existing one and updates it.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.sap;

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
import com.zenlatix.ds.trigger.sap.common.SapTrigger;
import com.zenlatix.ds.trigger.sap.common.SapTriggerImpl;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class SapTriggerWizardDialog extends BasicWizardDialogPane {

	/**
	 * The module key serves three uses: it fetches the trigger metadata, it names the module of
	 * newly built tasks, and the basic page uses it to create its SAP operation proxy.
	 */
	public static final String MODULE_NAME = "sap_trigger";
	/**
	 * These are the placeholder values that the execution page's validator looks for among the
	 * input and output arguments.
	 */
	private static final String KEY_INPUT = "${trigger.standardInput}";
	private static final String KEY_OUTPUT = "${trigger.standardOutput}";

	/**
	 * The field is null during creation; when editing, finish changes this object in place before
	 * passing it to updateTask.
	 */
	private final Task task;
	private SapTriggerWizardPage_Basic basicPage;

	private ScriptExecutionConfigPage execPage;
	private ScriptExecutionOptionConfigPage execOptionPage;

	private SapTriggerWizardDialog(Task task) {
		super(Messages.getString("dialog.title.label"));
		this.task = task;
	}

	public static SapTriggerWizardDialog createCreationDialog() {
		return new SapTriggerWizardDialog(null);
	}

	public static SapTriggerWizardDialog createConfigDialog(Task task) {
		return new SapTriggerWizardDialog(task);
	}

	@Override
	protected boolean init(final BasicPageList pageList) {
		try {
			setName("SapTriggerWizardDialog");

			StudioService desktopService = getServices().find(StudioService.class);
			StudioContext studioContext = desktopService.getStudioContext();

			DataSpiderShell shell = studioContext.getShell();
			TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
			TriggerModuleInfo triggerInfo = triggerManager.getMetaData(MODULE_NAME).getModuleInfo();
			// Both icons are decoded from byte arrays in the module info. The large one goes to
			// every page and the small one to the dialog itself.
			Icon icon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getIcon()));
			Icon smallIcon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getSmallIcon()));

			setIcon(smallIcon);

			basicPage = new SapTriggerWizardPage_Basic(getServices(), task, icon);
			execPage = new ScriptExecutionConfigPage(getServices(), task, triggerInfo, icon);
			execPage.addScriptExecutionConfigValidator(new ScriptExecutionConfigValidator() {

				// The execution settings pass only when some input argument has the standard-input
				// placeholder as its value and some output argument has the standard-output
				// placeholder.
				public boolean validate(ScriptExecutionConfigPage page) {
					return page.getArguments().containsValue(KEY_INPUT) && page.getOutArguments().containsValue(KEY_OUTPUT);
				}

			});
			execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), task, icon);

			pageList.append(basicPage);
			pageList.append(execPage);
			pageList.append(execOptionPage);

			return true;
		} catch (Exception e) {
			
			// Any exception while looking up metadata or building the pages is shown to the user,
			// and init returns false.
			ErrorDialogUtil.showDialog(this, Messages.getString("dialog.title.initialize.error"), Messages.getString("dialog.msg.initialize.error"), e);
		}
		return false;
	}

	@Override
	protected boolean finish() {
		try {
			StudioService studioService = getServices().find(StudioService.class);
			TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);
			// The question is asked before anything is saved. Its answer sets the enabled flag for
			// both paths, and any answer other than YES leaves the task disabled.
			int result = studioService.showConfirmationDialog(Messages.getString("dialog.title.enable.confirm"), Messages.getString("dialog.msg.enable.comfirm"));
			String owner = execPage.getTriggerOwner();
			String loginUser = studioService.getStudioContext().getLoginInfo().getUserID();

			String type = execOptionPage.getType();
			boolean typeSwitchEnabled = execOptionPage.isTypeSwitchEnabled();
			boolean xmlLogEnabled = execOptionPage.isXmlLogEnabled();
			String logLevel = execOptionPage.getLogLevel();

			// For creation, the trigger name, component and event come from the basic page and the
			// credentials and arguments from the execution page. The login user is recorded as
			// creator.
			if (task == null) {
				SapTriggerImpl impl = new SapTriggerImpl(basicPage.getTriggerName(),
						 execPage.getUserName(), 
						 execPage.getPassword(), 
						 execPage.getArguments(), 
						 execPage.getOutArguments(), 
						 basicPage.getIntegrationComponentName(), 
						 basicPage.getEventName());
				Task task = new Task(MODULE_NAME, execPage.getProjectName(), execPage.getScriptName(), impl);
				task.setType(type);
				task.setTypeSwitchEnabled(typeSwitchEnabled);
				task.setXMLLogEnabled(xmlLogEnabled);
				task.setLogLevel(logLevel);
				task.setEnabled(result == JOptionPane.YES_OPTION);
				task.setOwner(owner);
				task.setCreator(loginUser);
				triggerManager.addTask(task);
			} else {
				// For editing, the existing task is updated in place and stamped with the current
				// time and login user as modifier before updateTask is called.
				task.setProjectName(execPage.getProjectName());
				task.setScriptName(execPage.getScriptName());
				task.setType(type);
				task.setTypeSwitchEnabled(typeSwitchEnabled);
				task.setXMLLogEnabled(xmlLogEnabled);
				task.setLogLevel(logLevel);
				task.setOwner(owner);
				task.setModified(System.currentTimeMillis());
				task.setModifier(loginUser);
				
				// The cast relies on the task having been created for this module.
				SapTrigger sapTrigger = (SapTrigger) task.getTrigger();
				sapTrigger.setTriggerName(basicPage.getTriggerName());
				sapTrigger.setUser(execPage.getUserName());
				sapTrigger.setPassword(execPage.getPassword());
				sapTrigger.setArgs(execPage.getArguments());				
				sapTrigger.setOutput(execPage.getOutArguments());
				sapTrigger.setIntegrationComponentName(basicPage.getIntegrationComponentName());
				sapTrigger.setEventName(basicPage.getEventName());
				
				task.setEnabled(result == JOptionPane.YES_OPTION);
				triggerManager.updateTask(task);
			}
			return true;
		} catch (Exception e) {
			// A failure at any step shows the exception message and makes finish return false.
			ErrorDialogUtil.showDialog(this, Messages.getString("dialog.title.setup.error"), Messages.getString("dialog.msg.setup.error", e.getMessage()), e);
		}
		return false;
	}
}
