/*
 * Builds the editable field table for a structured-text container and chooses the fixed-length or
 * variable-length variant from the text type. The constructor installs a fresh column model with
 * four shared columns plus the variant's own columns. It then registers a listener on the table
 * model's parent container, which refreshes the rows whenever something is added. Per-row hooks
 * such as fieldTypeChanged, setNibbleColumnEnabled, changePaddingMode and startPointChanged decide
 * which attribute cells may be edited and keep derived values in step. dispose must be called to
 * unregister the listener from the parent container.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FieldContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FieldKeyInfo;
import com.zenlatix.ds.client.common.structuredtext.FieldTypes;
import com.zenlatix.ds.client.common.structuredtext.SignTypes;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public abstract class FieldContainerTable extends RecordFieldCommonTable
        implements Disposable {

    private final WizardMediator mediator;

    /**
     * Kept in a field so that dispose can remove the exact instance the constructor registered on
     * the parent container.
     */
    private final ClientContainerListener containerListener =
        new FieldContainerListener();

    /**
     * Subclass addColumn runs from inside this constructor, before subclass fields are
     * initialised, so overrides must rely only on getModel() and not on their own state.
     */
    public FieldContainerTable(WizardMediator mediator,
            FieldContainerTableModel tableModel, String textType) {
        // The mediator's write-operation flag is passed up to the common table, together with the
        // model and text type.
        super(tableModel, textType, mediator.isWriteOperation());
        this.mediator = mediator;

        // A fresh column model replaces any existing one, so view columns come only from the
        // addCommonColumn and addColumn calls that follow, in that order.
        TableColumnModel columnModel = new DefaultTableColumnModel();
        setColumnModel(columnModel);
        addCommonColumn();
        addColumn();
        setColumnModel(columnModel);

        // Model errors are routed to a handler bound to this table.
        tableModel.setExceptionHandler(new ExceptionHandlerImpl(this));

        ClientContainerModel parentModel = tableModel.getParentModel();
        // This registration outlives the table unless dispose removes it.
        parentModel.addContainerListener(containerListener);
    }

    /**
     * For "fixedLength", isFormat picks the format-root table, which has no start-point column, or
     * the structured-record table. "variableLength" ignores isFormat. Any other value, including
     * null, throws IllegalArgumentException.
     */
    static FieldContainerTable createFieldContainerTable(
            WizardMediator mediator, FieldContainerModel fieldContainer,
            String textType, boolean isFormat) {
        if ("fixedLength".equals(textType)) {
            return isFormat ?
                    new FixedlengthFormatRootTable(mediator,
                            fieldContainer, textType, isFormat) :
                    new FixedlengthStructuredRecordTable(mediator,
                            fieldContainer, textType, isFormat);
        }
        if ("variableLength".equals(
                textType)) {
            return new VariablelengthRecordTable(mediator,
                    fieldContainer, textType);
        }
        throw new IllegalArgumentException("Not supported text type.:"
                + textType);
    }

    /**
     * Fixed-length tables write the new start point into the model for that row; the
     * variable-length table ignores it.
     */
    protected abstract void startPointChanged(int startPoint, int rowIndex);

    @Override
    public void dispose() throws Exception {
        FieldContainerTableModel model =
            (FieldContainerTableModel) getModel();
        ClientContainerModel fieldContainer = model.getParentModel();
        fieldContainer.removeContainerListener(containerListener);
    }

    @Override
    protected void addCommonColumn() {
        addNameColumn(0);
        addTypeColumn(1);
        addTagValueColumn(2);
        addDateFormatColumn(3);
    }

    protected void addNameColumn(int columnIndex) {
        // The constructor argument is the model column index that this view column displays; view
        // position follows the order in which columns are added.
        TableColumn column = new TableColumn(columnIndex);
        column.setHeaderValue(StructuredTextConstants.FIELD_NAME_DISPNAME);
        columnModel.addColumn(column);

        //XXX No cell editor defined. Use default.
    }

    @Override
    public void setModel(TableModel dataModel) {
        if (!(dataModel instanceof FieldContainerTableModel)) {
            throw new IllegalArgumentException(
                    "This table only supports "
                    + FieldContainerTableModel.class);
        }
        super.setModel(dataModel);
    }

    @Override
    protected abstract void addColumn();

    /**
     * Reacts only to additions, firing a full data change so that every row is read again from the
     * model.
     */
    private class FieldContainerListener implements ClientContainerListener {

        @Override
        public void added(ClientContainerEvent e) throws Exception {
            final FieldContainerTableModel model =
                (FieldContainerTableModel) getModel();
            model.fireTableDataChanged();
        }
    }

    /**
     * Holds the behaviour shared by both fixed-length variants and passes isFormat through when it
     * builds their table model.
     */
    private static abstract class FixedlengthFieldContainerTable
        extends FieldContainerTable {

        FixedlengthFieldContainerTable(WizardMediator mediator,
                FieldContainerModel fieldContainer,
                String textType, boolean isFormat) {
            super(mediator, FieldContainerTableModel.createFieldContainerTableModel(
                    fieldContainer, textType, isFormat), textType);
        }

        @Override
        protected void fieldTypeChanged(StructuredFieldModel field, int row) {
            FieldContainerTableModel tableModel =
                (FieldContainerTableModel) getModel();
            FieldTypes type = field.getType();
            int[] columnIndexes;
            if (FieldTypes.isDate(type)) {
                columnIndexes = new int[] {
                        tableModel.getFieldAttr(
                                "date_format")
                };
                setColumnEnabled(columnIndexes, row);
            } else if (FieldTypes.isTag(type)) {
                columnIndexes = new int[] {
                        tableModel.getFieldAttr(
                                "tag")
                };
                setColumnEnabled(columnIndexes, row);
            } else if (FieldTypes.isZoneDecimal(type)) {
                columnIndexes = new int[] {
                        tableModel.getFieldAttr(
                                "scale"),
                        tableModel.getFieldAttr(
                                "sign_type"),
                        tableModel.getFieldAttr(
                                "zone_nibble")
                };
                setColumnEnabled(columnIndexes, row);
                // Runs after the array call, so its plus/minus nibble settings are applied last
                // for this row.
                setNibbleColumnEnabled(field.getSignType(), row);
            } else if (FieldTypes.isPackedDecimal(type)) {
                columnIndexes = new int[] {
                        tableModel.getFieldAttr(
                                "scale"),
                        tableModel.getFieldAttr(
                                "sign_type")
                };
                setColumnEnabled(columnIndexes, row);
                setNibbleColumnEnabled(field.getSignType(), row);
            } else {
                setColumnEnabled(new int[0], row);
            }
        }

        @Override
        protected void setNibbleColumnEnabled(SignTypes signType, int row) {
            FieldContainerTableModel tableModel =
                (FieldContainerTableModel) getModel();
            int plusNibble = tableModel.getFieldAttr(
                    "plus_nibble");
            int minusNibble = tableModel.getFieldAttr(
                    "minus_nibble");

            if (SignTypes.NONE == signType) {
                setColumnEnabled(false, plusNibble, row);
                setColumnEnabled(false, minusNibble, row);
            } else {
                setColumnEnabled(true, plusNibble, row);
                setColumnEnabled(true, minusNibble, row);
            }
        }

        @Override
        protected void changePaddingMode(String newMode) {
            FieldContainerTableModel tableModel =
                (FieldContainerTableModel) getModel();
            int paddingModeIndex = tableModel.getFieldAttr(
                    "padding_mode");
            int paddingIndex = tableModel.getFieldAttr(
                    "padding");

            getColumnModel().getColumn(paddingModeIndex);
            TableColumn paddingColumn =
                getColumnModel().getColumn(paddingIndex);
            if (newMode.equals(StructuredTextConstants.PADDING_MODE_LIST_DISPNAME)) {
                paddingColumn.setCellEditor(new PaddingListFieldEditor()
                        .getDefaultCellEditor());
            } else {
                paddingColumn.setCellEditor(new PaddingTextFieldEditor()
                        .getDefaultCellEditor());
            }
        }

        @Override
        protected int[] getOptionTypeIndexes() {
            FieldContainerTableModel tableModel =
                (FieldContainerTableModel) getModel();
            String[] columnKeys =
                FieldKeyInfo.getFixedlengthOptionColumnKeys();
            int[] optionIndexes = new int[columnKeys.length];
            for (int i = 0, length = optionIndexes.length;
                i < length; i++) {
                optionIndexes[i] = tableModel.getFieldAttr(columnKeys[i]);
            }
            return optionIndexes;
        }

        @Override
        protected void startPointChanged(int startPoint, int rowIndex) {
            FieldContainerTableModel model =
                (FieldContainerTableModel) getModel();
            TableColumn column = new TableColumn(
                    model.getFieldAttr("start_point"));
            int columnIndex = column.getModelIndex();
            // startPoint is boxed to Integer and written at rowIndex. A full data change follows,
            // so every row is redrawn.
            model.setValueAt(startPoint, rowIndex, columnIndex);
            model.fireTableDataChanged();
        }
    }

    /**
     * Structured-record variant that adds eleven option columns, including start_point.
     */
    private static class FixedlengthStructuredRecordTable
            extends FixedlengthFieldContainerTable {

        FixedlengthStructuredRecordTable(WizardMediator mediator,
                FieldContainerModel record,
                String textType, boolean isFormat) {
            super(mediator, record, textType, isFormat);
        }

        @Override
        protected void addColumn() {
            FieldContainerTableModel tableModel =
                (FieldContainerTableModel) getModel();

            addCharsetColumn(tableModel.getFieldAttr(
                "charset"));
            addLengthColumn(tableModel.getFieldAttr(
                "length"));
            addStartPointColumn(tableModel.getFieldAttr(
                "start_point"));
            addJustificationColumn(tableModel.getFieldAttr(
                "justification"));
            addPaddingModeColumn(tableModel.getFieldAttr(
                "padding_mode"));
            addPaddingColumn(tableModel.getFieldAttr(
                "padding"));
            addScaleColumn(tableModel.getFieldAttr(
                "scale"));
            addZoneNibbleColumn(tableModel.getFieldAttr(
                "zone_nibble"));
            addSignTypeColumn(tableModel.getFieldAttr(
                "sign_type"));
            addPlusNibbleColumn(tableModel.getFieldAttr(
                "plus_nibble"));
            addMinusNibbleColumn(tableModel.getFieldAttr(
                "minus_nibble"));
        }
    }

    /**
     * Format-root variant whose ten option columns match the structured record's, minus
     * start_point.
     */
    private static class FixedlengthFormatRootTable
            extends FixedlengthFieldContainerTable {

        FixedlengthFormatRootTable(WizardMediator mediator,
                FieldContainerModel root, String textType, boolean isFormat) {
            super(mediator, root, textType, isFormat);
        }

        @Override
        protected void addColumn() {
            FieldContainerTableModel tableModel =
                (FieldContainerTableModel) getModel();
            addCharsetColumn(tableModel.getFieldAttr(
                "charset"));
            addLengthColumn(tableModel.getFieldAttr(
                "length"));
            addJustificationColumn(tableModel.getFieldAttr(
                "justification"));
            addPaddingModeColumn(tableModel.getFieldAttr(
                "padding_mode"));
            addPaddingColumn(tableModel.getFieldAttr(
                "padding"));
            addScaleColumn(tableModel.getFieldAttr(
                "scale"));
            addZoneNibbleColumn(tableModel.getFieldAttr(
                "zone_nibble"));
            addSignTypeColumn(tableModel.getFieldAttr(
                "sign_type"));
            addPlusNibbleColumn(tableModel.getFieldAttr(
                "plus_nibble"));
            addMinusNibbleColumn(tableModel.getFieldAttr(
                "minus_nibble"));
        }
    }

    /**
     * Variable-length variant that shows only the four common columns. Its padding, nibble and
     * start-point hooks have no effect.
     */
    private static class VariablelengthRecordTable
            extends FieldContainerTable {

        VariablelengthRecordTable(WizardMediator mediator,
                FieldContainerModel record, String textType) {
            super(mediator, FieldContainerTableModel.createFieldContainerTableModel(
                    record, textType, false), textType);
        }

        @Override
        protected void addColumn() {
            // Do nothing.
        }

        @Override
        protected int[] getOptionTypeIndexes() {
            FieldContainerTableModel tableModel =
                (FieldContainerTableModel) getModel();
            String[] columnKeys =
                FieldKeyInfo.getVariablelengthOptionColumnKeys();
            int[] optionIndexes = new int[columnKeys.length];
            for (int i = 0, length = optionIndexes.length;
                i < length; i++) {
                optionIndexes[i] = tableModel.getFieldAttr(columnKeys[i]);
            }
            return optionIndexes;
        }

        @Override
        protected void fieldTypeChanged(StructuredFieldModel field, int row) {
            FieldContainerTableModel tableModel =
                (FieldContainerTableModel) getModel();
            FieldTypes type = field.getType();
            int[] columnIndexes;
            if (FieldTypes.isDate(type)) {
                columnIndexes = new int[] {
                        tableModel.getFieldAttr("date_format")
                };
                setColumnEnabled(columnIndexes, row);
            } else if (FieldTypes.isTag(type)) {
                columnIndexes = new int[] {
                        tableModel.getFieldAttr("tag")
                };
                setColumnEnabled(columnIndexes, row);
            } else {
                setColumnEnabled(new int[0], row);
            }
        }

        @Override
        protected void setNibbleColumnEnabled(SignTypes signType, int row) {
            // Do nothing.
        }

        @Override
        protected void changePaddingMode(String newMode) {
            // Do nothing.
        }

        @Override
        protected void startPointChanged(int startPoint, int rowIndex) {
            // Do nothing.
        }
    }
}
