/*
 * Shows a choice between shutting down and logging off, and reports the chosen button as a
 * ShutdownOption. The constructor builds a vertical stack of logo, message and button panels. The
 * logged-in flag decides whether the login user panel and the logoff button appear. The shutdown
 * and logoff listeners store the chosen constant in the option field before passing the event to
 * SubmitListener, and handleUserInput returns that field as the dialog's result.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * A dialog asking whether to shut down or log off.
 */
class ShutdownOptionDialog extends XInputDialog {
    
    /**
     * Only these two instances are ever created, so the dialog's result is SHUTDOWN, LOGOFF or
     * null, and callers can compare it by identity.
     */
    static final ShutdownOption SHUTDOWN = new ShutdownOption("SHUTDOWN");
    static final ShutdownOption LOGOFF = new ShutdownOption("LOGOFF");
    
    private static class ShutdownOption {
        private final String name;
        ShutdownOption(String name) {
            this.name = name;
        }
        String getName() {
            return name;
        }
    }
    
    private final StudioManager manager;
    
    /**
     * true if a user is logged in; then the login info and the logoff button are shown.
     */
    private final boolean logginIn;
    
    private JButton shutdownButton;
    private JButton logoffButton;
    private JButton cancelButton;
    
    /**
     * Stays null until a shutdown or logoff listener sets it, so a dialog closed without either
     * action returns null from handleUserInput.
     */
    private ShutdownOption option;

    /**
     * manager is checked before initGUI because building the logo and login panels reads from it.
     */
    ShutdownOptionDialog(Component owner, StudioManager manager, boolean logginIn) {
        super(owner, Messages.getString("shutdown.title", 
                    LocalSystem.getProductionAbbreviation()));
        
        Assert.notNull(manager, "StudioManager");
        this.manager = manager;
        this.logginIn = logginIn;
        initGUI();
        setShowAsInternalFrame(false);
    }

    protected Object handleUserInput() {
        return option;
    }
    
    private void initGUI() {
        setName("ShutdownOptionDialog");
        // The buttons are created first because the control panel lays them out and addListeners
        // attaches to them.
        shutdownButton = new JButton(Messages.getString("shutdown.button.shutdown"));
        logoffButton = new JButton(Messages.getString("shutdown.button.logoff"));
        cancelButton = new JButton(SwingResources.CANCEL_BUTTON_TEXT);

        shutdownButton.setName("ShutdownOptionDialog.shutdownButton");
        logoffButton.setName("ShutdownOptionDialog.logoffButton");
        cancelButton.setName("ShutdownOptionDialog.cancelButton");
        
        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(createLogoPanel());
        contentPane.add(new JSeparator());
        contentPane.add(createMessagePanel());
        contentPane.add(new JSeparator());
        contentPane.add(createControlPanel());
        
        // Listeners go on all three buttons, even when the logoff button was left out of the
        // layout.
        addListeners();

        // pack sizes the dialog to its finished content, and not being resizable keeps that size.
        setResizable(false);
        pack();
    }

    private JPanel createLogoPanel() {
        StudioContext context = manager.getStudioContext();
        StudioResources resources = context.getStudioResources();
        JLabel logoLabel = new JLabel(resources.getShutdownLogoImage());
        
        JPanel panel = new JPanel();
        // A one-by-one grid stretches the logo label to fill the panel.
        panel.setLayout(new GridLayout(1, 1));
        panel.add(logoLabel);
        
        return panel;
    }
    
    private JPanel createMessagePanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 10, 5, 10));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // The login info panel is added only for a logged-in user, above the confirmation text.
        if(logginIn){
            panel.add(createLoginInfoPanel());
        }
        panel.add(createConfMessagePanel());
        return panel;
    }

    private JPanel createLoginInfoPanel() {
        // Reads the user ID from the manager's login info, so that info must be set whenever
        // logginIn is true.
        String userID = manager.getLoginInfo().getUserID();
        JLabel loginInfoLabel = new JLabel(Messages.getString("shutdown.label.loginuser", userID));
        loginInfoLabel.setBorder(new EmptyBorder(5, 10, 5, 10));
        
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(Messages.getString("shutdown.title.logininfo",
                LocalSystem.getProductionAbbreviation())));
        // A grid with one row and zero columns adds a column per component, here a single label.
        panel.setLayout(new GridLayout(1, 0));
        panel.add(loginInfoLabel);
        return panel;
    }

    private JPanel createConfMessagePanel() {
        JLabel confLabel = new JLabel(Messages.getString("shutdown.label.conf", 
                    LocalSystem.getProductionAbbreviation()));
        
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 10, 5, 10));
        panel.setLayout(new GridLayout(1, 0));
        panel.add(confLabel);
        return panel;
    }

    private JPanel createControlPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 10, 5, 10));
        
        // When logged in, the three buttons share one row equally with 5-pixel gaps. Otherwise the
        // shutdown and cancel buttons sit in a two-column grid centred between horizontal glue,
        // and the logoff button is not placed.
        if (logginIn) {
            panel.setLayout(new GridLayout(1, 3, 5, 5));
            panel.add(shutdownButton);
            panel.add(logoffButton);
            panel.add(cancelButton);
        }
        else {
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
            buttonPanel.add(shutdownButton);
            buttonPanel.add(cancelButton);
            
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.add(Box.createHorizontalGlue());
            panel.add(buttonPanel);
            panel.add(Box.createHorizontalGlue());
        }
        
        return panel;
    }
    
    /**
     * Each button gets one listener object for both clicks and key presses, so a mouse click and
     * Enter on a focused button follow the same path.
     */
    private void addListeners() {
        ShutdownListener shutdownListener = new ShutdownListener();
        shutdownButton.addActionListener(shutdownListener);
        shutdownButton.addKeyListener(shutdownListener);
        LogoffListener logoffListener = new LogoffListener();
        logoffButton.addActionListener(logoffListener);
        logoffButton.addKeyListener(logoffListener);
        CancelListener cancelListener = new CancelListener(this);
        cancelButton.addActionListener(cancelListener);
        cancelButton.addKeyListener(cancelListener);
    }

    /**
     * Sets the result before delegating, so the value is already stored when SubmitListener
     * handles the event.
     */
    private class ShutdownListener extends SubmitListener {
        
        private ShutdownListener() {
            super(ShutdownOptionDialog.this);
        }

        public void actionPerformed(ActionEvent event) {
            option = SHUTDOWN;
            super.actionPerformed(event);
        }

        /**
         * Only Enter selects shutdown; any other key is dropped and never reaches SubmitListener.
         */
        public void keyPressed(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                option = SHUTDOWN;
                super.keyPressed(event);
            }
        }
    }

    /**
     * Follows the same flow as ShutdownListener but stores LOGOFF, again only on a click or on
     * Enter.
     */
    private class LogoffListener extends SubmitListener {

        private LogoffListener() {
            super(ShutdownOptionDialog.this);
        }

        public void actionPerformed(ActionEvent event) {
            option = LOGOFF;
            super.actionPerformed(event);
        }

        public void keyPressed(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                option = LOGOFF;
                super.keyPressed(event);
            }
        }
    }


}
