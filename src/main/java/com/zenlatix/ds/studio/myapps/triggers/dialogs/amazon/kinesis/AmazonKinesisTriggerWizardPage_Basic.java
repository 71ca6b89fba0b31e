/*
 * Wizard page that collects the settings of an Amazon Kinesis trigger: trigger name, access key,
 * secret key, region, stream name, application name, shard iterator type, encoding and polling
 * interval. The constructor resolves the studio services and, through a trigger operation proxy,
 * loads the region map used to build the region list. initContentPane builds the form through
 * createContent and createBasicContents, which create every field and editor, then registers
 * status monitoring and fills values from the edited trigger or from defaults. Status changes
 * drive checkNextButton, which enables Next only when the six required fields report OK. The
 * package-private getters read the current editor values.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.amazon.kinesis;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.fieldeditor.AutoCompletionComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.PasswordFieldFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTrigger;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerOperation;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AwsRegions;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class AmazonKinesisTriggerWizardPage_Basic extends BasicWizardPage {

	/**
	 * Empty when the constructor received a null task, which means a new trigger is being created;
	 * otherwise the page edits that task's trigger.
	 */
	private final Optional<Task> task;
	private final Optional<AmazonKinesisTrigger> trigger;

	private final StudioService studioService;
	private final TriggerManager triggerManager;
	private final String loginUser;
	private JPanel contentPanel;
	private JScrollPane contentScrollPane;
	private TriggerCommonComponents triggerCommon;

	private final AmazonKinesisTriggerOperation operation;
	private final AwsRegions awsRegions;

	/////////////////////////////////////////////////////////////////////////////
	/*
	 * Basic
	 */
	private Field triggerNameField;
	private TextFieldFieldEditor triggerNameEditor;
	private StringField accessKeyIdField;
	private TextFieldFieldEditor accessKeyIdEditor;
	private StringField secretAccessKeyField;
	private PasswordFieldFieldEditor secretAccessKeyEditor;
	private StringField streamNameField;
	private TextFieldFieldEditor streamNameEditor;
	private StringField kinesisApplicationNameField;
	private TextFieldFieldEditor kinesisApplicationNameEditor;
	private ListField shardIteratorTypeField;
	private ComboBoxFieldEditor shardIteratorTypeEditor;
	private ListField encodeField;
	private AutoCompletionComboBoxFieldEditor encodeEditor;
	private ListField regionField;
	private ComboBoxFieldEditor regionEditor;
	private StringField pollingIntervalMillsField;
	private TextFieldFieldEditor pollingIntervalMillsEditor;

	public AmazonKinesisTriggerWizardPage_Basic(Services services, Task task, Icon icon) throws Exception {
		super(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.title"),
				Messages.getString("AmazonKinesisTriggerWizardPage_Basic.description"), icon);

		Assert.notNull(services, "Services");

		this.task = task == null ? Optional.empty() : Optional.of(task);
		// The task's trigger must be an AmazonKinesisTrigger, or this cast throws and the page is
		// not built.
		this.trigger = this.task.map(t -> (AmazonKinesisTrigger) t.getTrigger());

		this.studioService = services.find(StudioService.class);
		this.loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
		this.triggerManager = studioService.getShell().<TriggerManager>getProxy(TriggerManager.class);
		// Proxy for the "amazon_kinesis_trigger" operations; it supplies the region map here and
		// the shard iterator choices later, so remote calls already happen during construction.
		this.operation = TriggerProxyFactory.createProxy(triggerManager, 
				"amazon_kinesis_trigger",
				AmazonKinesisTriggerOperation.class);
		// The region combo shows display names, so this mapping converts stored region keys to
		// display names and back.
		this.awsRegions = new AwsRegions(operation.getAwsRegionsMap());

		setPreferredSize(new Dimension(500, 400));
	}

	@Override
	protected void initButtons() {
		// Computes the Next button state as soon as the buttons exist, before the user edits
		// anything.
		checkNextButton();
	}

	@Override
	public JComponent getDefaultFocusComponent() {
		// Selects the whole suggested name so typing replaces it; triggerNameEditor is only set
		// once createContent has run.
		triggerNameEditor.selectAll();
		return triggerNameEditor;
	}

	@Override
	protected void handleComponentResizedEvent(ResizableComponentEvent event) {}

	@Override
	protected void initContentPane() {
		// Must run first: it creates every field that the monitoring calls and setValue calls
		// below use, so any other order fails with null fields.
		addComponent(createContentScrollPane());

		addListeners();

		// Region and shard iterator type are not monitored; both come from fixed lists and are not
		// checked by checkNextButton either.
		monitorStatusChangeEvent(triggerNameField);
		monitorStatusChangeEvent(accessKeyIdField);
		monitorStatusChangeEvent(secretAccessKeyField);
		monitorStatusChangeEvent(streamNameField);
		monitorStatusChangeEvent(kinesisApplicationNameField);
		monitorStatusChangeEvent(encodeField);
		monitorStatusChangeEvent(pollingIntervalMillsField);

		// Only an edited trigger supplies these four values; for a new trigger they keep the
		// values they were created with.
		trigger.ifPresent(t -> {
			accessKeyIdField.setValue(t.getAccessKey());
			secretAccessKeyField.setValue(t.getSecretKey());
			streamNameField.setValue(t.getStreamName());
			kinesisApplicationNameField.setValue(t.getKinesisApplicationName());
		});
		// The trigger stores a region key, which is turned into its display name to match the list
		// items; a new trigger starts on the first region.
		regionField.setValue(trigger
				.map(t -> awsRegions.getDisplayNameByKey(t.getRegionName()))
				.orElse(awsRegions.getFirstRegionName()));

		// The default is the first entry of the same array used as this combo's items, so that
		// array must not be empty.
		shardIteratorTypeField.setValue(trigger
				.map(t -> t.getShardIteratorType())
				.orElse(operation.getInitialPositionInStreams()[0]));

		encodeField.setValue(trigger
				.map(t -> t.getEncode())
				.orElse(AmazonKinesisTriggerOperation.DEFAULT_ENCODE));

		// Polling defaults to 1000 ms, passed as text because the field is a StringField.
		pollingIntervalMillsField.setValue(trigger
				.map(t -> t.getPollingIntervalMillisString())
				.orElse(String.valueOf(1000L)));
	}

	/*
	 * content scroll pane
	 */

	private JComponent createContentScrollPane() {
		contentPanel = createContent();
		// Adds a 10-pixel inset on the right side of the form.
		contentPanel.setBorder(new EmptyBorder(0, 0, 0, 10));

		contentScrollPane = new JScrollPane(contentPanel);
		contentScrollPane.setBorder(null);
		contentScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Each scroll step moves the view by 10 pixels.
		contentScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		return contentScrollPane;
	}

	private void addListeners() {
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The scroll pane follows the page size, and the form is made 50 pixels narrower
				// than the scroll pane while keeping its own preferred height; for example, a
				// 500-pixel-wide scroll pane gives a 450-pixel-wide form.
				contentScrollPane.setPreferredSize(new Dimension(getWidth(), getHeight()));
				contentPanel.setPreferredSize(new Dimension(contentScrollPane.getWidth() - 50, contentPanel.getPreferredSize().height));
			}
		});
	}

	/*
	 * status changed
	 */

	@Override
	protected void statusChanged() {
		// Recomputes the Next button each time a status change is reported.
		checkNextButton();
	}

	private void checkNextButton() {
		boolean judge = isStatusOfAllRequiredFieldOk(
				triggerNameField,
				accessKeyIdField,
				secretAccessKeyField,
				streamNameField,
				kinesisApplicationNameField,
				pollingIntervalMillsField);

		// Only the second flag depends on the fields; the other two are always false.
		setButtonsEnabled(false, judge, false);
	}

	private boolean isStatusOfAllRequiredFieldOk(Field... fields) {
		// Starts from true and ANDs in each field's status check, so an empty argument list yields
		// true and one non-OK field yields false; the combiner only matters for parallel streams.
		return Arrays.stream(fields)
				.reduce(true,
						(u, f) -> u && f.getStatus() == Status.STATUS_OK,
						(a, b) -> a && b);
	}

	/*
	 * create basic content
	 */

	private JPanel createContent() {
		triggerCommon = new TriggerCommonComponents();
		// An edited trigger keeps its name; a new one gets a generated name that is not yet in
		// use.
		String triggerName = trigger
				.map(t -> t.getTriggerName())
				.orElseGet(this::getNewTriggerName);
		FormPanel panel = new FormPanel();
		panel.append(triggerCommon.createTriggerNamePanel(triggerName));
		panel.append(new JSeparator());
		panel.append(createBasicContents());

		// The name field and editor are created inside triggerCommon, so they can only be read
		// after createTriggerNamePanel has run.
		triggerNameField = triggerCommon.getTriggerNameField();
		triggerNameEditor = triggerCommon.getTriggerNameEditor();
		for (FieldValueValidator validator
				: TriggerComponentsUtil.getTriggerNameValidators(triggerManager, loginUser)) {
			triggerNameField.addFieldValueValidator(validator);
		}

		return panel;
	}

	private String getNewTriggerName() {
		try {
			// Collects the names of all existing tasks so that NamingManager can build a new name
			// that is not among them.
			String[] existingNames = TriggerComponentsUtil.getTaskNames(triggerManager.getAllTasks());
			return new NamingManager(existingNames).newName(
					Messages.getString("AmazonKinesisTriggerWizardPage_Basic.new.name"));
		} catch (Exception e) {
			// Any failure while listing tasks gives an empty suggested name instead of stopping
			// the page from opening.
			return "";
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	/*
	 * Accessor
	 */

	String getTriggerName() {
		return triggerNameEditor.getText();
	}

	String getAccessKeyId() {
		return accessKeyIdEditor.getText();
	}

	String getSecretAccessKey() {
		// The password editor returns a char array, which is converted to a String here.
		return new String(secretAccessKeyEditor.getPassword());
	}

	String getStreamName() {
		return streamNameEditor.getText();
	}

	String getKinesisApplicationName() {
		return kinesisApplicationNameEditor.getText();
	}

	String getShardIteratorType() {
		return shardIteratorTypeEditor.getSelectedItem().toString();
	}

	String getEncode() {
		return encodeEditor.getSelectedItem().toString();
	}

	String getRegion() {
		// Reverses the mapping applied in initContentPane and returns the region key for the
		// selected display name.
		return awsRegions.getKeyByDisplayName(
				regionEditor.getSelectedItem().toString());
	}

	/**
	 * Returns the raw text; PollingIntervalMillsFieldValidator checks it, but it is not parsed
	 * here.
	 */
	String getPollingIntervalMills() {
		return pollingIntervalMillsEditor.getText();
	}

	/////////////////////////////////////////////////////////////////////////////
	/*
	 * Create contents
	 */
	
	private JPanel createBasicContents() {
		// Each required text field gets a validator whose message names its label, and its status
		// is computed at once so the Next button is correct before any edit.
		accessKeyIdField = new StringField("AccessKeyId");
		accessKeyIdField.addFieldValueValidator(new FieldValueValidator.StringFieldValidator(
				Messages.getString(
						"AmazonKinesisTriggerWizardPage_Basic.error.property.empty",
						Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.access.key.id"))));
		accessKeyIdField.setStatus(calculateStatus(accessKeyIdField));
		accessKeyIdEditor = new TextFieldFieldEditor(accessKeyIdField);
		accessKeyIdEditor.setTitle(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.access.key.id") + "(&A):"); //$NON-NLS-1$

		secretAccessKeyField = new StringField("SecretAccessKey");
		secretAccessKeyField.addFieldValueValidator(new FieldValueValidator.StringFieldValidator(
				Messages.getString(
						"AmazonKinesisTriggerWizardPage_Basic.error.property.empty",
						Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.secret.access.key"))));
		// Same effect as the calculateStatus helper, but uses getValue instead of getValueObject.
		secretAccessKeyField.setStatus(secretAccessKeyField.calculateStatus(secretAccessKeyField.getValue()));
		secretAccessKeyEditor = new PasswordFieldFieldEditor(secretAccessKeyField);
		secretAccessKeyEditor.setTitle(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.secret.access.key") + "(&S):"); //$NON-NLS-1$

		// Region and shard iterator type get no validators because their values come only from the
		// list items.
		regionField = new ListField("Region");
		regionField.setItems(awsRegions.getDisplayNames());
		regionEditor = new ComboBoxFieldEditor(regionField);
		regionEditor.setTitle(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.region") + "(&R):"); //$NON-NLS-1$

		streamNameField = new StringField("StreamName");
		streamNameField.addFieldValueValidator(new FieldValueValidator.StringFieldValidator(Messages.getString(
				"AmazonKinesisTriggerWizardPage_Basic.error.property.empty",
				Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.stream.name"))));
		streamNameField.setStatus(calculateStatus(streamNameField));
		streamNameEditor = new TextFieldFieldEditor(streamNameField);
		streamNameEditor.setTitle(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.stream.name") + "(&M):"); //$NON-NLS-1$

		kinesisApplicationNameField = new StringField("KinesisApplicationName");
		kinesisApplicationNameField.addFieldValueValidator(new FieldValueValidator.StringFieldValidator(Messages.getString(
				"AmazonKinesisTriggerWizardPage_Basic.error.property.empty",
				Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.kinesis.application.name"))));
		kinesisApplicationNameField.setStatus(calculateStatus(kinesisApplicationNameField));
		kinesisApplicationNameEditor = new TextFieldFieldEditor(kinesisApplicationNameField);
		kinesisApplicationNameEditor.setTitle(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.kinesis.application.name") + "(&K):"); //$NON-NLS-1$

		shardIteratorTypeField = new ListField("ShardIteratorType");
		shardIteratorTypeField.setItems(operation.getInitialPositionInStreams());
		shardIteratorTypeEditor = new ComboBoxFieldEditor(shardIteratorTypeField);
		shardIteratorTypeEditor.setTitle(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.shard.iterator.type") + "(&I):"); //$NON-NLS-1$

		encodeField = new ListField("Encode");
		// The choices are the charset names provided by CharsetUtil.
		encodeField.setItems(CharsetUtil.getCharsetNames());
		encodeEditor = new AutoCompletionComboBoxFieldEditor(encodeField, true);
		encodeEditor.setTitle(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.encode") + "(&E):"); //$NON-NLS-1$

		pollingIntervalMillsField = new StringField("PollingIntervalMillsField");
		// The polling field uses its own numeric validator instead of the empty-text validator
		// used by the other text fields.
		pollingIntervalMillsField.addFieldValueValidator(new PollingIntervalMillsFieldValidator());
		pollingIntervalMillsField.setStatus(calculateStatus(pollingIntervalMillsField));
		pollingIntervalMillsEditor = new TextFieldFieldEditor(pollingIntervalMillsField);
		pollingIntervalMillsEditor.setTitle(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.polling") + "(&P):"); //$NON-NLS-1$

		// The order of these appends is the order in which the editors appear on the form.
		FormPanel panel = new FormPanel();
		panel.append(accessKeyIdEditor);
		panel.append(secretAccessKeyEditor);
		panel.append(regionEditor);
		panel.append(streamNameEditor);
		panel.append(kinesisApplicationNameEditor);
		panel.append(shardIteratorTypeEditor);
		panel.append(encodeEditor);
		panel.append(pollingIntervalMillsEditor);
		return panel;
	}

	private Status calculateStatus(Field field) {
		return field.calculateStatus(field.getValueObject());
	}

	/////////////////////////////////////////////////////////////////////////////
	/*
	 * Static nested class
	 */

	private static class PollingIntervalMillsFieldValidator extends FieldValueValidator {

		/**
		 * Smallest accepted polling interval, in milliseconds.
		 */
		private static final long MIN_VALUE = 1;

		@Override
		public Status validate(Object newValue) {
			// The field value must be a String; any other type makes this cast throw.
			String newValueString = (String) newValue;
			// Empty text passes this validator; only non-empty text is parsed.
			if (!newValueString.isEmpty()) {
				long value = 0;
				try {
					// For example, "abc" or a number too large for a long gives the invalid-number
					// error, "0" gives the below-minimum error, and "250" is accepted.
					value = Long.parseLong(newValue.toString());
				} catch (NumberFormatException e) {
					return new Status(Status.ERROR, Messages.getString(
							"AmazonKinesisTriggerWizardPage_Basic.error.invalid.number",
							newValue.toString()));
				}
				if (value < MIN_VALUE) {
					return new Status(Status.ERROR, Messages.getString(
							"AmazonKinesisTriggerWizardPage_Basic.error.less.than.minimum",
							MIN_VALUE));
				}
			}
			return Status.STATUS_OK;
		}

	}

}
