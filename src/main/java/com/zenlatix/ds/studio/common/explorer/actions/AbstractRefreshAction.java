/*
 * Base for refresh actions, which binds F5 and makes the manager rescan its current directory;
 * subclasses supply the name and mnemonic.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.common.explorer.FileOperationManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class AbstractRefreshAction extends AbstractAction {

	private final FileOperationManager manager;

	public AbstractRefreshAction(FileOperationManager manager) {
		super();
		// A null manager is rejected here, so actionPerformed can call it without checking.
		Assert.notNull(manager, "FileOperationManager");
		this.manager = manager;

		// The no-argument super call sets no NAME, so each subclass must put its own label.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
	}

	public void actionPerformed(ActionEvent e) {
		manager.rescanCurrentDirectory();
	}

}
