/*
 * Builds a Swing panel with a user table (name, primary group and groups) above a password section
 * for the logged-in user. User data comes from the inherited getDSUsers and flows into
 * UserListTable and its UserListTableModel; after an add or modify wizard, or a delete dialog,
 * returns OK_OPTION, the panel fetches the list again and reloads the model. The add and delete
 * buttons are enabled only when the database manager reports it is available and the login user is
 * root; the modify and password actions have no such check. Double-clicking a table cell opens the
 * modify wizard for the selected row.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

@SuppressWarnings("serial")
class UserPanel extends UserAccountPanel {
    
    private static final String TITLE_USERLIST = Messages.getString("title.userlist.text"); //$NON-NLS-1$
    
    private static final String TITLE_PASSWORD = Messages.getString("title.password.text"); //$NON-NLS-1$
    
    /**
     * Parent frame handed to the add and modify wizards, together with the studio and launch
     * managers below.
     */
    private final DataSpiderInternalFrame owner;
    
    private final StudioManager studioManager;
    
    private final LaunchManager launchManager;
    
    /**
     * Read by the add and delete actions' isEnabled, so it must be assigned before initGUI creates
     * those buttons.
     */
    private final DatabaseManager dbManager;
    
    /**
     * Created in createUserListPanel during initGUI; refreshUserListTable, the dialogs and the
     * mouse listener all use it afterwards.
     */
    private UserListTable userListTable;
    
    UserPanel(DataSpiderInternalFrame owner, StudioManager studioManager, LaunchManager launchManager, UserManager userManager, DatabaseManager dbManager) {
        super(userManager);
        Assert.notNull(owner, "DataSpiderInternalFrame"); //$NON-NLS-1$
        Assert.notNull(studioManager, "StudioManager"); //$NON-NLS-1$
        Assert.notNull(launchManager, "LaunchManager"); //$NON-NLS-1$
        Assert.notNull(dbManager, "DatabaseManager"); //$NON-NLS-1$
        
        // Fields are assigned before initGUI because building the buttons already calls the
        // actions' isEnabled, which reads dbManager; addListeners must follow initGUI because it
        // attaches to the table created there.
        this.owner = owner;
        this.studioManager = studioManager;
        this.launchManager = launchManager;
        this.dbManager = dbManager;
        initGUI();
        addListeners();
    }
    
    @Override
    protected void refresh() {
        // Fetches the user list again through getDSUsers and pushes it into the existing table
        // model, keeping the current table and column setup.
        refreshUserListTable();
    }
    
    private void initGUI() {
        setName("UserPanel"); //$NON-NLS-1$
        //create user panel
        JPanel userPanel = new JPanel(new BorderLayout());
        userPanel.setBorder(new TitledBorder(TITLE_USERLIST));
        userPanel.add(createUserListPanel(), BorderLayout.CENTER);
        userPanel.add(createUserButtonPanel(), BorderLayout.SOUTH);
        //create password panel
        JPanel pwdPanel = new JPanel();
        pwdPanel.setBorder(new TitledBorder(TITLE_PASSWORD));
        pwdPanel.setLayout(new BoxLayout(pwdPanel, BoxLayout.Y_AXIS));
        pwdPanel.add(createPwdDescPanel());
        pwdPanel.add(createPwdButtonPanel());
        // build user account panel
        setBorder(new EmptyBorder(5, 5, 5, 5));
        // Stacks the titled user-list section above the titled password section.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(userPanel);
        add(pwdPanel);
    }
    
    private JPanel createUserListPanel() {
        //create label
        JLabel iconLabel = new JLabel(IconManager.getUserAccountIcon());
        MultilineLabel descLabel = new MultilineLabel(Messages.getString("label.userlist.text")); //$NON-NLS-1$
        JPanel labelPanel = new JPanel(new BorderLayout(5, 5));
        labelPanel.add(iconLabel, BorderLayout.WEST);
        labelPanel.add(descLabel, BorderLayout.CENTER);
        //create table
        userListTable = new UserListTable(getDSUsers());
        JScrollPane scrollPane = new JScrollPane(userListTable);
        scrollPane.getViewport().setBackground(Color.WHITE);
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        tablePanel.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
        //create user list panel
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(labelPanel, BorderLayout.NORTH);
        panel.add(tablePanel, BorderLayout.CENTER);
        return panel;
    }
    
    private JPanel createUserButtonPanel() {
        //create button
        JButton addButton = new JButton(new UserAddAction()) {
            @Override
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(125, pref.height);
            }
        };
        JButton removeButton = new JButton(new UserDeleteAction()) {
            @Override
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(125, pref.height);
            }
        };
        JButton modifyButton = new JButton(new UserModifyAction()) {
            @Override
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(125, pref.height);
            }
        };
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(addButton);
        panel.add(removeButton);
        panel.add(modifyButton);
        return panel;
    }
    
    private JPanel createPwdDescPanel() {
        //create label
        DSUser loginUser = getLoginUser();
        // The description text is formatted with the login user's name, read once when the panel
        // is built.
        MultilineLabel pwdDescLabel = new MultilineLabel(Messages.getString("label.password.text", loginUser.getName())); //$NON-NLS-1$
        //create password panel
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.add(pwdDescLabel, BorderLayout.CENTER);
        return panel;
    }
    
    private JPanel createPwdButtonPanel() {
        //create button
        JButton pwdChangeButton = new JButton(new PasswordChangeAction()) {
            @Override
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                // Fixed at 175 wide instead of 125, with the height again taken from the look and
                // feel.
                return new Dimension(175, pref.height);
            }
        };
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(pwdChangeButton);
        return panel;
    }
    
    private void refreshUserListTable() {
        DSUser[] users = getDSUsers();
        userListTable.reload(users);
    }
    
    private void showUserAddWizard() {
        UserAddWizard wizard = new UserAddWizard(owner, studioManager, launchManager, this);
        int retValue = wizard.showWizard();
        // A return value of OK_OPTION from the wizard means the change was applied; any other value
        // leaves the table unchanged.
        if (retValue == UserAddWizard.OK_OPTION)
            refreshUserListTable();
    }
    
    private void showUserDeleteDialog() {
        DSUser user = userListTable.getSelectedUser();
        if (user == null)
            return;
        // The panel is passed twice, once as the dialog's parent and once as a second argument;
        // only the user name is passed, not the DSUser.
        UserDeleteDialog dialog = new UserDeleteDialog(this, this, user.getName());
        Integer retValue = (Integer) dialog.showDialog();
        // The list is reloaded only when the dialog returns OK_OPTION; cancelling leaves the table
        // as it is.
        if (retValue == UserDeleteDialog.OK_OPTION)
            refreshUserListTable();
    }
    
    private void showUserModifyWizard() {
        // Acts on the selected row, not on the clicked point; with nothing selected it returns
        // without opening anything.
        DSUser user = userListTable.getSelectedUser();
        if (user == null)
            return;
        UserModifyWizard wizard = new UserModifyWizard(owner, studioManager, launchManager, this, user);
        int retValue = wizard.showWizard();
        // As with adding, the table reloads only when the wizard returns OK_OPTION.
        if (retValue == UserModifyWizard.OK_OPTION)
            refreshUserListTable();
    }
    
    private void showSelfPasswordResetDialog() {
        DSUser loginUser = getLoginUser();
        PasswordResetDialog dialog = new PasswordResetDialog(this, this, loginUser, true);
        // The return value is ignored and the table is not refreshed, since changing the login
        // user's own password does not alter the listed columns.
        dialog.showDialog();
    }
    
    private void addListeners() {
        userListTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // Only a left-button double-click counts; rowAtPoint and columnAtPoint return -1
                // for points outside any cell, so clicks in empty space below the last row are
                // ignored.
                if (event.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(event)) {
                    Point point = event.getPoint();
                    int row = userListTable.rowAtPoint(point);
                    int col = userListTable.columnAtPoint(point);
                    if (row != -1 && col != -1)
                        showUserModifyWizard();
                }
            }
        });
    }
    
    private ImageIcon getUserSmallIcon() {
        StudioResources resources = studioManager.getStudioContext().getStudioResources();
        return resources.getUserSmallIcon();
    }
    
    /**
     * Read-only, single-selection table whose columns come from an explicit column model instead
     * of being derived from the model.
     */
    private class UserListTable extends JTable {
        
        private UserListTable(DSUser[] users) {
            setName("UserListTable"); //$NON-NLS-1$
            // The model is set before the column model: setModel with the default auto-create flag
            // builds columns from the model, and the explicit column model set next replaces them,
            // keeping the custom name renderer.
            setModel(new UserListTableModel(users));
            setColumnModel(createColumnModel());
            setRowHeight(18);
            getTableHeader().setReorderingAllowed(false);
            // Single selection ensures getSelectedUser can resolve at most one user.
            getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        
        private TableColumnModel createColumnModel() {
            // Each TableColumn is bound to a model index, so column 0 shows the name, 1 the
            // primary group and 2 the joined group list.
            TableColumn userNameCol = new TableColumn(INDEX_COL_USERNAME);
            userNameCol.setHeaderValue(columns[INDEX_COL_USERNAME]);
            userNameCol.setCellRenderer(new UserNameColumnCellRenderer());
            TableColumn primaryGroupCol = new TableColumn(INDEX_COL_PRIMARYGROUP);
            primaryGroupCol.setHeaderValue(columns[INDEX_COL_PRIMARYGROUP]);
            TableColumn groupsCol = new TableColumn(INDEX_COL_GROUPS);
            groupsCol.setHeaderValue(columns[INDEX_COL_GROUPS]);
            DefaultTableColumnModel colModel = new DefaultTableColumnModel();
            colModel.addColumn(userNameCol);
            colModel.addColumn(primaryGroupCol);
            colModel.addColumn(groupsCol);
            return colModel;
        }
        
        private void reload(DSUser[] users) {
            UserListTableModel model = (UserListTableModel) getModel();
            // The model fires a data-changed event, not a structure-changed one, so JTable keeps
            // this custom column model instead of rebuilding default columns and losing the name
            // renderer.
            model.reload(users);
        }
        
        private DSUser getSelectedUser() {
            DSUser user = null;
            // No row sorter is installed, so the view row returned here is used directly as the
            // model index.
            int row = getSelectedRow();
            if (row != -1) {
                UserListTableModel model = (UserListTableModel) getModel();
                user = model.getUserAt(row);
            }
            return user;
        }
    }
    
    @SuppressWarnings("boxing")
    private class UserListTableModel extends AbstractTableModel {
        
        /**
         * Array replaced wholesale by reload; null is treated as an empty table by getRowCount.
         */
        private DSUser[] users;
        
        private UserListTableModel(DSUser[] users) {
            this.users = users;
        }
        
        @Override
        public int getColumnCount() {
            return columns.length;
        }
        
        @Override
        public int getRowCount() {
            if (users == null)
                return 0;
            else
                return users.length;
        }
        
        @Override
        public Object getValueAt(int row, int col) {
            // Columns map to DSUser fields by index; any index other than the three constants
            // fails fast with IllegalArgumentException.
            DSUser user = users[row];
            switch (col) {
            case INDEX_COL_USERNAME:
                return user.getName();
            case INDEX_COL_PRIMARYGROUP:
                return user.getPrimaryGroup();
            case INDEX_COL_GROUPS:
                return createGroupString(user.getGroups());
            default:
                throw new IllegalArgumentException("unknown col index: " + col);
            }
        }
        
        @Override
        public void setValueAt(Object value, int row, int col) {
        }
        
        /**
         * Joins group names with a comma and space, adding no separator after the last one: {"a",
         * "b", "c"} gives "a, b, c", {"a"} gives "a" and an empty array gives "".
         */
        private String createGroupString(String[] groups) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < groups.length; i++) {
                buffer.append(groups[i]);
                if (i != groups.length - 1)
                    buffer.append(", "); //$NON-NLS-1$
            }
            return buffer.toString();
        }
        
        private void reload(DSUser[] users) {
            this.users = users;
            // Notifies the table that all rows may have changed, so the row count and every cell
            // are read again from the new array.
            fireTableDataChanged();
        }
        
        private DSUser getUserAt(int row) {
            return users[row];
        }
    }
    
    private class UserNameColumnCellRenderer extends DefaultTableCellRenderer {
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            // The superclass call sets the text, colours and selection state; the user icon is
            // then added, so every name cell shows the icon next to the name.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            setIcon(getUserSmallIcon());
            return this;
        }
    }
    
    private class UserAddAction extends AbstractAction {
        
        private UserAddAction() {
            super(Messages.getString("button.add.text")); //$NON-NLS-1$
        }
        
        @Override
        public void actionPerformed(ActionEvent event) {
            showUserAddWizard();
        }
        
        /**
         * The button takes its enabled state from this method when it is configured from the
         * action: it is false when the database is unavailable or no user is logged in, and
         * otherwise true only for a root user.
         */
        @Override
        public boolean isEnabled() {
            if (!dbManager.isAvailable()) {
                return false;
            }
            
            DSUser loginUser = getLoginUser();
            if (loginUser != null) {
                return loginUser.isRoot();
            } else {
                return false;
            }
        }
    }
    
    private class UserDeleteAction extends AbstractAction {
        
        private UserDeleteAction() {
            super(Messages.getString("button.delete.text")); //$NON-NLS-1$
        }
        
        @Override
        public void actionPerformed(ActionEvent event) {
            showUserDeleteDialog();
        }
        
        /**
         * Same rule as the add action: the database must be available and the login user must be
         * root.
         */
        @Override
        public boolean isEnabled() {
            if (!dbManager.isAvailable()) {
                return false;
            }
            
            DSUser loginUser = getLoginUser();
            if (loginUser != null) {
                return loginUser.isRoot();
            } else {
                return false;
            }
        }
    }
    
    /**
     * No isEnabled override, so modify stays enabled for every user and database state; the wizard
     * call itself requires a selected row.
     */
    private class UserModifyAction extends AbstractAction {
        
        private UserModifyAction() {
            super(Messages.getString("button.modify.text")); //$NON-NLS-1$
        }
        
        @Override
        public void actionPerformed(ActionEvent event) {
            showUserModifyWizard();
        }
    }
    
    /**
     * Always enabled; it opens the reset dialog for the login user, with the final flag set to
     * true.
     */
    private class PasswordChangeAction extends AbstractAction {
        
        private PasswordChangeAction() {
            super(Messages.getString("button.password.text")); //$NON-NLS-1$
        }
        
        @Override
        public void actionPerformed(ActionEvent event) {
            showSelfPasswordResetDialog();
        }
    }
    
    /**
     * Header labels in model-column order; getColumnCount returns this array's length, and the
     * INDEX_COL_* constants index into it.
     */
    private static final String[] columns = new String[] {
        Messages.getString("table.col.username"), //$NON-NLS-1$
        Messages.getString("table.col.primarygroup"), //$NON-NLS-1$
        Messages.getString("table.col.groups") //$NON-NLS-1$
    };
    
    private static final int INDEX_COL_USERNAME = 0;
    
    private static final int INDEX_COL_PRIMARYGROUP = 1;
    
    private static final int INDEX_COL_GROUPS = 2;
    
}
