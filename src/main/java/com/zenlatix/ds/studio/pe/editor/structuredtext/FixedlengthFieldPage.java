/*
 * Builds the form for one fixed-length field and fills it from the field model, in a set order:
 * initContentPane creates the components, lays them out, then loads the values. The type combo
 * box's listener and initField both call updateTypeFields, so only the settings that belong to the
 * chosen type can be edited. In the read wizard the two padding rows keep the same combo boxes but
 * get the suppress labels. The getters hand back selected items or trimmed or raw text. Only
 * getFieldLength parses its value, so checking the others is left to the caller.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FieldTypes;
import com.zenlatix.ds.client.common.structuredtext.SignTypes;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Page of the fixed-length field dialog: name, type, charset, length, start point, justification,
 * padding (suppress when reading) and the settings of the type (date format, tag, sign type,
 * scale and nibbles of zoned and packed decimals).
 */
public class FixedlengthFieldPage extends StructuredFieldPage {

	private JComboBox fieldTypeField;

	private StructuredFieldCharsetPanel charsetPanel;

	private JTextField lengthField;

	private JTextField startPointField;

	private JComboBox justificationField;

	private JComboBox paddingModeField;

	private JComboBox paddingField;

	private DateFormatField dateFormatField;

	private JTextField tagField;

	private JComboBox signTypeField;

	private JTextField scaleField;

	private JTextField zoneNibbleField;

	private JTextField plusNibbleField;

	private JTextField minusNibbleField;

	/**
	 * @param services the services
	 * @param parent the record or format root of the field
	 * @param fieldModel the field
	 * @param isFormat true for a field of the format root
	 * @param isWrite true in the write wizard
	 */
	public FixedlengthFieldPage(Services services, ClientContainerModel parent, StructuredFieldModel fieldModel,
			boolean isFormat, boolean isWrite) {
		super(services, parent, fieldModel, Messages.getString("FixedlengthFieldPage.0"), isFormat, isWrite); //$NON-NLS-1$
	}

	/**
	 * getBasicPanel appends the components that initGUI creates, so initGUI must run first.
	 * initField runs last, after the type listener exists.
	 */
	protected void initContentPane() {
		initGUI();
		addComponent(getBasicPanel());
		initField();
	}

