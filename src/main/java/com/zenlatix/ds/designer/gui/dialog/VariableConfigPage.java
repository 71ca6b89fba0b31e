/*
 * A wizard page that collects a variable's name, type, initial value, input/output/required flags
 * and comment, and exposes them through package-private getters. init wraps field models in
 * editors and wires listeners. The required checkbox follows the input checkbox, and the
 * initial-value editor's enabled state follows VariableModel.initialValueEnabled for the chosen
 * type and flags. It then fills the editors from a generated default name or from the model being
 * edited. statusChanged ties the third button flag to the name field's status, and initContentPane
 * places the name above two tabs.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.NamingService;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.model.Type;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

class VariableConfigPage extends BasicWizardPage implements ScriptDesignerConstants {
	private TextFieldFieldEditor nameField;

	private ComboBoxFieldEditor typeBox;

	private TextFieldFieldEditor initialValueField;

	private CheckBoxFieldEditor inputField;

	private CheckBoxFieldEditor inputRequiredField;

	private CheckBoxFieldEditor outputField;

	private TextAreaFieldEditor commentArea;

	/**
	 * init runs inside the constructor, so every editor field is set once construction ends. The
	 * icon lookup also asserts that services is non-null.
	 */
	VariableConfigPage(Services services, ScriptModel script, VariableModel model, int configType) throws Exception {
		super(VariableModel.LABEL, createDescription(VariableModel.LABEL, configType), getImageIcon(services));

		Assert.notNull(services, "Services");
		Assert.notNull(script, "Script");

		init(services, script, model);
	}

	@Override
	protected void statusChanged() {
		// Only the third flag changes, and it follows whether the name field model reports
		// STATUS_OK.
		if (nameField.getStatus() != Status.STATUS_OK) {
			setButtonsEnabled(false, false, false);
		} else {
			setButtonsEnabled(false, false, true);
		}
	}

	@Override
	protected void initButtons() {
		// Starts with the third flag on, since the name field is prefilled with a default or
		// existing name.
		setButtonsEnabled(false, false, true);
	}

	@Override
	protected void initContentPane() {
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(CATEGORY_MANDATORY, createMandatoryTabContent());
		tabbedPane.addTab(CATEGORY_COMMENT, createMemoTabContent());

		FormPanel panel = new FormPanel();
		panel.append(Messages.getString("VariableConfigPage.VariableName.Label"), nameField);
		panel.append(tabbedPane);

		addComponent(panel);
	}

	@Override
	public JComponent getDefaultFocusComponent() {
		// Selecting the whole name lets the first keystroke replace the suggested name.
		nameField.selectAll();

		return nameField;
	}

	String getVariableName() {
		return nameField.getText();
	}

	Type getVariableType() {
		// The combo box holds display names, so the selected string is mapped back to a Type here.
		return Type.toType((String) typeBox.getSelectedItem());
	}

	String getInitialValue() {
		return initialValueField.getText();
	}

	boolean isInput() {
		return inputField.isSelected();
	}

	boolean isInputRequired() {
		return inputRequiredField.isSelected();
	}

	boolean isOutput() {
		return outputField.isSelected();
	}

	String getComment() {
		return commentArea.getText();
	}

	private JComponent createMandatoryTabContent() {
		FormPanel panel = new FormPanel();

		panel.setDefaultDialogBorder();

		panel.append(Messages.getString("VariableConfigPage.VariableType.Label"), typeBox);
		panel.append(Messages.getString("VariableConfigPage.InitialValue.Label"), initialValueField);

		panel.append(inputField);
		panel.append(inputRequiredField, 1);
		panel.append(outputField);

		panel.append(new MessagePane(0, Messages.getString("VariableConfigPage.InitialValue.Help.Title"), Messages.getString("VariableConfigPage.InitialValue.Help.Content")));
		panel.append(new MessagePane(0, Messages.getString("VariableConfigPage.XmlDataType.Help.Title"), Messages.getString("VariableConfigPage.XmlDataType.Help.Content1") + Messages.getString("VariableConfigPage.XmlDataType.Help.Content2")));

		return panel;
	}

	private JComponent createMemoTabContent() {
		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();

		panel.appendWithTopLabel(MLABEL_COMMENT, commentArea);

		return panel;
	}

	private void init(Services services, ScriptModel script, VariableModel model) throws Exception {
		StringField name = null;

		// Without a model the name field model is built from the script; when editing, it is built
		// from the variable itself.
		if (model == null) {
			name = new VariableModel.NameField(script);
		} else {
			name = new VariableModel.NameField(model);
		}

		// Monitoring the name field makes its status changes reach statusChanged.
		monitorStatusChangeEvent(name);

		nameField = new TextFieldFieldEditor(name);
		nameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

		final ListField type = new ListField("type");

		// When editing a non-XML variable, XML is left out of the list so the variable can't be
		// switched to it. A new variable sees every type. An XML variable keeps XML in the list,
		// and its box is disabled further down.
		for (Type t : Type.TYPES) {
			if (model != null && model.getType() != Type.XML && t == Type.XML) {
				// XML型については、型変更をできないようにする。
				continue;
			}
			type.addElement(t.getDisplayName());
		}

		typeBox = new ComboBoxFieldEditor(type);
		// Changing the type re-evaluates whether an initial value may be entered.
		typeBox.addActionListener(e -> updateInitialValueField());

		StringField initialValue = new StringField("initialValue");

		initialValueField = new TextFieldFieldEditor(initialValue);

		BooleanField input = new BooleanField("input");
		// Toggling input enables or disables the required box to match, then re-evaluates the
		// initial-value editor, which also depends on the input flag.
		input.addFieldValueChangeListener(e -> {
			inputRequiredField.setEnabled(isInput());
			updateInitialValueField();
		});

		inputField = new CheckBoxFieldEditor(input);
		inputField.setText(Messages.getString("VariableConfigPage.InputVariable.Label"));
		inputField.setMnemonic('u');
		// The underline position is the index of the localized mnemonic text in the label; indexOf
		// gives -1 when it is absent, and Swing then shows no underline.
		inputField.setDisplayedMnemonicIndex(inputField.getText().indexOf(Messages.getString("VariableConfigPage.InputVariable.Mnemonic")));

		BooleanField inputRequired = new BooleanField("inputRequired");
		// The required flag also feeds initialValueEnabled, so changing it re-evaluates the
		// initial-value editor.
		inputRequired.addFieldValueChangeListener(e -> updateInitialValueField());

		inputRequiredField = new CheckBoxFieldEditor(inputRequired);
		inputRequiredField.setText(Messages.getString("VariableConfigPage.Required.Label"));
		inputRequiredField.setMnemonic('r');

		outputField = new CheckBoxFieldEditor(new BooleanField("output"));
		outputField.setText(Messages.getString("VariableConfigPage.OutputVariable.Label"));
		outputField.setMnemonic('o');
		outputField.setDisplayedMnemonicIndex(outputField.getText().indexOf(Messages.getString("VariableConfigPage.OutputVariable.Mnemonic")));

		commentArea = new TextAreaFieldEditor(new StringField("comment"));
		commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

		if (model == null) {
			// Generate a default variable name.

			NamingService namingService = services.find(NamingService.class);
			// The default name is derived by the NamingService from the default type's display
			// name within this script.
			String defaultName = namingService.newVariableName(script, Type.DEFAULT.getDisplayName());

			nameField.setText(defaultName);
		} else {
			nameField.setText(model.getName());
			nameField.selectAll();
			typeBox.setSelectedItem(model.getType().getDisplayName());
			initialValueField.setText(model.getInitialValue());
			commentArea.setText(model.getComment());
			boolean required;

			// Maps the stored I/O type onto the two checkboxes. Any value other than INPUT, OUTPUT
			// or BOTH, such as IO_TYPE_INNER alone, clears both boxes.
			switch (model.getIoType()) {
			case VariableModel.IO_TYPE_INPUT:
				inputField.setSelected(true);
				outputField.setSelected(false);

				break;
			case VariableModel.IO_TYPE_OUTPUT:
				inputField.setSelected(false);
				outputField.setSelected(true);

				break;
			case VariableModel.IO_TYPE_BOTH:
				inputField.setSelected(true);
				outputField.setSelected(true);

				break;
			default:
				inputField.setSelected(false);
				outputField.setSelected(false);

				break;
			}

			required = model.getInputParamRequired();
			inputRequiredField.setSelected(required);

			// Together with the filtered list, this locks an XML variable's type.
			if (model.getType() == Type.XML) {
				// XMLの場合は型変更できないようにする
				typeBox.setEnabled(false);
			}
		}

		// Sets the initial state of the required box from the input box. The input listener keeps
		// the two in step after this.
		inputRequiredField.setEnabled(isInput());
	}

	private void updateInitialValueField() {
		final boolean enabled = isInitialValueFieldEnabled();

		initialValueField.setEnabled(enabled);
		initialValueField.setEditable(enabled);
	}

	/**
	 * Returns false when nothing is selected in the type box; otherwise VariableModel decides from
	 * the type, input and required flags.
	 */
	private boolean isInitialValueFieldEnabled() {
		final String type = (String) typeBox.getSelectedItem();

		return type != null && VariableModel.initialValueEnabled(Type.toType(type), inputField.isSelected(), inputRequiredField.isSelected());
	}

	/**
	 * The services argument is only checked; the icon is loaded by file name from the
	 * ResourceManager.
	 */
	private static ImageIcon getImageIcon(Services services) {
		Assert.notNull(services, "Services");

		return ResourceManager.getImageIcon("Variable_large.png"); // $NON-NLS-1$
	}
}
