/*
 * Builds the first wizard page, where the user names the trigger and picks an integration
 * component and one of its business methods. The constructor resolves the login user, the trigger
 * manager and an SAP operation proxy. initContentPane builds the form, where choosing a component
 * reloads the business-method list through that proxy. statusChanged enables the middle wizard
 * button only while the name, component and method fields all report OK, and the dialog reads the
 * chosen values through the package-private getters.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.sap;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.sap.common.SapTrigger;
import com.zenlatix.ds.trigger.sap.common.SapTriggerOperation;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class SapTriggerWizardPage_Basic extends BasicWizardPage {

	private Field triggerNameField;

	private ListField icListField;
	private ListField bmListField;

	private TextFieldFieldEditor triggerNameEditor;

	private ComboBoxFieldEditor icEditor;
	private ComboBoxFieldEditor bmEditor;

	private TriggerCommonComponents triggerCommon;

	private final Task task;
	private final TriggerManager triggerManager;
	private final SapTriggerOperation sapTriggerManager;
	private final String loginUser;
	public static final String PROVIDER_URL = "providerurl";
	public static final String RMI_CONNECTION_TIMEOUT = "trigger.sap.rmi.connection.timeout";

	public SapTriggerWizardPage_Basic(Services services, Task task, Icon icon) throws Exception {
		super(Messages.getString("page.title.label"), Messages.getString("page.title.description"), icon); 
		this.task = task;
		StudioService studioService = services.find(StudioService.class);
		loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
		triggerManager = studioService.getShell().getProxy(TriggerManager.class);
		// This proxy carries the SAP-specific queries for the component and method lists through
		// the trigger manager, for the sap_trigger module.
		sapTriggerManager = (SapTriggerOperation) TriggerProxyFactory.createProxy(triggerManager, SapTriggerWizardDialog.MODULE_NAME, SapTriggerOperation.class);
	}

	@Override
	protected void initButtons() {
		// Applies the same enabling rule that every later status change uses.
		statusChanged();
	}

	@Override
	public JComponent getDefaultFocusComponent() {
		// Selecting the whole name lets typing replace the suggested or saved name at once.
		triggerNameEditor.selectAll();
		return triggerNameEditor;
	}

	@Override
	protected void initContentPane() {
		addComponent(createContent());
		monitorStatusChangeEvent(triggerNameField);
		monitorStatusChangeEvent(icListField);
		monitorStatusChangeEvent(bmListField);
		// The component is set before the method. If selecting the component fires its change
		// listener, the method list is reloaded and would overwrite a method chosen earlier.
		if (task != null) {
			SapTrigger sapTrigger = (SapTrigger) task.getTrigger();
			icListField.setSelectedItem(sapTrigger.getIntegrationComponentName());
			bmListField.setSelectedItem(sapTrigger.getEventName());
		}
	}

	private JPanel createContent() {
		triggerCommon = new TriggerCommonComponents();
		FormPanel panel = new FormPanel();
		// An existing task keeps its trigger name. A new one gets a name from NamingManager, built
		// from the new-trigger label and all existing task names, and if listing tasks fails the
		// name stays empty.
		String triggerName = "";
		if (task != null) {
			triggerName = task.getTrigger().getTriggerName();
		} else {
			try {
				String[] existingNames = TriggerComponentsUtil.getTaskNames(triggerManager.getAllTasks());
				triggerName = new NamingManager(existingNames).newName(Messages.getString("new.sap.trigger"));
			} catch (Exception ignore) {
				// Keep the empty default name.
			}
		}

		panel.append(triggerCommon.createTriggerNamePanel(triggerName));

		triggerNameEditor = triggerCommon.getTriggerNameEditor();
		triggerNameField = triggerCommon.getTriggerNameField();

		// Trigger Name.
		for (FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(triggerManager, loginUser)) {
			triggerNameField.addFieldValueValidator(validator);
		}
		panel.append(new JSeparator());
		panel.append(createBasicComponents());

		MessagePane message = createMessage();
		panel.append(message);
		// Whenever the message pane changes size, the page is resized to fit it.
		message.addResizableComponentListener(new ResizableComponentListener() {
			public void componentResized(ResizableComponentEvent event) {
				updatePageSize();
			}
		});
		return panel;
	}

	private JPanel createBasicComponents() {
		// The label spans columns 1–2 and the combo box spans columns 4–5, on rows 1 and 5 only.
		FormLayout layout = new FormLayout("20dlu, 30dlu, 5dlu, max(70dlu;pref), pref:grow, 3dlu, pref", "pref, 3dlu, pref, 5dlu, pref, 5dlu, pref, 3dlu, pref, 5dlu, pref");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		CellConstraints cc = new CellConstraints();

		if (task != null) {
			task.getTrigger();
		}

		// Integration Components.
		icListField = new ListField("INTEGRATION_COMPONENT");
		icEditor = new ComboBoxFieldEditor(icListField);

		// Business Methods.
		bmListField = new ListField("BUSINESS_METHOD");
		bmEditor = new ComboBoxFieldEditor(bmListField);

		// An integration component must be selected.
		icListField.addFieldValueValidator(new FieldValueValidator() {
			public Status validate(Object newValue) {
				// Null and the empty string are errors; any other value passes.
				if (newValue == null || newValue.equals("")) {
					return new Status(Status.ERROR, Messages.getString("status.error.ic"));
				}
				return Status.STATUS_OK;
			}
		});

		icListField.addFieldValueChangeListener(new FieldValueChangeListener() {
			// Each new component replaces the method list with that component's methods and
			// selects the first, or selects null if there are none. A null component leaves the
			// list unchanged, and a lookup failure is only logged, so the old list stays.
			public void fieldValueChanged(FieldValueChangeEvent e) {
				Object newValue = e.getNewValue();
				if (newValue != null) {
					String icName = (String) newValue;
					try {
						String[] names = sapTriggerManager.getBusinessMethods(icName);
						bmListField.setItems(names);
						bmListField.setSelectedItem(names.length != 0 ? names[0] : null);
					} catch (Exception ex) {
						Res.studio().error(Messages.getString("log.error.event"), ex);
					}
				}
			}
		});

		bmListField.addFieldValueValidator(new FieldValueValidator() {
			public Status validate(Object newValue) {
				// The same rule applies as for the component: a business method must be chosen.
				if (newValue == null || newValue.equals("")) {
					return new Status(Status.ERROR, Messages.getString("status.error.event"));
				}
				return Status.STATUS_OK;
			}
		});

		String[] names = null;
		// Selecting the first component here can load its methods through the listener above. If
		// the lookup fails, the error is logged and the list stays empty.
		try {
			names = sapTriggerManager.getIntegrationComponents();
			icListField.setItems(names);
			icListField.setSelectedItem(names.length != 0 ? names[0] : null);
		} catch (Exception e) {
			Res.studio().error(Messages.getString("log.error.ic"), e);
		}

		// append returns the label it creates, and add then places that label in columns 1–2 of
		// the row.
		builder.add(builder.append(Messages.getString("page.ic.label"), icEditor), cc.xyw(1, 1, 2));
		builder.add(icEditor, cc.xyw(4, 1, 2));

		builder.add(builder.append(Messages.getString("page.bm.label"), bmEditor), cc.xyw(1, 5, 2));
		builder.add(bmEditor, cc.xyw(4, 5, 2));

		// Each status is computed from the current selection, so an empty list starts as an error
		// and keeps the middle button disabled.
		icListField.setStatus(icListField.calculateStatus(icListField.getSelectedItem()));
		bmListField.setStatus(bmListField.calculateStatus(bmListField.getSelectedItem()));

		return builder.getPanel();
	}

	private MessagePane createMessage() {
		String message;
		message = Messages.getString("page.message.access");
		// The pane is built with empty text, which is replaced straight away by the access
		// warning.
		MessagePane messagePane = new MessagePane(MessagePane.TYPE_WARNING_MESSAGE, Messages.getString("page.message.title"), "");
		messagePane.setMessage(message);
		return messagePane;
	}

	String getTriggerName() {
		return triggerNameEditor.getText();
	}

	String getIntegrationComponentName() {
		// The cast assumes the items are strings, as loaded from the operation proxy.
		return (String) icEditor.getSelectedItem();
	}

	String getEventName() {
		return (String) bmEditor.getSelectedItem();
	}

	@Override
	protected void statusChanged() {
		boolean judge = true;
		// The non-short-circuit & checks every status. Only the middle flag can become true; the
		// other two are always false.
		judge = judge & (triggerNameField.getStatus() == Status.STATUS_OK);
		judge = judge & (icListField.getStatus() == Status.STATUS_OK);
		judge = judge & (bmListField.getStatus() == Status.STATUS_OK);
		setButtonsEnabled(false, judge, false);
	}

}
