/*
 * Swing panel that pairs a checkbox with a combo box of the names from CharsetUtil, and writes the
 * chosen charset into the given field. Ticking the checkbox enables the list and copies its
 * selection to the field, and unticking disables it and sets the field's charset to null. Picking
 * a list entry also writes through while a field is present. The public setters only change the
 * widgets, and events drive any writes to the field.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.common.fw.util.CharsetUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class StructuredFieldCharsetPanel extends JPanel {

	private static final long serialVersionUID = 6761841961401771139L;

	private final JCheckBox fieldCharsetCheckBox = new JCheckBox(Messages.getString("StructuredFieldCharsetPanel.FIELD_CHARSET_LABELNAME")); //$NON-NLS-1$

	/**
	 * Starts disabled; whenever it is enabled it is also made editable, so a name outside the list
	 * can be typed.
	 */
	private final JComboBox fieldCharsetListField = new JComboBox();

	/**
	 * May be null; both listeners then only toggle the widgets.
	 */
	private StructuredFieldModel field;

	/** コンストラクタ。 */
	public StructuredFieldCharsetPanel(StructuredFieldModel field) {
		this.field = field;
		fieldCharsetCheckBox.setSelected(false);
		fieldCharsetListField.setEnabled(false);
		// The list is filled before any listener is attached, so the item selected while adding
		// entries does not write to the field.
		for (String charsetName : CharsetUtil.getCharsetNames()) {
			fieldCharsetListField.addItem(charsetName);
		}
		fieldCharsetCheckBox.addActionListener(new ActionListener() {
			// IGNORE:GeneratedMethodBody
			public void actionPerformed(ActionEvent e) {
				JCheckBox src = (JCheckBox) e.getSource();
				boolean charsetFieldEnabled = src.isSelected();
				fieldCharsetListField.setEnabled(charsetFieldEnabled);
				fieldCharsetListField.setEditable(charsetFieldEnabled);

				if (StructuredFieldCharsetPanel.this.field == null) {
					return;
				}
				if (charsetFieldEnabled) {
					String charset = (String) fieldCharsetListField.getSelectedItem();
					StructuredFieldCharsetPanel.this.field.setCharset(charset);
				} else {
					StructuredFieldCharsetPanel.this.field.setCharset(null);
				}
			}
		});
		fieldCharsetListField.addActionListener(new ActionListener() {
			// IGNORE:GeneratedMethodBody
			public void actionPerformed(ActionEvent e) {
				if (StructuredFieldCharsetPanel.this.field != null) {
					JComboBox src = (JComboBox) e.getSource();
					String charset = (String) src.getSelectedItem();
					StructuredFieldCharsetPanel.this.field.setCharset(charset);
				}
			}
		});
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		add(fieldCharsetCheckBox);
		add(Box.createHorizontalStrut(10));
		add(fieldCharsetListField);
	}

	/**
	 * 文字コード使用チェックボックスの選択・非選択を設定します。
	 */
	public void setCharsetSelected(boolean selected) {
		// A programmatic setSelected fires no action event, so this neither enables the list nor
		// updates the field.
		fieldCharsetCheckBox.setSelected(selected);
	}

	/**
	 * 文字コード使用チェックボックスの選択・非選択を返します。
	 * 
	 * @return true：選択、false：非選択
	 */
	public boolean isCharsetSelected() {
		return fieldCharsetCheckBox.isSelected();
	}

	/**
	 * 文字コード使用チェックボックスの有効・無効を設定します。
	 */
	public void setCharsetCheckBoxEnabled(boolean enabled) {
		fieldCharsetCheckBox.setEnabled(enabled);
	}

	/**
	 * 文字コード使用チェックボックスの有効・無効を返します。
	 * 
	 * @return true：有効 false：無効
	 */
	public boolean isCharsetCheckBoxEnabled() {
		return fieldCharsetCheckBox.isEnabled();
	}

	/**
	 * 文字コードリストの有効・無効を設定します。
	 */
	public void setCharsetListEnabled(boolean enabled) {
		// Editable is switched together with enabled, matching the checkbox listener.
		fieldCharsetListField.setEnabled(enabled);
		fieldCharsetListField.setEditable(enabled);
	}

	/**
	 * 文字コードリストの有効・無効を返します。
	 * 
	 * @return true：有効 false：無効
	 */
	public boolean isCharsetListEnabled() {
		return fieldCharsetListField.isEnabled();
	}

	/**
	 * 文字コードを設定します。
	 */
	public void setCharset(String charset) {
		// JComboBox.setSelectedItem fires an action event, so the list listener also writes the
		// charset to the field when one is set. While the list is not editable, a name missing
		// from the list leaves the selection unchanged.
		fieldCharsetListField.setSelectedItem(charset);
	}

	/**
	 * 文字コードを返します。
	 * 
	 * @return 文字コード
	 */
	public String getCharset() {
		// Returns null when nothing is selected.
		return (String) fieldCharsetListField.getSelectedItem();
	}
}
