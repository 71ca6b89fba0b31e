/*
 * Builds an internal frame that lists environment variables in a sortable two-column table and
 * lets the user reload, create, edit and delete them. Variables come from
 * EnvironmentManager.getVariables into the cached environmentVariables array. They are then copied
 * into Environment rows for EnvTableModel. Every change (define, update, undefine, reload) ends in
 * refreshEnvTable, which fetches again and reapplies the sort remembered in lastSortColumn and
 * lastAscending. Sort state is kept on the EnvTableColumn objects, and the header renderer reads
 * it to draw the direction icon. The make, edit and delete actions report enabled only for a root
 * login user, asked through UserManager each time.
 */
package com.zenlatix.ds.studio.cp.env;

import com.zenlatix.ds.client.common.util.EnvironmentVariableUtil;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.env.EnvironmentException;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.dialog.XSimpleMessageDialog;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * ControlPanel의 Environment 메뉴를 구성하는 GUI 입니다.
 */
public class EnvironmentManagerFrame extends StudioInternalFrame {
    
    /**
     * Shared width for every button in the frame so they line up; each button keeps its own
     * preferred height.
     */
    static final int BUTTON_WIDTH = 120;
    
    /**
     * Action map key that initGUI binds to the F1 key.
     */
    private static final String HELP_ACTION = "help";
    
    /**
     * Model column indices; they index the columns array and pick the field in getValueAt and
     * compare.
     */
    private static final int INDEX_NAME_COL = 0;
    private static final int INDEX_VALUE_COL = 1;
    
    /**
     * Header titles indexed by the column constants; the array length also fixes the model's
     * column count at two.
     */
    private static final String[] columns = {
            Messages.getString("table.column.name") //$NON-NLS-1$
            , Messages.getString("table.column.value") //$NON-NLS-1$
            };
    
    
    /**
     * Module proxies handed in by the launcher; every server read and write in this frame goes
     * through envManager.
     */
    private final EnvironmentManager envManager;
    private final UserManager userManager;
    private final LaunchManager launchManager;
    
    /**
     * Last fetched and sorted variables; null until the first fetch, and read without a server
     * call by getEnvironmentVariable.
     */
    private EnvironmentVariable[] environmentVariables;
    
    // views
    private JTable envTable;
    private JButton reloadButton;
    
    private JButton makeButton;
    private JButton editButton;
    private JButton deleteButton;
    
    private JButton closeButton;
    
    /**
     * View index and direction of the last sort, reapplied after each refresh; -1 means no sort
     * yet, which doSortAppLogger skips.
     */
    private int lastSortColumn = -1;
    private boolean lastAscending = true;
    
    
    public EnvironmentManagerFrame(
            StudioManager studioManager, EnvironmentManager environmentManager,
            UserManager userManager, LaunchManager launchManager)
            throws IOException, EnvironmentException {
        
        super(studioManager, Messages.getString("title.envframe"), true, true, false, true); //$NON-NLS-1$
        
        this.envManager = environmentManager;
        this.userManager = userManager;
        this.launchManager = launchManager;
        
        // initGUI must run first: envTable is only created while EnvPane is built inside it, and
        // addListeners dereferences envTable.
        initGUI();
        
        addListeners();
    }
    
    private void initGUI() {
        
        // add help action
        this.getActionMap().put(HELP_ACTION, new HelpAction());
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F1 open help whichever child control holds the
        // focus.
        this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION);
        
        // composite header pane and env pane
        JPanel pane = new JPanel();
        // Stacks header, table pane, reload pane and close button top to bottom; the trailing glue
        // takes up any extra height.
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.setBorder(new EmptyBorder(5, 5, 5, 5));
        pane.add(createHeaderPane());
        pane.add(new EnvPane());
        pane.add(createReloadPane());
        pane.add(createCloseButtonPane());
        pane.add(Box.createGlue());
        
        this.getContentPane().setLayout(new BorderLayout(5, 5));
        this.getContentPane().add(pane, BorderLayout.CENTER);
        
