/*
 * Offers a modal yes/no/cancel choice on top of the input-dialog submit flow. The Yes and No
 * listeners first store YES or NO in returnValue and then submit, and handleUserInput hands that
 * value back, so showDialog returns YES or NO. Cancel, or closing the window, goes through
 * cancel(), and showDialog then returns null.
 */
package com.zenlatix.ds.gui.comp.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Provides yes/no/cancel-dialog.<br>
 */
public abstract class XYesNoCancelDialog extends XInputDialog {
	/**
	 * Both are non-null, so after Yes or No the submit is never kept open for lack of a result.
	 */
	public static final Integer YES = Integer.valueOf(1);
	public static final Integer NO = Integer.valueOf(-1);
	
	/**
	 * Set only by the Yes and No listeners, just before they submit; it is not cleared between
	 * showings.
	 */
	private Integer returnValue;
	
	private final JPanel centerPanel = new JPanel(); 
	private final JButton yesButton = new JButton(getString("OptionPane.yesButtonText"));
	private final JButton noButton;
	private final JButton cancelButton;
	
	protected XYesNoCancelDialog(Component owner, String title) {
		super(owner, title);

		yesButton.setMnemonic(getMnemonic("OptionPane.yesButtonMnemonic"));

		noButton = new JButton(getString("OptionPane.noButtonText"));
		noButton.setMnemonic(getMnemonic("OptionPane.noButtonMnemonic"));
		// Cancel gets no mnemonic, unlike Yes and No.
		cancelButton = new JButton(getString("OptionPane.cancelButtonText"));
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(createBottomPanel(), BorderLayout.SOUTH);
		
		YesButtonListener yesButtonListener = new YesButtonListener();
		yesButton.addActionListener(yesButtonListener);
		yesButton.addKeyListener(yesButtonListener);

		NoButtonListener noButtonListener = new NoButtonListener();
		noButton.addActionListener(noButtonListener);
		noButton.addKeyListener(noButtonListener);

		CancelListener cancelListener = new CancelListener(this);
		cancelButton.addActionListener(cancelListener);
		cancelButton.addKeyListener(cancelListener);
	}

	protected Object handleUserInput() {
		return returnValue;
	}
	
	protected JPanel getCenterPanel() {
		return centerPanel;
	}
	
	private JPanel createBottomPanel() {
		JPanel panel = new JPanel();
		panel.add(Box.createHorizontalGlue());
		panel.add(yesButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(noButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(cancelButton);
		panel.add(Box.createHorizontalGlue());
		
		return panel;
	}
	
	private String getString(String key) {
		return UIManager.getString(key);
	}
	
	/**
	 * Reads the mnemonic from the look and feel as a decimal string. A missing or non-numeric
	 * value yields 0, which leaves the button without a mnemonic.
	 */
	private int getMnemonic(String key) {
		String value = (String)UIManager.get(key);
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	protected class YesButtonListener extends SubmitListener {
		protected YesButtonListener() {
			super(XYesNoCancelDialog.this);
		}
		
		public void actionPerformed(ActionEvent e) {
			returnValue = YES;
			super.actionPerformed(e);
		}
		
		/**
		 * Only Enter changes returnValue; any other key leaves it unchanged and does nothing.
		 */
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				returnValue = YES;
				super.keyPressed(e);
			}
		}
	}
	
	protected class NoButtonListener extends SubmitListener {
		protected NoButtonListener() {
			super(XYesNoCancelDialog.this);
		}
		
		public void actionPerformed(ActionEvent e) {
			returnValue = NO;
			super.actionPerformed(e);
		}
		
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				returnValue = NO;
				super.keyPressed(e);
			}
		}
	}
}
