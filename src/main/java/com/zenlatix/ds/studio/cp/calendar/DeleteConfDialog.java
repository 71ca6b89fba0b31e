/*
 * Shows a small confirmation frame with a message label and OK and Cancel buttons, and records
 * which button the user chose. Pressing a button, by mouse or by Enter while it has focus, stores
 * a result and disposes the frame, and the caller then reads that result with getReturnValue. OK
 * leaves the string held in OK and Cancel leaves null, so a non-null result means the user
 * confirmed.
 */
package com.zenlatix.ds.studio.cp.calendar;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class DeleteConfDialog extends StudioInternalFrame{

    private static final String OK = "OK";

    /**
     * Stays null until OK is pressed; closing the frame any other way also leaves null, which
     * callers treat as a refusal.
     */
    private Object retValue = null;

    private JButton okButton;

    private JButton cancelButton;

    /**
     * Rejects a null message through Assert before any components are built, so the label never
     * receives null.
     */
    DeleteConfDialog(StudioManager studioManager, DataSpiderInternalFrame owner, String dialogTitle, String message) {

        super(studioManager, "", owner, false, true, false, false);

        setTitle( dialogTitle );
        Assert.notNull(message, "Message");

        initGUI( message );
    }

    /**
     * Names the OK button as the focus component; with focus there, the button's key listener
     * turns Enter into a confirmation.
     */
    protected Component getRequestFocusComponent() {

        return this.okButton;
    }

    Object getReturnValue() {

        return this.retValue;
    }

    /**
     * Puts the message in the centre and the buttons below; pack sizes the frame to its contents,
     * so a long message widens it.
     */
    private void initGUI( String name ) {

        setFrameIcon(IconManager.getHolidaySettingsSmallIcon());

        Container contentPane = getContentPane();

        contentPane.setLayout(new BorderLayout());

        contentPane.add( createMessagePanel( name ), BorderLayout.CENTER );
        contentPane.add( createBottomPanel(), BorderLayout.SOUTH );

        pack();
    }

    private JPanel createMessagePanel( String message) {

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.setLayout(new BorderLayout());

        panel.add( new JLabel( message ) );

        return panel;
    }

    private JPanel createBottomPanel() {

        OKButtonListener okButtonListener = new OKButtonListener();

        // One listener object handles both clicks and key presses, so Enter on a focused button
        // acts like clicking it.
        this.okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
        this.okButton.addActionListener(okButtonListener);
        this.okButton.addKeyListener(okButtonListener);

        CancelButtonListener cancelButtonListener = new CancelButtonListener();

        this.cancelButton = new JButton(SwingResources.CANCEL_BUTTON_TEXT);
        this.cancelButton.addActionListener(cancelButtonListener);
        this.cancelButton.addKeyListener(cancelButtonListener);

        JPanel buttonPanel = new JPanel();
        // The 1-by-2 grid gives both buttons the same width, and the centred FlowLayout around it
        // keeps them at preferred size instead of stretching them across the bottom.
        buttonPanel.setLayout( new GridLayout( 1, 2, 5, 5 ) );
        buttonPanel.add( this.okButton );
        buttonPanel.add( this.cancelButton );

        JPanel panel = new JPanel();

        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel.add( buttonPanel );

        return panel;
    }

    private void ok() {

        this.retValue = OK;

        dispose();
    }

    private void cancel() {

    	// Cleared even if OK set it earlier, so the result always reflects the last button
    	// pressed.
    	this.retValue = null;

        dispose();
    }

    private class OKButtonListener extends KeyAdapter implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            ok();
        }

        public void keyPressed(KeyEvent e) {

            if ( KeyEvent.VK_ENTER == e.getKeyCode() ) {

                ok();
            }
        }
    }

    private class CancelButtonListener extends KeyAdapter implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            cancel();
        }

        public void keyPressed(KeyEvent e) {

            if ( KeyEvent.VK_ENTER == e.getKeyCode() ) {

            	cancel();
            }
        }
    }
}
