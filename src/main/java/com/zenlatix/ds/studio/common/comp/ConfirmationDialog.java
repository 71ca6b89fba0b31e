package com.zenlatix.ds.studio.common.comp;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialogPane;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * To show three types of confirmation dialogs with different icons.
 */
//$JL-ENT_TYPE$
@SuppressWarnings("serial")
public class ConfirmationDialog extends DataSpiderInternalFrame {

	// id
	public static final int YES_NO_OPTION = 0;
	/**
	 * Dialog types choose which buttons are shown. Yes is always present.
	 */
	public static final int YES_NO_CANCEL_OPTION = 1;
	public static final int YES_CANCEL_OPTION = 2;
	private static final int DEFAULT_OPTION = YES_NO_OPTION;
	
	// answer
	public static final int RESULT_YES = 0;
	/**
	 * The result values are also the values createDialogWithDefaultFocus accepts as defaultFocus,
	 * by the same index: 0 for Yes, 1 for No and 2 for Cancel.
	 */
	public static final int RESULT_NO = 1;
	public static final int RESULT_CANCEL = 2;
	
	// property
	private static final int MINIMUM_WIDTH = 450;
	/**
	 * Height added on top of the computed size whenever the width is raised to MINIMUM_WIDTH.
	 */
	private static final int BUFFER = 25;
	/**
	 * Marks a dialog that uses the plain pane, where Yes is the default button.
	 */
	private static final int UNDEFINED_DEFAULT_FOCUS = -1;
	
