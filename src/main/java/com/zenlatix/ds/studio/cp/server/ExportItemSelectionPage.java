/*
 * Builds a wizard page where the user picks which items of each export category go into an export,
 * with a tree of categories on the left and a table of the chosen category's items on the right.
 * Each category gets one SelectableTableModel, kept in a map. That model owns the tristate
 * checkbox drawn in the tree, and the checkbox's state listener keeps the tree, the table and the
 * category model in step. Each selection change decides again whether the export option page sits
 * in the wizard's page list and which button event NEXT gets. When NEXT is pressed, the selected
 * items of the leaf categories are copied into the shared ExportInfo.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.gui.comp.BooleanCellRenderer;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.studio.StudioManager;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageList;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.swing.NullPanel;
import com.jidesoft.swing.LegacyTristateCheckBox;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * Wizard page whose content is built lazily in createWizardContent; the tree field stays null
 * until then, and SelectableTableModel.setValueAt relies on that to skip syncing while the models
 * are first filled.
 */
@SuppressWarnings("serial")
class ExportItemSelectionPage extends AbstractWizardPage {

    /**
     * Column 0 of every item table is the synthetic check column that SelectableTableModel
     * prepends, so the category's own column i appears at table column i + 1.
     */
    private static final int TABLE_COLUMN_INDEX_SELECT = 0;

    /**
     * Table column 1 is the category's first data column, which ItemTable renders with a per-row
     * detail icon.
     */
    private static final int TABLE_COLUMN_INDEX_NAME = 1;

    private final ImportExportWizardController controller;

    private final ExportInfo info;

    private final PageList pageList;

    /**
     * Created once in the constructor and then only inserted into or removed from the page list,
     * so its listener and state survive being toggled.
     */
    private final ExportOptionPage exportOptionPage;

    private JTree tree;

    /**
     * A single table whose model is swapped to the selected category's SelectableTableModel on
     * each tree selection.
     */
    private final JTable table = new ItemTable();

    private final ExportCategoryModelContainer categoryModelContainer;

    /**
     * One model per category, filled in createItemSelectionPanel; the renderer, the select-all
     * buttons and setValueAt all reach a category's checkbox through this map, so every category
     * must have an entry before the tree is painted.
     */
    private final Map<CategoryModel, SelectableTableModel> tableModelMap = new HashMap<CategoryModel, SelectableTableModel>();

