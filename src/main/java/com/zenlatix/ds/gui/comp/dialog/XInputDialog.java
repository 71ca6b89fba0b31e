package com.zenlatix.ds.gui.comp.dialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Abstract class of a modal input dialog.<br>
 * {@link #showDialog()} blocks until the dialog is closed and returns the value produced by
 * {@link #handleUserInput()} on submit, or null when the dialog was cancelled.
 */
public abstract class XInputDialog extends XDialog {
	private Object userInputValueObject;

	private boolean submitEnabled = true;
	
	protected XInputDialog(Component owner, String title) {
		super(owner, title);
		// The super call is used because the override below would ignore this flag.
		super.setModal(true);

		addWindowListener(new ClosingAdapter());
	}
	
	/**
	 * Only true is accepted, and it is ignored: these dialogs are always modal.
	 */
	public void setModal(boolean flag) {
		if (flag == false) {
			throw new UnsupportedOperationException("Imodal dialog is not supported.");
		}
	}
	
	public void setVisible(boolean b) {
		if (b) {
			// Clearing on every show keeps a value from an earlier showing from leaking into this
			// one.
			userInputValueObject = null;
		}

		super.setVisible(b);
	}
	
	public Object showDialog() {
		userInputValueObject = null;
		setVisible(true);
		
		// Reached only after the modal dialog closes; null means cancelled or closed by the
		// window.
		return userInputValueObject;
	}
	
	public void submit() {
		// A disabled submit does nothing and leaves the dialog open.
		if (!isSubmitEnabled()) {
			return; // Ignore submit request.
		}
		
		preSubmit();
		
		userInputValueObject = handleUserInput();
		postSubmit();
		
		// A null result keeps the dialog open so the user can correct the input; showDialog never
		// returns null from a submit.
		if (userInputValueObject == null) {
			return;
		}
		
		setVisible(false);
	}
	
	public final void setSubmitEnabled(boolean b) {
		submitEnabled = b;
		
		// Keeps the flag and the visible submit control in step; subclasses override the hook.
		setSubmitComponentEnabled(b);
	}
	
	protected void setSubmitComponentEnabled(boolean b) {
	}

	public final boolean isSubmitEnabled() {
		return submitEnabled;
	}
	
	public void cancel() {
		preCancel();
		postCancel();
		setVisible(false);
	}
	
	protected void preSubmit() { // do nothing
	}
	
	protected void postSubmit() { // do nothing
	}

	protected void preCancel() { // do nothing
	}
	
	protected void postCancel() { // do nothing
	}

	protected abstract Object handleUserInput();

	private class ClosingAdapter extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			// Closing the window counts as a cancel, so showDialog returns null.
			cancel();
		}
	}
	
	/**
	 * Submits the dialog on an action or on the Enter key; fields of the dialog and of its
	 * subclasses' panels add it as their listener.
	 */
	protected static class SubmitListener implements ActionListener, KeyListener {
		private final XInputDialog dialog;

		public SubmitListener(XInputDialog dialog) {
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			dialog.submit();
		}

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				dialog.submit();
			}
		}

		public void keyReleased(KeyEvent e) {
		}

		public void keyTyped(KeyEvent e) {
		}
	}

	protected static class CancelListener implements ActionListener, KeyListener {
		private final XInputDialog dialog;

		public CancelListener(XInputDialog dialog) {
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			dialog.cancel();
		}

		public void keyPressed(KeyEvent e) {
			// Enter on the cancel control cancels instead of submitting.
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				dialog.cancel();
			}
		}

		public void keyReleased(KeyEvent e) {
		}

		public void keyTyped(KeyEvent e) {
		}
	}
}
