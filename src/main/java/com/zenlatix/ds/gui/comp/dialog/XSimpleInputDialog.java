/*
 * Lays out an input dialog as a center panel for subclasses to fill, above a row with OK and
 * Cancel buttons. OK is wired to the inherited submit path and Cancel to cancel, each through one
 * shared listener added for both clicks and the Enter key.
 */
package com.zenlatix.ds.gui.comp.dialog;

import com.zenlatix.ds.gui.comp.SwingResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Provides simple input dialog class.<br>
 */
public abstract class XSimpleInputDialog extends XInputDialog {

	private final JPanel centerPanel = new JPanel(); 
	private final JButton submitButton = new JButton(SwingResources.OK_BUTTON_TEXT);
	private final JButton cancelButton;
	
	protected XSimpleInputDialog(Component owner, String title) {
		super(owner, title);
		
		submitButton.setName("XSimpleInputDialog.submitButton");
		cancelButton = new JButton(SwingResources.CANCEL_BUTTON_TEXT);
		cancelButton.setName("XSimpleInputDialog.cancelButton");
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(createBottomPanel(), BorderLayout.SOUTH);
		
		SubmitListener submitListener = new SubmitListener(this);
		submitButton.addActionListener(submitListener);
		submitButton.addKeyListener(submitListener);
		
		CancelListener cancelListener = new CancelListener(this);
		cancelButton.addActionListener(cancelListener);
		cancelButton.addKeyListener(cancelListener);
	}
	
	/**
	 * Called by setSubmitEnabled, so disabling submit also greys out the OK button.
	 */
	protected void setSubmitComponentEnabled(boolean b) {
		submitButton.setEnabled(b);
	}
	
	protected JPanel getCenterPanel() {
		return centerPanel;
	}
	
	/**
	 * Glue on both sides centers the buttons, and the 5-pixel strut keeps them apart.
	 */
	private JPanel createBottomPanel() {
		JPanel panel = new JPanel();
		panel.add(Box.createHorizontalGlue());
		panel.add(submitButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(cancelButton);
		panel.add(Box.createHorizontalGlue());
		
		return panel;
	}
	
	/** 
	 * Enlarges the preferred size of the center panel by 3 pixels in each direction before packing.
	 */
	@Override 
	public void pack() {
		// The growth compounds on each call: a 200x100 panel becomes 203x103 after one pack and
		// 206x106 after a second.
		Dimension old = centerPanel.getPreferredSize();
		Dimension newDim = new Dimension(old.width + 3, old.height + 3);
		centerPanel.setPreferredSize(newDim);
		
		super.pack();
	}
}
