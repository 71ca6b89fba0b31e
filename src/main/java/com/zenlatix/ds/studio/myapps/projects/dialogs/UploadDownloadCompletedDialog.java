/*
 * Shows an internal frame telling the user that an upload or a download has finished, with a
 * message label above a single OK button. The type given at construction picks both the title and
 * the message text, and any value other than the two constants throws IllegalArgumentException
 * during construction. The OK button, the Enter key (through the default button) and closing the
 * frame all call ok(), which disposes the frame. Only the download message uses the project name,
 * and the shorter constructor leaves that name null.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Dialog class for showing that uploading or downloading has been completed.
 */
public class UploadDownloadCompletedDialog extends StudioInternalFrame {
	
	/**
	 * Valid values for the type argument; initGUI and createMessagePanel both switch on them.
	 */
	public static final int TYPE_UPLOAD = 0;
	public static final int TYPE_DOWNLOAD = 1;
	/**
	 * Pixels added to the OK button's natural width, so a button that would be 60 px wide becomes
	 * 90 px.
	 */
	private static final int BUFFER_WIDTH = 30;
	
	/**
	 * Assigned in createBottomPanel while initGUI runs, which must happen before initGUI sets it
	 * as the default button and requests focus for it.
	 */
	private JButton okButton;
	/**
	 * Inserted into the download message only; it can be null.
	 */
	private final String projectName;
	
	public UploadDownloadCompletedDialog(int type, StudioManager studioManager, DataSpiderInternalFrame owner) {
		// The project name stays null, and only the download message reads it.
		this(type, studioManager, owner, null);
	} 

	public UploadDownloadCompletedDialog(int type, StudioManager studioManager, DataSpiderInternalFrame owner, String projectName) {
		// The empty title is replaced in initGUI once the type is known.
		super(studioManager, "", owner, false, true, false, false);
		this.projectName = projectName;
		
		// initGUI throws for an unknown type before addListeners runs, so the listener is added
		// only to a frame that was built.
		initGUI(type);
		addListeners();
	}

	/**
	 * Shared by the OK action and the closing listener, so both paths end the same way.
	 */
	private void ok() {
		dispose();
	}
	
	private void initGUI(int type){
		
		setName("UploadDownloadCompletedDialog");
		
		String title = null;
		// This switch rejects a bad type first, before any component is built.
		switch (type) {
		case TYPE_UPLOAD:
			title = Messages.getString("title.upload.completed");
			break;
			
		case TYPE_DOWNLOAD:
			title = Messages.getString("title.download.completed");
			break;
			
		default:
			throw new IllegalArgumentException("Unknown type: " + type);
		}
		
		setTitle(title);
		setFrameIcon(getStudioResources().getProjectSmallIcon());

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(createMessagePanel(type), BorderLayout.CENTER);
		// createBottomPanel assigns okButton, so both panels must be added before the
		// default-button call below.
		contentPane.add(createBottomPanel(), BorderLayout.SOUTH);
		
		getRootPane().setDefaultButton(okButton);
		
		// Sizes the frame to its children's preferred sizes, which include the widened OK button.
		pack();
		
		okButton.requestFocus();
	}
	
	private JPanel createMessagePanel(int type) {
		
		String message = null;
		switch (type) {
		case TYPE_UPLOAD:
			message = Messages.getString("message.upload.completed");
			break;
			
		case TYPE_DOWNLOAD:
			// The download text is formatted with the project name.
			message = Messages.getString("message.download.completed", projectName);
			break;
			
		default:
			throw new IllegalArgumentException("Unknown type: " + type);
		}
		
		JLabel messageLabel = new JLabel(message);
		messageLabel.setName("UploadDownloadCompletedDialog.JLabel.messageLabel");
		
		JPanel panel = new JPanel();
		// A 1x1 grid stretches the label to fill the panel inside its 10-pixel padding.
		panel.setLayout(new GridLayout(1, 1));
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.add(messageLabel);
		
		return panel;
	}

	private JPanel createBottomPanel(){
		okButton = new JButton(new OKAction());
		// Reads the preferred size the action's text gives the button, then keeps the height and
		// adds BUFFER_WIDTH to the width.
		okButton.setPreferredSize(new Dimension(okButton.getPreferredSize().width+BUFFER_WIDTH, okButton.getPreferredSize().height));
		okButton.setName("UploadDownloadCompletedDialog.okButton");

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.add(okButton);
		
		return panel;
	}

	private StudioResources getStudioResources() {
		// studioManager is the inherited field set by the super constructor.
		return studioManager.getStudioContext().getStudioResources();
	}
	
	private void addListeners(){
		addInternalFrameListener(new UploadDownloadCompletedDialogListener());
	} 
	
	/**
	 * Only the closing event does anything; it routes through ok() like the button does.
	 */
	private class UploadDownloadCompletedDialogListener implements InternalFrameListener {
		public void internalFrameClosing(InternalFrameEvent e) {
			ok();
		}
		public void internalFrameActivated(InternalFrameEvent e) { }
		public void internalFrameClosed(InternalFrameEvent e) { }
		public void internalFrameDeactivated(InternalFrameEvent e) { }
		public void internalFrameDeiconified(InternalFrameEvent e) { }
		public void internalFrameIconified(InternalFrameEvent e) { }
		public void internalFrameOpened(InternalFrameEvent e) { }
	}
	
	private class OKAction extends AbstractAction {
		private OKAction(){
			// The button text comes from the look-and-feel's standard OK label.
			super(UIManager.getString("OptionPane.okButtonText"));
		}
		
		public void actionPerformed(ActionEvent e) {
			ok();
		}
	}
}
