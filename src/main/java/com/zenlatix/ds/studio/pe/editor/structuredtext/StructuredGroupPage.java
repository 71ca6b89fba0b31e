package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

/**
 *  WizardPage to edit a group.
 * 
 */
public abstract class StructuredGroupPage extends BasicWizardPage {

	/** Client services */
	private final Services services;
	/** The container(parent) that contains this group */
	private final ClientContainerModel containerModel;
	/** The group to be edited */
	private final StructuredGroupModel groupModel;

	// fields in the page
	private TextFieldFieldEditor nameTextField;

	private JSpinner occurrenceField;
	private JCheckBox skip;
	private JCheckBox unlimited;

	/** Constructor */
	public StructuredGroupPage(Services services, ClientContainerModel container,
			StructuredGroupModel group, String textType) {
		// getImageIcon is static because nothing of this instance may be used before super
		// returns; it therefore asserts services itself.
		super(Messages.getString("StructuredGroupPage.0"), textType //$NON-NLS-1$
				+ Messages.getString("StructuredGroupPage.1"), //$NON-NLS-1$
				getImageIcon(services));

		Assert.notNull(services, "Services"); //$NON-NLS-1$
		Assert.notNull(container, "Container"); //$NON-NLS-1$
		Assert.notNull(group, "Group"); //$NON-NLS-1$

		this.services = services;
		this.containerModel = container;
		this.groupModel = group;
	}

	/** 
	 * Called when the status is changed.
	 */
	protected void statusChanged() {
		// Only the third button follows the name status; the first two stay disabled on this page
		// whatever is typed.
		if (nameTextField.getStatus() != Status.STATUS_OK) {
			setButtonsEnabled(false, false, false);
		} else {
			setButtonsEnabled(false, false, true);
		}
	}

	/** 
	 * Initializes the buttons.
	 */
	protected void initButtons() {
		setButtonsEnabled(false, false, true);
	}

	/** 
	 * Called when the content pane is initialized.
	 */
	protected void initContentPane() {
		// The tab panel must be built first, since initGroup writes into the fields that
		// createTabPanel creates.
		addComponent(createTabPanel());

		initGroup();
	}

	public JComponent getDefaultFocusComponent() {
		// Selecting the whole name lets typing replace it at once when the page gains focus.
		nameTextField.selectAll();
		return nameTextField;
	}

	private static ImageIcon getImageIcon(Services services) {
		Assert.notNull(services, "Services"); //$NON-NLS-1$
		StudioService desktopService = services.find(StudioService.class);
		StudioContext context = desktopService.getStudioContext();
		return context.getStudioResources().getImage("StructuredGroupModel.png"); //$NON-NLS-1$
	}

	/**
	 * Initializes the group.
	 */
	private void initGroup() {
		// Copies the model into the widgets; the occurrence spinner is disabled whenever the group
		// is unlimited, matching the listener on the check box.
		nameTextField.setText(groupModel.getName());
		occurrenceField.setValue(groupModel.getOccurrence());
		// The check box is worded as "skip", so it holds the inverse of required.
		skip.setSelected(!groupModel.isRequired());
		boolean isUnlimited = groupModel.isUnlimited();
		unlimited.setSelected(isUnlimited);
		occurrenceField.setEnabled(!isUnlimited);
	}

	/**
	 * Creates the panel to display the tab.
	 * @return panel
	 */
	private JPanel createTabPanel() {
		// Seven columns: label, gap, 50dlu field, gap, check box, gap, growing check box; the name
		// field spans five of them (3 to 7).
		FormLayout layout = new FormLayout("pref, 5dlu, 50dlu, 5dlu, pref, 5dlu, pref:grow", ""); //$NON-NLS-1$ //$NON-NLS-2$
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.append(Messages.getString("StructuredGroupPage.9"), getGroupNameField(), 5); //$NON-NLS-1$
		// A 10dlu spacer row, then a pref row; nextLine(2) jumps over both so the occurrence row
		// starts on the pref row.
		builder.appendRow("10dlu"); //$NON-NLS-1$
		builder.appendRow("pref"); //$NON-NLS-1$
		builder.nextLine(2);
		builder.append(Messages.getString("StructuredGroupPage.12"), getOccurrenceField()); //$NON-NLS-1$
		builder.append(getRequiredField());
		builder.append(getUmlimited());

		JPanel panel = builder.getPanel();
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		return panel;
	}

	/** 
	 * Gets a component to configure requiredness(Required/Optional) of the field or group.
	 * @return check box component
	 */
	private JComponent getRequiredField() {
		skip = new JCheckBox(Messages.getString("StructuredGroupPage.13")); //$NON-NLS-1$
		skip.setMnemonic('O');
		return skip;
	}

	private JComponent getUmlimited() {
		unlimited = new JCheckBox(Messages.getString("StructuredGroupPage.14")); //$NON-NLS-1$
		unlimited.setMnemonic('U');
		// Keeps the spinner disabled while unlimited is checked, so a count is only entered for a
		// limited group.
		unlimited.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if (source instanceof JCheckBox) {
					JCheckBox b = (JCheckBox) source;
					occurrenceField.setEnabled(!b.isSelected());
				}
			}

		});
		return unlimited;
	}

	/**
	 * Gets a component to configure the group name.
	 * @return text field component
	 */
	private JComponent getGroupNameField() {
		// Name validity check
		NameField nameField = new NameField(containerModel, groupModel);

		// Call statusChanged() when the status is changed.
		monitorStatusChangeEvent(nameField);

		nameTextField = new TextFieldFieldEditor(nameField);
		return nameTextField;
	}

	/**
	 * Gets a component to configure a occurrence of the group.
	 * @return spinner component
	 */
	private JComponent getOccurrenceField() {
		// The default SpinnerNumberModel holds Integer values, which getOccurrence relies on when
		// it casts.
		SpinnerNumberModel model = new SpinnerNumberModel();
		this.occurrenceField = new JSpinner(model);
		return this.occurrenceField;
	}

	/** 
	 * Get the group name.
	 * @return field name
	 */
	@Override
	public String getName() {
		return nameTextField.getText();
	}

	/** 
	 * Get the group occurrence.
	 * @return occurrence
	 */
	public int getOccurrence() {
		// Value still read when unlimited is checked; callers should consult isUnlimited first.
		Integer value = (Integer) occurrenceField.getValue();
		return value.intValue();
	}

	/** 
	 * Gets the indicator whether the group is required or not.
	 * @return is required
	 */
	public boolean isRequired() {
		return !skip.isSelected();
	}

	public boolean isUnlimited() {
		return unlimited.isSelected();
	}

}
