/*
 * Lets the user edit which users belong to one group by moving names between two single-column
 * tables: users outside the group on the left and group members on the right, with add and remove
 * buttons between them. The constructor records the group's membership before any edit, builds the
 * panels, then wires the OK and cancel buttons. Add and remove take the selected row out of one
 * table model and append it to the other. On OK the proxy receives the recorded membership
 * together with the right-hand list, and the dialog closes only if that update reports success.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * ２つのユーザーリストを表示してグループのユーザーを編集するダイアログ._
 * </p>
 * 
 */
class GroupUserChangeDialog extends XInputDialog {

    /**
     * Index of the user-name column, the only column in both tables; it indexes the header arrays
     * and is the single column getValueAt accepts.
     */
    private static final int INDEX_USERNAME_COL = 0;

    /**
     * Header texts for the left and right tables, each a one-element array indexed by
     * INDEX_USERNAME_COL and looked up once when the class is initialized.
     */
    private static final String[] otherColumnNames = { Messages.getString("dialog.other.table.col") };

    private static final String[] groupUserColumnNames = { Messages.getString("dialog.groupuser.table.col") };

    private final StudioManager studioManager;

    private final UserManagerProxy proxy;

    private final DSGroup targetGroup;

    /**
     * Membership read from the proxy in the constructor before any GUI is built; it goes unchanged
     * into the update, so the proxy gets both the before and after lists.
     */
    private final String[] originalUsers;

    private JButton addButton;

    private JButton removeButton;

    private JButton okButton;

    private JButton cancelButton;

    /**
     * Table and model pairs for the two lists; the models hold the live contents that the add,
     * remove and OK handlers read and change.
     */
    private UserListTable otherUserListTable;

    private UserListTable groupUserListTable;

    private UserListTableModel otherUserListTableModel;

    private UserListTableModel groupUserListTableModel;

    GroupUserChangeDialog(Component parent, StudioManager studioManager, UserManagerProxy proxy,
            DSGroup targetGroup) {
        super(parent, Messages.getString("dialog.groupuser.title"));
        Assert.notNull(studioManager, "StudioManager");
        Assert.notNull(proxy, "UserManagerProxy");
        Assert.notNull(targetGroup, "targetGroup");
        this.studioManager = studioManager;
        this.proxy = proxy;
        this.targetGroup = targetGroup;
        // Must run before initGUI, which reads membership again to fill the tables; this copy is
        // the one kept for the update.
        this.originalUsers = proxy.getUsersInGroup(targetGroup.getName());
        // initGUI creates okButton and cancelButton, so addListeners has to come after it or it
        // would dereference null buttons.
        initGUI();
        addListeners();
    }

    /**
     * Returns the target group object as is; membership changes are applied through the proxy in
     * OKListener, not through this result.
     */
    protected Object handleUserInput() {
        return targetGroup;
    }

    private void initGUI() {
        setName("GroupUserChangeDialog");
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
        mainPanel.add(createGroupUserPanel(), BorderLayout.CENTER);
        mainPanel.add(createBottomPanel(), BorderLayout.SOUTH);
        Container contentPane = getContentPane();
        // A one-cell grid makes mainPanel fill the whole content pane.
        contentPane.setLayout(new GridLayout(1, 1));
        contentPane.add(mainPanel);
        // Sizes the window from the preferred sizes of the fixed dlu layouts below, then stops the
        // user from resizing it.
        pack();
        setResizable(false);
    }

    private JPanel createMessagePanel() {
        // The message text is formatted with the group name.
        MultilineLabel label = new MultilineLabel(Messages.getString("dialog.groupuser.message", targetGroup.getName()));
        JPanel panel = new JPanel(new GridLayout(1, 1));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.add(label);
        return panel;
    }

