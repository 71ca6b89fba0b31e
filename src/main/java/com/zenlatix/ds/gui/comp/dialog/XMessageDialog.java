/*
 * Base for modal message dialogs that only need to be dismissed: ok() hides the dialog, and both
 * the window's close request and the OkListener (button click or Enter key) go through it.
 */
package com.zenlatix.ds.gui.comp.dialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Provides subclass of a message dialog as the base class.<br>
 */
public abstract class XMessageDialog extends XDialog {
	public XMessageDialog(Component owner, String title) {
		super(owner, title);
		// Calls the superclass directly because the override below only guards against turning
		// modality off.
		super.setModal(true);
		addWindowListener(new ClosingAdapter());
	}

	public void ok() {
		setVisible(false);
	}

	/**
	 * Passing false throws; passing true changes nothing.
	 */
	public void setModal(boolean flag) {
		if (flag == false) {
			throw new UnsupportedOperationException("imodal dialog is not supported.");
		}
	}

	private class ClosingAdapter extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			ok();
		}
	}

	protected class OkListener implements ActionListener, KeyListener {
		public OkListener() {
		}

		public void actionPerformed(ActionEvent e) {
			ok();
		}

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				ok();
			}
		}

		public void keyReleased(KeyEvent e) {
		}

		public void keyTyped(KeyEvent e) {
		}
	}
}
