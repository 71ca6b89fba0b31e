/*
 * Runs a three-page wizard that creates or edits a HULFT script trigger task, where a null task
 * means creation. init reads the trigger module's metadata through the shell's TriggerManager
 * proxy, sets the small icon on the dialog, and appends the basic, script execution and execution
 * option pages, each given the same task and large icon. finish asks whether to enable the trigger
 * and collects values from all three pages. It then either builds a new trigger and task and adds
 * them, or writes the values into the existing task and its trigger and updates it. Both methods
 * catch any exception, show an error dialog and return false.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulftscript;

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
import com.zenlatix.ds.trigger.hulftscript.common.HulftScriptTrigger;
import com.zenlatix.ds.trigger.hulftscript.common.HulftScriptTriggerImpl;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * トリガ作成･編集ダイアログ
 * 
 */
public class HulftScriptTriggerWizardDialog extends BasicWizardDialogPane {
	/** トリガのmodule_name */
	public static final String MODULE_NAME = "hulftscript_trigger";
	/** 設定対象のトリガ */
	private final Task task;
	/** 基本設定ページ */
	private HulftScriptTriggerWizardPage_Basic basicPage;
	/** スクリプト実行設定ページ */
	private ScriptExecutionConfigPage execPage;
	/** スクリプト実行オプションページ */
	private ScriptExecutionOptionConfigPage execOptionPage;

	/**
	 * 新規に属性ダイアログを生成します。
	 * 
	 * @param task
	 */
	private HulftScriptTriggerWizardDialog(Task task) {
		super(Messages.getString("dialog.title.label"));
		// Null for creation, otherwise the task that finish edits; it is fixed for the dialog's
		// life.
		this.task = task;
	}

	/**
	 * 新規作成用属性ダイアログを生成します。
	 * 
	 * @return
	 */
	public static HulftScriptTriggerWizardDialog createCreationDialog() {
		return new HulftScriptTriggerWizardDialog(
				null);
	}

