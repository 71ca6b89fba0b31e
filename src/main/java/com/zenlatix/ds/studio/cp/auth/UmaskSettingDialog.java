/*
 * Edits one user's umask through a three-row table: one row each for owner, group and others, with
 * a name column and read and write check boxes. When the dialog is built, UmaskTableModel turns
 * the user's umask into read and write flags. Each check-box edit goes through setValueAt, which
 * stores the flag and compares the rebuilt umask with the stored one to switch OK on or off. On
 * OK, a changed umask is sent through the proxy, and the user is reloaded from it. handleUserInput
 * then returns that reloaded user. The table, column model and data model share fixed indexes, and
 * the flag index is always the table column minus one.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.Umask;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePermission;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * {@link DSUser} 객체의 {@link DSUser#getUmask()}
 * 의 값을 변경하는 기능을 제공하기 위한 dialog.
 */
class UmaskSettingDialog extends XInputDialog {
    /**
     * Table column indexes. The read and write indexes minus one give the slot in each
     * permissionData row: read maps to 0 and write maps to 1.
     */
    private static final int INDEX_GRANTEES_COL = 0 ;
    private static final int INDEX_READ_COL = 1 ;
    private static final int INDEX_WRITE_COL = 2 ;
    private static final String[] columnNames = {
        Messages.getString("dialog.umask.table.col.grantees"),    //$NON-NLS-1$
        Messages.getString("dialog.umask.table.col.read"),        //$NON-NLS-1$
        Messages.getString("dialog.umask.table.col.write")        //$NON-NLS-1$
    } ;

    /**
     * Row indexes into both grantees and permissionData. The range checks in the model treat
     * OWNER..OTHERS (0..2) as the only valid rows.
     */
    private static final int INDEX_OWNER_ROW = 0 ;
    private static final int INDEX_GROUP_ROW = 1 ;
    private static final int INDEX_OTHERS_ROW = 2 ;
    private static final String[] grantees = {
        Messages.getString("dialog.umask.table.row.owner"),   //$NON-NLS-1$
        Messages.getString("dialog.umask.table.row.group"),   //$NON-NLS-1$
        Messages.getString("dialog.umask.table.row.others")   //$NON-NLS-1$
    } ;
    private final UserManagerProxy proxy ;
    /**
     * Replaced by OKListener with the user reloaded from the proxy after a successful update, so
     * it is not final.
     */
    private DSUser targetUser ;        // read-write

    private JButton okButton ;
    private JButton cancelButton ;
    private UmaskTable umaskTable ;
    private UmaskTableModel umaskTableModel ;

    UmaskSettingDialog(Component owner, UserManagerProxy proxy, DSUser targetUser) {
        super(owner, Messages.getString("dialog.umask.title") /*$NON-NLS-1$*/) ;

        Assert.notNull(proxy, "UserManagerProxy") ;
        Assert.notNull(targetUser, "targetUser") ;
        
        // targetUser must be assigned before initGUI, because building the table model reads its
        // umask and the message panel reads its name.
        this.proxy = proxy ;
        this.targetUser = targetUser ;

        initGUI() ;
        // Runs after initGUI, because the buttons it attaches listeners to are only created there.
        addListeners() ;
    }

    /**
     * Returns targetUser, which is the reloaded user if OK saved a change and the user passed in
     * otherwise.
     */
    protected Object handleUserInput() {
        return targetUser ;
    }

    private void initGUI() {
        setName("UmaskSettingDialog") ;    //$NON-NLS-1$

        JPanel mainPanel = new JPanel(new BorderLayout()) ;
        mainPanel.add(createMessagePanel(), BorderLayout.NORTH) ;
        mainPanel.add(createUmaskPanel(), BorderLayout.CENTER) ;
        mainPanel.add(createButtonPanel(), BorderLayout.SOUTH) ;

        Container contentPane = getContentPane() ;
        // A 1x1 grid makes mainPanel fill the whole content pane.
        contentPane.setLayout(new GridLayout(1, 1)) ;
        contentPane.add(mainPanel) ;

        pack() ;

        setResizable(false) ;
    }

    private JPanel createMessagePanel() {
        MultilineLabel label = new MultilineLabel(
                Messages.getString("dialog.umask.message", targetUser.getName()))  ; //$NON-NLS-1$
        JPanel panel = new JPanel(new GridLayout(1, 1)) ;
        panel.setBorder(new EmptyBorder(10, 10, 0, 10)) ;
        panel.add(label) ;
        return panel ;
    }

    private JPanel createUmaskPanel() {
        umaskTableModel = new UmaskTableModel() ;
        umaskTable = createUmaskTable(umaskTableModel) ;
        JScrollPane scrollPane = new JScrollPane(umaskTable) ;

        JPanel panel = new JPanel() ;
        panel.setLayout(new FlowLayout()) ;
        panel.setBorder(new EmptyBorder(10, 10, 10, 10)) ;
        panel.add(scrollPane) ;
        return panel ;
    }

