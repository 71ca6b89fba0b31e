/*
 * Shows a fixed-size confirmation dialog that names one group and deletes that group through
 * UserManagerProxy when the user confirms. The constructor resolves the owning Frame, builds the
 * message and the OK and Cancel buttons, then wires OK to GroupDeleteOKListener and Cancel to
 * XInputDialog's CancelListener. handleUserInput always returns OK_OPTION.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * The confirmation dialog for deleting a group.
 * 
 * @see GroupAddWizard
 * @see GroupModifyWizard
 * 
 */
@SuppressWarnings("serial")
class GroupDeleteDialog extends XInputDialog {

	/** The option value which indicates the OK button was clicked. */
	static final Integer OK_OPTION = Integer.MAX_VALUE;
	
	private final UserManagerProxy proxy;
	private final String groupName;
	
	private JButton okButton;
	private JButton cancelButton;
	
	/**
	 * Creates a GroupDeleteDialog.
	 * 
	 * @param owner the owner of this Dialog.
	 * @param proxy the UserManagerProxy to use.
	 * @param groupName the name of the group to delete.
	 */
	GroupDeleteDialog(Component owner, UserManagerProxy proxy,
		String groupName) {
		
		// getOwnerFrame is static because it runs inside the super call, before the instance
		// exists.
		super(getOwnerFrame(owner),
			Messages.getString("dialog.groupdelete.title"));
		
		Assert.notNull(proxy, "UserManagerProxy");
		Assert.notNull(groupName, "Group Name");
		
		this.proxy = proxy;
		this.groupName = groupName;
		
		initGUI();
		
		addListeners();
	}
	
	/** @see XInputDialog#handleUserInput(). */
	protected Object handleUserInput() {
		return OK_OPTION;
	}
	
	/**
	 * Uses the component itself when it is a Frame, otherwise its nearest Frame ancestor. A null
	 * component, or one with no Frame ancestor, yields null.
	 */
	private static Frame getOwnerFrame(Component component) {
		return component instanceof Frame ?
			(Frame)component :
			(Frame)SwingUtilities.getAncestorOfClass(Frame.class, component);
	}
	
	private void initGUI() {
		setName("GroupDeleteDialog");
		
		JLabel messageLabel =
			new JLabel(Messages.getString("dialog.groupdelete.message", groupName));
		
		messageLabel.setName("GroupDeleteDialog.JLabel.messageLabel");
		
		JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		messagePanel.add(messageLabel);
		
		// Both buttons keep the look-and-feel height but report a fixed width of 125 pixels, so OK
		// and Cancel lay out at equal width whatever their localized text.
		okButton =
			new JButton(UIManager.getString("OptionPane.okButtonText")) {

				/** @see JButton#getPreferredSize(). */
				public Dimension getPreferredSize() {
					Dimension pref = super.getPreferredSize();
					return new Dimension(125, pref.height);
				}
			};
			
		cancelButton =
			new JButton(UIManager.getString("OptionPane.cancelButtonText")) {
					
				/** @see JButton#getPreferredSize(). */
				public Dimension getPreferredSize() {
					Dimension pref = super.getPreferredSize();
					return new Dimension(125, pref.height);
				}
			};
			
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.add(messagePanel, BorderLayout.NORTH);
		mainPanel.add(buttonPanel, BorderLayout.CENTER);
		
		Container contentPane = getContentPane();
		// A 1x1 GridLayout stretches mainPanel to fill the whole content pane.
		contentPane.setLayout(new GridLayout(1, 1));
		contentPane.add(mainPanel);
		
		// pack runs after all content is added, and resizing is then turned off so the dialog
		// keeps that packed size.
		pack();
		setResizable(false);
	}
	
	private void addListeners() {
		GroupDeleteDialog.GroupDeleteOKListener okListener =
			new GroupDeleteOKListener();
		okButton.addActionListener(okListener);
		// Registering the same listener for actions and for keys lets either a click or the Enter
		// key confirm.
		okButton.addKeyListener(okListener);
		
		XInputDialog.CancelListener cancelListener =
			new CancelListener(GroupDeleteDialog.this);
		cancelButton.addActionListener(cancelListener);
		cancelButton.addKeyListener(cancelListener);
	}
	
	/**
	 * The GroupDeleteDialog's OK phase(Button, Click and Enter[Key]) listener.
	 * 
	 */
	@SuppressWarnings("synthetic-access")
	private class GroupDeleteOKListener extends SubmitListener {
		
		private GroupDeleteOKListener() {
			super(GroupDeleteDialog.this);
		}
		
		/** @see SubmitListener#actionPerformed(). */
		public void actionPerformed(ActionEvent e) {
			// The deletion runs before the superclass submit handling; nothing here checks its
			// outcome.
			proxy.deleteGroup(groupName);

			super.actionPerformed(e);
		}
		
		/** @see SubmitListener#keyPressed(). */
		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();
			
			// Only Enter deletes and forwards to the superclass; any other key is ignored here,
			// without calling super.keyPressed.
			if (keyCode == KeyEvent.VK_ENTER) {
				proxy.deleteGroup(groupName);
				
				super.keyPressed(e);
			}
		}
	}
}
