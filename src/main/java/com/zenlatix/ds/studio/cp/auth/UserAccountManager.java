/*
 * Builds the user-account window: a frame with a Users tab and a Groups tab, plus a Close button.
 * Both panels get the same launch, user and database managers. Switching tabs refreshes both
 * panels, so a change made in one tab shows in the other. F1 opens the help for this window
 * anywhere inside it.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserAccountManager extends StudioInternalFrame {
    /**
     * Fixed button widths in pixels, shared with the dialogs in this package so their buttons
     * match.
     */
    static final int BUTTON_WIDTH_SMALL = 125 ;
    static final int BUTTON_WIDTH_LARGE = 175 ;
    
    private static final String HELP_ACTION = "help" ; //$NON-NLS-1$
    
    private JTabbedPane tabbedPane ;
    private UserPanel userPanel ;
    private GroupPanel groupPanel ;
    
    public UserAccountManager(StudioManager studioManager, LaunchManager launchManager,
            UserManager userManager, DatabaseManager databaseManager) {
        super(studioManager, Messages.getString("title.useraccount"), //$NON-NLS-1$
                true, true, false, true) ;

        initGUI(launchManager, userManager, databaseManager) ;
    }

    public void paint(Graphics g) {
        super.paint(g) ;
    }

    private void initGUI(LaunchManager launchManager, UserManager userManager,
            DatabaseManager databaseManager) {
        setName("UserAccountManager") ; //$NON-NLS-1$
        
        ActionMap aMap = getActionMap() ;
        aMap.put(HELP_ACTION, new HelpAction()) ;
        
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets F1 work while focus is on any child, such as a
        // table inside either tab.
        InputMap iMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) ;
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION) ;
        
        userPanel = new UserPanel(this, studioManager,
                launchManager, userManager, databaseManager) ;
        groupPanel = new GroupPanel(this, studioManager,
                launchManager, userManager, databaseManager) ;
        
        tabbedPane = new JTabbedPane() ;
        tabbedPane.addTab(Messages.getString("tab.user.text"), userPanel) ; //$NON-NLS-1$
        tabbedPane.addTab(Messages.getString("tab.group.text"), groupPanel) ; //$NON-NLS-1$
        // Both panels are refreshed on every tab switch, not just the newly shown one, so each
        // reloads whatever the other may have changed.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                userPanel.refresh() ;
                groupPanel.refresh() ;
            }
        }) ;
        
        JPanel panel = new JPanel(new BorderLayout()) ;
        panel.setBorder(new EmptyBorder(5, 5, 5, 5)) ;
        panel.add(tabbedPane, BorderLayout.CENTER) ;
        panel.add(createButtonPanel(), BorderLayout.SOUTH) ;
        
        getContentPane().add(panel) ;
        
        // Set before pack so that pack sizes the frame to 500x475 instead of the panels' combined
        // preferred size.
        setPreferredSize(new Dimension(500, 475)) ;
        pack() ;
    }
    
    private JPanel createButtonPanel() {
        JButton closeButton = new JButton(new CloseAction()) {
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize() ;
                return new Dimension(BUTTON_WIDTH_SMALL, pref.height) ;
            }
        } ;
        
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5)) ;
        panel.add(closeButton) ;
        return panel ;
    }
    
    private class CloseAction extends AbstractAction {
        private CloseAction() {
            super(Messages.getString("button.close.text")) ; //$NON-NLS-1$
        }
        
        public void actionPerformed(ActionEvent event) {
            // Closing disposes of the frame and its panels instead of hiding them.
            dispose() ;
        }
    }
    
    private class HelpAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            // Opens the help for the user-account topic through the studio's "Help" launcher.
            studioManager.launch("Help", //$NON-NLS-1$
                    new HelpCommand("studio.control_panel.useraccount", false)) ; //$NON-NLS-1$
        }
    }
}