    /**
     * Because an explicit column model is set, each TableColumn is bound to its model index by
     * number.
     */
    private UmaskTable createUmaskTable(UmaskTableModel model) {
        UmaskTable table = new UmaskTable() ;
        table.setModel(model) ;
        table.setColumnModel(createUmaskTableColumnModel(table)) ;
        table.setRowHeight(20) ;
        // UmaskTable decides editability and column class by view column 0. Reordering is blocked
        // so view column 0 always stays the grantee column.
        table.getTableHeader().setReorderingAllowed(false) ;

        return table ;
    }

    private TableColumnModel createUmaskTableColumnModel(JTable table) {
        TableColumn granteeCol = new TableColumn(INDEX_GRANTEES_COL) ;
        granteeCol.setHeaderValue(columnNames[INDEX_GRANTEES_COL]) ;
        granteeCol.setCellRenderer(new GranteesColumnCellRenderer(
                    table.getTableHeader().getDefaultRenderer())) ;

        TableColumn readCol = new TableColumn(INDEX_READ_COL) ;
        readCol.setHeaderValue(columnNames[INDEX_READ_COL]) ;

        TableColumn writeCol = new TableColumn(INDEX_WRITE_COL) ;
        writeCol.setHeaderValue(columnNames[INDEX_WRITE_COL]) ;

        DefaultTableColumnModel colModel = new DefaultTableColumnModel() ;
        colModel.addColumn(granteeCol) ;
        colModel.addColumn(readCol) ;
        colModel.addColumn(writeCol) ;

        return colModel ;
    }

    private JPanel createButtonPanel() {
        // Both buttons keep their natural height but report a fixed width of BUTTON_WIDTH_SMALL
        // (125) pixels, so they line up at the same size.
        okButton = new JButton(UIManager.getString("OptionPane.okButtonText")) {    //$NON-NLS-1$
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize() ;
                return new Dimension(UserAccountManager.BUTTON_WIDTH_SMALL, pref.height) ;
            } } ;
        // Starts disabled; only enableOKButtonIfNeeded, called after each table edit, turns it on.
        okButton.setEnabled(false) ;

        cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText")) { //$NON-NLS-1$
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize() ;
                return new Dimension(UserAccountManager.BUTTON_WIDTH_SMALL, pref.height) ;
            } } ;

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10)) ;
        buttonPanel.add(okButton) ;
        buttonPanel.add(cancelButton) ;

        return buttonPanel ;
    }

    private void addListeners() {
        okButton.addActionListener(new OKListener()) ;
        cancelButton.addActionListener(new CancelListener(this)) ;
    }

    /**
     * Enables OK only while the umask rebuilt from the table differs from the user's stored umask.
     * Ticking a box and then unticking it turns OK off again.
     */
    private void enableOKButtonIfNeeded() {
        if (targetUser.getUmask() != umaskTableModel.getUmask()) {
            okButton.setEnabled(true) ;
        }
        else {
            okButton.setEnabled(false) ;
        }
    }

    /**
     * This class and {@link UmaskTableModel} must work closely.
     */
    private class UmaskTable extends JTable {
        public UmaskTable() {
            setName("UmaskTable") ;    //$NON-NLS-1$
        }

        public boolean isCellEditable(int row, int column) {
            // Only the grantee names are read-only; read and write cells toggle as check boxes.
            if (column == 0) {
                return false ;
            }
            return true ;
        }

        /**
         * The first column (grantees) holds {@link String}s; the read and write
         * columns hold Booleans, so JTable renders and edits them as check boxes.
         */
        public Class getColumnClass(int column) {
            if (column == 0) {
                return String.class ;
            }

            return Boolean.class ;
        }

        /**
         * Returning false keeps clicks from highlighting whole rows, so only the check boxes
         * react.
         */
        public boolean getRowSelectionAllowed() {
            return false ;
        }

        public Dimension getPreferredScrollableViewportSize() {
            Dimension d = super.getPreferredScrollableViewportSize() ;
            // Uses the table's own height so the scroll pane shows exactly the three rows with no
            // blank area below them.
            d.height = getPreferredSize().height ;
            return d ;
        }
    }

    /**
     * This class and {@link UmaskTable} must work closely.
     */
    private class UmaskTableModel extends AbstractTableModel {
        // [row][col] => [index of array][read & write]
        private Boolean[][] permissionData ;
        private UmaskTableModel() {
            super() ;
            initPermissionData() ;
        }
        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return grantees.length;
        }

        /**
         * The grantees case falls through to the read and write cases when the row is out of range.
         * There the same range check fails and control reaches the exception, so any bad row or
         * column throws.
         */
        public Object getValueAt(int row, int col) {
            switch (col) {
            case INDEX_GRANTEES_COL:
                if (row >= INDEX_OWNER_ROW && row <= INDEX_OTHERS_ROW) {
                    return grantees[row] ;
                }
            case INDEX_READ_COL:
            case INDEX_WRITE_COL:
                if (row >= INDEX_OWNER_ROW && row <= INDEX_OTHERS_ROW) {
                    // col - 1 maps the table column to the flag slot: column 1 (read) gives 0 and
                    // column 2 (write) gives 1.
                    return permissionData[row][col - 1] ;
                }
            default:
            }

            throw new IllegalArgumentException("unknown row/col index: row=" + row + ", col=" + col) ;    //$NON-NLS-1$ //$NON-NLS-2$      
        }

        public void setValueAt(Object value, int row, int col) {
            // Edits outside the read and write columns or the three rows are ignored without an
            // error.
            if (col < 1 || col > 2) {    // read & write
                return ;
            }
            if (row < INDEX_OWNER_ROW || row > INDEX_OTHERS_ROW) {
                return ;
            }

            // The cast assumes the editor supplies a Boolean, which holds because getColumnClass
            // reports Boolean for these columns.
            permissionData[row][col - 1] = (Boolean) value ;

            // Re-evaluated after every stored edit, so the OK button always reflects the current
            // table contents.
            enableOKButtonIfNeeded() ;
        }

        private void initPermissionData() {
            int mask = targetUser.getUmask() ;
            // The umask is converted to a file mode first, because the FilePermission checks work
            // on mode bits. Only the read and write bits are kept; execute bits are not shown.
            int mode = Umask.toFileMode(mask) ;

            permissionData = new Boolean[][] {
                { FilePermission.userCanRead(mode), FilePermission.userCanWrite(mode) },
                { FilePermission.groupCanRead(mode), FilePermission.groupCanWrite(mode) },
                { FilePermission.othersCanRead(mode), FilePermission.othersCanWrite(mode) }
            } ;
        }

        /**
         * @return umask value. e.g. 022(octal)
         */
        private int getUmask() {
            // The three parts occupy separate bits, so adding them equals OR-ing them. For
            // example, owner read and write (256+128) plus group read (32) plus others read (4)
            // gives 420, which is octal 0644.
            int permission = getOwnerPermission() + getGroupPermission() + getOthersPermission() ;
            // Only read and write bits are ever set here, so no execute bit is passed to toUmask.
            return Umask.toUmask(permission) ;
        }

        private int getOwnerPermission() {
            int permission = 0 ;
            Boolean[] ownerPermissions = permissionData[INDEX_OWNER_ROW] ;

            // Unboxing assumes every flag is non-null. The model holds this because flags are only
            // ever set from FilePermission results or check-box Booleans.
            if (ownerPermissions[INDEX_READ_COL - 1]) {
                permission += 256 ;    // 0400
            }
            if (ownerPermissions[INDEX_WRITE_COL - 1]) {
                permission += 128 ;    // 0200
            }

            return permission ;
        }

        private int getGroupPermission() {
            int permission = 0 ;
            Boolean[] groupPermissions = permissionData[INDEX_GROUP_ROW] ;

            if (groupPermissions[INDEX_READ_COL - 1]) {
                permission += 32 ;    // 0040
            }
            if (groupPermissions[INDEX_WRITE_COL - 1]) {
                permission += 16 ;    // 0020
            }

            return permission ;
        }

        private int getOthersPermission() {
            int permission = 0 ;
            Boolean[] othersPermissions = permissionData[INDEX_OTHERS_ROW] ;

            if (othersPermissions[INDEX_READ_COL - 1]) {
                permission += 4 ;    // 0004
            }
            if (othersPermissions[INDEX_WRITE_COL - 1]) {
                permission += 2 ;    // 0002
            }

            return permission ;
        }
    }

    /**
     * Renders the first column (grantees) of {@link UmaskTable}
     * with the default renderer of the table header.
     */
    private class GranteesColumnCellRenderer implements TableCellRenderer {
        private final TableCellRenderer realRenderer ;
        private GranteesColumnCellRenderer(TableCellRenderer realRenderer) {
            super() ;
            this.realRenderer = realRenderer ;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean selected, boolean focus, int row, int col) {
            // Passes all arguments through unchanged, so grantee cells take on the look of header
            // cells.
            return realRenderer.getTableCellRendererComponent(table, value, selected, focus, row, col) ;
        }
    }

    private class OKListener extends SubmitListener {
        private OKListener() {
            super(UmaskSettingDialog.this) ;
        }

        public void actionPerformed(ActionEvent event) {
            String userID = targetUser.getName() ;
            int umask = umaskTableModel.getUmask() ;

            // An unchanged umask skips the server call and simply closes through the superclass.
            if (targetUser.getUmask() != umask) {
                boolean updated = proxy.updateUmask(userID, umask) ;
                if (!updated) {
                    // If the update fails, the handler returns before super.actionPerformed, so
                    // the submit handling for this dialog is not reached.
                    return ;
                }

                // Reloads the user so handleUserInput returns the server's view, including the new
                // umask, rather than the stale object.
                targetUser = proxy.getUserFor(userID) ;
            }

            super.actionPerformed(event) ;
        }
    }
}
