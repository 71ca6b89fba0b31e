/*
 * Builds the table pieces for the update dialog: a seven-column table model over MapperForUpdate
 * rows, a column model with headers, preferred widths and per-column renderers, and a renderer
 * that draws a cell's text in a warning colour when a predicate judges it abnormal. The INDEX_
 * constants tie these together: they index COLUMN_NAMES and COLUMN_WIDTHS, select the value in
 * getValueAt and the sort key in doCompare, and are the model indexes of the columns built here.
 * ReferersForUpdateTableModel accepts only MapperForUpdate rows, so it pairs with
 * GlobalSchemaReferersForUpdate.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferers.Mapper;
import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferersForUpdate.MapperForUpdate;
import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferersHelpers.RefererTableModel;
import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferersHelpers.ReferersTableColumn;
import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferersHelpers.ReferersTableHeaderRenderer;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gs.MapperUpdateResult;
import com.zenlatix.ds.gs.MapperUpdateResult.Code;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.Color;
import java.awt.Component;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;

class GlobalSchemaReferersForUpdateHelpers {

    /**
     * Model column indexes; changing one needs the same change in COLUMN_NAMES, COLUMN_WIDTHS and
     * the switch statements below.
     */
    static final int INDEX_PROJECT_COL = 0;
    static final int INDEX_WRITABLE_COL = 1;
    static final int INDEX_SCRIPT_COL = 2;
    static final int INDEX_LOCK_COL = 3;
    static final int INDEX_COMPONENT_COL = 4;
    static final int INDEX_IO_COL = 5;
    static final int INDEX_RESULT_COL = 6;

    static final String[] COLUMN_NAMES = new String[]{
        Messages.getString("GlobalSchemaReferersForUpdateHelpers.ColumnNames.Project"),
        Messages.getString("GlobalSchemaReferersForUpdateHelpers.ColumnNames.Writable"),
        Messages.getString("GlobalSchemaReferersForUpdateHelpers.ColumnNames.Script"),
        Messages.getString("GlobalSchemaReferersForUpdateHelpers.ColumnNames.Lock"),
        Messages.getString("GlobalSchemaReferersForUpdateHelpers.ColumnNames.Component"),
        Messages.getString("GlobalSchemaReferersForUpdateHelpers.ColumnNames.Io"),
        Messages.getString("GlobalSchemaReferersForUpdateHelpers.ColumnNames.Result")};

    /**
     * Preferred widths, in the same order as the column indexes.
     */
    static final int[] COLUMN_WIDTHS = new int[]{
        150, 70, 150, 70, 150, 70, 100};

    static final Color WARNING_TEXT_COLOR = new Color(0xdd4444);

    /**
     * Rows live in the inherited referers list; each accessor casts them to MapperForUpdate, which
     * add enforces.
     */
    static class ReferersForUpdateTableModel extends RefererTableModel {

        @Override
        public int getColumnCount() {
            return COLUMN_NAMES.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            MapperForUpdate referer = (MapperForUpdate) referers.get(rowIndex);
            switch (columnIndex) {
                case INDEX_PROJECT_COL:
                    return referer.getProjectExpression();
                case INDEX_WRITABLE_COL:
                    return referer.getWritableLabel();
                case INDEX_SCRIPT_COL:
                    return referer.getScriptName();
                case INDEX_LOCK_COL:
                    return referer.getLockOwner();
                case INDEX_COMPONENT_COL:
                    return referer.getComponentName();
                case INDEX_IO_COL:
                    return referer.getCategory();
                case INDEX_RESULT_COL:
                    return referer.getResult();
                default:
                    throw new IllegalArgumentException("unexpected columnIndex: " + columnIndex);
            }
        }

        @Override
        int doCompare(Mapper referer1, Mapper referer2) {
            MapperForUpdate lhs = (MapperForUpdate) referer1;
            MapperForUpdate rhs = (MapperForUpdate) referer2;
            switch (sortColumnIndex) {
                case INDEX_PROJECT_COL:
                    return referer1.getProjectExpression().compareTo(referer2.getProjectExpression());
                case INDEX_WRITABLE_COL:
                    return lhs.getWritableLabel().compareTo(rhs.getWritableLabel());
                case INDEX_SCRIPT_COL:
                    return referer1.getScriptName().compareTo(referer2.getScriptName());
                case INDEX_LOCK_COL:
                    return lhs.getLockOwner().compareTo(rhs.getLockOwner());
                case INDEX_COMPONENT_COL:
                    return referer1.getComponentName().compareTo(referer2.getComponentName());
                case INDEX_IO_COL:
                    return referer1.getCategory().compareTo(referer2.getCategory());
                case INDEX_RESULT_COL:
                    return lhs.getResult().compareTo(rhs.getResult());
                default:
                    return 0;
            }
        }

        @Override
        void add(Mapper referer) {
            if (referer instanceof MapperForUpdate) {
                super.add(referer);
                return;
            }
            throw new IllegalArgumentException();
        }

        /**
         * Stores the outcome on the row and tells listeners that only that row's result cell
         * changed.
         */
        void setResult(int rowIndex, Code result) {
            MapperForUpdate referer = (MapperForUpdate) referers.get(rowIndex);
            referer.setResult(result);
            fireTableCellUpdated(rowIndex, INDEX_RESULT_COL);
        }
    }

    static class ReferersForUpdateTableColumnModel extends DefaultTableColumnModel {

        /**
         * Each column is an anonymous ReferersTableColumn whose initializer block sets its header
         * renderer, an optional cell renderer and its preferred width. renderer is the shared
         * delegate that every ReferersTableCellRenderer wraps.
         */
        ReferersForUpdateTableColumnModel(Services services, TableCellRenderer renderer) {

            StudioResources studioResources = DialogUtil.getStudioResources(services);

            ReferersTableColumn projectCol = new ReferersTableColumn(INDEX_PROJECT_COL, COLUMN_NAMES[INDEX_PROJECT_COL]) {
                {
                    setHeaderRenderer(new ReferersTableHeaderRenderer(studioResources));
                    setPreferredWidth(COLUMN_WIDTHS[INDEX_PROJECT_COL]);
                }
            };

            ReferersTableColumn writableCol = new ReferersTableColumn(INDEX_WRITABLE_COL, COLUMN_NAMES[INDEX_WRITABLE_COL]) {
                {
                    setHeaderRenderer(new ReferersTableHeaderRenderer(studioResources));
                    // Only the exact writable label counts as normal, so unwritable rows are drawn
                    // in the warning colour.
                    setCellRenderer(new ReferersTableCellRenderer(
                            renderer,
                            text -> text.equals(Messages.getString("GlobalSchemaReferersForUpdate.MapperForUpdate.Writable"))));
                    setPreferredWidth(COLUMN_WIDTHS[INDEX_WRITABLE_COL]);
                }
            };

            ReferersTableColumn scriptCol = new ReferersTableColumn(INDEX_SCRIPT_COL, COLUMN_NAMES[INDEX_SCRIPT_COL]) {
                {
                    setHeaderRenderer(new ReferersTableHeaderRenderer(studioResources));
                    setPreferredWidth(COLUMN_WIDTHS[INDEX_SCRIPT_COL]);
                }
            };

            ReferersTableColumn lockCol = new ReferersTableColumn(INDEX_LOCK_COL, COLUMN_NAMES[INDEX_LOCK_COL]) {
                {
                    setHeaderRenderer(new ReferersTableHeaderRenderer(studioResources));
                    // Read once, when the column is built: no lock or this user's lock is normal,
                    // and any other owner text is a warning.
                    String loginUser = getLoginUser(services);
                    setCellRenderer(new ReferersTableCellRenderer(
                            renderer,
                            text -> text.isEmpty() || text.equals(loginUser)));
                    setPreferredWidth(COLUMN_WIDTHS[INDEX_LOCK_COL]);
                }
            };

            ReferersTableColumn componentCol = new ReferersTableColumn(INDEX_COMPONENT_COL, COLUMN_NAMES[INDEX_COMPONENT_COL]) {
                {
                    setHeaderRenderer(new ReferersTableHeaderRenderer(studioResources));
                    setPreferredWidth(COLUMN_WIDTHS[INDEX_COMPONENT_COL]);
                }
            };

            ReferersTableColumn ioCol = new ReferersTableColumn(INDEX_IO_COL, COLUMN_NAMES[INDEX_IO_COL]) {
                {
                    setHeaderRenderer(new ReferersTableHeaderRenderer(studioResources));
                    setPreferredWidth(COLUMN_WIDTHS[INDEX_IO_COL]);
                }
            };

            ReferersTableColumn resultCol = new ReferersTableColumn(INDEX_RESULT_COL, COLUMN_NAMES[INDEX_RESULT_COL]) {
                {
                    setHeaderRenderer(new ReferersTableHeaderRenderer(studioResources));
                    // Result text is judged by MapperUpdateResult.isNormal.
                    setCellRenderer(new ReferersTableCellRenderer(
                            renderer,
                            text -> MapperUpdateResult.isNormal(text)));
                    setPreferredWidth(COLUMN_WIDTHS[INDEX_RESULT_COL]);
                }
            };

            // Columns are added in index order, so the initial view order matches the model order.
            addColumn(projectCol);
            addColumn(writableCol);
            addColumn(scriptCol);
            addColumn(lockCol);
            addColumn(componentCol);
            addColumn(ioCol);
            addColumn(resultCol);
        }

        /**
         * Looks up the ContextService from services on each call.
         */
        private static String getLoginUser(Services services) {
            ContextService cs = services.find(ContextService.class);
            return cs.getLoginUser();
        }
    }

    /**
     * Wraps another renderer: the delegate produces the label, and for unselected rows only its
     * text and a chosen foreground are kept.
     */
    static class ReferersTableCellRenderer extends DefaultTableCellRenderer {

        private final TableCellRenderer renderer;
        private final Predicate<String> isNormal;

        ReferersTableCellRenderer(TableCellRenderer renderer, Predicate<String> isNormal) {
            this.renderer = renderer;
            this.isNormal = isNormal;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The delegate must return a JLabel, as the cast requires.
            JLabel label = (JLabel) renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The table's selected row is shown exactly as the delegate drew it, without warning
            // colouring.
            if (table.getSelectedRow() == row) {
                return label;
            }
            // A new label is built on each call and copies only the text, so other settings of the
            // delegate's label, such as font or background, are not carried over.
            JLabel newLabel = new JLabel() {
                {
                    String text = label.getText();
                    setText(text);
                    // Keeps the delegate's foreground for normal text and uses WARNING_TEXT_COLOR
                    // otherwise.
                    setForeground(isNormal.test(text) ? label.getForeground() : WARNING_TEXT_COLOR);
                }
            };
            return newLabel;
        }
    }
}
