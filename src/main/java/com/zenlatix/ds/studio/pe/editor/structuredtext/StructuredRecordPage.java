/*
 * Wizard page that edits one structured record's name, its occurrence count, whether it may be
 * skipped, and whether its occurrences are unlimited. initContentPane first builds the form, which
 * creates every widget field, and then copies values from the given record model, so any widget
 * access before that call would hit null fields. The name field's validity status drives
 * statusChanged, which sets only the third button flag when the name is OK. The public getters
 * read the widgets directly, so callers see the edited values rather than the model's.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

public abstract class StructuredRecordPage extends BasicWizardPage {

	private final ClientContainerModel containerModel;

	/**
	 * May be null, as for a new record; initRecord then leaves the widgets at their defaults, with
	 * the spinner at 0 and both boxes cleared. It is also handed to NameField.
	 */
	private final StructuredRecordModel recordModel;

	private TextFieldFieldEditor nameTextField;

	private JSpinner occurrenceField;

	private JCheckBox skip;

	private JCheckBox unlimited;

	private final Services services;

	public StructuredRecordPage(Services services, ClientContainerModel model, StructuredRecordModel recordModel,
			String textType) {
		// The icon comes from a static helper because no instance state can be used before super
		// returns.
		super(Messages.getString("StructuredRecordPage.0"), textType + Messages.getString("StructuredRecordPage.1"),//$NON-NLS-1$ //$NON-NLS-2$
				getImageIcon(services));
		this.services = services;
		this.containerModel = model;
		this.recordModel = recordModel;
	}

	/**
	 * A name status other than OK turns all three button flags off.
	 */
	protected void statusChanged() {
		if (nameTextField.getStatus() != Status.STATUS_OK) {
			setButtonsEnabled(false, false, false);
		} else {
			setButtonsEnabled(false, false, true);
		}
	}

	protected void initButtons() {
		setButtonsEnabled(false, false, true);
	}

	/**
	 * Order matters: initRecord writes into the widgets that createTabPanel creates.
	 */
	protected void initContentPane() {
		addComponent(createTabPanel());

		initRecord();
	}

	/**
	 * Selecting the whole name lets typing replace it. This only works once initContentPane has
	 * created the field.
	 */
	public JComponent getDefaultFocusComponent() {
		nameTextField.selectAll();
		return nameTextField;
	}

	private static ImageIcon getImageIcon(Services services) {
		Assert.notNull(services, "Services"); //$NON-NLS-1$
		StudioService desktopService = services.find(StudioService.class);
		StudioContext context = desktopService.getStudioContext();
		return context.getStudioResources().getImage("StructuredRecordModel.png"); //$NON-NLS-1$
	}

	private void initRecord() {
		if (recordModel == null)
			return;
		nameTextField.setText(recordModel.getName());
		occurrenceField.setValue(recordModel.getOccurrence());
		// The skip box is the inverse of required, so a required record shows it cleared.
		skip.setSelected(!recordModel.isRequired());
		boolean _unlimited = recordModel.isUnlimited();
		unlimited.setSelected(_unlimited);
		// Unlimited records keep their stored count, but the spinner is greyed out, matching the
		// listener in getUmlimited.
		occurrenceField.setEnabled(!_unlimited);
	}

	private JPanel createTabPanel() {

		// Seven columns: label, gap, a 50dlu field, gap, checkbox, gap, and a growing last column.
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("pref, 5dlu, 50dlu, 5dlu, pref, " //$NON-NLS-1$
				+ "5dlu, pref:grow", "")); //$NON-NLS-2$ //$NON-NLS-1$

		// The name field spans five columns, from the field column through the growing last
		// column.
		builder.append(Messages.getString("StructuredRecordPage.6"), getNameField(), 5); //$NON-NLS-1$
		// Adds a 10dlu spacer row and then a pref row; nextLine(2) steps past the spacer so the
		// occurrence row lands in the pref row.
		builder.appendRow("10dlu"); //$NON-NLS-1$
		builder.appendRow("pref"); //$NON-NLS-1$
		builder.nextLine(2);
		builder.append(Messages.getString("StructuredRecordPage.9"), getOccurrenceSpiner()); //$NON-NLS-1$
		builder.append(getSkip());
		builder.append(getUmlimited());

		JPanel panel = builder.getPanel();
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		return panel;
	}

	private JComponent getSkip() {
		skip = new JCheckBox(Messages.getString("StructuredRecordPage.10")); //$NON-NLS-1$
		skip.setMnemonic(KeyEvent.VK_O);
		return skip;
	}

	private JComponent getUmlimited() {
		unlimited = new JCheckBox(Messages.getString("StructuredRecordPage.11")); //$NON-NLS-1$
		unlimited.setMnemonic(KeyEvent.VK_U);
		// The spinner is enabled only while the box is cleared; its value is kept either way.
		unlimited.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if (source instanceof JCheckBox) {
					JCheckBox jCheckBox = (JCheckBox) source;
					occurrenceField.setEnabled(!jCheckBox.isSelected());
				}
			}

		});
		return unlimited;
	}

	private JComponent getNameField() {
		NameField nameField = new NameField(containerModel, recordModel);
		// Registers the name field so its status changes reach this page before the editor wraps
		// it.
		monitorStatusChangeEvent(nameField);
		nameTextField = new TextFieldFieldEditor(nameField);
		return nameTextField;
	}

	private JComponent getOccurrenceSpiner() {
		// Starts at 0 with a range of 0 to 9999 and a step of 1. Values come back as Integer,
		// which getRecordOccurrence casts to.
		SpinnerNumberModel snm = new SpinnerNumberModel(0, 0, 9999, 1);
		occurrenceField = new JSpinner(snm);
		return occurrenceField;
	}

	/**
	 * get Record name.
	 * 
	 * @return String name.
	 */
	public String getName() {
		return nameTextField.getText();
	}

	/**
	 * get Record's occurrence.
	 * 
	 * @return record's occurrence.
	 */
	public int getRecordOccurrence() {
		Integer value = (Integer) occurrenceField.getValue();
		return value.intValue();
	}

	/**
	 * if this record is required,returns true.
	 * 
	 * @return true if this record is required.
	 */
	public boolean isRequired() {
		return !skip.isSelected();
	}

	/**
	 * if this record's number of occurrence is unlimited,returns true.
	 * 
	 * @return true if this record is unlimited.
	 */
	public boolean isUnlimited() {
		return this.unlimited.isSelected();
	}

}
