/*
 * Asks the user to confirm moving a named file and stores the answer as an Integer, which
 * handleUserInput returns to the XInputDialog base. The constructor builds and lays out the
 * buttons first, then attaches listeners, because the listeners need the button fields. The Yes,
 * Yes-to-all and No listeners each set returnValue and then delegate to SubmitListener, so the
 * value is in place before the input is read. The cancel button uses CancelListener and leaves
 * returnValue as it is. When multiple is false, only Yes and a second No-labelled button are
 * shown.
 */
package com.zenlatix.ds.studio.common.explorer.dialogs;

import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.studio.MnemonicUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * 移動時の確認ダイアログ
 */
public class MoveConfDialog extends XInputDialog {
	
	/**
	 * Answer codes returned from handleUserInput; YES_ALL can only be chosen when the dialog is
	 * built with multiple set to true.
	 */
	public static final Integer YES = 0;
	public static final Integer YES_ALL = 1;
	public static final Integer NO = -1;
	
	/**
	 * Stays null until one of the three submit listeners sets it.
	 */
	private Integer returnValue;
	
	private JButton yesButton;
	private JButton yesAllButton;
	private JButton noButton;
	private JButton cancelButton;
	
	/**
	 * コンストラクター
	 */
	public MoveConfDialog(Component parentComponent, String fileName, boolean multiple) {
		super(parentComponent, Messages.getString("move.conf.dialog.title"));
		// Must run before addListeners, because the listeners are attached to the button fields
		// that initGUI creates.
		initGUI(fileName, multiple);
		addListeners();
	}

	@Override
	protected Object handleUserInput() {
		// Returns whatever value the submit listener that fired last stored.
		return returnValue;
	}

	/**
	 * GUIの初期化を行う
	 */
	private void initGUI(String fileName, boolean multiple) {
		
		// The Yes and No captions come from the look and feel's option-pane texts; their mnemonics
		// come from this package's messages.
		yesButton = new JButton(UIManager.getString("OptionPane.yesButtonText"));
		yesButton.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("move.conf.dialog.button.yes.mnemonic")));
		yesAllButton = new JButton(Messages.getString("move.conf.dialog.button.all"));
		noButton = new JButton(UIManager.getString("OptionPane.noButtonText"));
		noButton.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("move.conf.dialog.button.no.mnemonic")));
		// For several files, the last button is Cancel, next to separate Yes-to-all and No
		// buttons. For a single file it is labelled No and shares the No mnemonic, but it is still
		// wired to CancelListener rather than NoButtonListener.
		if (multiple) {
			cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		} else {
			cancelButton = new JButton(UIManager.getString("OptionPane.noButtonText"));
			cancelButton.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("move.conf.dialog.button.no.mnemonic")));
		}

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createCenterPanel(fileName), BorderLayout.CENTER);
		getContentPane().add(createBottomPanel(multiple), BorderLayout.SOUTH);

		// Sizes the dialog to fit both panels once they have been added.
		pack();		
	}
	

	/**
	 * Center Panelの作成
	 */
	private JPanel createCenterPanel(String fileName) {
		String message = Messages.getString("move.conf.dialog.message", fileName);
		JPanel panel = new JPanel();
		JLabel label = new JLabel(message);
		panel.add(label);
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		return panel;
	}
	
	/**
	 * Bottom Panelの作成
	 */
	private JPanel createBottomPanel(boolean multiple) {
		JPanel panel = new JPanel();
		panel.add(Box.createHorizontalGlue());
		panel.add(yesButton);
		panel.add(Box.createHorizontalStrut(5));
		// yesAllButton and noButton are always created but only added when multiple is true, so a
		// single-file row holds just Yes and the cancel-slot button.
		if (multiple) {
			panel.add(yesAllButton);
			panel.add(Box.createHorizontalStrut(5));
			panel.add(noButton);
			panel.add(Box.createHorizontalStrut(5));
		}
		panel.add(cancelButton);
		panel.add(Box.createHorizontalGlue());
		
		return panel;
	}
	
	/**
	 * Add event listeners
	 */
	private void addListeners() {
		YesButtonListener yesButtonListener = new YesButtonListener();
		yesButton.addActionListener(yesButtonListener);
		yesButton.addKeyListener(yesButtonListener);
		
		YesAllButtonListener yesAllbuttonListener = new YesAllButtonListener();
		yesAllButton.addActionListener(yesAllbuttonListener);
		yesAllButton.addKeyListener(yesAllbuttonListener);
		
		NoButtonListener noButtonListener = new NoButtonListener();
		noButton.addActionListener(noButtonListener);
		noButton.addKeyListener(noButtonListener);
		
		// The cancel button gets the dialog itself and never writes returnValue.
		CancelListener cancelListener = new CancelListener(this);
		cancelButton.addActionListener(cancelListener);
		cancelButton.addKeyListener(cancelListener);
	}
	
/**
 * Records YES on a click, or on Enter while the button has focus; other keys are not passed on to
 * SubmitListener.
 */
private class YesButtonListener extends SubmitListener {
		
		private YesButtonListener() {
			super(MoveConfDialog.this);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			returnValue = YES;
			super.actionPerformed(e);
		}
		
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				returnValue = YES;
				super.keyPressed(e);
			}
		}		
	}
	
	/**
	 * Same pattern as YesButtonListener, but records YES_ALL.
	 */
	private class YesAllButtonListener extends SubmitListener {
		
		private YesAllButtonListener() {
			super(MoveConfDialog.this);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			returnValue = YES_ALL;
			super.actionPerformed(e);
		}
		
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				returnValue = YES_ALL;
				super.keyPressed(e);
			}
		}		
	}
	
	/**
	 * Records NO and then submits through SubmitListener, so handleUserInput returns NO rather
	 * than leaving the value unset.
	 */
	private class NoButtonListener extends SubmitListener {
		
		private NoButtonListener() {
			super(MoveConfDialog.this);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			returnValue = NO;
			super.actionPerformed(e);
		}
		
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				returnValue = NO;
				super.keyPressed(e);
			}
		}	
		
	}
	

	
}