        // pack uses this preferred size, so the frame opens at 500 by 500.
        this.setPreferredSize(new Dimension(500, 500));
        this.pack();
    }
    
    private JPanel createHeaderPane() {
        
        JPanel pane = new JPanel(new BorderLayout(5, 5));
        pane.setBorder(new EmptyBorder(5, 0, 5, 0));
        
        ImageIcon icon = IconManager.getImage("icon.envmanager"); //$NON-NLS-1$
        pane.add(new JLabel(icon), BorderLayout.WEST);
        
        MultilineLabel label = new MultilineLabel(Messages.getString("desc.envframe")); //$NON-NLS-1$
        pane.add(label, BorderLayout.CENTER);
        
        return pane;
    }
    
    private JPanel createReloadPane() {
        
        JPanel pane = new JPanel(new BorderLayout(5, 5));
        
        MultilineLabel label = new MultilineLabel(Messages.getString("desc.reload.pane")); //$NON-NLS-1$
        pane.add(label, BorderLayout.NORTH);
        
        // Right-aligned flow with no horizontal gap, so the button sits flush with the right edge
        // of the pane.
        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        reloadButton = new JButton(new ReloadButtonAction());
        reloadButton.setPreferredSize(new Dimension(BUTTON_WIDTH, reloadButton.getPreferredSize().height));
        buttonPane.add(reloadButton);
                
        pane.add(buttonPane, BorderLayout.SOUTH);
        pane.setBorder(new EmptyBorder(5, 5, 5, 5));
        
        JPanel titledPane = new JPanel(new BorderLayout(5, 5));
        // The padded inner pane sits inside a titled outer pane so the padding falls within the
        // border line.
        titledPane.setBorder(new TitledBorder(Messages.getString("title.border.reload.pane"))); //$NON-NLS-1$
        titledPane.add(pane, BorderLayout.CENTER);
        
        return titledPane;
    }
    
    private JPanel createCloseButtonPane() {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        closeButton = new JButton(new CloseButtonAction());
        closeButton.setPreferredSize(new Dimension(BUTTON_WIDTH, closeButton.getPreferredSize().height));
        pane.add(closeButton);
        
        return pane;
    }
    
    /**
     * Runs after initGUI, when envTable exists; header clicks lead to sortAppLogger.
     */
    private void addListeners() {
        
        // add listener to env table header to sort its columns
        envTable.getTableHeader().addMouseListener(new EnvTableHeaderMouseListener());
    }
    
    /**
     * With access false no server call is made and the last fetched array is returned; if a fetch
     * fails, the previous array is kept and an error dialog is shown. If no fetch has succeeded yet,
     * a failed fetch leaves an empty array.
     */
    private EnvironmentVariable[] getEnvironmentVariables(boolean access) {
        
        if (access) {
        
            try {
                
                environmentVariables = envManager.getVariables();
                // The cached array is kept in EnvironmentVariableUtil order; any column sort is
                // applied later, to the table rows only.
                EnvironmentVariableUtil.sort(environmentVariables);
                
            } catch (Exception e) {
                
                new ErrorDialog(this, Messages.getString("error.dialog.title") //$NON-NLS-1$
                        , Messages.getString("error.dialog.mssg.getenvs") //$NON-NLS-1$
                        , e, true).setVisible(true);
                // Guarantees callers a non-null array, so getEnvironments and
                // getEnvironmentVariable can read its length even when the first fetch fails.
                if (environmentVariables == null) {
                    environmentVariables = new EnvironmentVariable[0];
                }
            }
        }
        
        return environmentVariables;
    }
    
    /**
     * Exact name match on the cached array, with no server call; the first match wins, and null
     * means the name is gone, which EditButtonAction treats as nothing to edit.
     */
    private EnvironmentVariable getEnvironmentVariable(String envName) {
        
        EnvironmentVariable[] vars = getEnvironmentVariables(false);
        
        for (int i = 0, length = vars.length; i < length; i++) {
            if (vars[i].getName().equals(envName)) {
                return vars[i];
            }
        }
        
        return null;
    }
    
    /**
     * Copies each variable's name and value into a table row, one row per variable; an empty fetch
     * gives an empty table.
     */
    private Environment[] getEnvironments(boolean access) {
        
        EnvironmentVariable[] vars = getEnvironmentVariables(access);        
        Environment[] envs = new Environment[vars.length];
        
        for (int i = 0, length = vars.length; i < length; i++) {
            envs[i] = new Environment(vars[i].getName(), vars[i].getValue());
        }
        
        return envs;
    }
    
    /**
     * Wraps one EnvironmentManager call and reports failure in an error dialog instead of
     * throwing, so the calling action still goes on to refreshEnvTable.
     */
    private void defineEnvironment(EnvironmentVariable var) {
        
        try {
            
            envManager.defineVariable(var);
            
        } catch (Exception e) {
            
            new ErrorDialog(this, Messages.getString("error.dialog.title") //$NON-NLS-1$
                    , Messages.getString("error.dialog.mssg.defineenv") //$NON-NLS-1$
                    , e, true).setVisible(true);
        }
    }
    
    /**
     * Same pattern as defineEnvironment; DeleteButtonAction calls it once per selected name.
     */
    private void undefineEnvironment(String name) {
        
        try {
            
            envManager.undefineVariable(name);
            
        } catch (Exception e) {
            
            new ErrorDialog(this, Messages.getString("error.dialog.title") //$NON-NLS-1$
                    , Messages.getString("error.dialog.mssg.undefineenv") //$NON-NLS-1$
                    , e, true).setVisible(true);
        }
    }
    
    /**
     * Same pattern as defineEnvironment, for the edited variable.
     */
    private void updateEnvironment(EnvironmentVariable var) {
        
        try {
            
            envManager.updateVariable(var);
            
        } catch (Exception e) {
            
            new ErrorDialog(this, Messages.getString("error.dialog.title") //$NON-NLS-1$
                    , Messages.getString("error.dialog.mssg.updateenv") //$NON-NLS-1$
                    , e, true).setVisible(true);
        }
    }
    
    /**
     * Fetches from the server again, replaces the model rows and reapplies the last sort, because
     * new rows arrive unsorted by column; with no earlier sort the table keeps fetch order.
     */
    private void refreshEnvTable() {
        
        EnvTableModel model = (EnvTableModel) envTable.getModel();
        model.setEnvironments(getEnvironments(true));
        
        // Sort the updated table rows
        doSortAppLogger(lastSortColumn, lastAscending);
        
        envTable.repaint();
    }
    
    /**
     * Header click entry point: a click on the current sort column flips its direction, and any
     * other column starts ascending. Example: clicking Name first gives ascending true, and
     * clicking it again gives !true, so descending. A negative index from a click past the last
     * column is ignored.
     */
    private void sortAppLogger(int columnIndex) {
        
        if (columnIndex < 0) {
            return;
        }
        
        TableColumnModel columnModel = envTable.getColumnModel();
        EnvTableColumn column = (EnvTableColumn) columnModel.getColumn(columnIndex);
        
        boolean ascending = column.isSortColumn() ? !column.isAscending() : true;
        
        doSortAppLogger(columnIndex, ascending);
    }
    
    /**
     * columnIndex is a view index, because headers can be dragged into a new order. It is
     * converted to a model index for model.sort, while the column flags and lastSortColumn stay in
     * view terms.
     */
    private void doSortAppLogger(int columnIndex, boolean ascending) {
        
        if (columnIndex < 0) {
            return;
        }
        
        TableColumnModel columnModel = envTable.getColumnModel();
        EnvTableColumn column = (EnvTableColumn) columnModel.getColumn(columnIndex);
        
        // convert view column index to model column index for sorting 
        int modelIndex = envTable.convertColumnIndexToModel(columnIndex);
        
        EnvTableModel model = (EnvTableModel) envTable.getModel();
        model.sort(modelIndex, ascending);
        
        // setting ascending
        column.setAscending(ascending);
        
        // de/activate sort column
        setSortColumn(columnIndex);
        
        this.lastSortColumn = columnIndex;
        this.lastAscending = ascending;
    }
    
    /**
     * Exactly one column, the one at columnIndex, ends up flagged as the sort column. The header
     * repaint makes the renderer redraw the icons.
     */
    private void setSortColumn(int columnIndex) {
        
        TableColumnModel columnModel = envTable.getColumnModel();
        int count = columnModel.getColumnCount();
        for (int i = 0; i < count; i++) {
            EnvTableColumn column = (EnvTableColumn) columnModel.getColumn(i);
            column.setSortColumn(i == columnIndex);
        }
        
        envTable.getTableHeader().repaint();
    }
    
    /**
     * Asks userManager on every call; any failure shows an error and returns false, which keeps
     * the make, edit and delete buttons off.
     */
    private boolean isLoginUserRoot() {
        
        try {
            
            DSUser loginUser = userManager.getUser();
            return loginUser.isRoot();
            
        } catch (Exception e) {
            
            new ErrorDialog(this, Messages.getString("error.dialog.title") //$NON-NLS-1$
                    , Messages.getString("error.dialog.mssg.general") //$NON-NLS-1$
                    , e, true).setVisible(true);
            
            return false;
        }
    }
    
    
    // private classes --------------------------------------------------------------------------------------------- //
    private class EnvPane extends JPanel {
        
        /**
         * Building this pane assigns envTable and the make, edit and delete buttons on the outer
         * frame as a side effect.
         */
        private EnvPane() {
            
            initGUI();
        }
        
        private void initGUI() {
            
            this.setLayout(new BorderLayout(5, 5));
            this.setBorder(new TitledBorder(Messages.getString("title.border.env.pane"))); //$NON-NLS-1$
            
            JPanel pane = new JPanel(new BorderLayout(5, 5));
            pane.setBorder(new EmptyBorder(5, 5, 5, 5));
            
            pane.add(createDescriptionLabel(), BorderLayout.NORTH);
            pane.add(createTableScrollPane(), BorderLayout.CENTER);
            pane.add(createEditButtonPane(), BorderLayout.SOUTH);
            
            this.add(pane, BorderLayout.CENTER);
            
            // init
            envTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                // Edit and delete need both a selected row and a root user; isLoginUserRoot runs
                // once per button on every selection change.
                public void valueChanged(ListSelectionEvent listselectionevent) {
                    
                    boolean b = (envTable.getSelectedRow() != -1);
                    editButton.setEnabled(b && isLoginUserRoot());
                    deleteButton.setEnabled(b && isLoginUserRoot());
                }
            });
            
            // Both start disabled because no row is selected when the table first appears.
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
        
        private Component createDescriptionLabel() {
            
            MultilineLabel label = new MultilineLabel(Messages.getString("desc.env.pane")); //$NON-NLS-1$
            return label;
        }
        
        private JScrollPane createTableScrollPane() {
            
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setBackground(Color.WHITE);
            
            // The first server fetch happens here. Because an explicit column model is passed,
            // JTable does not rebuild columns from the model on data events, so the EnvTableColumn
            // sort flags survive refreshes.
            envTable = new JTable(new EnvTableModel(getEnvironments(true)), new EnvTableColumnModel());
            
            scrollPane.getViewport().setView(envTable);
            return scrollPane;
        }
        
        private JPanel createEditButtonPane() {
            
            makeButton = new JButton(new MakeButtonAction());
            makeButton.setPreferredSize(new Dimension(BUTTON_WIDTH, makeButton.getPreferredSize().height));
            
            deleteButton = new JButton(new DeleteButtonAction());
            deleteButton.setPreferredSize(new Dimension(BUTTON_WIDTH, deleteButton.getPreferredSize().height));
            
            editButton = new JButton(new EditButtonAction());
            editButton.setPreferredSize(new Dimension(BUTTON_WIDTH, editButton.getPreferredSize().height));
            
            // Buttons appear left to right as make, delete, edit, with 5-pixel struts between
            // them.
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
            panel.add(makeButton);
            panel.add(Box.createHorizontalStrut(5));
            panel.add(deleteButton);
            panel.add(Box.createHorizontalStrut(5));
            panel.add(editButton);
            
            return panel;
        }
    }
    
    /**
     * Holds the rows and serves as its own comparator. sortColIndex is a model column index, and
     * while it is -1, compare treats all rows as equal.
     */
    private class EnvTableModel extends AbstractTableModel implements Comparator {
        
        private Environment[] envs;
        
        private int sortColIndex = -1;
        private boolean ascending = false;
        
        
        private EnvTableModel(Environment[] environments) {
            
            this.envs = environments;
        }        
        
        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            return columns.length;
        }

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            // Never null: every array set here comes from getEnvironments, which always returns an
            // array.
            return envs.length;
        }

        /**
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int col) {
            // col is a model index; any value other than the two constants is rejected.
            switch(col) {
            case INDEX_NAME_COL  : return envs[row].getName();
            case INDEX_VALUE_COL : return envs[row].getValue();
            default: throw new IllegalArgumentException("unknown column index: " + col); //$NON-NLS-1$
            }
        }

        /**
         * {@link java.util.Comparator}
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object o1, Object o2) {
            
            Environment env1 = (Environment) o1;
            Environment env2 = (Environment) o2;
            
            int result;
            
            // The result is negated when descending. Example: for names "A" and "B", compareTo
            // gives a negative number, and negating it puts "B" before "A".
            switch(sortColIndex) {
            case INDEX_NAME_COL  :
                result = env1.getName().compareTo(env2.getName());
                break;
            case INDEX_VALUE_COL :
                result = env1.getValue().compareTo(env2.getValue());
                break;
            default:
                return 0;
            }
            
            return ascending ? result : (-result);
        }
        
        /**
         * Replaces the rows and fires a full data change; the old sort order is lost until
         * refreshEnvTable reapplies it.
         */
        private void setEnvironments(Environment[] environments) {
            
            this.envs = environments;
            this.fireTableDataChanged();
        }
        
        private void sort(int sortColIndex, boolean ascending) {
            
            this.sortColIndex = sortColIndex;
            this.ascending = ascending;
            
            // Sorts the row array in place; Arrays.sort on objects is stable, so equal keys keep
            // their previous relative order.
            Arrays.sort(envs, this);
            fireTableChanged(new TableModelEvent(this));
        }
    }
    
    /**
     * Holds each column's sort direction and whether it is the active sort column; sortAppLogger
     * and the header renderer read these flags.
     */
    private class EnvTableColumn extends TableColumn {
        
        private boolean ascending;
        private boolean sortColumn;
        
        private EnvTableColumn(int modelIndex, String headerValue) {
            
            super(modelIndex);
            setHeaderValue(headerValue);
        }
        
        private void setAscending(boolean ascending) {
            this.ascending = ascending;
        }
        
        private boolean isAscending() {
            return this.ascending;
        }
        
        private void setSortColumn(boolean sortColumn) {
            this.sortColumn = sortColumn;
        }
        
        private boolean isSortColumn() {
            return this.sortColumn;
        }
    }
    
    private class EnvTableColumnModel extends DefaultTableColumnModel {
        
        /**
         * Columns are added in model order, name then value, each with its own renderer instance.
         */
        private EnvTableColumnModel() {
            
            EnvTableColumn nameCol = new EnvTableColumn(INDEX_NAME_COL, columns[INDEX_NAME_COL]);
            nameCol.setHeaderRenderer(new EnvTableHeaderRenderer());
            
            EnvTableColumn valueCol = new EnvTableColumn(INDEX_VALUE_COL, columns[INDEX_VALUE_COL]);
            valueCol.setHeaderRenderer(new EnvTableHeaderRenderer());
            
            this.addColumn(nameCol);
            this.addColumn(valueCol);
        }
    }
    
    private class EnvTableHeaderRenderer extends DefaultTableCellRenderer {
        
        /**
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            
            // Delegates to the header's default renderer for the standard look. That renderer is
            // shared, so the icon must be set or cleared on every call, or a stale arrow would
            // carry over to another header.
            TableCellRenderer realRenderer = envTable.getTableHeader().getDefaultRenderer();
            JLabel label = (JLabel) realRenderer.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            
            // Puts the text left of the icon, so the sort arrow follows the title.
            label.setHorizontalTextPosition(JLabel.LEFT);
            label.setIconTextGap(5);
            
            TableColumnModel columnModel = envTable.getColumnModel();
            
            // column is a view index, which matches how setSortColumn stores the flags.
            EnvTableColumn col = (EnvTableColumn) columnModel.getColumn(column);
            
            if (col.isSortColumn()) {
                label.setIcon(col.isAscending() ? getStudioResources().getAscendingIcon() : getStudioResources()
                        .getDescendingIcon());
            } else {
                label.setIcon(null);
            }
            
            return label;            
        }
        
        private StudioResources getStudioResources() {
            return studioManager.getStudioContext().getStudioResources();
        }
    }
    
    private class EnvTableHeaderMouseListener extends MouseAdapter {
        
        /**
         * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
         */
        public void mouseClicked(MouseEvent event) {
            
            TableColumnModel columnModel = envTable.getColumnModel();
            
            // Gives the view column under the pointer, or -1 past the last column.
            int columnIndex = columnModel.getColumnIndexAtX(event.getX());
            sortAppLogger(columnIndex);
        }
    }
    
    /**
     * Asks the server to reload, then refreshes the table and shows the completion dialog; both
     * still happen after a failed reload, following the error dialog.
     */
    private class ReloadButtonAction extends AbstractAction {
        
        private ReloadButtonAction() {
            super(Messages.getString("button.reload")); //$NON-NLS-1$
        }
        
        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent ev) {
            
            try {
                
                envManager.reload();
                
            } catch (Exception ex) {
                
                new ErrorDialog(EnvironmentManagerFrame.this, Messages.getString("error.dialog.title") //$NON-NLS-1$
                        , Messages.getString("error.dialog.mssg.reload") //$NON-NLS-1$
                        , ex, true).setVisible(true);
            }
            
            refreshEnvTable();
            
            new ReloadCompleteMessageDialog(EnvironmentManagerFrame.this).setVisible(true);
        }

        private class ReloadCompleteMessageDialog extends XSimpleMessageDialog {
            
            private ReloadCompleteMessageDialog(Component owner) {
                
                super(owner, Messages.getString("dialog.reload.complete.title")); //$NON-NLS-1$
                
                initGUI();
            }

            private void initGUI() {
                
                // Fixed 300 by 75 center area, so the dialog has a set size whatever the message
                // length.
                this.getCenterPanel().setPreferredSize(new Dimension(300, 75));
                this.getCenterPanel().setLayout(new BorderLayout(5, 5));
                
                MultilineLabel label = new MultilineLabel(Messages.getString("dialog.reload.complete.message")); //$NON-NLS-1$
                label.setBorder(new EmptyBorder(10, 10, 10, 10));
                
                this.getCenterPanel().add(label, BorderLayout.CENTER);
                this.pack();
            }
        }
    }
    
    private class MakeButtonAction extends AbstractAction  {
        
        private MakeButtonAction() {
            super(Messages.getString("button.make")); //$NON-NLS-1$
        }
        
        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            
            // Opens the creation dialog; a null result ends the action with nothing defined.
            CreateEnvironmentFrame frame = new CreateEnvironmentFrame(EnvironmentManagerFrame.this, Messages
                    .getString("create.env.title")); //$NON-NLS-1$
            
            EnvironmentVariable var = (EnvironmentVariable) frame.showDialog();
            
            if (var == null) {
                return;
            }
            
            defineEnvironment(var);
            
            refreshEnvTable();
        }
        
        /**
         * @see javax.swing.AbstractAction#isEnabled()
         */
        public boolean isEnabled() {
            
            // Enabled state is worked out on each query from the login user rather than stored on
            // the action.
            return isLoginUserRoot();
        }
    }
    
    private class EditButtonAction extends AbstractAction {
        
        private EditButtonAction() {
            super(Messages.getString("button.edit")); //$NON-NLS-1$
        }
        
        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            
            // The table has no row sorter, so the view row indexes the model's sorted array
            // directly.
            int row = envTable.getSelectedRow();
            
            if (row < 0) {
                
                ErrorDialogUtil.showDialog(EnvironmentManagerFrame.this, Messages
                        .getString("dialog.noselect.title"), Messages.getString("dialog.noselect.mssg")); //$NON-NLS-1$ //$NON-NLS-2$
                
                return;
            }
            
            // get env
            EnvironmentVariable oldvar = getEnvironmentVariable((String) envTable.getModel().getValueAt(row, 0));
            
            // Null when the selected name is no longer in the cached array; the action then ends
            // silently.
            if (oldvar == null) {
                return;
            }
            
            EditEnvironmentFream frame = new EditEnvironmentFream(EnvironmentManagerFrame.this
                    , Messages.getString("edit.env.title"), oldvar); //$NON-NLS-1$
            
            EnvironmentVariable newvar = (EnvironmentVariable) frame.showDialog();
            
            if (newvar == null) {
                return;
            }
            
            // Sends the edited variable and then fetches again, so the table shows the server's
            // state even if the update failed.
            updateEnvironment(newvar);
            
            refreshEnvTable();
        }
        
        /**
         * @see javax.swing.AbstractAction#isEnabled()
         */
        public boolean isEnabled() {
            
            return isLoginUserRoot();
        }
    }
    
    private class DeleteButtonAction extends AbstractAction {
        
        private DeleteButtonAction() {
            super(Messages.getString("button.delete")); //$NON-NLS-1$
        }
        
        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            
            // Several rows may be selected; the count picks a single-name or a count-based
            // confirmation message.
            int[] rows = envTable.getSelectedRows();
            
            if (rows.length == 0) {
                
                ErrorDialogUtil.showDialog(EnvironmentManagerFrame.this, Messages
                        .getString("dialog.noselect.title"), Messages.getString("dialog.noselect.mssg")); //$NON-NLS-1$ //$NON-NLS-2$
                
                return;
            }
            
            // ask the user to confirm the deletion
            String dialogMessage = null;
            
            if (rows.length == 1) {
                
                String envName = (String) envTable.getModel().getValueAt(rows[0], 0);
                dialogMessage = Messages.getString("dialog.confirm.delete.msg", envName); //$NON-NLS-1$
                
            } else {
                
                dialogMessage = Messages.getString("dialog.confirm.delete.msg.multi", String.valueOf(rows.length)); //$NON-NLS-1$
            }
            
            ConfirmationDialog dialog = new ConfirmationDialog(EnvironmentManagerFrame.this
                    , Messages.getString("dialog.confirm.delete.title"), dialogMessage); //$NON-NLS-1$
            dialog.pack();
            
            // The result is read straight after this call; only RESULT_YES goes on.
            launchManager.showInternalDialog(dialog);
            
            // Only RESULT_YES goes on to delete; any other result leaves all variables in place.
            if (dialog.getResult() != ConfirmationDialog.RESULT_YES) {
                return;
            }
            
            // Names are read from the model before any refresh, so the row indices stay valid for
            // the whole loop. A failed delete shows its own error and the loop moves on to the
            // next name.
            for (int row : rows) {
                
                String envName = (String) envTable.getModel().getValueAt(row, 0);
                undefineEnvironment(envName);
            }
            
            refreshEnvTable();
        }
        
        /**
         * @see javax.swing.AbstractAction#isEnabled()
         */
        public boolean isEnabled() {
            
            return isLoginUserRoot();
        }
    }
    
    private class CloseButtonAction extends AbstractAction {
        
        private CloseButtonAction() {
            super(Messages.getString("button.close")); //$NON-NLS-1$
        }
        
        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            
            // close this internal frame
            try {
                
                // setClosed can throw a veto exception; it is only logged as a warning, and the
                // frame stays open.
                setClosed(true);
                
            } catch (Exception exc) {
                Res.studio().fwarn(Messages.getString("error.mssg.closefail"), exc); //$NON-NLS-1$
            }
        }
    }

    private class HelpAction extends AbstractAction {

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            
            // Opens the help topic for this control panel page through the studio manager.
            studioManager.launch("Help", new HelpCommand("studio.control_panel.environment_variables", false));  //$NON-NLS-1$//$NON-NLS-2$
        }
    }
}
