/*
 * A wizard page that configures a wait step: a component name, a wait time split into hour,
 * minute, second and millisecond text fields, and a comment. Each time field is backed by a
 * WaitModel field model, accepts variable insertion through its action provider and popup menu,
 * and is monitored for status changes. Only the name field's status gates the finish button,
 * however; a time field in a non-OK status makes its getter return "0" instead of its text. A new
 * wait gets a name from a NamingManager over the script's defined names and zero for every time
 * part, while an existing WaitModel fills every editor. initContentPane puts the name row above a
 * tabbed pane holding the time row and the comment.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WaitModel;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * 待ち受け設定画面用クラス
 */
public class WaitConfigPage extends BasicWizardPage implements ScriptDesignerConstants {

	private TextFieldFieldEditor nameTextField;
	/**
	 * The time editors hold text rather than numbers; whether that text is valid is judged by the
	 * WaitModel field models they wrap.
	 */
	private TextFieldFieldEditor hourField;
	private TextFieldFieldEditor minuteField;
	private TextFieldFieldEditor secondField;
	private TextFieldFieldEditor millisecondField;
	private TextAreaFieldEditor commentArea;

	WaitConfigPage(Services services, ScriptModel script, WaitModel model, int configType) throws Exception {
		super(WaitModel.OPERATION_LABEL, createDescription(WaitModel.OPERATION_LABEL, configType), WaitModel.ICON);
		setName("WaitConfigPage");

		// Both services and script are required, since init uses services for variable insertion
		// and the script for default naming.
		Assert.notNull(services, "Services");
		Assert.notNull(script, "Script");

		init(services, script, model);
	}

	@Override
	protected void statusChanged() {
		// Only the name decides the third button flag. Invalid time fields leave it enabled, and
		// their getters fall back to "0" instead.
		if (nameTextField.getStatus() != Status.STATUS_OK) {
			setButtonsEnabled(false, false, false);
		} else {
			setButtonsEnabled(false, false, true);
		}
	}

	@Override
	protected void initButtons() {
		setButtonsEnabled(false, false, true);
	}

	@Override
	protected void initContentPane() {
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(CATEGORY_MANDATORY, createMandatoryTabContent());
		tabbedPane.addTab(CATEGORY_COMMENT, createCommentTabContent());
		tabbedPane.setName(WaitConfigPage.class.getSimpleName() + ".tabbedPane");

		// Columns are label, related gap and a growing field; rows are the name row, a gap and the
		// tab row. nextLine(2) skips past the gap row, and the tabs then span all three columns.
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"), PlatformEncodedSpecs.translateRow("pref, rcp, pref")));
		builder.append(Messages.getString("WaitConfigPage.Name.Label"), this.nameTextField);
		builder.nextLine(2);
		builder.append(tabbedPane, builder.getColumnCount());

		addComponent(builder.getPanel());
	}

	@Override
	public JComponent getDefaultFocusComponent() {
		nameTextField.selectAll();

		return nameTextField;
	}

