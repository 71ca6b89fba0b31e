/*
 * Menu action that closes the file manager frame it was built with, using a label and mnemonic
 * read from messages.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.common.explorer.FileOperationManagerInternalFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

@SuppressWarnings("serial")
public class CloseAction extends AbstractAction {

	private final FileOperationManagerInternalFrame frame;

	public CloseAction(FileOperationManagerInternalFrame frame) {
		super(Messages.getString("menu.file.close"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.close.mnemonic")));

		// The frame is checked for null before it is stored, because actionPerformed uses it
		// without checking.
		Assert.notNull(frame, "FileOperationManagerInternalFrame");
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		// Disposing releases the frame's window resources, so later calls on this action reach a
		// frame that is already disposed.
		frame.dispose();
	}

}