	/**
	 * 設定変更用属性ダイアログを生成します。
	 * 
	 * @param task
	 * @return
	 */
	public static HulftScriptTriggerWizardDialog createConfigDialog(Task task) {
		return new HulftScriptTriggerWizardDialog(
				task);
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane#init(com.zenlatix.ds.gui.comp.wizard.BasicPageList)
	 */
	@Override
	protected boolean init(BasicPageList pageList) {
		try {
			// The studio context gives the shell, whose TriggerManager proxy looks up this
			// module's metadata by MODULE_NAME.
			StudioService desktopService = getServices().find(
					StudioService.class);
			StudioContext studioContext = desktopService.getStudioContext();
			DataSpiderShell shell = studioContext.getShell();
			TriggerManager triggerManager = shell
					.getProxy(TriggerManager.class);
			TriggerModuleInfo triggerInfo = triggerManager
					.getMetaData(MODULE_NAME).getModuleInfo();
			// Both icons are decoded from byte arrays in the module info: the large one goes to
			// all three pages, the small one becomes the dialog icon.
			Icon icon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(
					triggerInfo.getIcon()));
			Icon smallIcon = ImageIconUtil
					.createImageIcon(new ByteArrayInputStream(triggerInfo
							.getSmallIcon()));
			setIcon(smallIcon);

			basicPage = new HulftScriptTriggerWizardPage_Basic(getServices(),
					task, icon);
			execPage = new ScriptExecutionConfigPage(getServices(), task,
					triggerInfo, icon);
			execOptionPage = new ScriptExecutionOptionConfigPage(getServices(),
					task, icon);

			// finish reads from all three pages, so they must have been built here before it runs.
			pageList.append(basicPage);
			pageList.append(execPage);
			pageList.append(execOptionPage);
			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(HulftScriptTriggerWizardDialog.this,
					Messages.getString("dialog.title.initialize.error"),
					Messages.getString("dialog.msg.initialize.error"), e);
			// Any failure in the lookup or in icon decoding lands here, and the error is shown
			// before false is returned.
			return false;
		}

	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane#finish()
	 */
	@Override
	protected boolean finish() {
		try {
			StudioService studioService = getServices().find(
					StudioService.class);
			TriggerManager triggerManager = studioService
					.getShell().getProxy(TriggerManager.class);

			// 有効化確認ダイアログを表示します。
			int result = studioService.showConfirmationDialog(Messages
					.getString("dialog.title.enable.confirm"), Messages
					.getString("dialog.msg.enable.comfirm"));

			// スクリプトトリガのオーナーを取得します。
			String owner = execPage.getTriggerOwner();
			// The owner comes from the execution page, while the logged-in user is recorded as
			// creator on a new task or as modifier on an edited one.
			String loginUser = studioService.getStudioContext()
					.getLoginInfo().getUserID();

			// スクリプト実行オプションを取得します。
			String type = execOptionPage.getType();
			boolean typeSwitchEnabled = execOptionPage.isTypeSwitchEnabled();
			boolean xmlLogEnabled = execOptionPage.isXmlLogEnabled();
			String logLevel = execOptionPage.getLogLevel();

			// A null task means the dialog came from createCreationDialog.
			if (task == null) {
				// タスクを新規作成します。
				HulftScriptTriggerImpl trigger = new HulftScriptTriggerImpl(
						basicPage.getTriggerName(),
						basicPage.getHulftResource(),
						basicPage.getTargetLogType(),
						basicPage.getConditionCheckType(),
						basicPage.getConditions(),
						execPage.getArguments(),
						execPage.getOutArguments(),
						execPage.getUserName(),
						execPage.getPassword());
				// This local task hides the field, which stays null; the new trigger is wrapped
				// with the module name and the chosen project and script.
				Task task = new Task(MODULE_NAME, execPage.getProjectName(),
						execPage.getScriptName(), trigger);
				task.setType(type);
				task.setTypeSwitchEnabled(typeSwitchEnabled);
				task.setXMLLogEnabled(xmlLogEnabled);
				task.setLogLevel(logLevel);
				// Only a YES answer to the earlier confirmation enables the task; any other answer
				// saves it disabled.
				task.setEnabled(result == JOptionPane.YES_OPTION);
				task.setOwner(owner);
				task.setCreator(loginUser);
				triggerManager.addTask(task);

			} else {
				// タスクを更新します。
				task.setProjectName(execPage.getProjectName());
				task.setScriptName(execPage.getScriptName());
				task.setType(type);
				task.setTypeSwitchEnabled(typeSwitchEnabled);
				task.setXMLLogEnabled(xmlLogEnabled);
				task.setLogLevel(logLevel);
				task.setOwner(owner);
				// 更新日付と更新者を更新します。
				task.setModified(System.currentTimeMillis());
				// Modification time and modifier are set only on edits; a new task gets a creator
				// instead.
				task.setModifier(loginUser);
				// The stored trigger is cast to HulftScriptTrigger; a trigger of another type
				// would throw ClassCastException, which the setup error handler below catches.
				HulftScriptTrigger hulftScriptTrigger = (HulftScriptTrigger) task
						.getTrigger();
				hulftScriptTrigger.setTriggerName(basicPage.getTriggerName());
				hulftScriptTrigger.setHulftResource(basicPage.getHulftResource());
				hulftScriptTrigger.setTargetLogType(basicPage.getTargetLogType());
				hulftScriptTrigger.setConditionCheckType(basicPage.getConditionCheckType());
				hulftScriptTrigger.setConditions(basicPage.getConditions());
				hulftScriptTrigger.setArgs(execPage.getArguments());
				hulftScriptTrigger.setOutput(execPage.getOutArguments());
				hulftScriptTrigger.setUser(execPage.getUserName());
				hulftScriptTrigger.setPassword(execPage.getPassword());
				// The enabled flag is set again on every edit, so saving can also disable a task
				// that was enabled before.
				task.setEnabled(result == JOptionPane.YES_OPTION);
				triggerManager.updateTask(task);
			}
			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(HulftScriptTriggerWizardDialog.this,
					Messages.getString("dialog.title.setup.error"),
					Messages.getString("dialog.msg.setup.error"), e);
			// Exceptions from page getters or from the add or update call end here and are
			// reported as false after the setup error dialog.
			return false;
		}

	}

}