	private void init(Services services, ScriptModel script, WaitModel model) throws Exception {
		StringField name = null;

		if (model == null) {
			// Without a model the name field model is built from the script; when editing, it is
			// built from the existing WaitModel.
			name = new ComponentModel.NameField(script, true);
		} else {
			name = new ComponentModel.NameField(model);
		}

		monitorStatusChangeEvent(name);

		nameTextField = new TextFieldFieldEditor(name);
		nameTextField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
		nameTextField.setName("WaitConfigPage.nameTextField");

		StringField hour = new WaitModel.HourField();
		hourField = new TextFieldFieldEditor(hour);
		// Each time field gets its own VariableInsertActionProvider and variable-insertable popup,
		// so variable references can be typed into it as well as numbers.
		hourField.setEditorActionProvider(new VariableInsertActionProvider(services));
		hourField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
		hourField.setName("WaitConfigPage.hourField");
		// Monitoring each time field model makes its status changes call statusChanged, although
		// only the name's status affects the buttons.
		monitorStatusChangeEvent(hour);

		StringField minute = new WaitModel.MinuteField();
		minuteField = new TextFieldFieldEditor(minute);
		minuteField.setEditorActionProvider(new VariableInsertActionProvider(services));
		minuteField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
		minuteField.setName("WaitConfigPage.minuteField");
		monitorStatusChangeEvent(minute);

		StringField second = new WaitModel.SecondField();
		secondField = new TextFieldFieldEditor(second);
		secondField.setEditorActionProvider(new VariableInsertActionProvider(services));
		secondField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
		secondField.setName("WaitConfigPage.secondField");
		monitorStatusChangeEvent(second);

		StringField millisecond = new WaitModel.MillisecondField();
		millisecondField = new TextFieldFieldEditor(millisecond);
		millisecondField.setEditorActionProvider(new VariableInsertActionProvider(services));
		millisecondField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
		millisecondField.setName("WaitConfigPage.millisecondField");
		monitorStatusChangeEvent(millisecond);

		commentArea = new TextAreaFieldEditor(new StringField("comment"));
		commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

		if (model == null) {
			// The NamingManager is given every name already defined in the script and derives a
			// new one from WaitModel.BASE_NAME.
			String defaultName = new NamingManager(script.getAllDefinedNames()).newName(WaitModel.BASE_NAME);
			nameTextField.setText(defaultName);

			// Every part of a new wait starts at "0", and the comment stays empty.
			hourField.setText("0");
			minuteField.setText("0");
			secondField.setText("0");
			millisecondField.setText("0");
		} else {
			// Editing copies the stored strings back unchanged, including any variable references.
			nameTextField.setText(model.getName());
			hourField.setText(model.getHour());
			minuteField.setText(model.getMinute());
			secondField.setText(model.getSecond());
			millisecondField.setText(model.getMillisecond());
			commentArea.setText(model.getComment());
		}
	}

	String getComponentName() {
		return nameTextField.getText();
	}

	String getHour() {
		// For example, if the hour text fails its field's validation, the caller receives "0" for
		// the hour while the other parts keep their own text.
		if (hourField.getStatus() != Status.STATUS_OK) {
			return "0";
		}
		return hourField.getText();
	}

	String getMinute() {
		if (minuteField.getStatus() != Status.STATUS_OK) {
			return "0";
		}
		return minuteField.getText();
	}

	String getSecond() {
		if (secondField.getStatus() != Status.STATUS_OK) {
			return "0";
		}
		return secondField.getText();
	}

	String getMillisecond() {
		if (millisecondField.getStatus() != Status.STATUS_OK) {
			return "0";
		}
		return millisecondField.getText();
	}

	String getComment() {
		return commentArea.getText();
	}

	private JComponent createMandatoryTabContent() {
		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();

		JPanel waitTimePanel = new JPanel();
		JLabel hourLabel = new JLabel();
		FormUtil.setTextWithMnemonic(hourLabel, Messages.getString("WaitConfigPage.Hour.Label"));
		hourLabel.setLabelFor(this.hourField);

		JLabel minuteLabel = new JLabel();
		FormUtil.setTextWithMnemonic(minuteLabel, Messages.getString("WaitConfigPage.Minute.Label"));
		minuteLabel.setLabelFor(this.minuteField);

		JLabel secondLabel = new JLabel();
		FormUtil.setTextWithMnemonic(secondLabel, Messages.getString("WaitConfigPage.Second.Label"));
		secondLabel.setLabelFor(this.secondField);

		JLabel millisecondLabel = new JLabel();
		FormUtil.setTextWithMnemonic(millisecondLabel, Messages.getString("WaitConfigPage.Millisecond.Label"));
		millisecondLabel.setLabelFor(this.millisecondField);

		// Lays out field, 5-pixel strut, label in turn for each unit, with trailing glue that
		// keeps the row packed to the left.
		waitTimePanel.setLayout(new BoxLayout(waitTimePanel, BoxLayout.X_AXIS));
		waitTimePanel.add(hourField);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(hourLabel);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(minuteField);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(minuteLabel);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(secondField);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(secondLabel);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(millisecondField);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(millisecondLabel);
		waitTimePanel.add(Box.createHorizontalGlue());

		panel.append(Messages.getString("WaitConfigPage.WaitTime.Label"), waitTimePanel);

		return panel;
	}

	private JComponent createCommentTabContent() {
		// The comment area's component name is set here, when the tab is built, rather than in
		// init.
		commentArea.setName(WaitConfigPage.class.getSimpleName() + ".commentArea");

		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();

		panel.appendWithTopLabel(Messages.getString("WaitConfigPage.Comment.Label"), commentArea);

		return panel;
	}
}