    /**
     * Splits the users into members and non-members, builds one table per side and lays them out
     * in three columns: a 96dlu list, a 50dlu button strip and a 96dlu list, all 120dlu tall.
     */
    private JPanel createGroupUserPanel() {
        String[] allUsers = proxy.getUsers();
        String[] groupUsers = proxy.getUsersInGroup(targetGroup.getName());
        // Every user from getUsers that is not in the group goes to the left table.
        String[] otherUsers = getOtherUsers(allUsers, groupUsers);

        otherUserListTableModel = new UserListTableModel(otherUsers);
        otherUserListTable = createUserListTable(otherUserListTableModel, false);
        otherUserListTable.setName("GroupUserChangeDialog.otherUserListTable");
        JScrollPane otherPane = new JScrollPane(otherUserListTable);
        // Paints the viewport area below the last row white rather than the default panel colour.
        otherPane.getViewport().setBackground(Color.WHITE);

        groupUserListTableModel = new UserListTableModel(groupUsers);
        groupUserListTable = createUserListTable(groupUserListTableModel, true);
        groupUserListTable.setName("GroupUserChangeDialog.groupUserListTable");
        JScrollPane groupUserPane = new JScrollPane(groupUserListTable);
        groupUserPane.getViewport().setBackground(Color.WHITE);

        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout("96dlu, 50dlu, 96dlu",
                                           "120dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(otherPane,    cc.xy(1, 1));
        builder.add(createButtonPanel(), cc.xy(2, 1));
        builder.add(groupUserPane,    cc.xy(3, 1));

        JPanel panel = builder.getPanel();
        panel.setBorder(new EmptyBorder(0, 10, 0, 10));
        return panel;
    }
    
    /**
     * Keeps the order of allUsers and drops any name found in groupUsers; for example all
     * {"a","b","c"} with group {"b"} gives {"a","c"}. Duplicates in allUsers are all kept, and
     * contains is a linear scan for each user.
     */
    private String[] getOtherUsers(String[] allUsers, String[] groupUsers) {
        List otherUserList = new ArrayList();
        List groupUserList = Arrays.asList(groupUsers);
        for (int i = 0; i < allUsers.length; i++) {
            final String user = allUsers[i];
            if (!groupUserList.contains(user)) {
                otherUserList.add(user);
            }
        }
        return (String[]) otherUserList.toArray(new String[0]);
    }
    
    /**
     * Both tables get the same setup; only the header text differs by groupUser. Single selection
     * means the add and remove actions move at most one user per click.
     */
    private UserListTable createUserListTable(UserListTableModel model, boolean groupUser) {
        UserListTable table = new UserListTable();
        table.setModel(model);
        // Replaces the auto-created column model, so the table shows exactly one column with the
        // chosen header and the icon renderer.
        table.setColumnModel(createUserListTableColumnModel(groupUser));
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(20);
        table.getTableHeader().setReorderingAllowed(false);
        table.setShowGrid(false);
        return table;
    }
    
    private TableColumnModel createUserListTableColumnModel(boolean groupUser) {
        TableColumn userNameCol = new TableColumn(INDEX_USERNAME_COL);
        String headerValue = groupUser
                               ? groupUserColumnNames[INDEX_USERNAME_COL]
                               : otherColumnNames[INDEX_USERNAME_COL];
        userNameCol.setHeaderValue(headerValue);
        userNameCol.setCellRenderer(new UserNameColumnCellRenderer());
        DefaultTableColumnModel colModel = new DefaultTableColumnModel();
        colModel.addColumn(userNameCol);
        return colModel;
    }
    
    /**
     * Button strip: the 30dlu rows above and below leave space around the two buttons in the
     * 30dlu-wide middle column, with 10dlu between them.
     */
    private JPanel createButtonPanel() {
        addButton    = new JButton(new AddUserAction());
        removeButton = new JButton(new RemoveUserAction());
        
        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout("10dlu, 30dlu, 10dlu",
                                           "30dlu, pref, 10dlu, pref, 30dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(addButton,    cc.xy(2, 2));
        builder.add(removeButton, cc.xy(2, 4));
        return builder.getPanel();
    }

    private JPanel createBottomPanel() {
        // Width is fixed at 125 pixels while the height keeps the look-and-feel value, so OK and
        // cancel are equally wide whatever their labels.
        okButton = new JButton(UIManager.getString("OptionPane.okButtonText")) {
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(125, pref.height);
            }
        };

        cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText")) {
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                return new Dimension(125, pref.height);
            }
        };

        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        bottomPanel.add(okButton);
        bottomPanel.add(cancelButton);

