/*
 * Provides the first wizard page for an SAP BC trigger: a trigger name, an access path, a
 * compatibility checkbox and a message showing the URL the trigger will answer at. The constructor
 * resolves the web container, trigger and migration managers and an operation proxy from the
 * studio shell, while the fields themselves are built later in initContentPane. The path is
 * checked for duplicates through the operation proxy. Edits to the path or the checkbox refresh
 * the message and the wizard buttons. The checkbox stores the inverse of the trigger's flag:
 * checked means compatibility configuration is enabled.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.sapbc;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTrigger;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTriggerOperation;

import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class SapBCTriggerWizardPage_Basic extends BasicWizardPage {

	/**
	 * Initial path for a new trigger; an edited trigger replaces it with its stored path.
	 */
	private static final String DEFAULT_PATH = "/path";

	private final TriggerManager triggerManager;
	private final MigrationManager migrationManger;
	private final SapBCTriggerOperation operation;
	private final WebContainer container;
	private final Task task;
	/**
	 * Null when creating; otherwise the existing task's trigger, used to prefill the name, path
	 * and checkbox.
	 */
	private final SapBCTrigger trigger;

	/**
	 * Computed once here and used by createURL only when no proxy base URL is configured.
	 */
	private final String baseURL;
	/**
	 * Passed to the trigger name validators together with the trigger manager.
	 */
	private final String loginUser;

	private TextFieldFieldEditor urlEditor;
	private TextFieldFieldEditor triggerNameEditor;
	private MessagePane messagePane;
	private StringField urlField;
	private Field triggerNameField;

	/**
	 * True means compatibility configuration is enabled, the opposite of the trigger's disabled
	 * flag.
	 */
	private BooleanField compatibilityConfigurationField;
	private TriggerCommonComponents triggerCommon;

	public SapBCTriggerWizardPage_Basic(Services services, Task task, Icon icon) throws Exception {
		super(Messages.getString("page.title.label"), Messages.getString("page.title.description"),
				icon);
		Assert.notNull(services, "Services");

		this.task = task;
		this.trigger = task == null ? null : (SapBCTrigger) task.getTrigger();

		StudioService studioService = services.find(StudioService.class);
		this.container = studioService.getShell().getProxy(WebContainer.class);
		this.baseURL = TriggerUtil.getTriggerBaseURL(container, null).toURI().toASCIIString();
		this.loginUser = studioService.getStudioContext().getLoginInfo().getUserID();

		DataSpiderShell shell = studioService.getShell();
		triggerManager = shell.getProxy(TriggerManager.class);
		migrationManger = shell.getProxy(MigrationManager.class);
		// Proxy for the SAP BC trigger module's operations, used for the duplicate path check and
		// for reading trigger properties such as the proxy base URL.
		operation = (SapBCTriggerOperation) TriggerProxyFactory.createProxy(triggerManager,
				"sapbc_trigger", SapBCTriggerOperation.class);

	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initButtons()
	 */
	protected void initButtons() {
		checkNextButton();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#getDefaultFocusComponent()
	 */
	public JComponent getDefaultFocusComponent() {
		// Selecting the whole name lets typing replace the suggested name at once.
		this.triggerNameEditor.selectAll();
		return this.triggerNameEditor;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initContentPane()
	 */
	protected void initContentPane() {
		// createContent builds the name and URL fields before they are monitored;
		// updateCompatibilityConfiguration then applies the checkbox state to the path, its
		// editability, the buttons and the message.
		addComponent(createContent());
		monitorStatusChangeEvent(triggerNameField);
		monitorStatusChangeEvent(urlField);

		updateCompatibilityConfiguration();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#statusChanged()
	 */
	protected void statusChanged() {
		checkNextButton();
	}

	/**
	 * Both branches require the name and the path to have OK status; only the button position that
	 * receives the result differs by compatibility setting, and the other positions are passed
	 * false.
	 */
	private void checkNextButton() {
		boolean judge = true;

		if (isCompatibilityConfiturationDisabled()) {

			judge &= triggerNameField.getStatus() == Status.STATUS_OK;
			judge &= urlField.getStatus() == Status.STATUS_OK;
			setButtonsEnabled(false, judge, false);

		} else {

			judge &= triggerNameField.getStatus() == Status.STATUS_OK;
			judge &= urlField.getStatus() == Status.STATUS_OK;
			setButtonsEnabled(false, false, judge);
		}
	}

	/**
	 * Create the content of the {@link JPanel}
	 * 
	 * @return The content
	 */
	private JPanel createContent() {
		this.triggerCommon = new TriggerCommonComponents();

		// getting trigger name
		String triggerName = "";

		// Editing keeps the stored name; creating derives a name from the localized default that
		// differs from existing task names, and any failure there leaves the name empty.
		if (this.trigger != null) {
			triggerName = this.trigger.getTriggerName();

		} else {
			try {
				String[] existingNames = TriggerComponentsUtil.getTaskNames(triggerManager
						.getAllTasks());
				triggerName = new NamingManager(existingNames)
						.newName(Messages.getString("page.trigger.name"));

			} catch (Exception ignore) {
			}
		}

		FormPanel form = new FormPanel();
		form.append(this.triggerCommon.createTriggerNamePanel(triggerName));
		form.append(new JSeparator());
		form.append(createBasicContents());

		MessagePane message = createMessage();

		form.append(message);

		// The message text changes with the URL, so the page resizes whenever the pane does.
		message.addResizableComponentListener(new ResizableComponentListener() {
			public void componentResized(ResizableComponentEvent e) {
				updatePageSize();
			}
		});

		// Available only after createTriggerNamePanel above has built them.
		this.triggerNameField = this.triggerCommon.getTriggerNameField();
		this.triggerNameEditor = this.triggerCommon.getTriggerNameEditor();

		// Every validator supplied for this manager and login user is attached, so the name's
		// status reflects all of them.
		for (FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(
				this.triggerManager, this.loginUser)) {
			this.triggerNameField.addFieldValueValidator(validator);
		}

		return form;
	}

	String getTriggerName() {
		return this.triggerNameEditor.getText();
	}

	String getAccessUrl() {
		// Normalized with a leading slash, so "orders" is returned as "/orders".
		return this.addingSlash(this.urlEditor.getText());
	}

	boolean isCompatibilityConfiturationDisabled() {
		// Inverts the checkbox: a checked box yields false.
		return !(Boolean) this.compatibilityConfigurationField.getValue();
	}

	/**
	 * Create the basic {@link JComponent}s
	 * 
	 * @return The basic {@link JComponent}s
	 */
	private JPanel createBasicContents() {
		FormPanel contents = new FormPanel();
		JComponent enableCompatibilityCheckBoxEditor = createCompatibilityCheckBoxFieldEditor();
		JComponent accessUrlEditor = createURLField();

		// The path editor gets a left label, and the checkbox sits beneath it.
		contents.appendWithLeftLabel(Messages.getString("page.path.label"), accessUrlEditor);
		contents.append(enableCompatibilityCheckBoxEditor);

		return contents;
	}

	/**
	 * Create a {@link MessagePane}
	 * 
	 * @return The created {@link MessagePane}
	 */
	private MessagePane createMessage() {
		// Assigned before updateMessage runs, so the guard there sees a pane and does not build a
		// second one.
		this.messagePane = new MessagePane(MessagePane.TYPE_SETTING_RESULT_MESSAGE, Messages.getString("page.message.title"), "");
		this.updateMessage();

		return messagePane;
	}

	/**
	 * Create the URL field {@link JComponent}
	 * 
	 * @return The {@link JComponent}
	 */
	private JComponent createURLField() {

		String path = DEFAULT_PATH;

		this.urlField = new StringField("URI", path);

		if (this.trigger != null) {
			path = this.trigger.getAccessUrl();
			this.urlField.setValue(path);
		}
		// The validator normalizes the value, then asks the proxy whether that path is taken,
		// excluding the current task id (null when creating) and using the current compatibility
		// flag.
		this.urlField.addFieldValueValidator(new FieldValueValidator() {
			public Status validate(Object newValue) {
				if (newValue != null && !newValue.equals("")) {
					String newAccessUrlValue = addingSlash(newValue.toString());

					try {
						boolean judge = operation
								.isRegistered(task == null ? null : task.getTaskId(),
										newAccessUrlValue,
										isCompatibilityConfiturationDisabled());

						if (judge) {
							return new Status(Status.ERROR, Messages
									.getString("status.error.url.exists"));
						}
					} catch (Exception e) {
						return new Status(Status.ERROR, Messages.getString(
								"status.error.url.check", e.getMessage()));
					}
				} else {
					// Null or empty input is rejected before any lookup.
					return new Status(Status.ERROR, Messages.getString("status.error.empty.url"));
				}

				return Status.STATUS_OK;
			}
		});
		// Computes the starting status now, so checkNextButton sees a real status before the user
		// types.
		this.urlField.setStatus(this.urlField.calculateStatus(this.urlField.getValue()));
		this.urlField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				updateMessage();
			}
		});

		this.urlEditor = new TextFieldFieldEditor(this.urlField);

		return this.urlEditor;
	}

	private JComponent createCompatibilityCheckBoxFieldEditor() {

		this.compatibilityConfigurationField = new BooleanField("disableCompatibilityConfiguration");

		if (this.trigger != null) {
			boolean isCompatibilityConfigurationDisabled = this.trigger
					.isCompatibilityConfigurationDisabled();
			// Stored inverted: a trigger with compatibility configuration disabled shows an
			// unchecked box.
			this.compatibilityConfigurationField.setValue(!isCompatibilityConfigurationDisabled);
		}

		this.compatibilityConfigurationField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				updateCompatibilityConfiguration();
			}
		});

		monitorStatusChangeEvent(this.compatibilityConfigurationField);

		CheckBoxFieldEditor editor = new CheckBoxFieldEditor(compatibilityConfigurationField);
		editor.setText(Messages.getString("SapBCTriggerWizardPage_Basic.LABEL_COMPATIBILITY"));
		editor.setIndentDepth(2);
		// Shown only when the migration kit is installed; otherwise the field keeps whatever value
		// it was given above.
		editor.setVisible(migrationManger.isMigrationKitInstalled());

		return editor;
	}

	private void updateCompatibilityConfiguration() {
		boolean isCompatibilityConfigurationDisabled = !(Boolean) this.compatibilityConfigurationField
				.getValue();

		// Compatibility enabled forces the path to SapOutboundListener; setting the empty string
		// first means the final value always differs from the one just before it.
		if (!isCompatibilityConfigurationDisabled) {
			this.urlField.setValue("");
			this.urlField.setValue("SapOutboundListener");

		} else {
			// Compatibility disabled keeps the user's path, falling back to SapOutboundListener
			// when the path is null or empty.
			String path = this.urlField.getValue();

			if (path == null || path.length() == 0) {
				this.urlField.setValue("");
				this.urlField.setValue("SapOutboundListener");

			} else {
				this.urlField.setValue("");
				this.urlField.setValue(path);
			}
		}

		// The path can be typed only when compatibility configuration is disabled; otherwise it
		// stays fixed.
		this.urlEditor.setEditable(isCompatibilityConfigurationDisabled);

		checkNextButton();
		updateMessage();
	}

	/**
	 * Update the message on the {@link MessagePane}
	 */
	private void updateMessage() {
		// Builds the pane on demand when a URL change arrives before createMessage has run.
		if (this.messagePane == null) {
			this.messagePane = createMessage();
		}

		StringBuilder builder = new StringBuilder();

		// A configured proxy base URL wins: a trailing slash is trimmed, so base "B/" and path
		// "orders" give "B/orders".
		String proxyBaseURL = operation.getTriggerProperties().getProperty(
				"proxy.base.url");

		if (proxyBaseURL != null) {
			if (proxyBaseURL.endsWith("/")) {
				proxyBaseURL = proxyBaseURL.substring(0, proxyBaseURL.length() - 1);
			}

			String uri = proxyBaseURL + this.getAccessUrl();
			
			builder.append(MessageFormat.format(Messages.getString("page.message.access"), uri));

		} else {
			// Without a proxy, the container-based URL is shown, followed by a redirect note when
			// the container uses SSL.
			String uri = createURL();
			
			builder.append(MessageFormat.format(Messages.getString("page.message.access"),
					uri));

			if (this.container.useSSL()) {
				builder.append(LocalSystem.getLineSeparator());
				builder.append(TriggerUtil.getHTTPRedirectMessage(this.container));
			}
		}

		this.messagePane.setMessage(builder.toString());
	}

	/**
	 * Create a URL {@link String}
	 * 
	 * @return The created URL
	 */
	private String createURL() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.baseURL);

		// The segment follows the compatibility flag: base B with path "orders" gives
		// "B/sapbc/orders" when disabled, and "B/servlet/SapOutboundListener" when enabled.
		if (this.isCompatibilityConfiturationDisabled()) {
			builder.append("/sapbc");

		} else {
			builder.append("/servlet");
		}

		builder.append(this.getAccessUrl());
		return builder.toString();
	}

	/**
	 * Null or empty input gives the empty string; "a/b" becomes "/a/b", and "/a" is returned
	 * unchanged.
	 */
	private String addingSlash(String url) {
		if (url == null || url.equals("")) {
			return "";
		}

		if (!url.startsWith("/")) {
			url = "/" + url;
		}

		return url;
	}
}
