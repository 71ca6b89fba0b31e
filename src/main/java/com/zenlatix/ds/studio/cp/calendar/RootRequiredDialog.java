/*
 * Shows an internal frame telling the user that a root is required, with a single OK button that
 * disposes the frame. The constructor passes the title and owner to StudioInternalFrame and then
 * builds the content. Building the content also creates the OK button that
 * getRequestFocusComponent hands out for focus.
 */
package com.zenlatix.ds.studio.cp.calendar;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class RootRequiredDialog extends StudioInternalFrame {

    private JButton okButton;

    /*
     * Constructor.
     * 
     * @param studioManager
     */
    RootRequiredDialog(StudioManager studioManager,
	    DataSpiderInternalFrame owner) {
	super(studioManager, Messages.getString("dialog.title.root.required"), //$NON-NLS-1$
		owner, false, true, false, false);
	initGUI();
    }

    /**
     * okButton is assigned in createBottomPanel, which the constructor reaches through initGUI, so
     * the button exists once construction is complete.
     */
    protected Component getRequestFocusComponent() {
	return okButton;
    }

    /**
     * The message goes in the center and the button row at the bottom. pack must run after both
     * are added, because it sizes the frame from them.
     */
    private void initGUI() {
	setFrameIcon(IconManager.getHolidaySettingsSmallIcon());
	Container contentPane = getContentPane();
	contentPane.setLayout(new BorderLayout());
	contentPane.add(createMessagePanel(), BorderLayout.CENTER);
	contentPane.add(createBottomPanel(), BorderLayout.SOUTH);
	pack();
    }

    private JPanel createMessagePanel() {
	JPanel panel = new JPanel();
	panel.setBorder(new EmptyBorder(10, 10, 10, 10));
	panel.setLayout(new BorderLayout());
	panel.add(new JLabel(Messages
		.getString("dialog.message.root.required"))); //$NON-NLS-1$
	return panel;
    }

    private JPanel createBottomPanel() {
	// One listener instance takes both clicks and key presses on the button, so both paths end in
	// ok().
	OKButtonListener okButtonListener = new OKButtonListener();
	this.okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
	this.okButton.addActionListener(okButtonListener);
	this.okButton.addKeyListener(okButtonListener);

	JPanel panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.CENTER));
	panel.add(this.okButton);
	return panel;
    }

    /**
     * Closing only disposes the frame; no result or state is recorded.
     */
    private void ok() {
	dispose();
    }

    private class OKButtonListener extends KeyAdapter implements
	    ActionListener {

	public void actionPerformed(ActionEvent event) {
	    ok();
	}

	public void keyPressed(KeyEvent event) {
	    // Only Enter closes the frame; any other key pressed on the button is ignored.
	    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
		ok();
	    }
	}
    }
}