	protected void initGUI() {
		NameField nameField = new NameField(getParentModel(), getFieldModel());
		monitorStatusChangeEvent(nameField);
		setNameField(nameField);

		// The order of this array is the order of the list. STRING, the first item, stays selected
		// until initField sets a type.
		fieldTypeField = new JComboBox(new Object[] { FieldTypes.STRING, FieldTypes.NUMERIC, FieldTypes.DATE,
				FieldTypes.TAG, FieldTypes.ZONE_DECIMAL, FieldTypes.PACKED_DECIMAL });
		charsetPanel = new StructuredFieldCharsetPanel(null);
		lengthField = new JTextField();
		startPointField = new JTextField();
		justificationField = new JComboBox(new Object[] { StructuredTextConstants.JUSTIFICATION_LEFT_DISPNAME,
				StructuredTextConstants.JUSTIFICATION_RIGHT_DISPNAME });
		paddingModeField = new JComboBox(new Object[] { StructuredTextConstants.PADDING_MODE_LIST_DISPNAME,
				StructuredTextConstants.PADDING_MODE_DIRECT_DISPNAME, StructuredTextConstants.PADDING_MODE_CHARCODE_DISPNAME });
		paddingField = new JComboBox(new Object[] { StructuredTextConstants.PADDING_SINGLE_BYTE_SPACE_DISPNAME,
				StructuredTextConstants.PADDING_SINGLE_BYTE_ZERO_DISPNAME,
				StructuredTextConstants.PADDING_DOUBLE_BYTE_SPACE_DISPNAME,
				StructuredTextConstants.PADDING_DOUBLE_BYTE_ZERO_DISPNAME });
		// Editable, so a padding character that is not in the list can be typed in; getPadding
		// then returns the typed text.
		paddingField.setEditable(true);
		dateFormatField = new DateFormatField();
		tagField = new JTextField();
		signTypeField = new JComboBox(new Object[] { SignTypes.NONE, SignTypes.LEADING, SignTypes.LEADING_SEPARATE,
				SignTypes.TRAILING, SignTypes.TRAILING_SEPARATE });
		scaleField = new JTextField();
		zoneNibbleField = new JTextField();
		plusNibbleField = new JTextField();
		minusNibbleField = new JTextField();

		// the type decides which of its settings can be edited
		fieldTypeField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateTypeFields((FieldTypes) fieldTypeField.getSelectedItem());
			}
		});
	}

	protected void initField() {
		StructuredFieldModel field = getFieldModel();
		// With no field, the components keep their defaults (STRING, first padding mode, and so
		// on), and updateTypeFields is not called from here.
		if (field == null) {
			return;
		}
		getNameField().setText(field.getName());
		// A field with no type yet is shown and treated as STRING.
		FieldTypes type = field.getType() == null ? FieldTypes.STRING : field.getType();
		fieldTypeField.setSelectedItem(type);
		// The charset box is ticked only when the field has its own charset. Otherwise it stays
		// unticked and getCharset returns null.
		if (field.getCharset() != null) {
			charsetPanel.setCharsetSelected(true);
			charsetPanel.setCharset(field.getCharset());
		}
		// Length and start point are shown as decimal text. getFieldLength parses the length back,
		// while getStartPoint returns the text as typed.
		lengthField.setText(String.valueOf(field.getLength()));
		startPointField.setText(String.valueOf(field.getStartPoint()));
		// The boolean maps to one of two display names. isRightJustification reverses this by
		// comparing with the right-justification name only.
		justificationField.setSelectedItem(field.isRightJustification()
				? StructuredTextConstants.JUSTIFICATION_RIGHT_DISPNAME
				: StructuredTextConstants.JUSTIFICATION_LEFT_DISPNAME);
		// A null mode, padding, date format or sign type leaves that combo box at its current item
		// instead of clearing it.
		if (field.getPaddingMode() != null) {
			paddingModeField.setSelectedItem(field.getPaddingMode());
		}
		if (field.getPadding() != null) {
			paddingField.setSelectedItem(field.getPadding());
		}
		if (field.getDateFormat() != null) {
			dateFormatField.setSelectedItem(field.getDateFormat());
		}
		tagField.setText(field.getTagValue());
		if (field.getSignType() != null) {
			signTypeField.setSelectedItem(field.getSignType());
		}
		scaleField.setText(String.valueOf(field.getScale()));
		zoneNibbleField.setText(field.getZoneNibble());
		plusNibbleField.setText(field.getPlusZoneNibble());
		minusNibbleField.setText(field.getMinusZoneNibble());
		// Sets the enabled states straight from the loaded type, whether or not setSelectedItem
		// above fired the listener.
		updateTypeFields(type);
	}

	private JPanel getBasicPanel() {
		// Columns: right-aligned labels, a 5dlu gap, a 180dlu component column, a 5dlu gap and a
		// default-width column. The empty row spec lets each append add its own row.
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("right:pref, 5dlu, 180dlu, 5dlu, default", "")); //$NON-NLS-1$ //$NON-NLS-2$
		builder.append(StructuredTextConstants.FIELD_NAME_DISPNAME, getNameField());
		builder.append(StructuredTextConstants.FIELD_TYPE_DISPNAME, fieldTypeField);
		builder.append(StructuredTextConstants.FIELD_CHARSET_DISPNAME, charsetPanel);
		builder.append(StructuredTextConstants.FIELD_LENGTH_DISPNAME, lengthField);
		builder.append(StructuredTextConstants.FIELD_START_POINT, startPointField);
		builder.append(StructuredTextConstants.FIELD_JUSTIFICATION_DISPNAME, justificationField);
		// The same combo boxes edit the suppress settings when reading, so only the label changes
		// with isWriteOperation.
		builder.append(isWriteOperation() ? StructuredTextConstants.FIELD_PADDING_MODE_DISPNAME
				: Messages.getString("fixedlength.field.suppress.mode"), paddingModeField); //$NON-NLS-1$
		builder.append(isWriteOperation() ? StructuredTextConstants.FIELD_PADDING_DISPNAME
				: Messages.getString("fixedlength.field.suppress.label"), paddingField); //$NON-NLS-1$
		builder.append(StructuredTextConstants.TYPE_DATE_DISPNAME, dateFormatField);
		builder.append(StructuredTextConstants.TYPE_TAG_DISPNAME, tagField);
		builder.append(StructuredTextConstants.SIGN_TYPE_DISPNAME, signTypeField);
		builder.append(StructuredTextConstants.SCALE_DISPNAME, scaleField);
		builder.append(StructuredTextConstants.ZONE_NIBBLE_DISPNAME, zoneNibbleField);
		builder.append(StructuredTextConstants.PLUS_ZONE_NIBBLE_DISPNAME, plusNibbleField);
		builder.append(StructuredTextConstants.MINUS_ZONE_NIBBLE_DISPNAME, minusNibbleField);
		JPanel pane = builder.getPanel();
		// Insets of 15 at the top and 10 on the left, bottom and right.
		pane.setBorder(new EmptyBorder(15, 10, 10, 10));
		return pane;
	}

	/**
	 * For example, ZONE_DECIMAL enables sign type, scale and all three nibbles, and PACKED_DECIMAL
	 * enables the same except the zone nibble. DATE enables only the date format and TAG only the
	 * tag, while STRING and NUMERIC enable none of these seven.
	 */
	private void updateTypeFields(FieldTypes type) {
		boolean zoned = FieldTypes.isZoneDecimal(type);
		boolean decimal = zoned || FieldTypes.isPackedDecimal(type);
		setEnabled(dateFormatField, FieldTypes.isDate(type));
		setEnabled(tagField, FieldTypes.isTag(type));
		setEnabled(signTypeField, decimal);
		setEnabled(scaleField, decimal);
		setEnabled(zoneNibbleField, zoned);
		setEnabled(plusNibbleField, decimal);
		setEnabled(minusNibbleField, decimal);
	}

	/**
	 * Text fields are also made read-only. Combo boxes, including dateFormatField, are only
	 * enabled or disabled.
	 */
	private static void setEnabled(JComponent component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof JTextField) {
			((JTextField) component).setEditable(enabled);
		}
	}

	public FieldTypes getFieldType() {
		return (FieldTypes) fieldTypeField.getSelectedItem();
	}

	/**
	 * @return the chosen charset, or null when the field uses the charset of the file
	 */
	public String getCharset() {
		return charsetPanel.isCharsetSelected() ? charsetPanel.getCharset() : null;
	}

	/**
	 * @return the length in bytes
	 * @throws NumberFormatException when the length is not a number
	 */
	public int getFieldLength() {
		// Trims first, so " 12 " gives 12. Empty text throws.
		return Integer.parseInt(lengthField.getText().trim());
	}

	/**
	 * @return the start point as typed
	 */
	public String getStartPoint() {
		return startPointField.getText().trim();
	}

	public boolean isRightJustification() {
		return StructuredTextConstants.JUSTIFICATION_RIGHT_DISPNAME.equals(justificationField.getSelectedItem());
	}

	public String getPaddingMode() {
		return (String) paddingModeField.getSelectedItem();
	}

	public String getPadding() {
		// The selected item of the editable combo may be a typed string or a list entry, so it is
		// turned into a String with toString. A null item gives null.
		Object padding = paddingField.getSelectedItem();
		return padding == null ? null : padding.toString();
	}

	public String getDateFormatValue() {
		return (String) dateFormatField.getSelectedItem();
	}

	public String getTagValue() {
		return tagField.getText();
	}

	public SignTypes getSignType() {
		return (SignTypes) signTypeField.getSelectedItem();
	}

	/**
	 * @return the scale as typed
	 */
	public String getScaleValue() {
		// Returned unparsed. Empty text gives an empty string.
		return scaleField.getText().trim();
	}

	public String getZoneNibble() {
		return zoneNibbleField.getText();
	}

	public String getPlusZoneNibble() {
		return plusNibbleField.getText();
	}

	public String getMinusZoneNibble() {
		return minusNibbleField.getText();
	}
}
