/*
 * A three-page wizard that creates a new web-services trigger task or edits an existing one. init
 * reaches the trigger manager through the studio service, loads the module's icons and appends the
 * basic, script-execution and execution-option pages in that order. finish reads all three pages
 * and asks whether the task should be enabled. It then either builds a new trigger and task, or
 * rewrites the existing ones, and hands the result to the trigger manager. Whether a task was
 * given to the constructor decides which path finish takes. A nested validator on the execution
 * page enforces SOAP variable bindings for envelope I/O.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.ws;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigValidator;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionOptionConfigPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTrigger;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTriggerImpl;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class WebServicesTriggerWizardDialog extends BasicWizardDialogPane {

	public static final String MODULE_NAME = "webservices_trigger";

	/**
	 * Null means creation mode, and finish then builds a new Task; otherwise that task and its
	 * trigger are edited in place.
	 */
	private final Task task;

	private WebServicesTriggerWizardPage_Basic basicPage;

	private ScriptExecutionConfigPage execPage;

	private ScriptExecutionOptionConfigPage execOptionPage;

	private WebServicesTriggerWizardDialog(Task task) {
		super(Messages.getString("dialog.title.label"));
		this.task = task;
	}

	public static WebServicesTriggerWizardDialog createCreationDialog() {
		return new WebServicesTriggerWizardDialog(null);
	}

	public static WebServicesTriggerWizardDialog createConfigDialog(Task task) {
		return new WebServicesTriggerWizardDialog(task);
	}

	@Override
	protected boolean init(BasicPageList list) {
		try {
			this.setName("WebServicesTriggerWizardDialog");

			final StudioService ds = getServices().find(
				StudioService.class);
			final StudioContext sc = ds.getStudioContext();
			final DataSpiderShell shell = sc.getShell();
			final TriggerManager tm = shell
				.getProxy(TriggerManager.class);

			// The module metadata supplies the icon bytes and the info object that the execution
			// page needs.
			TriggerModuleInfo info = tm.getMetaData(MODULE_NAME)
				.getModuleInfo();
			Icon icon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(
				info.getIcon()));
			Icon smallIcon = ImageIconUtil
				.createImageIcon(new ByteArrayInputStream(info.getSmallIcon()));
			// The small icon decorates the dialog itself, while the large icon goes to each page.
			this.setIcon(smallIcon);

			basicPage = new WebServicesTriggerWizardPage_Basic(getServices(),
				task, icon);
			execPage = new ScriptExecutionConfigPage(getServices(), task, info,
				icon);
			// The validator reads basicPage through the enclosing instance, so it relies on
			// basicPage being assigned on the line above.
			execPage.addScriptExecutionConfigValidator(new TriggerVariableValidator());

			execOptionPage = new ScriptExecutionOptionConfigPage(getServices(),
				task, icon);

			// The append order is the page order the wizard shows.
			list.append(basicPage);
			list.append(execPage);
			list.append(execOptionPage);

			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, Messages
				.getString("dialog.title.initialize.error"), Messages
				.getString("dialog.msg.initialize.error"), e);
			return false;
		}
	}

	@Override
	protected boolean finish() {
		try {
			final StudioService ds = getServices().find(
				StudioService.class);
			final TriggerManager tm = ds.getShell()
				.getProxy(TriggerManager.class);
			// The user's answer is captured before any page values are read, and only a YES answer
			// later marks the task enabled.
			int result = ds.showConfirmationDialog(Messages
				.getString("dialog.title.enable.confirm"), Messages
				.getString("dialog.msg.enable.comfirm"));

			String owner = execPage.getTriggerOwner();
			String loginUser = ds.getStudioContext().getLoginInfo().getUserID();

			String type = execOptionPage.getType();
			boolean typeSwitchEnabled = execOptionPage
				.isTypeSwitchEnabled();
			boolean xmlLogEnabled = execOptionPage.isXmlLogEnabled();
			String loggingLevel = execOptionPage.getLogLevel();

			// A new task records the login user as its creator; an edited task instead records
			// that user as modifier, with the current time.
			if (task == null) {
				// Hand-written WSDL is kept only for ENVELOPE I/O; any other I/O type stores an
				// empty string, so stale text from the page is dropped.
				WebServicesTriggerImpl web = new WebServicesTriggerImpl(basicPage
					.getTriggerName(), basicPage.getAddress(), basicPage
					.getIoType(), basicPage.getOperationName(), basicPage
					.getNameSpace(), basicPage.getWsdlStyle(), basicPage
					.isUseScriptVariableName(), basicPage.getIoType() == WebServicesTrigger.IoType.ENVELOPE ? basicPage
					.getWsdlByHand()
					: "", execPage.getInputParams(), execPage
					.getOutputParams(), execPage.getArguments(), execPage
					.getOutArguments(), execPage.getUserName(), execPage
					.getPassword());

				Task newTask = new Task(MODULE_NAME, execPage.getProjectName(),
					execPage.getScriptName(), web);
				newTask.setType(type);
				newTask.setTypeSwitchEnabled(typeSwitchEnabled);
				newTask.setXMLLogEnabled(xmlLogEnabled);
				newTask.setLogLevel(loggingLevel);

				newTask.setEnabled(result == JOptionPane.YES_OPTION);
				newTask.setOwner(owner);
				newTask.setCreator(loginUser);

				tm.addTask(newTask);
			} else {

				task.setProjectName(execPage.getProjectName());
				task.setScriptName(execPage.getScriptName());
				task.setType(type);
				task.setTypeSwitchEnabled(typeSwitchEnabled);
				task.setXMLLogEnabled(xmlLogEnabled);
				task.setLogLevel(loggingLevel);
				task.setOwner(owner);
				task.setModified(System.currentTimeMillis());
				task.setModifier(loginUser);
				// In edit mode the task's trigger is assumed to be a WebServicesTrigger, and a
				// different type fails here with a ClassCastException, which reaches the catch
				// block below.
				WebServicesTrigger web = (WebServicesTrigger) task.getTrigger();
				web.setTriggerName(basicPage.getTriggerName());
				web.setPath(basicPage.getAddress());
				web.setIoType(basicPage.getIoType());
				web.setOperationName(basicPage.getOperationName());
				web.setNameSpace(basicPage.getNameSpace());
				web.setWsdlStyle(basicPage.getWsdlStyle());
				web.setUseScriptVariableName(basicPage
					.isUseScriptVariableName());
				// Uses the same ENVELOPE-only rule for hand-written WSDL as the creation path.
				web.setWsdlByHand(basicPage.getIoType() == WebServicesTrigger.IoType.ENVELOPE ? basicPage
					.getWsdlByHand()
					: "");
				web.setInType(execPage.getInputParams());
				web.setOutType(execPage.getOutputParams());
				web.setArgs(execPage.getArguments());
				web.setOutput(execPage.getOutArguments());
				web.setUser(execPage.getUserName());
				web.setPassword(execPage.getPassword());

				task.setEnabled(result == JOptionPane.YES_OPTION);

				tm.updateTask(task);
			}

			return true;
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, Messages
				.getString("dialog.title.setup.error"), Messages
				.getString("dialog.msg.setup.error"), e);
			return false;
		}
	}

	/**
	 * Checks the execution page only for ENVELOPE I/O, where the script must take the raw SOAP
	 * request as an XML argument and return the SOAP response as an XML output.
	 */
	private class TriggerVariableValidator implements
		ScriptExecutionConfigValidator {

		public boolean validate(ScriptExecutionConfigPage page) {
			if (basicPage.getIoType() != WebServicesTrigger.IoType.ENVELOPE) {
				return true;
			}

			// Each row is read at index 1 (type display name) and index 2 (bound value). A row
			// whose type is the XML display name and whose value is "${trigger.soapRequest}"
			// passes the request check.
			String[][] argsStr = page.getArgumentsString();
			boolean exsitSoapRequest = false;

			for (String[] args : argsStr) {
				if (Type.XML.getDisplayName().equals(args[1])) {
					if ("${trigger.soapRequest}".equals(args[2])) {
						exsitSoapRequest = true;
						break;
					}
				}
			}

			// For ENVELOPE I/O, an empty argument table fails here, so validate returns false.
			if (!exsitSoapRequest)
				return false;

			String[][] outArgsStr = page.getOutArgumentsString();
			boolean exsitSoapResponse = false;

			for (String[] outargs : outArgsStr) {
				if (Type.XML.getDisplayName().equals(outargs[1])) {
					if ("${trigger.soapResponse}".equals(outargs[2])) {
						exsitSoapResponse = true;
						break;
					}
				}
			}

			// Example: the request row is present, but no output row has the XML type together
			// with "${trigger.soapResponse}", so validate returns false.
			if (!exsitSoapResponse)
				return false;

			return true;
		}
	}

}