	// instance
	private int result;
	private final boolean showHideNextTimeOption;
	private final int dialogType;
	private ConfirmationDialogPane dialogPane;
	
	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message.
	 * <p>
	 * dialog type: YES_NO_OPTION(0)<br>
	 * Don't show <b>'Do Not Show this dialog next time' checkbox</b><br>
	 * <b>Default focused button is 'Yes' button.</b>
	 * 
	 * @param title a dialog title
	 * @param message a dialog message
	 */
	public ConfirmationDialog(String title, String message) {
		this(title, message, YES_NO_OPTION);
	}
	
	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message, this dialog has 3 types: YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION.
	 * <p>
	 * Don't show <b>'Do Not Show this dialog next time' checkbox</b><br>
	 * <b>Default focused button is 'Yes' button.</b>
	 * 
	 * @param title a dialog title
	 * @param message a dialog message
	 * @param dialogType YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION
	 */
	public ConfirmationDialog(String title, String message, int dialogType) {
		this(title, message, dialogType, false);
	}
	
	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message.
	 * <p>
	 * dialog type: YES_NO_OPTION(0)<br>
	 * 
	 * @param title a dialog title
	 * @param message a dialog message
	 * @param showHideNextTimeOption enable or disable <b>'Do Not Show this dialog next time' checkbox</b>
	 */
	public ConfirmationDialog(String title, String message, boolean showHideNextTimeOption) {
		this(title, message, YES_NO_OPTION, showHideNextTimeOption);
	}
	
	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message, this dialog has 3 types: YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION.
	 * 
	 * @param title a dialog title
	 * @param message a dialog message
	 * @param dialogType YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION
	 * @param showHideNextTimeOption enable or disable <b>'Do Not Show this dialog next time' checkbox</b>
	 */
	public ConfirmationDialog(String title, String message, int dialogType, boolean showHideNextTimeOption) {
		super(title);
		this.showHideNextTimeOption = showHideNextTimeOption;
		this.dialogType = dialogType;
		init(message, IconType.QUESTION);
	}

	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message.
	 *  <p>
	 * dialog type: YES_NO_OPTION(0)<br>
	 * Don't show <b>'Do Not Show this dialog next time' checkbox</b><br>
	 * <b>Default focused button is 'Yes' button.</b>
	 * 
	 * @param owner a parent frame
	 * @param title a dialog title
	 * @param message a dialog message
	 */
	public ConfirmationDialog(DataSpiderInternalFrame owner, String title, String message) {
		this(owner, title, message, YES_NO_OPTION);
	}
	
	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message. This dialog has 3 types: YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION.
	 * <p>
	 * Don't show <b>'Do Not Show this dialog next time' checkbox</b><br>
	 * <b>Default focused button is 'Yes' button.</b>
	 * 
	 * @param owner a parent frame
	 * @param title a dialog title
	 * @param message a dialog message
	 * @param dialogType YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION
	 */
	public ConfirmationDialog(DataSpiderInternalFrame owner, String title, String message, int dialogType) {
		this(owner, title, message, dialogType, false);
	}
	
	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message
	 * <p>
	 * dialog type: YES_NO_OPTION(0)<br>
	 * <b>Default focused button is 'Yes' button.</b>
	 * 
	 * @param owner a parent frame
	 * @param title a dialog title
	 * @param message a dialog message
	 * @param showHideNextTimeOption enable or disable <b>'Do Not Show this dialog next time' checkbox</b>
	 */
	public ConfirmationDialog(DataSpiderInternalFrame owner, String title, String message, boolean showHideNextTimeOption) {
		this(owner, title, message, YES_NO_OPTION, showHideNextTimeOption);
	}
	
	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message. This dialog has 3 types: YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION.
	 * <p>
	 * <b>Default focused button is 'Yes' button.</b>
	 * 
	 * @param owner a parent frame
	 * @param title a dialog title
	 * @param message a dialog message
	 * @param dialogType YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION
	 * @param showHideNextTimeOption enable or disable <b>'Do Not Show this dialog next time' checkbox</b>
	 */
	public ConfirmationDialog(DataSpiderInternalFrame owner, String title, String message, int dialogType, boolean showHideNextTimeOption) {
		this(owner, title, message, dialogType, showHideNextTimeOption, IconType.QUESTION);
	}
	
	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message.
	 * <p>
	 * dialog type: YES_NO_OPTION(0)<br>
	 * Don't show <b>'Do Not Show this dialog next time' checkbox</b><br>
	 * <b>Default focused button is 'Yes' button.</b>
	 * 
	 * @param owner a parent frame
	 * @param title a dialog title
	 * @param message a dialog message
	 * @param iconType QUESTION, WARNING
	 */
	public ConfirmationDialog(DataSpiderInternalFrame owner, String title, String message, IconType iconType) {
		this(owner, title, message, YES_NO_OPTION, false, iconType);
	}
	
	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message, this dialog has 3 types: YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION.
	 * <p>
	 * 
	 * @param owner a parent frame
	 * @param title a dialog title
	 * @param message a dialog message
	 * @param dialogType YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION
	 * @param showHideNextTimeOption enable or disable <b>'Do Not Show this dialog next time' checkbox</b>
	 * @param iconType QUESTION, WARNING
	 */
	public ConfirmationDialog(DataSpiderInternalFrame owner, String title, String message, int dialogType, boolean showHideNextTimeOption, IconType iconType) {
		super(title, owner);
		this.showHideNextTimeOption = showHideNextTimeOption;
		this.dialogType = dialogType;
		init(message, iconType);
	}
	
	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message, this dialog has 3 types: YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION.
	 * You can specify which button will have default focus, so pressing enter will always result in the same selection.
	 * 
	 * <p>
	 * Don't show <b>'Do Not Show this dialog next time' checkbox</b><br>
	 * 
	 * @param owner a parent frame
	 * @param title a dialog title
	 * @param message a dialog message
	 * @param dialogType YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION
	 * @param defaultFocus the default focus and action
	 */
	public static ConfirmationDialog createDialogWithDefaultFocus(DataSpiderInternalFrame owner, String title, String message, int dialogType, int defaultFocus) {
		return createDialogWithDefaultFocus(owner, title, message, dialogType, IconType.QUESTION, defaultFocus);
	}

	/**
	 * Returns a new ConfirmationDialog instance with a dialog title and a message, this dialog has 3 types: YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION.
	 * You can specify which button will have default focus, so pressing enter will always result in the same selection.
	 * <p>
	 * 
	 * @param owner a parent frame
	 * @param title a dialog title
	 * @param message a dialog message
	 * @param dialogType YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION
	 * @param iconType QUESTION, WARNING
	 * @param defaultFocus the default focus and action
	 */
	public static ConfirmationDialog createDialogWithDefaultFocus(DataSpiderInternalFrame owner, String title, String message, int dialogType, IconType iconType, int defaultFocus) {
		// defaultFocus here selects a button by the RESULT_ value: 0 for Yes, 1 for No, 2 for
		// Cancel. Any other value throws IllegalArgumentException while the dialog is built.
		return new ConfirmationDialog(owner, title, message, dialogType, iconType, defaultFocus);
	}
	
	// for YES_NO_OPTION, YES_NO_CANCEL_OPTION or YES_CANCEL_OPTION
	private ConfirmationDialog(DataSpiderInternalFrame owner, String title, String message, int dialogType, IconType iconType, int defaultFocus) {
		super(title, owner);
		this.showHideNextTimeOption = false;
		this.dialogType = dialogType;
		init(message, iconType, defaultFocus);
	}
	
	private void init(String message, IconType iconType) {
		init(message, iconType, UNDEFINED_DEFAULT_FOCUS);
	}
	