    ExportItemSelectionPage(final ImportExportWizardController controller, StudioManager studioManager, ExportInfo info, PageList pageList) {
        super(Messages.getString("export.item.selection.title"), Messages.getString("export.item.selection.desc", LocalSystem.getProductionAbbreviation()), IconManager.getImage("icon.export.large")); //$NON-NLS-1$

        setName("ExportItemSelectionPage");

        Assert.notNull(controller, "ImportExportWizardController");
        Assert.notNull(studioManager, "StudioManager");
        Assert.notNull(info, "ExportInfo");
        Assert.notNull(pageList, "PageList");

        this.controller = controller;
        this.info = info;
        this.pageList = pageList;
        this.exportOptionPage = new ExportOptionPage(controller, this.info);

        try {
            // A failure to load the categories is rethrown unchecked, so the page is never built
            // without its category data.
            this.categoryModelContainer = new ExportCategoryModelContainer(studioManager);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        addPageListener(new PageListener() {
            @Override
            public void pageEventFired(PageEvent pageevent) {
                final Object source = pageevent.getSource();
                final int id = pageevent.getID();
                // Only event id 7100 coming from the button named NEXT copies the selection into
                // the ExportInfo, so the info reflects the choices made at the moment the user
                // moves forward.
                if ((isNextButtonClicked(source)) && id == 7100) {
                    setupExportInfo();
                }
            }

            private boolean isNextButtonClicked(final Object source) {
                if (source instanceof JButton) {
                    JButton button = (JButton) source;
                    String name = button.getName();
                    if ("NEXT".equals(name)) {
                        return true;
                    }
                }
                return false;
            }
        });

        this.exportOptionPage.addPageListener(new PageListener() {
            @Override
            public void pageEventFired(PageEvent pageevent) {
                // When the option page fires event id 7099, it is told whether the trigger
                // category and the project category are selected or mixed, the same two tests
                // selectItemChanged uses to keep that page in the list.
                if (pageevent.getID() == 7099) {
                    ExportItemSelectionPage.this.exportOptionPage.configure(
                        ExportItemSelectionPage.this.categoryModelContainer.getTrigger().getCategorySelectionStae() != LegacyTristateCheckBox.NOT_SELECTED,
                        ExportItemSelectionPage.this.categoryModelContainer.getProject().getCategorySelectionStae() != LegacyTristateCheckBox.NOT_SELECTED);
                }
            }
        });
    }

    @Override
    public JComponent createWizardContent() {
        final JPanel panel = createItemSelectionPanel();
        final JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), scrollPane.getBorder()));
        scrollPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent event) {
                scrollPane.getViewport().setViewPosition(new Point(0, 0));
            }
        });
        // The option page is inserted unconditionally when the content is built; after that,
        // selectItemChanged adds or removes it as the trigger and project selections change.
        insertOptionPage();
        return panel;
    }

    @Override
    public void setupWizardButtons() {
        // BACK and FINISH get event 7002 and NEXT gets 7001; toggleNextButton later switches NEXT
        // between these same two codes.
        fireButtonEvent(7002, "BACK");
        fireButtonEvent(7001, "NEXT");
        fireButtonEvent(7002, "FINISH");

        this.controller.setDefaultButtonByName("NEXT");
    }

    private JPanel createItemSelectionPanel() {
        // Every item of every category starts checked. The tree is still null at this point, so
        // setValueAt only records the row in the category model and does not touch the checkbox or
        // the option page.
        for (CategoryModel categoryModel : this.categoryModelContainer.getAllItemLoader()) {
            SelectableTableModel tableModel = new SelectableTableModel(categoryModel);
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                tableModel.setValueAt(Boolean.TRUE, i, 0);
            }
            this.tableModelMap.put(categoryModel, tableModel);
        }

        // LeftPanel
        JPanel itemSelectTreePanel = new JPanel();
        itemSelectTreePanel.setLayout(new BorderLayout());

        // 트리에 등록할 노드들
        DefaultMutableTreeNode userAccount = new DefaultMutableTreeNode(this.categoryModelContainer.getUserAccount());
        DefaultMutableTreeNode group = new DefaultMutableTreeNode(this.categoryModelContainer.getGroup());
        DefaultMutableTreeNode user = new DefaultMutableTreeNode(this.categoryModelContainer.getUser());
        // Group and user become children of the user-account node; setupExportInfo exports only
        // these two children, not the parent node.
        userAccount.add(group);
        userAccount.add(user);

        DefaultMutableTreeNode service = new DefaultMutableTreeNode(this.categoryModelContainer.getService());
        DefaultMutableTreeNode globalResource = new DefaultMutableTreeNode(this.categoryModelContainer.getGlobalResource());
        DefaultMutableTreeNode env = new DefaultMutableTreeNode(this.categoryModelContainer.getEnv());
        DefaultMutableTreeNode trigger = new DefaultMutableTreeNode(this.categoryModelContainer.getTrigger());
        DefaultMutableTreeNode calendar = new DefaultMutableTreeNode(this.categoryModelContainer.getCalendar());
        DefaultMutableTreeNode project = new DefaultMutableTreeNode(this.categoryModelContainer.getProject());
        DefaultMutableTreeNode applog = new DefaultMutableTreeNode(this.categoryModelContainer.getApplog());
        DefaultMutableTreeNode mount = new DefaultMutableTreeNode(this.categoryModelContainer.getMount());
        DefaultMutableTreeNode globalSchema = new DefaultMutableTreeNode(this.categoryModelContainer.getGlobalSchema());
        DefaultMutableTreeNode globalCustomLogic = new DefaultMutableTreeNode(this.categoryModelContainer.getGlobalCustomLogic());

        // 트리의 ROOT노드
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        root.add(userAccount);
        root.add(service);
        root.add(globalResource);
        root.add(env);
        root.add(trigger);
        root.add(calendar);
        root.add(project);
        root.add(applog);
        root.add(mount);
        root.add(globalSchema);
        root.add(globalCustomLogic);

        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        this.tree = new JTree(treeModel);
        // The root is hidden before the renderer is set, which sizes the visible rows at once and
        // has no category for the root.
        this.tree.setRootVisible(false);
        DefaultTreeCellRenderer renderer = new TreeCellRendererImpl();
        this.tree.setCellRenderer(renderer);
        this.tree.setCellEditor(new TreeCellEditorImpl());
        // Making the tree editable lets clicks reach the live checkbox that TreeCellEditorImpl
        // returns, since a plain renderer component only paints and does not receive input.
        this.tree.setEditable(true);
        // With the root hidden, row 0 is the user-account node, so this expands it and shows the
        // group and user rows beneath it.
        this.tree.expandRow(0);
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // 트리 노드가 선택되었을 때 TableModel을 변경해 준다
        this.tree.getSelectionModel().addTreeSelectionListener(
            new TreeSelectionListener() {
                @Override
                public void valueChanged(TreeSelectionEvent e) {
                    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                    // Each visible node carries a CategoryModel; the lookup returns the cached
                    // model, so the row checks made earlier in a category are still there when it
                    // is selected again.
                    CategoryModel category = (CategoryModel) selectedNode.getUserObject();
                    TableModel tableModel = tableModelMap.get(category);
                    table.setModel(tableModel);
                    // 체크박스 컬럼의 사이즈를 수정한다.
                    if (table.getTableHeader().getColumnModel().getColumnCount() > 0) {
                        TableColumn column = table.getTableHeader().getColumnModel().getColumn(TABLE_COLUMN_INDEX_SELECT);
                        column.setMaxWidth(40);
                    }
                }
            });

        itemSelectTreePanel.add(new JScrollPane(this.tree), BorderLayout.CENTER);

        // 우측 패널
        JPanel itemDetailsSelectPanel = new JPanel();
        itemDetailsSelectPanel.setLayout(new BorderLayout());
        this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemDetailsSelectPanel.add(new JScrollPane(this.table), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // 전체선택 버튼
        buttonPanel.add(new JButton(new AbstractAction(Messages.getString("ExportItemSelectionPage.all.select.label")) { //$NON-NLS-1$
                    public void actionPerformed(ActionEvent actionevent) {
                        for (CategoryModel category : categoryModelContainer.getAllItemLoader()) {
                            SelectableTableModel tableModel = tableModelMap.get(category);
                            // Setting the state fires the checkbox's state listener, which pushes
                            // the state into the category model, recomputes the option page and
                            // NEXT, and repaints.
                            tableModel.getCheckBox().setState(LegacyTristateCheckBox.SELECTED);
                        }
                        tree.repaint();
                    }
                }));

        // 선택취소 버튼
        buttonPanel.add(new JButton(new AbstractAction(Messages.getString("ExportItemSelectionPage.all.select.cancel.label")) { //$NON-NLS-1$
                    public void actionPerformed(ActionEvent actionevent) {
                        for (CategoryModel category : categoryModelContainer.getAllItemLoader()) {
                            SelectableTableModel tableModel = tableModelMap.get(category);
                            tableModel.getCheckBox().setState(LegacyTristateCheckBox.NOT_SELECTED);
                        }
                        tree.repaint();
                    }
                }));

        JSplitPane itemPanel = new JSplitPane();
        itemPanel.setDividerLocation(250);
        itemPanel.setDividerSize(3);
        itemPanel.setLeftComponent(itemSelectTreePanel);
        itemPanel.setRightComponent(itemDetailsSelectPanel);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(buttonPanel, BorderLayout.NORTH);
        panel.add(itemPanel, BorderLayout.CENTER);

        return panel;
    }

    /**
     * The option page stays in the list while the trigger or the project category is selected or
     * mixed. For example, if only the project category is partly checked, the page stays in; once
     * both are NOT_SELECTED, it is removed.
     */
    private void selectItemChanged() {
        if (this.categoryModelContainer.getTrigger().getCategorySelectionStae() != LegacyTristateCheckBox.NOT_SELECTED) {
            insertOptionPage();
        } else if (this.categoryModelContainer.getProject().getCategorySelectionStae() != LegacyTristateCheckBox.NOT_SELECTED) {
            insertOptionPage();
        } else {
            removeOptionPage();
        }

        toggleNextButton();
    }

    /**
     * The loop stops at the first category that is not NOT_SELECTED and fires 7001 for NEXT; only
     * when all categories are unselected does NEXT get 7002.
     */
    private void toggleNextButton() {
        for (CategoryModel categoryModel : this.categoryModelContainer.getAllItemLoader()) {
            if (categoryModel.getCategorySelectionStae() != LegacyTristateCheckBox.NOT_SELECTED) {
                fireButtonEvent(7001, "NEXT"); //$NON-NLS-1$
                return;
            }
        }

        fireButtonEvent(7002, "NEXT"); //$NON-NLS-1$
    }

    private void insertOptionPage() {
        // Looking the page up by its full title first keeps a repeated insert from adding the
        // option page twice; it is placed right after this page.
        int index = this.pageList.getPageIndexByFullTitle(this.exportOptionPage.getTitle());
        if (index == -1) {
            this.pageList.insertAfter(this.exportOptionPage, getTitle());
        }
    }

    private void removeOptionPage() {
        this.pageList.remove(this.exportOptionPage);
    }

    /**
     * Copies each leaf category's selected items into the shared ExportInfo, one list per
     * category; it runs from the NEXT page event, not on each check change.
     */
    private void setupExportInfo() {
        this.info.setExportsGroupList(this.categoryModelContainer.getGroup().getSelectedItems());
        this.info.setExportsUserList(this.categoryModelContainer.getUser().getSelectedItems());
        this.info.setExportsServiceList(this.categoryModelContainer.getService().getSelectedItems());
        this.info.setExportsGdrList(this.categoryModelContainer.getGlobalResource().getSelectedItems());
        this.info.setExportsEnvList(this.categoryModelContainer.getEnv().getSelectedItems());
        this.info.setExportsTriggerList(this.categoryModelContainer.getTrigger().getSelectedItems());
        this.info.setExportsCalendarList(this.categoryModelContainer.getCalendar().getSelectedItems());
        this.info.setExportsProjectList(this.categoryModelContainer.getProject().getSelectedItems());
        this.info.setExportsApplogList(this.categoryModelContainer.getApplog().getSelectedItems());
        this.info.setExportsMountList(this.categoryModelContainer.getMount().getSelectedItems());
        this.info.setExportsGsList(this.categoryModelContainer.getGlobalSchema().getSelectedItems());
        this.info.setExportsGclList(this.categoryModelContainer.getGlobalCustomLogic().getSelectedItems());
    }

    /**
     * Paints each tree node as its category's shared checkbox followed by a label with the
     * category's name and icon, inside a fresh panel.
     */
    private class TreeCellRendererImpl extends DefaultTreeCellRenderer implements TreeCellRenderer {

        private final Color selectionForegroundColor;

        private final Color selectionBackgroundColor;

        public TreeCellRendererImpl() {
            // The selection colours come from a text field, so a selected node looks like selected
            // text in the current look and feel.
            JTextField textField = new JTextField();
            this.selectionForegroundColor = textField.getSelectedTextColor();
            this.selectionBackgroundColor = textField.getSelectionColor();
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            NullPanel nullPanel = new NullPanel();
            nullPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
            nullPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            CategoryModel category = (CategoryModel) node.getUserObject();

            // The same checkbox instance that SelectableTableModel listens to is placed into the
            // new panel on each paint, after its state is first set from the category.
            LegacyTristateCheckBox checkBox = tableModelMap.get(category).getCheckBox();
            checkBox.setState(category.getCategorySelectionStae());
            nullPanel.add(checkBox);

            JLabel label = new JLabel(category.getName());
            label.setIcon(category.getItemIcon());
            if (sel) {
                label.setOpaque(true);
                label.setForeground(this.selectionForegroundColor);
                label.setBackground(this.selectionBackgroundColor);
            }
            nullPanel.add(label);
            return nullPanel;
        }
    }

    /**
     * Editing reuses a private renderer, so clicking a node puts the real, listening checkbox
     * under the mouse.
     */
    private class TreeCellEditorImpl extends AbstractCellEditor implements TreeCellEditor {

        private final TreeCellRendererImpl renderer = new TreeCellRendererImpl();

        @Override
        public Object getCellEditorValue() {
            return null;
        }

        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row) {
            // Selection and focus are forced to true, so the row being edited stays highlighted
            // while the checkbox is used.
            return this.renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);
        }
    }

    /**
     * Sortable table whose renderers and editability depend on the column. Only the check column
     * can be edited, and the rest are shown read-only.
     */
    private class ItemTable extends SortableTable {
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            if (TABLE_COLUMN_INDEX_SELECT == column) {
                return new BooleanCellRenderer();
            }
            if (TABLE_COLUMN_INDEX_NAME == column) {
                // The table wraps the model it is given in a SortableTableModel; the actual model
                // yields the category, and getActualRowAt maps the sorted view row back to the
                // model row, so each icon stays with its item after sorting.
                SortableTableModel model = (SortableTableModel) getModel();
                CategoryModel category = ((SelectableTableModel) model.getActualModel()).getCategoryModel();
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                renderer.setIcon(category.getDetailIcon(model.getActualRowAt(row)));
                return renderer;
            }

            // Column classes come from the category, so any Date column is shown with the fixed
            // minute-precision pattern.
            if (getColumnClass(column) == Date.class) {
                return new DateCellRenderer();
            } else {
                return super.getCellRenderer(row, column);
            }
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            if (TABLE_COLUMN_INDEX_SELECT == column) {
                // The default Boolean editor toggles the check cell and writes the result back
                // through SelectableTableModel.setValueAt.
                return super.getDefaultEditor(Boolean.class);
            } else {
                return super.getCellEditor(row, column);
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            if (TABLE_COLUMN_INDEX_SELECT == column) {
                return true;
            } else {
                return false;
            }
        }
    }

    private class DateCellRenderer extends DefaultTableCellRenderer {

        /**
         * Each renderer instance holds its own SimpleDateFormat, and values that are not Date
         * objects pass through unchanged.
         */
        private final DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value instanceof Date) {
                value = this.format.format((Date) value);
            }

            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Adapts a category's item data to a table with one extra leading check column, and owns the
     * category's tristate checkbox.
     */
    private class SelectableTableModel extends AbstractTableModel {

        private final LegacyTristateCheckBox categoryCheckBox;

        private final CategoryModel categoryModel;

        public SelectableTableModel(CategoryModel categoryModel) {
            this.categoryModel = categoryModel;
            this.categoryCheckBox = new LegacyTristateCheckBox() {
                @Override
                protected void processFocusEvent(FocusEvent focusevent) {
                    // Focus-lost events are dropped here, while every other focus event reaches
                    // the superclass as usual.
                    if (focusevent.getID() == FocusEvent.FOCUS_LOST) {
                        return;
                    } else {
                        super.processFocusEvent(focusevent);
                        return;
                    }
                }

                // Clicking goes from NOT_SELECTED to SELECTED and from SELECTED or mixed to
                // NOT_SELECTED, so the mixed state can only come from setState after a partial row
                // selection.
                protected State getNextState(State state) {
                    if (state == NOT_SELECTED) {
                        return SELECTED;
                    }
                    return NOT_SELECTED;
                }
            };
            this.categoryCheckBox.addPropertyChangeListener(LegacyTristateCheckBox.PROPERTY_STATE, new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    // Every state change, whether it comes from a click, a select-all button or a
                    // row sync, is written into the category, and the option page, NEXT, tree and
                    // table are then brought up to date.
                    SelectableTableModel.this.categoryModel.setCategorySelectionState(SelectableTableModel.this.categoryCheckBox.getState());
                    selectItemChanged();
                    tree.repaint();
                    table.repaint();
                }
            });
            this.categoryCheckBox.setOpaque(false);
        }

        public CategoryModel getCategoryModel() {
            return this.categoryModel;
        }

        public LegacyTristateCheckBox getCheckBox() {
            return this.categoryCheckBox;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex == TABLE_COLUMN_INDEX_SELECT) {
                this.categoryModel.setItemSelected(rowIndex, (Boolean) aValue);
                // A null tree means the panel is still being built, so only the row flag is
                // stored.
                if (tree != null) {
                    // The category checkbox is re-synced from the category's aggregate state, so a
                    // partial row selection shows as the mixed state. Setting the state fires the
                    // checkbox's state listener, which writes that same state back into the
                    // category model.
                    tableModelMap.get(this.categoryModel).getCheckBox().setState(this.categoryModel.getCategorySelectionStae());
                    selectItemChanged();
                    tree.repaint();
                }
            } else {
                super.setValueAt(aValue, rowIndex, columnIndex - 1);
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == TABLE_COLUMN_INDEX_SELECT) {
                // The check column reads straight from the category's per-item flags; other
                // columns shift left by one into the category's table data, so table column 2
                // reads data column 1.
                return this.categoryModel.isItemSelected(rowIndex);
            }
            return this.categoryModel.getTableData().getValueAt(rowIndex, columnIndex - 1);
        }

        @Override
        public int getRowCount() {
            return this.categoryModel.getTableData().getRowCount();
        }

        @Override
        public int getColumnCount() {
            // With no column names the table has no columns at all; otherwise the count gets one
            // extra for the check column, so three names give four columns.
            if (this.categoryModel.getColumnNames().length == 0) {
                return 0;
            }
            return this.categoryModel.getColumnNames().length + 1;
        }

        @Override
        public String getColumnName(int column) {
            if (column == TABLE_COLUMN_INDEX_SELECT) {
                // The check column has an empty header, and the width cap set in the tree
                // selection listener keeps it narrow.
                return ""; //$NON-NLS-1$
            }
            return this.categoryModel.getColumnNames()[column - 1];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            if (column == TABLE_COLUMN_INDEX_SELECT) {
                // Boolean for column 0 makes the table render and edit it as a checkbox; the other
                // classes come from the category with the same one-column shift.
                return Boolean.class;
            }
            return this.categoryModel.getColumnClasses()[column - 1];
        }
    }
}
