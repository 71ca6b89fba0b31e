/*
 * Asks the user to confirm deleting a list of global schemas by name and, on submit, removes each
 * one through the supplied manager. The caller gets the outcome from showDialog, which returns the
 * result field through handleUserInput: SUCCEEDED when every removal went through, FAILED if any
 * removal threw.
 */
package com.zenlatix.ds.studio.cp.gs;

import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
class DeleteDialog extends XSimpleInputDialog {

	static final Integer SUCCEEDED = 1;
	static final Integer FAILED = -1;

	private final GlobalSchemaManager gsManager;
	private final List<String> names;
	/**
	 * Null until preSubmit runs there; it is set to SUCCEEDED first and then overwritten with
	 * FAILED by any removal that throws.
	 */
	private Integer result;

	DeleteDialog(Component owner, GlobalSchemaManager gsManager, List<String> names) {
		super(owner, Messages.getString("DeleteDialog.Title")); //$NON-NLS-1$
		setName("DeleteDialog"); //$NON-NLS-1$

		this.gsManager = gsManager;
		this.names = names;

		initGUI();
	}

	@Override
	protected Object handleUserInput() {
		return result;
	}

	@Override
	protected void preSubmit() {
		result = SUCCEEDED;

		// Names are removed in list order, and each failure opens its own error dialog that
		// carries the exception.
		names.forEach(name -> {
			try {
				gsManager.removeGlobalSchema(name);
			} catch (Exception e) {
				new ErrorDialog(
						(Frame) null,
						Messages.getString("DeleteDialog.Error.Title"), //$NON-NLS-1$
						Messages.getString("DeleteDialog.Error.Message"), //$NON-NLS-1$
						e,
						true).setVisible(true);
				result = FAILED;
				return;
			}
		});
	}

	private void initGUI() {
		// The message is formatted with the whole name list, so every schema about to be removed
		// is named.
		JLabel label = new JLabel(
				Messages.getString("DeleteDialog.Dialog.Message", names), //$NON-NLS-1$
				IconManager.getIcon(),
				SwingConstants.TRAILING);
		label.setName("DeleteDialog.JLabel.message"); //$NON-NLS-1$

		getCenterPanel().setBorder(new EmptyBorder(10, 10, 10, 10));
		getCenterPanel().setLayout(new BorderLayout());
		getCenterPanel().add(label);

		pack();
		setResizable(false);
	}
}
