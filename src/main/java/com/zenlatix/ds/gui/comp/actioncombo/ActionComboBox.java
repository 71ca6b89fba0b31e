package com.zenlatix.ds.gui.comp.actioncombo;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Displays a list of possible String values for a particular property of a
 * model. The selected value of the list represents the selected value of the
 * property model.
 */
public class ActionComboBox extends JComboBox {

	public static final String ACTION_PROVIDER_PROPERTY = "actionProvider";

	private final ListField field;

	public ActionComboBox(final ListField field) {
		this(field, null);
	}

	public ActionComboBox(final ListField field, final ComboBoxActionProvider provider) {

		super(field);

		this.field = field;

		setSelectedItem(field.getValue());

		field.addFieldValueChangeListener(new FieldValueChangeListener() {

			public void fieldValueChanged(FieldValueChangeEvent e) {
				// Mirrors model changes into the combo box; with the item listener below, the
				// model and selection stay in step in both directions.
				setSelectedItem(field.getValue());
			}
		});

		addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// A null selection clears the field; any other item is stored as its String form.
				// A rejected value shows an error dialog instead of propagating.
				try {
					if (getSelectedItem() == null) {
						field.setValue(null);
					} else {
						field.setValue(String.valueOf(getSelectedItem()));
					}

				} catch (Exception ex) {
					ErrorDialogUtil.showDialog(ActionComboBox.this, Messages
							.getString("ActionComboBox.Error.SetValue.Title"), Messages
							.getString("ActionComboBox.Error.SetValue.Message"), ex);
				}
			}
		});

		setActionProvider(provider);

		// Width 30 keeps the preferred width minimal, while the height stays what the UI computed.
		setPreferredSize(new Dimension(30, getPreferredSize().height));
	}

	/**
	 * Sets the actionProvider property of this ActionComboBox to the given
	 * provider.
	 * 
	 * @param provider
	 *            this ActionComboBox's action provider
	 */
	public void setActionProvider(ComboBoxActionProvider provider) {
		// Stored as a client property so the popup can read it through getActionProvider each time
		// it opens.
		putClientProperty(ACTION_PROVIDER_PROPERTY, provider);
	}

	/**
	 * Gets this ActionComboBox's action provider.
	 * 
	 * @return this ActionComboBox's action provider
	 */
	ComboBoxActionProvider getActionProvider() {
		return (ComboBoxActionProvider) getClientProperty(ACTION_PROVIDER_PROPERTY);
	}

	public void updateUI() {
		// Always installs the action-aware UI, so the popup is an ActionComboPopup whatever the
		// look and feel.
		setUI(ActionComboBoxUI.createUI(this));
	}

}
