/*
 * Base internal frame for the structured-text wizards. The constructor stores the services, looks
 * up the studio context through StudioService, records the read/write mode and then builds the
 * frame. It owns two read-only text fields and their labels, whose first label texts depend on the
 * write flag, and hands them to subclasses through the name and path getters. It also holds a
 * structured root model and a format root model that only package code sets and reads; both start
 * as null until set.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;

public class AbstractStructuredTextWizrad extends DataSpiderInternalFrame {

	protected static final Dimension DEFAULT_FORMAT_TREE_SIZE = new Dimension(55, 18);

	protected static final Dimension DEFAULT_STRUCTURED_TREE_SIZE = new Dimension(93, 18);

	protected static final int DIVINDER_SIZE_MIDDLE = 5;

	protected static final int DIVINDER_SIZE_SMALL = 3;

	protected static final double DEFAULT_RESIZE_WEIGHT = 0.7D;

	protected static final int BUTTON_WIDTH_SMALL = 100;

	private final JTextField structuredTextField = new JTextField();

	private final JTextField formatTextField = new JTextField();

	private final JLabel structuredTextLabel = new JLabel();

	private final JLabel formatTextLabel = new JLabel();

	private final Services services;

	private final StudioContext context;

	private final boolean isWrite;

	private StructuredRootModel structuredRoot;

	private FormatRootModel formatRoot;

	protected AbstractStructuredTextWizrad(
			Services services,
			DataSpiderInternalFrame parent,
			boolean isWrite) {
		super(parent);
		// Rejects a null services before it is stored or used for the StudioService lookup.
		Assert.notNull(services, "IServices"); //$NON-NLS-1$
		this.services = services;
		StudioService desktopService = services
				.find(StudioService.class);
		this.context = desktopService.getStudioContext();
		this.isWrite = isWrite;
		// init reads isWrite, so it must run after the flag is assigned; called earlier, the flag
		// would still be false and the read-mode labels would always be chosen.
		init();
	}

	private void init() {
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		// Sets a 20-second dismiss delay (20 * 1000 ms) on the shared ToolTipManager, which
		// affects tooltips across the application, not only this frame.
		ToolTipManager.sharedInstance().setDismissDelay(20 * 1000);
		setResizable(true);
		setClosable(true);
		setSize(675, 650);
		setFrameIcon(getIcon("StructuredRootModel_small.png")); //$NON-NLS-1$

		// Write mode and read mode take different label texts from the message bundle; the change
		// methods below can replace them later.
		if (isWrite()) {
			structuredTextLabel.setText(Messages.getString("AbstractStructuredTextWizrad.2")); //$NON-NLS-1$
			formatTextLabel.setText(Messages.getString("AbstractStructuredTextWizrad.3")); //$NON-NLS-1$
		} else {
			structuredTextLabel.setText(Messages.getString("AbstractStructuredTextWizrad.4")); //$NON-NLS-1$
			formatTextLabel.setText(Messages.getString("AbstractStructuredTextWizrad.5")); //$NON-NLS-1$
		}

		// Both fields are display-only; their text changes only through changeStructuredTextField
		// and changeFormatTextField.
		structuredTextField.setEditable(false);
		formatTextField.setEditable(false);

	}

	protected Services getServices() {
		return services;
	}

	protected StudioContext getContext() {
		return context;
	}

	protected Icon getIcon(String iconName) {
		return getContext().getStudioResources().getImage(iconName);
	}

	/**
	 * The name getters return the structured-text field and label, and the path getters return the
	 * format field and label.
	 */
	protected JTextField getNameField() {
		return structuredTextField;
	}

	protected JLabel getNameLabel() {
		return structuredTextLabel;
	}

	protected JTextField getPathField() {
		return formatTextField;
	}

	protected JLabel getPathLabel() {
		return formatTextLabel;
	}

	public boolean isWrite() {
		return isWrite;
	}

	/**
	 * Shows the name only when editable is true; a false call clears the field and discards the
	 * name passed.
	 */
	public void changeStructuredTextField(String name, boolean editable) {
		if (editable) {
			structuredTextField.setText(name);
		} else {
			structuredTextField.setText(null);
		}
	}

	public void changeStructuredTextLabel(String name) {
		structuredTextLabel.setText(name);
	}

	public void changeFormatTextField(String path) {
		formatTextField.setText(path);
	}

	public void changeFormatTextLabel(String label) {
		formatTextLabel.setText(label);
	}

	StructuredRootModel getStructuredRoot() {
		return structuredRoot;
	}

	FormatRootModel getFormatRoot() {
		return formatRoot;
	}

	void setStructuredRoot(StructuredRootModel structuredRoot) {
		this.structuredRoot = structuredRoot;
	}

	void setFormatRoot(FormatRootModel formatRoot) {
		this.formatRoot = formatRoot;
	}

}
