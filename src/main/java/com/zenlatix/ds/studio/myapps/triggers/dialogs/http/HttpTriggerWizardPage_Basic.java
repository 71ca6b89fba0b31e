/*
 * Builds the first page of a wizard that creates or edits an HTTP trigger. It shows the trigger
 * name, access path, success and error forward choices, request encoding and response settings in
 * a scrollable form, and fills them from the task's trigger when one is given. Each value the user
 * types sits in a field with validators. initContentPane watches five of these fields, and any
 * status change reruns checkNextButton, which enables the second button flag only when all five
 * report OK. Radio and checkbox actions switch editors between editable and read-only and reset or
 * recompute the matching field's status. updateMessage rebuilds a preview of the resulting URLs
 * whenever the path, a forward URL or a forward choice changes.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.http;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.httptrigger.HttpTrigger;
import com.zenlatix.ds.trigger.http.common.HttpTriggerOperation;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class HttpTriggerWizardPage_Basic extends BasicWizardPage {
	/**
	 * Preselected in both the request and response encoding combo boxes for a new trigger; an
	 * edited trigger's stored encodings replace it.
	 */
	private static final String DEFAULT_CHARSET_NAME = "UTF-8"; //$NON-NLS-1$
	
	/**
	 * Null when the page creates a new trigger; every prefill method checks this before reading
	 * the trigger.
	 */
	private final Task task;
	private final HttpTrigger trigger;
	
	/**
	 * Path segment placed between the web root and the access path in the preview when no proxy
	 * base URL is configured; forward previews leave it out.
	 */
	private final String httpTriggerBase = "/trigger"; //$NON-NLS-1$
	/**
	 * Computed once in the constructor from the web container, so the preview does not ask the
	 * container again on each keystroke.
	 */
	private final String httpTriggerRoot;

	/**
	 * Set to true by the forward radio actions or by prefill from an existing forward URL, and to
	 * false by the original-response actions.
	 */
	private boolean normalForward;
	private boolean errorForward;
	
	private TextFieldFieldEditor normalForwardEditor;
	private TextFieldFieldEditor errorForwardEditor;
	private TextFieldFieldEditor urlEditor;
	private TextFieldFieldEditor triggerNameEditor;
	
	private JPanel contentPanel;
	private JScrollPane contentScrollPane;
		
	private MessagePane messagePane;
	
	private StringField forwardField;
	private StringField forwardErrorField;
	private StringField urlField;
	private JRadioButton orgNormal;
	private JRadioButton forwardNormal;
	private JRadioButton orgError;
	private JRadioButton forwardError;

	private Field triggerNameField;

	/**
	 * Supplies the trigger name panel; triggerNameField and triggerNameEditor can only be read
	 * from it after createTriggerNamePanel has run in createContent.
	 */
	private TriggerCommonComponents triggerCommon;
		
	private final StudioService studioService;
	private final TriggerManager triggerManager;
	/**
	 * Remote proxy for the "http_trigger" operations, used both to check for duplicate URLs and to
	 * read the proxy base URL properties.
	 */
	private final HttpTriggerOperation operation;
	private final WebContainer container;
	private final String loginUser;
	
	private ComboBoxFieldEditor responseEncodingEditor;
	private ComboBoxFieldEditor responseContentType;
	private JCheckBox fileOutputEnabledCheckBox;
	private JCheckBox responseFileNameSpecifiedByTriggerVariableCheckBox;
	private StringField responseFileNameField;
	private TextFieldFieldEditor responseFileName;
	private ComboBoxFieldEditor requestEncodingEditor;

	/**
	 * services must not be null, but task may be, which means a new trigger. All service proxies
	 * and the trigger root URL are resolved here, before any UI is built, because createContent
	 * and the validators depend on them.
	 */
	public HttpTriggerWizardPage_Basic(Services services, Task task, Icon icon) throws Exception {
		super(Messages.getString("page.title.label"), //$NON-NLS-1$
				Messages.getString("page.title.description"), icon); //$NON-NLS-1$
		Assert.notNull(services, "Services"); //$NON-NLS-1$
		this.task = task;
		// The cast assumes any task passed to this page holds an HttpTrigger.
		this.trigger = task == null ? null : (HttpTrigger) task.getTrigger();
		this.studioService = services.find(StudioService.class);
		this.loginUser = this.studioService.getStudioContext()
				.getLoginInfo().getUserID();
		this.triggerManager = this.studioService.getShell()
				.getProxy(TriggerManager.class);
		this.operation = (HttpTriggerOperation) TriggerProxyFactory
				.createProxy(this.triggerManager, 
						"http_trigger", //$NON-NLS-1$
						HttpTriggerOperation.class);
		this.container = this.studioService
				.getShell().getProxy(WebContainer.class);
		
		// Passing null asks for the base URL with no trigger-specific part; the result is stored
		// as an ASCII URI string for the preview text.
		this.httpTriggerRoot = TriggerUtil.getTriggerBaseURL(
				this.container, null).toURI().toASCIIString();
		setPreferredSize(new Dimension(500, 400));
	}

	protected void initButtons() {
		checkNextButton();
	}

	/**
	 * Selects the whole name so that typing replaces the suggested or stored name instead of
	 * appending to it.
	 */
	public JComponent getDefaultFocusComponent() {
		this.triggerNameEditor.selectAll();
		return this.triggerNameEditor;
	}
	
	protected void handleComponentResizedEvent(ResizableComponentEvent event) {
	}

	/**
	 * The content has to be built first, because addListeners uses contentScrollPane and
	 * messagePane, and the monitored fields only exist after createContent. Only these five fields
	 * feed checkNextButton.
	 */
	protected void initContentPane() {
		addComponent(createContentScrollPane());
		addListeners();

		monitorStatusChangeEvent(this.triggerNameField);
		monitorStatusChangeEvent(this.urlField);
		monitorStatusChangeEvent(this.forwardField);
		monitorStatusChangeEvent(this.forwardErrorField);
		monitorStatusChangeEvent(this.responseFileNameField);
	}
	
	private JComponent createContentScrollPane() {
		this.contentPanel = createContent();
		// The empty right border keeps the form from touching the vertical scroll bar.
		this.contentPanel.setBorder(new EmptyBorder(0, 0, 0, 10));
		this.contentScrollPane = new JScrollPane(this.contentPanel);
		this.contentScrollPane.setBorder(null);
		this.contentScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Without this the scroll wheel moves the content by only one pixel per step.
		this.contentScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		return this.contentScrollPane;
	}
	
	private void addListeners() {
		addComponentListener(new ComponentAdapter() {

			// The scroll pane takes the page's full size. The content panel is kept 50 pixels
			// narrower than the scroll pane's current width and keeps its own preferred height, so
			// only vertical scrolling is needed.
			public void componentResized(ComponentEvent e) {
				HttpTriggerWizardPage_Basic.this.contentScrollPane.setPreferredSize(
						new Dimension(getWidth(), getHeight()));
				HttpTriggerWizardPage_Basic.this.contentPanel.setPreferredSize(
						new Dimension(
								HttpTriggerWizardPage_Basic.this.contentScrollPane.getWidth() - 50,
								HttpTriggerWizardPage_Basic.this.contentPanel.getPreferredSize().height));
			}			
		});
		
		// Grows or shrinks the content panel along with the message pane height.
		this.messagePane.addComponentListener(new ComponentAdapter(){
			// Zero means no height has been seen yet. The first non-zero height is only recorded,
			// so the layout pass that first gives the pane its size does not change the panel.
			private int prev = 0;
			public void componentResized(ComponentEvent e) {
				int current = 
					HttpTriggerWizardPage_Basic.this.messagePane.getHeight();
				if(prev == 0){
					prev = current;
					return;
				}
				if(prev != current){
					// Example: the pane grows from 60 to 90 pixels, so diff is 30 and the content
					// panel's preferred height grows by 30. The scroll range then tracks the
					// longer message.
					int diff = current - prev;
					Dimension pref = HttpTriggerWizardPage_Basic.this.contentPanel.getPreferredSize();
					HttpTriggerWizardPage_Basic.this.contentPanel.setPreferredSize(
							new Dimension(pref.width, pref.height + diff));
					prev = current;
					HttpTriggerWizardPage_Basic.this.contentPanel.revalidate();
				}
			}
		});
	}
	
	protected void statusChanged() {
		checkNextButton();
	}
	
	/**
	 * Starts true and ANDs in each status, so a single non-OK field disables the button. The first
	 * and third flags passed to setButtonsEnabled are always false on this page.
	 */
	private void checkNextButton() {
		boolean judge = true;
		
		judge &= this.triggerNameField.getStatus() == Status.STATUS_OK;
		judge &= this.urlField.getStatus() == Status.STATUS_OK;
		judge &= this.forwardField.getStatus() == Status.STATUS_OK;
		judge &= this.forwardErrorField.getStatus() == Status.STATUS_OK;
		judge &= this.responseFileNameField.getStatus() == Status.STATUS_OK;

		setButtonsEnabled(false, judge, false);
	}
	
	/**
	 * The order of appends sets the visual order, and createBasicContents must run before
	 * createMessage because URL and forward editors are created there. The trigger name field is
	 * read back and given its validators only after createTriggerNamePanel has built it.
	 */
	private JPanel createContent() {
		this.triggerCommon = new TriggerCommonComponents();
		
		String triggerName = ""; //$NON-NLS-1$
		if (this.task != null) {
			triggerName = this.trigger.getTriggerName();
		} else {
			// For a new trigger, NamingManager derives a name from the base label that does not
			// clash with existing task names. If reading the tasks fails, the name stays empty and
			// the user must type one.
			try {
				final String existingNames[] = 
						TriggerComponentsUtil.getTaskNames(this.triggerManager.getAllTasks());
				triggerName = new NamingManager(existingNames).newName(
						Messages.getString("page.trigger.name")); //$NON-NLS-1$
			} catch (Exception e) {
				// ignore
			}
		}
		
		FormPanel panel = new FormPanel();
		
		
		panel.append(this.triggerCommon.createTriggerNamePanel(triggerName));			
		panel.append(new JSeparator());
		panel.append(createBasicContents());
		MessagePane message = createMessage();
		panel.append(message);
		
		this.triggerNameField = this.triggerCommon.getTriggerNameField();
		this.triggerNameEditor = this.triggerCommon.getTriggerNameEditor();
		// These validators come from the trigger manager and the login user, so name checks can
		// consider triggers that already exist on the server.
		for (final FieldValueValidator validator : 
			TriggerComponentsUtil.getTriggerNameValidators(this.triggerManager, this.loginUser)) {
			this.triggerNameField.addFieldValueValidator(validator);
		}
		
		panel.append(new JSeparator());
		panel.append(createRequestSettingContents());
		
		panel.append(new JSeparator());
		panel.append(createResponseSettingContents());
		
		return panel;
	}
	

	String getTriggerName() {
		return this.triggerNameEditor.getText();
	}
	
	/**
	 * Always returns the path with one leading slash; an empty editor gives an empty string.
	 */
	String getAccessUrl() {
		return addingSlash(this.urlEditor.getText());
	}
		
	boolean isNormalForward() {
		return this.normalForward;
	}
	
	boolean isErrorForward() {
		return this.errorForward;
	}
	
	/**
	 * Returns an empty string whenever the original-response option is chosen, even if the
	 * read-only editor still holds text from earlier.
	 */
	String getNormalForwardUrl() {
		if(this.forwardNormal.isSelected()) {
			return addingSlash(this.normalForwardEditor.getText());
		}else {
			return ""; //$NON-NLS-1$
		}
	}
		
	String getErrorForwardUrl() {
		if (this.forwardError.isSelected()) {
			return addingSlash(this.errorForwardEditor.getText());
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Returns the combo box's current item as text; this is UTF-8 unless the user or prefill chose
	 * another encoding.
	 */
	String getRequestCharactorEncoding() {
		return this.requestEncodingEditor.getSelectedItem().toString();
	}
	
	/**
	 * The combo box shows labels; this turns the chosen label back into the stored content-type
	 * value, the reverse of the mapping used in updateResponseSettingField.
	 */
	String getResponseContentTypeValue() {
		return HttpTrigger.getContentTypeValueFromLabel(
				this.responseContentType.getSelectedItem().toString());
	}
	
	boolean isResponseFileOutputEnabled() {
		return this.fileOutputEnabledCheckBox.isSelected();
	}

	public boolean isResponseFileNameSpecifiedByTriggerVariable() {
		return this.responseFileNameSpecifiedByTriggerVariableCheckBox.isSelected();
	}
	
	/**
	 * Empty when file output is off or when the name comes from a trigger variable, so a stale
	 * name typed earlier is not returned.
	 */
	String getResponseFileName() {
		if(!this.fileOutputEnabledCheckBox.isSelected()) {
			return "";
		} else if (this.responseFileNameSpecifiedByTriggerVariableCheckBox.isSelected()) {
			return "";
		} else {
			return this.responseFileName.getText();
		}
	}
	
	String getResponseCharactorEncoding() {
		return this.responseEncodingEditor.getSelectedItem().toString();
	}
	
	private JPanel createBasicContents() {
		FormPanel panel = new FormPanel();
		
		panel.appendWithLeftLabel(Messages.getString("page.path.label"), createURL()); //$NON-NLS-1$
		panel.append(createNormalChoice());
		panel.append(createErrorChoice());
		
		return panel;
	}
	
	/**
	 * Layout: a 15dlu indent column, with the heading across both columns in row 1 and the
	 * encoding panel in column 2 of row 3. The editor is created before updateRequestSettingField,
	 * which may replace the UTF-8 default.
	 */
	private JPanel createRequestSettingContents() {
		FormPanel panel = new FormPanel();
		
		ListField requestField = new ListField("REQUEST_CHARACTOR_ENCODING");
		requestField.setItems(CharsetUtil.getCharsetNames());
		requestField.setValue(DEFAULT_CHARSET_NAME);
		this.requestEncodingEditor = new ComboBoxFieldEditor(
				requestField);
		panel.append(Messages.getString("HttpTriggerWizardPage_Basic.page.request.encoding.label"),
				this.requestEncodingEditor);
		
		FormLayout layout = new FormLayout(
				"15dlu, pref:grow", //$NON-NLS-1$
				"pref, 3dlu, pref"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		
		builder.addLabel(Messages.getString("HttpTriggerWizardPage_Basic.page.request.setting.label"),
				cc.xyw(1, 1, 2));
		builder.add(panel, cc.xy(2, 3));

		updateRequestSettingField();

		return builder.getPanel();
	}
	
	/**
	 * Both checkboxes and the file name editor have to exist before setupResonseFileOutputFields,
	 * because it reads and changes all three. It starts with file output off, and
	 * updateResponseSettingField may then turn it on.
	 */
	private JPanel createResponseSettingContents() {
		FormPanel contentTypePanel = new FormPanel();
		
		ListField contentTypeField = new ListField("RESPONSE_CONTENT_TYPE");
		contentTypeField.setItems(HttpTrigger.getContentTypeLabels());
		contentTypeField.setValue(HttpTrigger.getDefaultContentTypeLabel());
		this.responseContentType = new ComboBoxFieldEditor(
				contentTypeField);
		contentTypePanel.append(Messages.getString("HttpTriggerWizardPage_Basic.page.response.contenttype.label"),
				this.responseContentType);
		
		this.fileOutputEnabledCheckBox = 
				new JCheckBox(new FileOutputEnabledAction());
		this.responseFileNameSpecifiedByTriggerVariableCheckBox = 
				new JCheckBox(new ResponseFileNameSpecifiedByTriggerVariableAction());
		this.responseFileNameField = new StringField("RESPONSE_FILE_NAME", ""); 
		this.responseFileNameField.addFieldValueValidator(
				FieldValueValidator.STRING_IS_NOT_EMPTY);
		this.responseFileName = new TextFieldFieldEditor(this.responseFileNameField);
		setupResonseFileOutputFields(false);
		
		FormPanel encodingPanel = new FormPanel();
		ListField encodingField = new ListField("RESPONSE_CHARACTOR_ENCODING");
		encodingField.setItems(CharsetUtil.getCharsetNames());
		encodingField.setValue(DEFAULT_CHARSET_NAME);
		this.responseEncodingEditor = new ComboBoxFieldEditor(
				encodingField);
		encodingPanel.append(Messages.getString("HttpTriggerWizardPage_Basic.page.response.encoding.label"),
				this.responseEncodingEditor);
		
		// Rows 1 to 11 hold, in order: heading, encoding, content type, file output checkbox,
		// variable checkbox and file name, with gaps in between. The variable checkbox and file
		// name start in column 3, so they sit one indent deeper than the file output checkbox.
		FormLayout layout = new FormLayout(
				"15dlu, 15dlu, 60dlu, pref:grow", //$NON-NLS-1$
				"pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		
		builder.addLabel(Messages.getString("HttpTriggerWizardPage_Basic.page.response.setting.label"),
				cc.xyw(1, 1, 4));
		builder.add(encodingPanel, cc.xyw(2, 3, 3));
		builder.add(contentTypePanel, cc.xyw(2, 5, 3));
		builder.add(this.fileOutputEnabledCheckBox, cc.xyw(2, 7, 3));
		
		builder.add(this.responseFileNameSpecifiedByTriggerVariableCheckBox, cc.xyw(3, 9, 2));
		builder.add(builder.append(
				Messages.getString("HttpTriggerWizardPage_Basic.page.response.filename.label"),
				this.responseFileName), cc.xy(3, 11));
		builder.add(this.responseFileName, cc.xy(4, 11));
		updateResponseSettingField();
		
		return builder.getPanel();
	}
	
	/**
	 * messagePane is assigned before updateMessage runs. Because of that, the null check in
	 * updateMessage finds it set and does not create a second pane recursively.
	 */
	private MessagePane createMessage() {
		this.messagePane = new MessagePane(MessagePane.TYPE_SETTING_RESULT_MESSAGE,
				Messages.getString("page.message.title"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		updateMessage();
		
		return this.messagePane;
	}
	
	/**
	 * A new trigger starts with the path "path". An edited trigger shows its stored access URL.
	 */
	private JComponent createURL() {
		String path = "path";  //$NON-NLS-1$
		this.urlField = new StringField("URI", path); //$NON-NLS-1$
		if (this.task != null) {
			path = this.trigger.getAccessUrl();
			this.urlField.setValue(path);
		}
		
		this.urlField.addFieldValueValidator(new FieldValueValidator() {

			// An empty or null value is an error. Otherwise the value gets a leading slash and is
			// checked against registered URLs. The current task id is passed so that, when
			// editing, the trigger's own URL does not count as a clash. A failed remote check also
			// gives an error status that carries the exception message.
			public Status validate(final Object newValue) {
				if (newValue != null && !newValue.equals("")) { //$NON-NLS-1$
					final String newValueStr = 
							addingSlash(newValue.toString());
					try {
						final boolean judge =
								HttpTriggerWizardPage_Basic.this.operation.isRegisteredUrl(
										task == null ? null : task.getTaskId(), 
										newValueStr);
						if (judge) {
							return new Status(Status.ERROR, 
									Messages.getString("status.error.url.exists")); //$NON-NLS-1$
						}
					} catch (final Exception e) {
						return new Status(Status.ERROR, 
								Messages.getString("status.error.url.check", e.getMessage())); //$NON-NLS-1$
					}
					return Status.STATUS_OK;
				} else {
					return new Status(Status.ERROR, 
							Messages.getString("status.error.empty.url")); //$NON-NLS-1$
				}
			}
		});
		// Status is computed explicitly once so the initial path is validated before any edit. The
		// change listener is added afterwards, so this does not trigger a preview update.
		this.urlField.setStatus(this.urlField.calculateStatus(this.urlField.getValue()));
		
		this.urlField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				updateMessage();
			}
		});
		
		this.urlEditor = new TextFieldFieldEditor(this.urlField);
		return this.urlEditor;
	}

	/**
	 * The original-response option starts selected and the forward editor read-only.
	 * updateForwardField may switch both when an existing trigger has a forward URL.
	 */
	private JPanel createNormalChoice() {
		FormLayout layout = new FormLayout(
				"15dlu, pref:grow", //$NON-NLS-1$
				"pref, 3dlu, pref, 2dlu, pref, 3dlu, pref"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		
		this.orgNormal = new JRadioButton(new OrgNormalAction());
		this.forwardNormal = new JRadioButton(new ForwardNormalAction());
		this.orgNormal.setSelected(true);

		ButtonGroup group = new ButtonGroup();
		group.add(this.orgNormal);
		group.add(this.forwardNormal);

		// Starts empty, so the not-empty validator fails as soon as its status is computed. The
		// radio actions decide when that status counts.
		this.forwardField = new StringField("FORWARD", "");	 //$NON-NLS-1$ //$NON-NLS-2$
		this.forwardField.addFieldValueValidator(
				FieldValueValidator.STRING_IS_NOT_EMPTY);
		this.forwardField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				updateMessage();
			}
		});
		this.normalForwardEditor = new TextFieldFieldEditor(this.forwardField);
		this.normalForwardEditor.setEditable(false);
		
		builder.addLabel(Messages.getString("page.success.label"), cc.xyw(1, 1, 2)); //$NON-NLS-1$
		builder.add(this.orgNormal, cc.xy(2, 3));
		builder.add(this.forwardNormal, cc.xy(2, 5));
		builder.add(this.normalForwardEditor, cc.xy(2, 7));

		updateForwardField();
		
		return builder.getPanel();
	}
	
	/**
	 * Mirrors createNormalChoice for the error case, using its own radio pair, field and editor.
	 */
	private JPanel createErrorChoice() {
		FormLayout layout = new FormLayout(
				"15dlu, pref:grow", //$NON-NLS-1$
				"pref, 3dlu, pref, 2dlu, pref, 3dlu, pref"); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		
		this.orgError = new JRadioButton(new OrgErrorAction());
		this.forwardError = new JRadioButton(new ForwardErrorAction());
		this.orgError.setSelected(true);

		ButtonGroup group = new ButtonGroup();
		group.add(this.orgError);
		group.add(this.forwardError);

		this.forwardErrorField = new StringField("FORWARD", "");	 //$NON-NLS-1$ //$NON-NLS-2$
		this.forwardErrorField.addFieldValueValidator(
				FieldValueValidator.STRING_IS_NOT_EMPTY);
		this.forwardErrorField.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				updateMessage();
			}
		});
		this.errorForwardEditor = new TextFieldFieldEditor(this.forwardErrorField);
		this.errorForwardEditor.setEditable(false);

		builder.addLabel(Messages.getString("page.fail.label"), cc.xyw(1, 1, 2)); //$NON-NLS-1$
		builder.add(this.orgError, cc.xy(2, 3));
		builder.add(this.forwardError, cc.xy(2, 5));
		builder.add(this.errorForwardEditor, cc.xy(2, 7));
		
		updateForwardErrorField();
		
		return builder.getPanel();
	}
	
	/**
	 * The null checks on messagePane and errorForwardEditor let this run while the page is still
	 * being built, before createMessage or createErrorChoice has run.
	 */
	private void updateMessage() {
		if (this.messagePane == null) {
			this.messagePane = createMessage();
		}
		
		final String proxyBaseURL = 
				this.operation.getTriggerProperties().getProperty(
						"proxy.base.url"); //$NON-NLS-1$
		final StringBuilder builder = new StringBuilder();
		if (proxyBaseURL != null) {
			String base = proxyBaseURL;
			// The trailing slash is cut because getAccessUrl always starts with one. For example,
			// a base "X/" with path "p" gives "X/p" and not "X//p".
			if (base.endsWith("/")) { //$NON-NLS-1$
				base = base.substring(0, base.length() -1);
			}
			final String message = MessageFormat.format(
					Messages.getString("page.message.access"), base + getAccessUrl()); //$NON-NLS-1$
			builder.append(message);
		} else {
			// Without a proxy the access URL is root + "/trigger" + path. For example, path "p"
			// gives root followed by "/trigger/p".
			final String message = MessageFormat.format(
					Messages.getString("page.message.access"), //$NON-NLS-1$
					this.httpTriggerRoot + 
					this.httpTriggerBase + getAccessUrl());
			builder.append(message);
		}
		
		// The editor is editable only while the forward option is chosen, so forward lines appear
		// only for chosen forwards.
		if (this.normalForwardEditor.isEditable()) {
			builder.append(LocalSystem.getLineSeparator());
			final String proxyBaseURLSuccess = 
					this.operation.getTriggerProperties().getProperty(
							"proxy.base.url.forward.success"); //$NON-NLS-1$
			if (proxyBaseURLSuccess != null) {
				String base = proxyBaseURLSuccess;
				if (base.endsWith("/")) { //$NON-NLS-1$
					base = base.substring(0, base.length() -1);
				}
				final String normalForwardMessage = MessageFormat.format(
						Messages.getString("page.message.forward.true"), base + getNormalForwardUrl()); //$NON-NLS-1$
				builder.append(normalForwardMessage);
			} else {
				// Unlike the access URL, forward URLs without a proxy are shown as root + forward
				// path, with no "/trigger" segment.
				final String normalForwardMessage = MessageFormat.format(
						Messages.getString("page.message.forward.true"), //$NON-NLS-1$
						this.httpTriggerRoot + getNormalForwardUrl());
				builder.append(normalForwardMessage);
			}
		}
		
		if (this.errorForwardEditor != null && this.errorForwardEditor.isEditable()) {
			builder.append(LocalSystem.getLineSeparator());
			final String proxyBaseURLError = 
					this.operation.getTriggerProperties().getProperty(
							"proxy.base.url.forward.error"); //$NON-NLS-1$
			if (proxyBaseURLError != null) {
				String base = proxyBaseURLError;
				if (base.endsWith("/")) { //$NON-NLS-1$
					base = base.substring(0, base.length() -1);
				}
				final String errorForwardMessage = MessageFormat.format(
						Messages.getString("page.message.forward.false"), base + getErrorForwardUrl()); //$NON-NLS-1$
				builder.append(errorForwardMessage);
			} else {
				final String errorForwardMessage = MessageFormat.format(
						Messages.getString("page.message.forward.false"), //$NON-NLS-1$
						this.httpTriggerRoot + getErrorForwardUrl());
				builder.append(errorForwardMessage);
			}
		}
		
		// The redirect note is added only when no proxy base URL is set and the container uses
		// SSL, because a proxy URL is shown exactly as configured.
		if (proxyBaseURL == null && this.container.useSSL()) {
			builder.append(LocalSystem.getLineSeparator());
			builder.append(TriggerUtil.getHTTPRedirectMessage(this.container));
		}

		this.messagePane.setMessage(builder.toString());
	}

	/**
	 * Null or empty gives an empty string, "a/b" gives "/a/b", and "/a" is returned unchanged.
	 * Only one slash is ever added.
	 */
	private String addingSlash(String url) {
		if (url != null && !url.equals("")) { //$NON-NLS-1$
			if (!url.startsWith("/")) { //$NON-NLS-1$
				url = "/" + url; //$NON-NLS-1$
			}
			return url;
		} else {
			return ""; //$NON-NLS-1$
		}
	}
	
	private void updateForwardField() {
		// For a new task nothing changes, leaving the original option selected and the editor
		// read-only. The normalForward flag is set here when a forward URL exists, and otherwise
		// only by the radio actions.
		if(this.task != null) {
			final String normalStr = this.trigger.getForwardNormalUrl();
			if(normalStr != null && !normalStr.equals("")) { //$NON-NLS-1$
				this.forwardNormal.setSelected(true);
				this.normalForward = true;
				this.normalForwardEditor.setEditable(true);
				this.normalForwardEditor.setText(this.trigger.getForwardNormalUrl());
			} else {
				this.orgNormal.setSelected(true);
			}
		}
	}
	
	/**
	 * Same rules as updateForwardField, applied to the error forward controls; errorForward stays
	 * false unless a stored error forward URL is non-empty.
	 */
	private void updateForwardErrorField() {
		if(this.task != null) {
			final String errorStr = this.trigger.getForwardErrorUrl();
			if(errorStr != null && !errorStr.equals("")) { //$NON-NLS-1$
				this.forwardError.setSelected(true);
				this.errorForward = true;
				this.errorForwardEditor.setEditable(true);
				this.errorForwardEditor.setText(this.trigger.getForwardErrorUrl());
			} else {
				this.orgError.setSelected(true);
			}
		}
	}
	
	private void updateRequestSettingField() {
		// Only for an edited trigger. A new trigger keeps UTF-8, which
		// createRequestSettingContents set earlier.
		if(this.task != null) {
			final String requestCharactorEncoding = this.trigger.getRequestCharactorEncoding();
			this.requestEncodingEditor.setSelectedItem(requestCharactorEncoding);
		}
	}
	
	/**
	 * The variable checkbox is set before setupResonseFileOutputFields, because that method reads
	 * it to decide whether the file name editor is enabled. The stored file name is restored only
	 * when file output is enabled.
	 */
	private void updateResponseSettingField() {
		if(this.task != null) {
			final String responseCharactorEncoding = this.trigger.getResponseCharactorEncoding();
			this.responseEncodingEditor.setSelectedItem(responseCharactorEncoding);
			
			this.responseContentType.setSelectedItem(
					HttpTrigger.getContentTypeLabelFromValue(this.trigger.getResponseContentType()));
			
			this.responseFileNameSpecifiedByTriggerVariableCheckBox.setSelected(
					this.trigger.isResponseFileNameSpecifiedByTriggerVariable());
			
			if(!this.trigger.isResponseFileOutputEnabled()) {
				setupResonseFileOutputFields(false);
			} else {
				setupResonseFileOutputFields(true);
				this.responseFileName.setText(this.trigger.getResponseFileName());
			}
		}
	}
	
	/**
	 * The file name editor is usable only when output is on and the variable checkbox is off. For
	 * example, enable=true with the variable checkbox ticked leaves the name disabled, while
	 * enable=false disables the variable checkbox too.
	 */
	private void setupResonseFileOutputFields(final boolean enable) {
		this.fileOutputEnabledCheckBox.setSelected(enable);
		this.responseFileNameSpecifiedByTriggerVariableCheckBox.setEnabled(enable);
		this.responseFileName.setEnabled(enable && 
				!this.responseFileNameSpecifiedByTriggerVariableCheckBox.isSelected());
		this.responseFileName.setEditable(enable && 
				!this.responseFileNameSpecifiedByTriggerVariableCheckBox.isSelected());
	}
	
	private class OrgNormalAction extends AbstractAction {
		private OrgNormalAction() {
			putValue(NAME, Messages.getString("page.success.normal.label")); //$NON-NLS-1$
	        putValue(MNEMONIC_KEY, (int) 'O');
		}
		
		/**
		 * Marks the forward field OK so that an empty, hidden forward URL does not block
		 * checkNextButton, then refreshes the preview without the success forward line.
		 */
		public void actionPerformed(ActionEvent e) {
			HttpTriggerWizardPage_Basic.this.normalForward = false;
			HttpTriggerWizardPage_Basic.this.normalForwardEditor.setEditable(false);
			HttpTriggerWizardPage_Basic.this.forwardField.setStatus(Status.STATUS_OK);

			updateMessage();
		}
	}

	private class ForwardNormalAction extends AbstractAction {
		private ForwardNormalAction() {
			putValue(NAME, Messages.getString("page.success.forward.label")); //$NON-NLS-1$
	        putValue(MNEMONIC_KEY, (int) 'F');
		}
		
		/**
		 * Recomputes the status from the editor's current text, so an empty forward URL blocks the
		 * button until the user types one.
		 */
		public void actionPerformed(ActionEvent e) {
			HttpTriggerWizardPage_Basic.this.normalForward = true;
			HttpTriggerWizardPage_Basic.this.normalForwardEditor.setEditable(true);
			HttpTriggerWizardPage_Basic.this.forwardField.setStatus(
					HttpTriggerWizardPage_Basic.this.forwardField.calculateStatus(
							HttpTriggerWizardPage_Basic.this.normalForwardEditor.getText()));
			
			updateMessage();
		}
	}

	private class OrgErrorAction extends AbstractAction {
		private OrgErrorAction() {
			putValue(NAME, Messages.getString("page.fail.normal.label")); //$NON-NLS-1$
	        putValue(MNEMONIC_KEY, (int) 'E');
		}
		
		/**
		 * Same as OrgNormalAction, applied to the error forward field and editor.
		 */
		public void actionPerformed(ActionEvent e) {
			HttpTriggerWizardPage_Basic.this.errorForward = false;
			HttpTriggerWizardPage_Basic.this.errorForwardEditor.setEditable(false);
			HttpTriggerWizardPage_Basic.this.forwardErrorField.setStatus(Status.STATUS_OK);

			updateMessage();
		}
	}

	private class ForwardErrorAction extends AbstractAction {
		private ForwardErrorAction() {
			putValue(NAME, Messages.getString("page.fail.forward.label")); //$NON-NLS-1$
	        putValue(MNEMONIC_KEY, (int) 'R');
		}
		
		/**
		 * Same as ForwardNormalAction, applied to the error forward field and editor.
		 */
		public void actionPerformed(ActionEvent e) {
			HttpTriggerWizardPage_Basic.this.errorForward = true;
			HttpTriggerWizardPage_Basic.this.errorForwardEditor.setEditable(true);
			HttpTriggerWizardPage_Basic.this.forwardErrorField.setStatus(
					HttpTriggerWizardPage_Basic.this.forwardErrorField.calculateStatus(
							HttpTriggerWizardPage_Basic.this.errorForwardEditor.getText()));
			
			updateMessage();
		}
	}

	private class FileOutputEnabledAction extends AbstractAction {
		private FileOutputEnabledAction() {
			putValue(NAME, Messages.getString("HttpTriggerWizardPage_Basic.page.response.output.type.file")); //$NON-NLS-1$
	        putValue(MNEMONIC_KEY, (int) 'I');
		}
		
		/**
		 * Swing has already toggled the checkbox when this runs, so isSelected gives the new
		 * state. Turning output off marks the name field OK, so a hidden empty name cannot block
		 * the button.
		 */
		public void actionPerformed(ActionEvent e) {
			if(HttpTriggerWizardPage_Basic.this.fileOutputEnabledCheckBox.isSelected()) {
				HttpTriggerWizardPage_Basic.this.setupResonseFileOutputFields(true);
				HttpTriggerWizardPage_Basic.this.responseFileNameField.setStatus(
						HttpTriggerWizardPage_Basic.this.responseFileNameField.calculateStatus(
								HttpTriggerWizardPage_Basic.this.responseFileName.getText()));
				} else {
				HttpTriggerWizardPage_Basic.this.setupResonseFileOutputFields(false);
				HttpTriggerWizardPage_Basic.this.responseFileNameField.setStatus(Status.STATUS_OK);
			}
		}
	}

	private class ResponseFileNameSpecifiedByTriggerVariableAction extends AbstractAction {
		private ResponseFileNameSpecifiedByTriggerVariableAction() {
			putValue(NAME, Messages.getString("HttpTriggerWizardPage_Basic.page.response.filename.specified.by.trigger.variable.label")); //$NON-NLS-1$
	        putValue(MNEMONIC_KEY, (int) 'V');
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			final boolean responseFileNameSpecifiedByTriggerVariableSlected = 
				HttpTriggerWizardPage_Basic.this.responseFileNameSpecifiedByTriggerVariableCheckBox.isSelected();
			HttpTriggerWizardPage_Basic.this.responseFileName.setEnabled(
				!responseFileNameSpecifiedByTriggerVariableSlected);
			HttpTriggerWizardPage_Basic.this.responseFileName.setEditable(
				!responseFileNameSpecifiedByTriggerVariableSlected);
			HttpTriggerWizardPage_Basic.this.responseFileNameField.setStatus(
				(responseFileNameSpecifiedByTriggerVariableSlected ?
					Status.STATUS_OK : 
					HttpTriggerWizardPage_Basic.this.responseFileNameField.calculateStatus(
						HttpTriggerWizardPage_Basic.this.responseFileName.getText())));
		}
	}
}
