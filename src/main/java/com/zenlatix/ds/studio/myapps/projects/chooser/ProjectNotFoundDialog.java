/*
 * Small message window opened when a typed project name is not found, showing that name. Its
 * single OK button closes it by click, by Enter through the default button or by the key listener,
 * and focus is directed to that button. Closing it only disposes this window; the chooser that
 * opened it stays open.
 */
package com.zenlatix.ds.studio.myapps.projects.chooser;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class ProjectNotFoundDialog extends StudioInternalFrame {

    private JButton okButton;

    ProjectNotFoundDialog(StudioManager studioManager,
            DataSpiderInternalFrame owner, String projectName) {

        super(studioManager, Messages.getString("dialog.title"),
                owner, false, true, false, false);

        // A null name fails here, before any component is built.
        Assert.notNull(projectName, "Project name");

        initGUI(projectName);
    }

    /**
     * Names the OK button as the component that should receive focus.
     */
    protected Component getRequestFocusComponent() {
        return okButton;
    }

    private void initGUI(String projectName) {
        setFrameIcon(getStudioResources().getProjectSmallIcon());

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createMessagePanel(projectName), BorderLayout.CENTER);
        contentPane.add(createBottomPanel(), BorderLayout.SOUTH);

        getRootPane().setDefaultButton(okButton);
        
        // pack sizes the window to the message text, so a longer project name gives a wider
        // window.
        pack();
        okButton.requestFocus();
    }

    private JPanel createMessagePanel(String projectName) {
        // The project name is passed to the message lookup as its argument.
        String message = Messages.getString("dialog.message", projectName);
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(10,10,10,10));
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel(message));
        return panel;
    }

    private JPanel createBottomPanel() {
        okButton = new JButton(new OKAction());
        // OK is kept at a fixed 80 by 21 pixels whatever its text.
        okButton.setPreferredSize(new Dimension(80, 21));
        okButton.addKeyListener(new OKKeyListener());

        JPanel panel = new JPanel();
        panel.add(Box.createHorizontalGlue());
        panel.add(okButton);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    private StudioResources getStudioResources() {
        return studioManager.getStudioContext().getStudioResources();
    }

    private class OKAction extends AbstractAction {

        OKAction() {
            super(Messages.getString("button.approve.text"));
        }

        public void actionPerformed(ActionEvent e) {
            // Only this window closes; the chooser remains open.
            dispose();
        }
    }

    private class OKKeyListener implements KeyListener {

        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                dispose();
            }
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }
    }
}