        return bottomPanel;
    }

    /**
     * Each button gets the same object as action and key listener, so key presses on the focused
     * button are handled as well as clicks.
     */
    private void addListeners() {
        OKListener okListener = new OKListener();
        okButton.addActionListener(okListener);
        okButton.addKeyListener(okListener);

        CancelListener cancelListener = new CancelListener(this);
        cancelButton.addActionListener(cancelListener);
        cancelButton.addKeyListener(cancelListener);
    }

    /**
     * Sends the group name, the snapshot from the constructor and the current right-hand list; the
     * proxy's boolean result decides whether OKListener lets the dialog close.
     */
    private boolean updateUsersInGroup() {
        String groupID  = targetGroup.getName();
        String[] newUsers = groupUserListTableModel.getUsers();
        return proxy.updateUsersInGroup(groupID, originalUsers, newUsers);
    }
    
    /**
     * Resolved through studioManager on every call; the renderer calls it for each cell it paints.
     */
    private ImageIcon getUserSmallIcon() {
        StudioResources resources =
            studioManager.getStudioContext().getStudioResources();
        return resources.getUserSmallIcon();
    }
    
    /**
     * ユーザーリストを表示するテーブルです._
     * <p>
     * 
     */
    private class UserListTable extends JTable {
        /**
         * Cells are never editable, so setValueAt is not reached through in-table editing.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }
    
    /**
     * ユーザーリストテーブルに使用するTableModelです._
     * <p>
     * 
     */
    private class UserListTableModel extends AbstractTableModel {
        
        /**
         * Copied from the array into a new LinkedList, so removing by index and appending at the
         * end never touch the array passed in.
         */
        private final LinkedList userList;
        
        private UserListTableModel(String[] users) {
            userList = new LinkedList(Arrays.asList(users));
        }

        public int getColumnCount() {
            // Both models report the length of otherColumnNames, which is one.
            return otherColumnNames.length;
        }

        public int getRowCount() {
            return userList.size();
        }

        public Object getValueAt(int row, int col) {
            switch (col) {
            case INDEX_USERNAME_COL:
                // The row comes straight from the view's selection; no row sorter is installed, so
                // view and model rows are equal.
                return userList.get(row);
            default:
                throw new IllegalArgumentException("unknown row/col index: row=" +
                                                   row + ", col=" + col);
            }
        }
        
        /**
         * Empty body: the model ignores writes.
         */
        public void setValueAt(Object value, int row, int col) {
        }
        
        /**
         * A full data-changed event makes the table redraw every row, since removing one shifts
         * all rows below it.
         */
        private String removeUserAt(int index) {
            String removed = (String) userList.remove(index);
            fireTableDataChanged();
            return removed;
        }
        
        /**
         * Appends at the end, so a moved user goes to the bottom of the target list rather than to
         * its former position.
         */
        private void addUser(String user) {
            userList.addLast(user);
            fireTableDataChanged();
        }
        
        /**
         * Array of the current order, read when OK is pressed.
         */
        private String[] getUsers() {
            return (String[]) userList.toArray(new String[0]);
        }
    }
    
    private class UserNameColumnCellRenderer extends DefaultTableCellRenderer {
        
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean selected,
                                                       boolean focus,
                                                       int row,
                                                       int col) {
            // The superclass call sets text, colours and border for selection and focus; the icon
            // is then set on the same reused renderer component.
            super.getTableCellRendererComponent(table, value, selected, focus, row, col);
            setIcon(getUserSmallIcon());
            return this;
        }
    }
    
    /**
     * Runs the membership update before the SubmitListener handler; when the update returns false
     * that handler is skipped.
     */
    private class OKListener extends SubmitListener {

        private OKListener() {
            super(GroupUserChangeDialog.this);
        }

        /**
         * グループのユーザーを更新し、成功した場合のみダイアログを閉じる.
         */
        public void actionPerformed(ActionEvent e) {
            boolean succeeded = updateUsersInGroup();
            if (succeeded) {
                super.actionPerformed(e);
            }
        }
        
        /**
         * Only Enter triggers the update; other keys are not passed to the superclass.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                boolean succeeded = updateUsersInGroup();
                if (succeeded) {
                    super.keyPressed(e);
                }
            }
        }
    }
    
    private class AddUserAction extends AbstractAction {
        
        private AddUserAction() {
            super(Messages.getString("button.add.user.text"));
        }
        
        public void actionPerformed(ActionEvent e) {
            // -1 means nothing is selected, in which case nothing moves.
            int row = otherUserListTable.getSelectedRow();
            if (row != -1) {
                // Removing before adding leaves the user in one model only; for example left [a,
                // c] with row 1 selected moves c to the end of the right list.
                String user = otherUserListTableModel.removeUserAt(row);
                groupUserListTableModel.addUser(user);
            }
        }
    }
    
    private class RemoveUserAction extends AbstractAction {
        
        private RemoveUserAction() {
            super(Messages.getString("button.remove.user.text"));
        }
        
        public void actionPerformed(ActionEvent e) {
            // Mirror of AddUserAction: the selected member goes to the end of the left list.
            int row = groupUserListTable.getSelectedRow();
            if (row != -1) {
                String user = groupUserListTableModel.removeUserAt(row);
                otherUserListTableModel.addUser(user);
            }
        }
    }
}
