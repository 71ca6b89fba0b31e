/*
 * First wizard page, collecting the trigger name, service namespace, service path, issuer name and
 * issuer secret. The constructor resolves a TriggerManager proxy and an operation proxy for the
 * AppFabric trigger module. initContentPane builds the form, watches the five fields, loads the
 * stored values when editing, and computes the starting statuses. statusChanged turns on the
 * second of three button flags only when all five statuses are OK. Namespace and path share
 * ServiceValidator, which rejects empty values and then asks the server whether that namespace and
 * path pair is already registered.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.gui.comp.fieldeditor.PasswordFieldFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.appfabrictrigger.AppFabricTrigger;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTriggerOperation;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Basic settings page.
 */
public class AppFabricTriggerWizardPage_Basic extends BasicWizardPage
{

	/**
	 * The four labels appear both in the form and inside the empty-value error messages.
	 */
	private static final String LABEL_SERVICE_NAMESPACE = Messages //$NON-NLS-1$
		.getString("AppFabricTriggerWizardPage_Basic.label.serviceNamespace");
	/**
	 * The KEY constants are the names given to the corresponding StringFields.
	 */
	private static final String KEY_SERVICE_NAMESPACE = "ServiceNamespace";

	private static final String LABEL_SERVICE_PATH = Messages //$NON-NLS-1$
		.getString("AppFabricTriggerWizardPage_Basic.label.servicePath");
	private static final String KEY_SERVICE_PATH = "ServicePath";

	private static final String LABEL_ISSUER_NAME = Messages //$NON-NLS-1$
		.getString("AppFabricTriggerWizardPage_Basic.label.issuerName");
	private static final String KEY_ISSUER_NAME = "IssuerName";

	private static final String LABEL_ISSUER_SECRET = Messages //$NON-NLS-1$
		.getString("AppFabricTriggerWizardPage_Basic.label.issuerSecret");
	private static final String KEY_ISSUER_SECRET = "IssuerSecret";

	/**
	 * Task being edited, or null when creating a new trigger.
	 */
	private final Task task;
	/**
	 * Used to list existing tasks for the default name, to build the name validators, and to
	 * create the operation proxy.
	 */
	private final TriggerManager triggerManager;
	/**
	 * Used only by ServiceValidator to check whether a namespace and path pair is registered.
	 */
	private final AppFabricTriggerOperation appfabricTriggerOperation;

	/**
	 * Login User.
	 */
	private final String loginUser;
	private final AppFabricTrigger trigger;

	/**
	 * Trigger name.
	 */
	private Field triggerNameField;
	/**
	 * Filled from TriggerCommonComponents in createContent; getTriggerName reads it, and it
	 * receives the initial focus.
	 */
	private TextFieldFieldEditor triggerNameEditor;

	private StringField servicePathField;
	private TextFieldFieldEditor servicePathEditor;

	private StringField serviceNamespaceField;
	private TextFieldFieldEditor serviceNamespaceEditor;

	private StringField issuerNameField;
	private TextFieldFieldEditor issuerNameEditor;

	private StringField issuerSecretField;
	/**
	 * Password editor; getIssuerSecret turns its char array into a String.
	 */
	private PasswordFieldFieldEditor issuerSecretEditor;

	private TriggerCommonComponents triggerCommon;

