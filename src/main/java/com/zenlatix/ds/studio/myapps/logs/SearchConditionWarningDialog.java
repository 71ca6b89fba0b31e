/*
 * Asks whether to go on when every search criterion is deselected. It shows two wrapping messages
 * with Yes and No buttons, with Yes as the default button and the first focus. Yes stores a
 * non-null marker and No stores null, and each then disposes the frame. The caller reads
 * getReturnValue() and treats only non-null as permission to continue.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * 모든 조건이 선택되지 않았을 경우 경고창
 */
class SearchConditionWarningDialog extends StudioInternalFrame {

	private static final String YES = "YES";

	/**
	 * Starts as null, so closing the frame without pressing a button reads the same as No.
	 */
	private Object retValue = null;

	private JButton yesButton;

	private JButton noButton;

	SearchConditionWarningDialog(
		StudioManager studioManager,
		DataSpiderInternalFrame owner)
	{
		super(studioManager, Messages.getString("warning.title"),
			owner, false, true, false, false);
		initGUI();
	}

	/**
	 * Refers to the Yes button, which is null until initGUI has built the bottom panel.
	 */
	protected Component getRequestFocusComponent() {
		return yesButton;
	}

	Object getReturnValue() {
		return retValue;
	}

	private void initGUI() {
		setFrameIcon(IconManager.getImage("mylogs.icon.small"));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

		mainPanel.add(createTopPanel());
		mainPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(createMiddlePanel());
		mainPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(createBottomPanel());

		Container contentPane = getContentPane();
		contentPane.setLayout(new GridLayout(1, 1));
		contentPane.add(mainPanel);
		// Pads the packed size by 150 wide and 30 high; for example 300x120 becomes 450x150.
		Dimension d = getPreferredSize();
		setPreferredSize(new Dimension(d.width + 150, d.height + 30));
		pack();

		// Enter triggers Yes.
		getRootPane().setDefaultButton(yesButton);
	}

	/**
	 * The text area is read-only, transparent and wraps at word boundaries, so it reads as a
	 * label.
	 */
	private JPanel createTopPanel() {
		JTextArea messageArea = new JTextArea(
			Messages.getString("warning.message.top"));
		messageArea.setOpaque(false);
		messageArea.setEditable(false);
		messageArea.setWrapStyleWord(true);
		messageArea.setLineWrap(true);

		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));
		panel.add(messageArea);
		return panel;
	}

	/**
	 * Built the same way as the top panel; only the message key differs.
	 */
	private JPanel createMiddlePanel() {
		JTextArea messageArea = new JTextArea(
			Messages.getString("warning.message.middle"));
		messageArea.setOpaque(false);
		messageArea.setEditable(false);
		messageArea.setWrapStyleWord(true);
		messageArea.setLineWrap(true);

		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));
		panel.add(messageArea);
		return panel;
	}

	/**
	 * Also assigns both button fields, which initGUI and getRequestFocusComponent rely on, so this
	 * must run before they are used.
	 */
	private JPanel createBottomPanel() {
		yesButton = new JButton(new YesAction());
		SwingUtil.addEnterKeyListener(yesButton);

		noButton = new JButton(new NoAction());
		SwingUtil.addEnterKeyListener(noButton);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
		buttonPanel.add(yesButton);
		buttonPanel.add(noButton);

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.add(buttonPanel);
		return panel;
	}

	/**
	 * The constant marks Yes; the caller tests only for non-null, not for the string's content.
	 */
	private void yes() {
		retValue = YES;
		dispose();
	}

	private void no() {
		retValue = null;
		dispose();
	}

	private class YesAction extends AbstractAction {
		private YesAction() {
			super(SwingResources.YES_BUTTON_TEXT);
			// Sets Y as the mnemonic for Yes; NoAction uses N in the same way.
			putValue(Action.MNEMONIC_KEY, (int)'Y');
		}
		public void actionPerformed(ActionEvent e) {
			yes();
		}
	}

	private class NoAction extends AbstractAction {
		private NoAction() {
			super(SwingResources.NO_BUTTON_TEXT);
			putValue(Action.MNEMONIC_KEY, (int)'N');
		}
		public void actionPerformed(ActionEvent e) {
			no();
		}
	}
	
}