	private void init(String message, IconType iconType, int defaultFocus) {
		// An unknown dialogType sets no result, so it stays 0, which is RESULT_YES.
		switch(this.dialogType) {
			case YES_NO_OPTION: setResult(RESULT_NO);
                                break;
			case YES_NO_CANCEL_OPTION:
			case YES_CANCEL_OPTION: setResult(RESULT_CANCEL);
                                    break;
		}
		dialogPane = defaultFocus == UNDEFINED_DEFAULT_FOCUS
		           ? new ConfirmationDialogPane(message, iconType)
		           : new RevisedConfirmationDialogPane(message, iconType, defaultFocus);
		// The pane is added before initComponents, so getRootPane() is already set when
		// createButtonPanel runs setDefaultButtonAndAction.
		this.getContentPane().add(dialogPane);
		dialogPane.initComponents();
		this.setName("ConfirmationDialog"); //$NON-NLS-1$

		this.setClosable(true);
		this.setResizable(true);
		this.setFrameIcon(null);
		
		// Widens a narrow dialog to 450 pixels and adds BUFFER to its height; for example, a
		// 300x120 minimum becomes 450x145.
		if (getMinimumSize().width < MINIMUM_WIDTH) {
			setMinimumSize(new Dimension(MINIMUM_WIDTH, super.getMinimumSize().height + BUFFER));
		}
		
		if (getPreferredSize().width < MINIMUM_WIDTH) {
			setPreferredSize(new Dimension(MINIMUM_WIDTH, getPreferredSize().height + BUFFER));
		}
	}
	
	private void setResult(int result) {
		this.result = result;
	}
	
	/**
	 * @return this dialog's result by RESULT_YES=0, RESULT_NO=1, RESULT_CANCEL=2
	 */
	public int getResult() {
		return this.result;
	}
	
	/**
	 * Reports the state of the 'Don't show this dialog again' option.
	 * @return {@code false} when the option is checked, {@code true} otherwise
	 */
	public boolean isHideButtonChecked() {
		return dialogPane.isHideOptionChecked();
	}

	// $JL-RES_CACHE$
	//$JL-MULTI_CLASS$
	/**
	 * Inner class for dialog.
	 */
	private class ConfirmationDialogPane extends StandardDialogPane {
		private final String message;
		private final IconType iconType;
		
		protected final JButton yesButton = new JButton();
		protected final JButton noButton = new JButton();
		protected final JButton cancelButton = new JButton();
		private final JCheckBox checkbox = new JCheckBox(Messages.getString("ConfirmationDialog.DontShowThisDialogNextTime")); //$NON-NLS-1$
		
		ConfirmationDialogPane(String message, IconType iconType) {
			this.message = message;
			this.iconType = iconType;
		}
		
		boolean isHideOptionChecked() {
			return !checkbox.isSelected();
		}
		
		public JComponent createBannerPanel() {
			return null;
		}
		
		public JComponent createContentPanel() {
			JPanel panel = new JPanel(new BorderLayout(10, 10));
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
			// add icon
			JLabel iconLabel = new JLabel(iconType.getIcon());
			panel.add(iconLabel, BorderLayout.WEST);
			
			// add message
			MultilineLabel messageLabel = new MultilineLabel(message);
			panel.add(messageLabel, BorderLayout.CENTER);
			
			return panel;
		}

		// $JL-RES_CACHE$
		//$JL-MULTI_CLASS$
		private class YesAction extends AbstractAction {
			YesAction() {
				super(SwingResources.YES_BUTTON_TEXT);
	            putValue(MNEMONIC_KEY, (int) 'Y');
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				ConfirmationDialog.this.setResult(RESULT_YES);
				// Hides the pane before disposing the frame, after the result has been recorded,
				// so getResult() reads this answer once the dialog closes.
				ConfirmationDialogPane.this.setVisible(false);
				ConfirmationDialog.this.dispose();
			}
		}

		// $JL-RES_CACHE$
		//$JL-MULTI_CLASS$
		private class NoAction extends AbstractAction {
			NoAction() {
				super(SwingResources.NO_BUTTON_TEXT);
	            putValue(MNEMONIC_KEY, (int) 'N');
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				ConfirmationDialog.this.setResult(RESULT_NO);
				ConfirmationDialogPane.this.setVisible(false);
				ConfirmationDialog.this.dispose();
			}
		}

		// $JL-RES_CACHE$
		//$JL-MULTI_CLASS$
		private class CancelAction extends AbstractAction {
			CancelAction() {
				super(SwingResources.CANCEL_BUTTON_TEXT);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				ConfirmationDialog.this.setResult(RESULT_CANCEL);
				ConfirmationDialogPane.this.setVisible(false);
				ConfirmationDialog.this.dispose();
			}
		}
		