	/**
	 * Initializes the page.
	 */
	public AppFabricTriggerWizardPage_Basic(Services services, Task task, Icon icon)
		throws Exception
	{
		super(Messages.getString("AppFabricTriggerWizardPage_Basic.label.wizard.basic.title"), //$NON-NLS-1$
			Messages.getString("AppFabricTriggerWizardPage_Basic.label.wizard.basic.description"), //$NON-NLS-1$
			icon);

		this.task = task;
		// The cast requires the edited task to hold an AppFabricTrigger; any other trigger type
		// throws ClassCastException here.
		this.trigger = task == null ? null : (AppFabricTrigger)task.getTrigger();

		StudioService studioService = services.find(StudioService.class);
		// The login user is passed to the trigger name validators in createContent.
		this.loginUser = studioService.getStudioContext().getLoginInfo().getUserID();

		this.triggerManager =
			studioService.getShell().getProxy(TriggerManager.class);
		this.appfabricTriggerOperation =
			(AppFabricTriggerOperation)TriggerProxyFactory.createProxy(triggerManager,
				"appfabric_trigger", AppFabricTriggerOperation.class);

	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initButtons()
	 */
	protected void initButtons()
	{
		// Evaluates the statuses once so the buttons match the initial values before any edit.
		statusChanged();
	}

	public JComponent getDefaultFocusComponent()
	{
		// Selecting the text lets typing replace the suggested name at once.
		triggerNameEditor.selectAll();
		return triggerNameEditor;
	}

	protected void initContentPane()
	{
		addComponent(createContent());

		// Registers the five fields with the page's status monitoring.
		monitorStatusChangeEvent(triggerNameField);
		monitorStatusChangeEvent(issuerNameField);
		monitorStatusChangeEvent(issuerSecretField);
		monitorStatusChangeEvent(serviceNamespaceField);
		monitorStatusChangeEvent(servicePathField);

		// Edit mode only: the four service fields are loaded from the stored trigger, while the
		// name was already filled in createContent.
		if (task != null)
		{
			AppFabricTrigger appFabricTrigger = (AppFabricTrigger)task.getTrigger();

			issuerNameField.setValue(appFabricTrigger.getIssuerName());
			issuerSecretField.setValue(appFabricTrigger.getIssuerSecret());
			serviceNamespaceField.setValue(appFabricTrigger.getServiceNamespace());
			servicePathField.setValue(appFabricTrigger.getServicePath());

		}

		// Statuses are computed from the current values so the page starts in a correct state.
		// Empty fields in a new trigger start as errors, and loaded values are validated,
		// including the duplicate check.
		issuerNameField.setStatus(issuerNameField.calculateStatus(issuerNameField.getValue()));
		issuerSecretField.setStatus(issuerSecretField.calculateStatus(issuerSecretField.getValue()));
		serviceNamespaceField.setStatus(serviceNamespaceField.calculateStatus(serviceNamespaceField
			.getValue()));
		servicePathField.setStatus(servicePathField.calculateStatus(servicePathField.getValue()));
	}

	/**
	 * Builds the page content.
	 */
	private JPanel createContent()
	{
		triggerCommon = new TriggerCommonComponents();

		FormPanel panel = new FormPanel();

		// Stays empty when the name lookup below fails.
		String triggerName = "";
		if (task != null)
		{
			triggerName = task.getTrigger().getTriggerName();
		}
		else
		{
			// new name
			try
			{
				// NamingManager builds a new name from the localized base name that avoids the
				// existing task names. Any exception leaves the name empty and is not reported.
				String[] existingNames =
					TriggerComponentsUtil.getTaskNames(triggerManager.getAllTasks());
				triggerName =
					new NamingManager(existingNames)
						.newName(Messages
							.getString("AppFabricTriggerWizardPage_Basic.new.trigger.name")); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				// ignore
			}
		}

		panel.append(triggerCommon.createTriggerNamePanel(triggerName));
		triggerNameEditor = triggerCommon.getTriggerNameEditor();
		triggerNameField = triggerCommon.getTriggerNameField();

		// Extra validators for the trigger name, built from the task list and the login user.
		FieldValueValidator[] validators =
			TriggerComponentsUtil.getTriggerNameValidators(triggerManager, loginUser);
		for (FieldValueValidator validator : validators)
		{
			triggerNameField.addFieldValueValidator(validator);
		}

		panel.append(new JSeparator());
		panel.append(createBasicComponents());

		return panel;
	}

	/**
	 * Returns the trigger name.
	 * 
	 * @return trigger name
	 */
	String getTriggerName()
	{
		return triggerNameEditor.getText();
	}

	String getIssuerName()
	{
		return issuerNameEditor.getText();
	}

	String getIssuerSecret()
	{
		return new String(issuerSecretEditor.getPassword());
	}

	String getServicePath()
	{
		return servicePathEditor.getText();
	}

	String getServiceNamespace()
	{
		return serviceNamespaceEditor.getText();
	}

	protected void statusChanged()
	{
		// AND of five statuses: the first two are read from fields and the last three from
		// editors. One non-OK status makes the result false.
		boolean judge = true;

		judge &= (triggerNameField.getStatus() == Status.STATUS_OK);
		judge &= (issuerNameField.getStatus() == Status.STATUS_OK);
		judge &= (issuerSecretEditor.getStatus() == com.zenlatix.ds.client.common.Status.STATUS_OK);
		judge &= (serviceNamespaceEditor.getStatus() == com.zenlatix.ds.client.common.Status.STATUS_OK);
		judge &= (servicePathEditor.getStatus() == com.zenlatix.ds.client.common.Status.STATUS_OK);

		// Only the second flag follows the statuses; the other two are always false on this page.
		setButtonsEnabled(false, judge, false);
	}

	private JPanel createBasicComponents()
	{
		// Three columns (label, gap, growing editor) and seven rows, where rows 1, 3, 5 and 7 hold
		// the four fields and the rows between are 3dlu gaps.
		FormLayout layout = //
		new FormLayout("pref, 3dlu, pref:grow", // columns //$NON-NLS-1$
			"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref"); //$NON-NLS-1$

		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		CellConstraints cc = new CellConstraints();

		// ServiceNamespace
		serviceNamespaceField = new StringField(KEY_SERVICE_NAMESPACE);
		// Namespace and path use ServiceValidator because their pair must be unique. The issuer
		// fields only use a StringFieldValidator with the empty-value message.
		serviceNamespaceField.addFieldValueValidator(new ServiceValidator(LABEL_SERVICE_NAMESPACE));
		serviceNamespaceEditor = new TextFieldFieldEditor(serviceNamespaceField);

		// ServicePath.
		servicePathField = new StringField(KEY_SERVICE_PATH);
		servicePathField.addFieldValueValidator(new ServiceValidator(LABEL_SERVICE_PATH));
		servicePathEditor = new TextFieldFieldEditor(servicePathField);

		// IssuerName.
		issuerNameField = new StringField(KEY_ISSUER_NAME);
		issuerNameField.addFieldValueValidator(new FieldValueValidator.StringFieldValidator(Messages
			.getString("AppFabricTriggerWizardPage_Basic.error.msg.empty.value", LABEL_ISSUER_NAME)));
		issuerNameEditor = new TextFieldFieldEditor(issuerNameField);

		// IssuerSecret.
		issuerSecretField = new StringField(KEY_ISSUER_SECRET);
		issuerSecretField.addFieldValueValidator(new FieldValueValidator.StringFieldValidator(Messages
			.getString(
				"AppFabricTriggerWizardPage_Basic.error.msg.empty.value", LABEL_ISSUER_SECRET)));
		issuerSecretEditor = new PasswordFieldFieldEditor(issuerSecretField);

		// add component.
		builder.add(builder.append(LABEL_SERVICE_NAMESPACE + "(&S):", serviceNamespaceEditor), cc
			.xy(1, 1));
		// Each label carries a "(&X)" suffix, and each editor sits in column 3 of the same row as
		// its label.
		builder.add(serviceNamespaceEditor, cc.xy(3, 1));

		builder.add(builder.append(LABEL_SERVICE_PATH + "(&P):", servicePathEditor), cc.xy(1, 3));
		builder.add(servicePathEditor, cc.xy(3, 3));

		builder.add(builder.append(LABEL_ISSUER_NAME + "(&I):", issuerNameEditor), cc.xy(1, 5));
		builder.add(issuerNameEditor, cc.xy(3, 5));

		builder.add(builder.append(LABEL_ISSUER_SECRET + "(&E):", issuerSecretEditor), cc
			.xy(1, 7));
		builder.add(issuerSecretEditor, cc.xy(3, 7));

		return builder.getPanel();
	}

	/**
	 * Shared by namespace and path. The field passed in the constructor's label is the one whose
	 * value arrives as newValue.
	 */
	private class ServiceValidator extends FieldValueValidator
	{
		private final String targetFieldLabel;

		private ServiceValidator(String targetFieldLabel)
		{
			this.targetFieldLabel = targetFieldLabel;
		}

		public Status validate(Object newValue)
		{
			// The edited field is checked first, so an empty value fails before any server call.
			Status status = checkNotEmpty(targetFieldLabel, newValue.toString());

			if (status != Status.STATUS_OK)
			{
				return status;
			}

			// get service values.
			String currentServicePath = getServicePath();
			String currentServiceNamespace = getServiceNamespace();

			status = checkCurrentServiceStatus(currentServiceNamespace, currentServicePath);

			if (status != Status.STATUS_OK)
			{
				return status;
			}

			// Resets both fields from their emptiness alone, clearing an error left on the other
			// field. For example, namespace "a" with path "x" registered elsewhere gives an error;
			// changing the path to "y" and passing the check also resets the namespace field to
			// OK.
			serviceNamespaceField.setStatus(checkNotEmpty(LABEL_SERVICE_NAMESPACE,
				currentServiceNamespace));
			servicePathField.setStatus(checkNotEmpty(LABEL_SERVICE_PATH, currentServicePath));

			return status;
		}

		private Status checkCurrentServiceStatus(String currentServiceNamespace,
			String currentServicePath)
		{
			try
			{
				// check duplication.
				boolean judge =
					appfabricTriggerOperation.isRegisteredService((task == null) ? null : task
						.getTaskId(), currentServiceNamespace, currentServicePath);
				if (judge)
				{
					return new Status(Status.ERROR, Messages.getString("AppFabricTriggerWizardPage_Basic.error.msg.duplicated.service")); //$NON-NLS-1$
				}
			}
			catch (Exception e)
			{
				// A failed lookup becomes an error status carrying the exception message, so the
				// page stays blocked rather than throwing.
				return new Status(Status.ERROR, Messages.getString("AppFabricTriggerWizardPage_Basic.error.msg.searching.service", e.getMessage())); //$NON-NLS-1$
			}

			return Status.STATUS_OK;
		}

		private Status checkNotEmpty(String label, String value)
		{
			// Null and "" both give an error, while whitespace-only text passes.
			if (value != null && !value.equals(""))
			{
				return Status.STATUS_OK;
			}
			else
			{
				return new Status(Status.ERROR, Messages.getString(
					"AppFabricTriggerWizardPage_Basic.error.msg.empty.value", label)); //$NON-NLS-1$
			}
		}
	}

}
