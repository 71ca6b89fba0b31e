/*
 * Builds the studio task bar, a menu bar 30 pixels high with a start menu on its west side and the
 * supplied WindowBar filling the centre. Each start menu entry wraps an Action looked up by key in
 * the StudioManager's action map, so text and behaviour come from those actions. The
 * "launchMyTriggers" entry is left out when the license package type is 2. At the top of the menu,
 * the login user id is drawn with a drop shadow by an inner label class. The manager must be
 * assigned before initGUI runs, because every builder method reads it.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

class StudioTaskBar extends JMenuBar {

    /**
     * Supplies the context, login info and action map that are read while the menu is built.
     */
    private final StudioManager manager;

    /**
     * The manager field is set before initGUI because the menu builders dereference it.
     */
    StudioTaskBar(StudioManager manager, WindowBar windowBar) {
        Assert.notNull(manager, "StudioManager");
        Assert.notNull(windowBar, "WindowBar");
        this.manager = manager;
        initGUI(windowBar);
    }
    
    /**
     * True only when the license package type equals 2; read once during menu construction.
     */
    private boolean isStandalone() {
        int licenseType = manager.getStudioContext().getLicensePackageType();
        return licenseType == 2;
    }
    
    /**
     * Any exception, including one from a null user, is logged at finfo level and yields false.
     */
    private boolean isLoginUserRoot() {
        DataSpiderShell shell = manager.getStudioContext().getShell();
        UserManager userManager = null;
        try {
            userManager = shell.getProxy(UserManager.class);
            DSUser loginUser = userManager.getUser();
            return loginUser.isRoot();
        } catch (Exception e) {
            Res.studio().finfo("Failed to see if login user is root.", e);
            return false;
        }
    }
    
    /**
     * Same pattern as the root check: any failure reading the MigrationManager proxy yields false.
     */
    private boolean isMigrationKitInstalled() {
        DataSpiderShell shell = manager.getStudioContext().getShell();
        MigrationManager migrationManager = null;
        try {
            migrationManager = shell.getProxy(MigrationManager.class);
            return migrationManager.isMigrationKitInstalled();
        } catch (Exception e) {
            Res.studio().finfo("Failed to see if migration kit is installed.", e);
            return false;
        }
    }

    private void initGUI(WindowBar windowBar) {
        StudioStartMenu startMenu = createStartMenu();
        
        // Only the 30 pixel height is fixed; width 0 leaves the width to the enclosing layout.
        setPreferredSize(new Dimension(0, 30));
        setBorder(new BevelBorder(BevelBorder.RAISED, new Color(220, 220, 255, 100), new Color(200, 200, 255, 100)));
        // BorderLayout replaces the menu bar's default layout, so the start menu sits west and the
        // window bar takes the remaining width.
        setLayout(new BorderLayout());
        add(startMenu, BorderLayout.WEST);
        add(windowBar, BorderLayout.CENTER);
    }

    private StudioStartMenu createStartMenu() {
        // The menu label and icon key come from Messages, and the icon image is resolved through
        // StudioResources.
        StudioStartMenu startMenu = new StudioStartMenu(
        		Messages.getString("menu.start"),
                getStudioResources().getImage(Messages.getString("icon.start"))
        );
        startMenu.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
        
        startMenu.add(createUserNamePanel());
        startMenu.addSeparator();
        startMenu.add(createCreateProjectMenuItem());
        startMenu.add(createOpenProjectMenuItem());
        startMenu.addSeparator();
        startMenu.add(createMyProjectsMenuItem());
        // Apart from this conditional trigger item, entries and separators are added in a fixed
        // order.
        if (!isStandalone()) {
            startMenu.add(createMyTriggersMenuItem());
        }
        startMenu.add(createMyLogsMenuItem());
        startMenu.add(createMyServicesMenuItem());
        startMenu.addSeparator();
        startMenu.add(createScriptDesignerMenuItem());
        startMenu.add(createExplorerMenuItem());
        startMenu.addSeparator();
        startMenu.add(createControlPanelMenuItem());
        startMenu.addSeparator();
        startMenu.add(createHelpMenuItem());
        startMenu.addSeparator();
        startMenu.add(createReconnectMenuItem());
        startMenu.add(createShutdownOrLogoffMenuItem());
        return startMenu;
    }

    private JPanel createUserNamePanel() {
        // A 5/10 pixel padding border, a preferred height forced to 50 with the default width
        // kept, and a 1x1 GridLayout that stretches the label to fill the panel.
        JLabel userNameLabel = new UserNameLabel(manager.getLoginInfo().getUserID());

        JPanel userNamePanel = new JPanel();
        userNamePanel.setBorder(new EmptyBorder(5, 10, 5, 10));
        userNamePanel.setPreferredSize(new Dimension(userNamePanel.getPreferredSize().width, 50));
        userNamePanel.setLayout(new GridLayout(1, 1));
        userNamePanel.add(userNameLabel);

        return userNamePanel;
    }

    private JMenuItem createCreateProjectMenuItem() {
        // JMenuItem takes its text, icon and enabled state from the action; the mnemonic is set
        // afterwards.
        JMenuItem newProject = new JMenuItem(manager.getStudioActionMap().get("launchProjectCreationDialog"));
        newProject.setMnemonic('N');
        return newProject;
    }

    private JMenuItem createOpenProjectMenuItem() {
    	JMenuItem newProject = new JMenuItem(manager.getStudioActionMap().get("launchProjectOpenDialog"));
    	newProject.setMnemonic('O');
    	return newProject;
    }

    private JMenuItem createScriptDesignerMenuItem() {
        return new JMenuItem(manager.getStudioActionMap().get("launchDesigner"));
    }

    private JMenuItem createExplorerMenuItem() {
        return new JMenuItem(manager.getStudioActionMap().get("launchExplorer"));
    }

    private JMenuItem createMyProjectsMenuItem() {
    	return new JMenuItem(manager.getStudioActionMap().get("launchMyProjects"));
    }

    private JMenuItem createMyTriggersMenuItem() {
        return new JMenuItem(manager.getStudioActionMap().get("launchMyTriggers"));
    }

    private JMenuItem createMyLogsMenuItem() {
        return new JMenuItem(manager.getStudioActionMap().get("launchMyLogs"));
    }

    private JMenuItem createMyServicesMenuItem() {
        return new JMenuItem(manager.getStudioActionMap().get("launchMyServices"));
    }

    private JMenuItem createTextEditorMenuItem() {
        return new JMenuItem(manager.getStudioActionMap().get("launchTextEditor"));
    }

    private JMenuItem createControlPanelMenuItem() {
        return new JMenuItem(manager.getStudioActionMap().get("launchControlPanel"));
    }

    private JMenuItem createHelpMenuItem() {
        return new JMenuItem(manager.getStudioActionMap().get("launchHelp"));
    }

    private JMenuItem createReconnectMenuItem() {
        return new JMenuItem(manager.getStudioActionMap().get("reconnect"));
    }

    private JMenuItem createShutdownOrLogoffMenuItem() {
    	JMenuItem shutdownOrLogoff = new JMenuItem(manager.getStudioActionMap().get("showShutdownOption"));
        return shutdownOrLogoff;
    }

    private class UserNameLabel extends JLabel {

        /**
         * Pixel offsets at which the shadow copy of the text is drawn.
         */
        private int shadowX;

        private int shadowY;

        private Color shadowColor;

        public UserNameLabel(String text) {
            super(text);
            setForeground(Color.WHITE);
            setFont(getFont().deriveFont(Font.BOLD).deriveFont(20f));
            setShadow(1, 1, new Color(85, 115, 170));
        }

        public void setShadow(int x, int y, Color color) {
            shadowX = x;
            shadowY = y;
            shadowColor = color;
        }

        /**
         * The shadow offsets are added so the shifted copy is not clipped; e.g. text 120 wide and
         * 26 high with offset 1,1 gives 121x27.
         */
        @Override
        public Dimension getPreferredSize() {
            String text = getText();
            FontMetrics fm = getFontMetrics(getFont());

            int w = fm.stringWidth(text);
            w += shadowX;

            int h = fm.getHeight();
            h += shadowY;

            return new Dimension(w, h);
        }

        @Override
        public void paintComponent(Graphics g) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            String text = getText();
            FontMetrics fm = getFontMetrics(getFont());
            int h = fm.getAscent();

            g.setFont(getFont());

            g.setColor(shadowColor);
            g.drawString(text, shadowX, h + shadowY);
            g.setColor(getForeground());
            g.drawString(text, 0, h);
        }
    }

    /**
     * Builds items from the "OpenDialog" and "SaveDialog" action keys, in the same way as the
     * start menu items.
     */
    private JMenuItem createFileChooserOpenDialogMenuItem() {
        return new JMenuItem(manager.getStudioActionMap().get("OpenDialog"));
    }

    private JMenuItem createFileChooserSaveDialogMenuItem() {
        return new JMenuItem(manager.getStudioActionMap().get("SaveDialog"));
    }

    private StudioResources getStudioResources() {
        return manager.getStudioContext().getStudioResources();
    }
    
    private JMenuItem createTriggerMigrationTestMenuItem() {
        return new JMenuItem(new TriggerMigrationTestAction());
    }
    
    /**
     * A local action titled "Trigger Migration Test" that shows a message dialog with no parent
     * component.
     */
    private class TriggerMigrationTestAction extends AbstractAction {
        
        private TriggerMigrationTestAction() {
            super("Trigger Migration Test");
        }
        
        @Override
        public void actionPerformed(ActionEvent event) {
            JOptionPane.showMessageDialog(null, "Hello!");
        }
        
    }
    
}