		public ButtonPanel createButtonPanel() {
			ButtonPanel buttonPanel = new ButtonPanel();

			buttonPanel.addButton(yesButton, ButtonPanel.AFFIRMATIVE_BUTTON);
			yesButton.setName("YES"); //$NON-NLS-1$
			yesButton.setAction(new YesAction());
			
			// The No button appears only for the two types that include No.
			if (dialogType == YES_NO_OPTION || dialogType == YES_NO_CANCEL_OPTION) {
				buttonPanel.addButton(noButton, ButtonPanel.AFFIRMATIVE_BUTTON);
				noButton.setName("NO"); //$NON-NLS-1$
				noButton.setMnemonic('N');
				noButton.setAction(new NoAction());
			}
			
			if (dialogType == YES_NO_CANCEL_OPTION || dialogType == YES_CANCEL_OPTION) {
				buttonPanel.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);
				cancelButton.setName("CANCEL"); //$NON-NLS-1$
				cancelButton.setAction(new CancelAction());
			}

			if (showHideNextTimeOption) {
				buttonPanel.addButton(checkbox, "ALTERNATIVE"); //$NON-NLS-1$
				checkbox.setMnemonic('D');
			}

			// Escape runs No for yes/no dialogs and Cancel for the others, matching the result
			// that init sets first.
			switch (ConfirmationDialog.this.dialogType) {
			case YES_NO_OPTION: setDefaultCancelAction(noButton.getAction());
								break;
			case YES_NO_CANCEL_OPTION:
			case YES_CANCEL_OPTION: setDefaultCancelAction(cancelButton.getAction());
									break;
			}

			setDefaultButtonAndAction();
			
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			// ButtonPanel order codes: affirmative buttons, then cancel, then help; the
			// alternative slot, which holds the checkbox, goes on the opposite side.
			buttonPanel.setButtonOrder("ACH"); //$NON-NLS-1$
			buttonPanel.setOppositeButtonOrder("O"); //$NON-NLS-1$
			buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);
			return buttonPanel;
		}

		protected void setDefaultButtonAndAction() {
			setDefaultAction(yesButton.getAction());
			this.getRootPane().setDefaultButton(yesButton);
		}
	}
	
	private class RevisedConfirmationDialogPane extends ConfirmationDialogPane {
		private final JButton defaultFocusButton;

		RevisedConfirmationDialogPane(String message, IconType iconType, int defaultFocus) {
			super(message, iconType);
			switch(defaultFocus) {
			// The case labels here are numbers that select buttons (0 Yes, 1 No, 2 Cancel), not
			// dialog types. Choosing No or Cancel when that button is absent makes the button
			// focus request do nothing.
			case YES_NO_OPTION:        this.defaultFocusButton = yesButton    ; break;
			case YES_NO_CANCEL_OPTION: this.defaultFocusButton = noButton     ; break;
			case YES_CANCEL_OPTION:    this.defaultFocusButton = cancelButton ; break;
			default: throw new IllegalArgumentException("Invalid default focus option: " + defaultFocus + " (" + 
					YES_NO_OPTION        + "=yes, " + 
					YES_NO_CANCEL_OPTION + "=no, "  + 
					YES_CANCEL_OPTION    + "=cancel)");
			}
		}
		
		/**
		 * Enter runs the action of whichever of the three buttons has focus. If focus is
		 * elsewhere, for example on the checkbox, Enter does nothing.
		 */
		@Override
		protected void setDefaultButtonAndAction() {
			// Enter triggers whichever button currently has the focus
			setDefaultAction(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getFocusButtonAction().ifPresent(a -> a.actionPerformed(e));
				}
			});
			// Deferred until the frame is shown, since a component that is not displayed cannot
			// take focus.
			SwingUtilities.invokeLater(defaultFocusButton::requestFocusInWindow);
		}

		private Optional<Action> getFocusButtonAction() {
			return Stream.of(yesButton, noButton, cancelButton).filter(Component::isFocusOwner)
					.findAny().map(AbstractButton::getAction);
		}
	}

	public enum IconType {
		QUESTION("OptionPane.questionIcon"), //$NON-NLS-1$
		WARNING("OptionPane.warningIcon"); //$NON-NLS-1$
		private final String iconKey;
		IconType(String iconKey) {
			this.iconKey = iconKey;
		}
		/**
		 * Looked up on each call, so the icon follows the current look and feel and may be null if
		 * the key is not set.
		 */
		Icon getIcon() { return UIManager.getIcon(iconKey); }
	}
}
