/*
 * Shows a fixed notice that a project cannot be opened, in an internal frame with a single OK
 * button. The constructor builds the layout first and then attaches a frame listener. Both the
 * button and the frame's close control lead to ok(), which disposes the frame, so no result is
 * returned to the caller. The title and message come from Messages resource keys, and the button
 * text comes from the look-and-feel's option pane OK label.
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
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class CannotOpenProjectDialog extends StudioInternalFrame {
	/**
	 * Preferred size for the OK button, 80 by 21 pixels, which the FlowLayout honours.
	 */
	private static final Dimension BUTTON_SIZE = new Dimension(80, 21);
	private JButton okButton;

	public CannotOpenProjectDialog(StudioManager studioManager,
			DataSpiderInternalFrame owner) {
		super(studioManager, Messages.getString("cannot.open.project.title"),
				owner, false, true, false, false);

		initGUI();
		addListeners();
	}

	/**
	 * The single exit path, shared by the button and the frame's close control.
	 */
	private void ok() {
		dispose();
	}

	private void initGUI() {
		setFrameIcon(getStudioResources().getProjectSmallIcon());

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(createMessagePanel(), BorderLayout.CENTER);
		contentPane.add(createBottomPanel(), BorderLayout.SOUTH);

		// okButton is assigned inside createBottomPanel, so the default button can only be set
		// after the bottom panel is built; pressing Enter then triggers OK.
		JRootPane rootPane = getRootPane();
		rootPane.setDefaultButton(okButton);
		pack();
	}

	private JPanel createMessagePanel() {
		JLabel messageLabel = new JLabel(Messages.getString("cannot.open.project.message"));
		JPanel panel = new JPanel();
		// A one-cell grid lets the label fill the panel inside its 10-pixel margin.
		panel.setLayout(new GridLayout(1, 1));
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.add(messageLabel);
		return panel;
	}

	private JPanel createBottomPanel() {
		okButton = new JButton(new OKAction());
		okButton.setPreferredSize(BUTTON_SIZE);

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.add(okButton);
		return panel;
	}

	private StudioResources getStudioResources() {
		return studioManager.getStudioContext().getStudioResources();
	}

	private void addListeners() {
		addInternalFrameListener(new CannotOpenProjectDialogListener());
	}

	private class CannotOpenProjectDialogListener implements InternalFrameListener {
		/**
		 * Closing the frame is handled the same as pressing OK.
		 */
		public void internalFrameClosing(InternalFrameEvent e) {
			ok();
		}

		public void internalFrameActivated(InternalFrameEvent e) {
			// NOP
		}

		public void internalFrameClosed(InternalFrameEvent e) {
			// NOP
		}

		public void internalFrameDeactivated(InternalFrameEvent e) {
			// NOP
		}

		public void internalFrameDeiconified(InternalFrameEvent e) {
			// NOP
		}

		public void internalFrameIconified(InternalFrameEvent e) {
			// NOP
		}

		public void internalFrameOpened(InternalFrameEvent e) {
			// NOP
		}
	}

	private class OKAction extends AbstractAction {
		private OKAction() {
			// Taking the label from UIManager makes the button read like the OK button of standard
			// option panes.
			super(UIManager.getString("OptionPane.okButtonText"));
		}

		public void actionPerformed(ActionEvent e) {
			ok();
		}
	}
}
