/*
 * Builds and fills the settings page for one variable-length field: a name input, a type combo
 * box, a tag identifier input and a date-format input. initContentPane first creates the
 * components, then lays them into a form panel, and only then copies the field model's values into
 * them, because getBasicPanel and initField both read the component fields. Choosing a type in the
 * combo box enables the tag input only for TAG and the date-format input only for DATE. The public
 * getters and setters read and write the components directly, so they return what is currently
 * entered on the page, not what is stored in the model.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FieldTypes;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * 가변길이 필드 설정 페이지
 */

public class VariablelengthFieldPage extends StructuredFieldPage {
	/**
	 * Holds the field types in the fixed order STRING, NUMERIC, DATE, TAG; its action listener
	 * switches the option inputs on and off.
	 */
	private JComboBox fieldTypeField;
	private JTextField identifierField;
	private DateFormatField dateFormatField;

	public VariablelengthFieldPage(Services services,
			ClientContainerModel parent, StructuredFieldModel fieldModel,
			boolean isFormat, boolean isWrite) {
		super(services, parent, fieldModel, Messages.getString("VariablelengthFieldPage.0"), isFormat, isWrite);
	}

	protected void initContentPane() {
		// Must run before getBasicPanel, which adds these components to the form, and before
		// initField, which writes values into them.
		initGUI();
		addComponent(getBasicPanel());
		initField();
	}

	/** {@inheritDoc} */
	protected void initGUI() {
		initOptionGUI();
		initBasicGUI();
	}

	/** {@inheritDoc} */
	protected void initField() {
		StructuredFieldModel fieldModel = getFieldModel();

		if (fieldModel == null)
			return;

		FieldTypes type = fieldModel.getType();

		// A model without a type is shown as STRING, so the combo box still starts with a
		// selection.
		if (type == null)
			type = FieldTypes.STRING;

		getNameField().setText(fieldModel.getName());
		// JComboBox.setSelectedItem fires its action listeners even when the item is unchanged, so
		// this also runs the listener from initTypeComboBox and sets which option inputs are
		// enabled.
		fieldTypeField.setSelectedItem(type);

		initTypeField(fieldModel, type);
	}

	private void initTypeField(StructuredFieldModel field, FieldTypes type) {
		// Only the input that matches the type is filled; for STRING and NUMERIC neither input is
		// touched.
		if (FieldTypes.isTag(type)) {
			identifierField.setText(field.getTagValue());
		} else if (FieldTypes.isDate(type)) {
			dateFormatField.setSelectedItem(field.getDateFormat());
		}
	}

	private boolean isCurrentField(StructuredFieldModel field) {
		String thisName = field.getName();
		String currentName = getFieldModel().getName();
		return thisName.equals(currentName);
	}

	private JPanel getBasicPanel() {
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(
				"right:pref, 5dlu, 180dlu, 5dlu, default", ""));
		builder.append(Messages.getString("VariablelengthFieldPage.4"), getNameField());
		builder.nextRow();

		// A 10dlu spacer row separates each labelled input from the next one.
		builder.appendRow(new RowSpec("10dlu"));
		builder.nextRow();

		builder.append(Messages.getString("VariablelengthFieldPage.6"), fieldTypeField);
		builder.nextRow();

		builder.appendRow(new RowSpec("10dlu"));
		builder.nextRow();

		builder.append(Messages.getString("VariablelengthFieldPage.8"), identifierField);
		builder.nextRow();

		builder.appendRow(new RowSpec("10dlu"));
		builder.nextRow();

		builder.append(Messages.getString("VariablelengthFieldPage.10"), dateFormatField);

		JPanel pane = builder.getPanel();
		// Pads the panel by 15 pixels at the top and 10 on the other sides.
		pane.setBorder(new EmptyBorder(15, 10, 10, 10));

		return pane;
	}

	private void initOptionGUI() {
		identifierField = new JTextField();
		dateFormatField = new DateFormatField();
	}

	private void initBasicGUI() {
		NameField nameField = new NameField(getParentModel(), getFieldModel());
		// The name field is passed to monitorStatusChangeEvent before it is stored as the page's
		// name field.
		monitorStatusChangeEvent(nameField);
		setNameField(nameField);
		initTypeComboBox();
	}

	private void initTypeComboBox() {
		fieldTypeField = new JComboBox();
		// The first item becomes selected here before the listener exists, so no enabling or
		// disabling happens yet; initField's setSelectedItem triggers it later.
		fieldTypeField.addItem(FieldTypes.STRING);
		fieldTypeField.addItem(FieldTypes.NUMERIC);
		fieldTypeField.addItem(FieldTypes.DATE);
		fieldTypeField.addItem(FieldTypes.TAG);
		fieldTypeField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				FieldTypes type = (FieldTypes) combo.getSelectedItem();

				// Example: selecting DATE enables the date-format input and disables the
				// identifier input; STRING or NUMERIC disables both.
				if (FieldTypes.isDate(type)) {
					setDateFormatEnabled(true);
					setTagEnabled(false);
				} else if (FieldTypes.isTag(type)) {
					setDateFormatEnabled(false);
					setTagEnabled(true);
				} else {
					setDateFormatEnabled(false);
					setTagEnabled(false);
				}
			}
		});
	}

	private void setTagEnabled(boolean isEnabled) {
		// Both flags are set, so a disabled identifier can neither be typed into nor be shown as
		// active.
		identifierField.setEditable(isEnabled);
		identifierField.setEnabled(isEnabled);
	}

	private void setDateFormatEnabled(boolean isEnabled) {
		dateFormatField.setEnabled(isEnabled);
		dateFormatField.setEditable(isEnabled);
	}

	/**
	 * 필드 타입(문자, 숫자, 날짜)을 반환한다.
	 * 
	 * @return 필드 타입
	 */
	public FieldTypes getFieldType() {
		return (FieldTypes) fieldTypeField.getSelectedItem();
	}

	/**
	 * 필드 타입(문자, 숫자, 날짜)을 지정한다.
	 * 
	 * @param item
	 *        필드 타입
	 */
	public void setFieldTypeField(FieldTypes item) {
		fieldTypeField.setSelectedItem(item);
	}

	/**
	 * 구분자를 반환한다.
	 * 
	 * @return 구분자
	 */

	public String getTagValue() {
		return identifierField.getText();
	}

	/**
	 * 구분자를 지정한다.
	 * 
	 * @param value
	 *        구분자
	 */
	public void setTagValue(String value) {
		identifierField.setText(value);
	}

	/**
	 * 날짜 포맷을 반환한다.
	 * 
	 * @return 날짜 포맷
	 */
	public String getDateFormatValue() {
		// The cast assumes the date-format selection is a String; any other object type here
		// throws ClassCastException.
		return (String) dateFormatField.getSelectedItem();
	}

	/**
	 * 날짜 포맷을 지정한다.
	 * 
	 * @param value
	 *        날짜 포맷
	 */
	public void setDateForamtValue(String value) {
		dateFormatField.setSelectedItem(value);
	}

}
