/*
 * Edits the inputs or outputs of a script call as a table. Each row holds an argument name and
 * type, and input rows also hold a required flag and a value. The same data is kept twice: once in
 * the Swing table model and once in three Properties maps (types, requireds, values) keyed by
 * argument name. updateTableModel rebuilds the rows from the ScriptCallIO array and those maps,
 * and any other table change runs updateModel, which rebuilds the maps from the rows. Callers set
 * the IOs and maps before calling updateTableModel, and manual configuration mode unlocks names,
 * types and row add and delete.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ScriptCallIO;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.BooleanCellRenderer;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.script.model.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * スクリプト呼び出しの入出力を編集するテーブルです。
 *
 */
public class ScriptCallIOTablePane extends TablePane {

    /**
     * These are model column indices. REQUIRED and VALUE exist only when inputTable is true; the
     * output table uses only NAME and TYPE.
     */
    private static final int COLUMN_INDEX_NAME = 0;
    private static final int COLUMN_INDEX_TYPE = 1;
    private static final int COLUMN_INDEX_REQUIRED = 2;
    private static final int COLUMN_INDEX_VALUE = 3;

    /**
     * Derived counts: the input table has 4 columns (indices 0 to 3) and the output table has 2
     * (name and type).
     */
    private static final int NUMBER_OF_COLUMNS_INPUT = COLUMN_INDEX_VALUE + 1;
    private static final int NUMBER_OF_COLUMNS_OUTPUT = COLUMN_INDEX_TYPE + 1;

    private static final String[] ARGUMENT_TYPE_DISPLAY_NAME;

    static {
        // Display names follow the order of Type.TYPES and fill the type combo box; updateModel
        // maps the chosen display name back through Type.toType.
        List<String> typeList = new ArrayList<String>();
        for (Type type : Type.TYPES) {
            typeList.add(type.getDisplayName());
        }
        ARGUMENT_TYPE_DISPLAY_NAME = typeList.toArray(new String[0]);
    }

    private final Services services;
    private final ScriptModel script;
    private final boolean inputTable;

    private ScriptCallIO[] scriptCallIOs;

    /**
     * values holds raw value text, requireds holds "true" or "false" strings, and types holds Type
     * names taken from getName; all three are keyed by argument name.
     */
    private Properties values = new Properties();
    private Properties requireds = new Properties();
    private Properties types = new Properties();

    private final ScriptCallArgsTableModel tableModel;
    private String excludeName;

    /**
     * When true, every cell is editable and names that exist only in stored types still get rows
     * in updateTableModel.
     */
    private boolean ioManualConfiguration = false;
    /**
     * Set while updateTableModel adds or removes rows, so the table listener does not call
     * updateModel.
     */
    private boolean updatingTableModel = false;
    /**
     * When true, updateTableModel ignores stored type names and stored types and shows only the
     * declared IOs.
     */
    private boolean forceUpdate = false;

    /**
     * コンストラクタ。
     */
    public ScriptCallIOTablePane(final Services services, final ScriptModel script, final String title,
            final boolean inputTable) {
        super(title, true, true, true);
        Assert.notNull(services, "Services"); //$NON-NLS-1$
        Assert.notNull(script, "ScriptModel"); //$NON-NLS-1$
        this.services = services;
        this.script = script;
        this.inputTable = inputTable;
        this.tableModel = new ScriptCallArgsTableModel();
        // The listener keeps the Properties maps in step with user edits. It skips events fired
        // during updateTableModel, because running updateModel then would rebuild the maps from a
        // half-emptied table and lose stored values.
        this.tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(final TableModelEvent e) {
                if (!updatingTableModel) {
                    updateModel();
                }
            }
        });
        this.setModel(tableModel);

        // The column model lists only the visible columns, so an output table never gets the
        // required and value columns.
        TableColumnModel columnModel = new DefaultTableColumnModel();
        TableColumn c = new TableColumn(COLUMN_INDEX_NAME);
        c.setHeaderValue(Messages.getString("ScriptCallIOTablePane.Name")); //$NON-NLS-1$
        columnModel.addColumn(c);
        c = new TableColumn(COLUMN_INDEX_TYPE);
        c.setHeaderValue(Messages.getString("ScriptCallIOTablePane.Type")); //$NON-NLS-1$
        columnModel.addColumn(c);
        if (this.inputTable) {
            c = new TableColumn(COLUMN_INDEX_REQUIRED);
            c.setHeaderValue(Messages.getString("ScriptCallIOTablePane.Required")); //$NON-NLS-1$
            columnModel.addColumn(c);
            c = new TableColumn(COLUMN_INDEX_VALUE);
            c.setHeaderValue(Messages.getString("ScriptCallIOTablePane.Value")); //$NON-NLS-1$
            columnModel.addColumn(c);
        }
        this.setColumnModel(columnModel);

        // Row order comes from sorting names in updateTableModel, so the move buttons are hidden.
        this.setUpButtonVisible(false);
        this.setDownButtonVisible(false);
    }

    /**
     * A new editor is built each time editing starts, so the value editor reflects the row's
     * current type and required flag.
     */
    public TableCellEditor getCellEditor(final int row, final int column) {
        switch (column) {
            case COLUMN_INDEX_NAME: // 項目名称
                return new NameCellEditor(new JTextField());
            case COLUMN_INDEX_TYPE: // 項目タイプ
                return new TypeCellEditor(new JComboBox<>(new DefaultComboBoxModel(ARGUMENT_TYPE_DISPLAY_NAME)));
            case COLUMN_INDEX_REQUIRED: // 項目必須フラグ
                return new RequiredCellEditor(new JCheckBox());
            case COLUMN_INDEX_VALUE: // 値
                try {
                    // XML型はコンボボックス選択
                    String typeStr = (String) this.tableModel.getValueAt(row, COLUMN_INDEX_TYPE);
                    Type type = Type.toType(typeStr);
                    if (type == Type.XML) {
                        XmlValueField xmlValueField = new XmlValueField(row);
                        xmlValueField.setItems(this.script.getAllDataOutputtableNames(this.excludeName));
                        return new TypeCellEditor(new ComboBoxFieldEditor(xmlValueField));
                    }
                } catch (Exception ignore) {
                    // 何もしない
                }
                ValueField valueField = new ValueField(row);
                // Validating the current value right away puts the field into error state before
                // any typing when a required row has an empty value.
                valueField.updateStatus((String) this.tableModel.getValueAt(row, COLUMN_INDEX_VALUE));
                return new ValueCellEditor(new TextFieldFieldEditor(valueField));
            default:
                throw new IllegalStateException("Invalid columnIndex. columnIndex=" + column); //$NON-NLS-1$
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(final int row, final int column) {
        // Only the input table has a required column, and it is drawn as a checkbox.
        if (this.inputTable && (column == COLUMN_INDEX_REQUIRED)) {
            return new BooleanCellRenderer();
        } else {
            return super.getCellRenderer(row, column);
        }
    }

    private class NameCellEditor extends DefaultCellEditor {
        NameCellEditor(final JTextField textField) {
            super(textField);
            textField.setBorder(BorderFactory.createEmptyBorder());

            JPopupMenu popup = EditorPopupFactory.createBasicPopupMenu();
            PopupMenuHandler.installPopupMenu(textField, popup);
        }
    }

    private class TypeCellEditor extends DefaultCellEditor {
        TypeCellEditor(final JComboBox comboBox) {
            super(comboBox);
            comboBox.setBorder(BorderFactory.createEmptyBorder());
        }
    }

    private class RequiredCellEditor extends DefaultCellEditor {
        RequiredCellEditor(final JCheckBox checkBox) {
            super(checkBox);
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            checkBox.setBorder(BorderFactory.createEmptyBorder());
        }
    }

    /**
     * Text editor for values, with a popup menu and an action handler for inserting variables.
     */
    private class ValueCellEditor extends DefaultCellEditor {

        private final TextComponentActionHandler actionHandler;

        ValueCellEditor(final JTextField textField) {
            super(textField);
            textField.setBorder(BorderFactory.createEmptyBorder());
            JPopupMenu popup = EditorPopupFactory.createVariableInsertablePopupMenu(services);
            PopupMenuHandler.installPopupMenu(textField, popup);
            TextComponentActionProvider actionProvider = new VariableInsertActionProvider(services);
            this.actionHandler = new TextComponentActionHandler(textField, textField, actionProvider);
        }

        @Override
        public boolean stopCellEditing() {
            // The handler belongs to this single edit, because getCellEditor creates a new editor
            // each time; it is released before the edit is committed.
            this.actionHandler.dispose();
            return super.stopCellEditing();
        }

    }

    private class ScriptCallArgsTableModel extends DefaultTableModel {
        ScriptCallArgsTableModel() {
            // Starts with zero rows and the column count for this table kind. getColumnNumber
            // reads inputTable, which the outer constructor assigns before it creates this model.
            super(0, getColumnNumber());
        }

        @Override
        public boolean isCellEditable(final int row, final int column) {
            // Outside manual mode only the value column is editable. An output table has no value
            // column, so none of its cells can be edited.
            if (ioManualConfiguration) {
                return true;
            } else {
                return (column == COLUMN_INDEX_VALUE);
            }
        }
    }

    private class ValueField extends StringField {

        ValueField(final int row) {
            super("value"); //$NON-NLS-1$
            this.addFieldValueValidator(new FieldValueValidator() {

                @Override
                public Status validate(final Object newValue) {
                    // The error applies only when the row's required flag is true and the value is
                    // null or empty; otherwise the value passes.
                    if (isValueRequired(row) && ((newValue == null) || "".equals(newValue))) { //$NON-NLS-1$
                        return new Status(Status.ERROR,
                                Messages.getString("ScriptCallIOTablePane.Value.Not.Specified")); //$NON-NLS-1$
                    }
                    return Status.STATUS_OK;
                }
            });
        }

        void updateStatus(final String value) {
            this.validateAgainstAllValidator(value);
        }
    }

    private class XmlValueField extends ListField {

        XmlValueField(final int row) {
            super("xmlValue"); //$NON-NLS-1$
            this.addFieldValueValidator(new FieldValueValidator() {

                @Override
                public Status validate(final Object newValue) {
                    // For an XML value, null or a value equal to the first list item counts as
                    // nothing chosen.
                    if (isValueRequired(row) && //
                            ((newValue == null) || getItems()[0].equals(newValue))) {
                        return new Status(Status.ERROR,
                                Messages.getString("ScriptCallIOTablePane.Input.Data.Not.Specified")); //$NON-NLS-1$
                    }
                    return Status.STATUS_OK;
                }
            });
        }
    }

    /**
     * Only updateTableModel reads this flag.
     */
    public void setForceUpdate(final boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * 引数名、引数タイプの変更可能/不可を変更します。
     * @param manual trueセットすると変更可能になります。
     */
    public void setManualIOConfiguration(final boolean manual) {
        // Only the add and delete buttons change here; cell editability is checked live in
        // isCellEditable.
        this.ioManualConfiguration = manual;
        this.setAddButtonEnabled(manual);
        this.setDeleteButtonEnabled(manual);
    }

    /**
     * 引数名、引数タイプを自動的に設定するかどうかです。
     * @return false値は自動設定を行います。
     */
    public boolean isManualIOConfiguration() {
        return this.ioManualConfiguration;
    }

    /**
     * 呼び出す内部スクリプトのインターフェースを設定します。
     * @param ios インターフェースの配列
     */
    public void setScriptCallIOs(final ScriptCallIO[] ios) {
        this.scriptCallIOs = ios;
    }

    /**
     * 引数タイプを設定します。
     * @param types 引数名と引数タイプ名のProperties
     */
    public void setTypes(final Properties types) {
        // Passing null also resets values to an empty map, and getTypes later replaces the null
        // types with an empty map.
        this.types = types;
        if (types == null) {
            this.values = new Properties();
        }
    }

    /**
     * 引数タイプを取得します。
     * @return 引数タイプを返します。
     */
    public Properties getTypes() {
        if (this.types == null) {
            this.types = new Properties();
        }
        return this.types;
    }

    /**
     * プロパティ{必須}を設定します。
     * @param requireds プロパティの値はtrue/falseの文字列にする必要があります。
     */
    public void setInputRequireds(Properties requireds) {
        // null is turned into an empty map, so later getProperty calls need no null check.
        if (requireds == null) {
            requireds = new Properties();
        }
        this.requireds = requireds;
    }

    /**
     * プロパティ{必須}を取得します。
     * @return true/falseの文字列がセットされています。
     */
    public Properties getInputRequireds() {
        return this.requireds;
    }

    /**
     * プロパティ{値}を設定します。
     * @param values 引数名と値のProperties
     */
    public void setValues(Properties values) {
        if (values == null) {
            values = new Properties();
        }
        this.values = values;
    }

    /**
     * プロパティ{値}を取得します。
     * @return 値を返します。
     */
    public Properties getValues() {
        if (this.values == null) {
            this.values = new Properties();
        }
        return this.values;
    }

    /**
     * 除外する引数名、データ名を指定します。
     * @param excludeName 除外する引数名、データ名
     */
    public void setExcludeName(final String excludeName) {
        this.excludeName = excludeName;
    }

    /**
     * モデルを更新します。
     */
    public void updateModel() {
        // Rebuilds all three maps from scratch. Rows with a null or blank name are skipped, and a
        // later row with the same name overwrites earlier entries. Type text that Type.toType
        // cannot resolve leaves that name out of types.
        this.values = new Properties();
        this.types = new Properties();
        this.requireds = new Properties();
        int rowCount = this.tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            String key = (String) this.tableModel.getValueAt(i, COLUMN_INDEX_NAME);
            if ((key == null) || key.trim().equals("")) { //$NON-NLS-1$
                continue;
            }
            String type = (String) this.tableModel.getValueAt(i, COLUMN_INDEX_TYPE);
            try {
                this.types.setProperty(key, Type.toType(type).getName());
            } catch (Exception ex) {
                // 何もしない
            }
            if (this.inputTable) {
                Object value = this.tableModel.getValueAt(i, COLUMN_INDEX_REQUIRED);
                Boolean required = Boolean.FALSE;
                // A freshly added row may hold null or "" in the required cell; both count as
                // false, and anything else is cast to Boolean.
                if ((value != null) && !value.equals("")) { //$NON-NLS-1$
                    required = (Boolean) value;
                }
                this.requireds.setProperty(key, required.toString());

                String value1 = (String) this.tableModel.getValueAt(i, COLUMN_INDEX_VALUE);
                // A missing value is stored as "", so every named input row has an entry in
                // values.
                if (value1 == null) {
                    value1 = ""; //$NON-NLS-1$
                }
                this.values.setProperty(key, value1);
            }
        }
    }

    /**
     * テーブルの描画を更新します。
     */
    public void updateTableModel() {
        // The flag is set before any row changes and cleared in finally, so the listener resumes
        // even if the rebuild throws.
        this.updatingTableModel = true;
        try {
            int length = this.tableModel.getRowCount();
            // Removing index 0 length times empties the table, because index 0 exists at every
            // step.
            for (int i = 0; i < length; i++) {
                this.tableModel.removeRow(0);
            }

            // The set merges names, so a name that is both declared and stored appears once.
            Set<String> keySet = new HashSet<>();
            if (this.scriptCallIOs != null) {
                for (ScriptCallIO io : this.scriptCallIOs) {
                    keySet.add(io.getName());
                }
            }
            // In manual mode without force, names known only from stored types are kept as extra
            // rows. For example, IOs a and b plus stored types for b and c give rows a, b and c
            // after sorting.
            if (this.ioManualConfiguration && !this.forceUpdate) {
                String[] typeKeys = this.getTypes().keySet().toArray(new String[0]);
                for (String key : typeKeys) {
                    keySet.add(key);
                }
            }
            String[] keys = keySet.toArray(new String[0]);
            Arrays.sort(keys);
            for (String key : keys) {
                ScriptCallIO io = this.getScriptCallIOByKey(key);

                // Rows for names with no declared IO take their type from the stored type name,
                // and a failed lookup leaves the type cell null. A missing requireds key gives
                // false, because Boolean.valueOf(null) is false.
                if (io == null) {
                    Object[] rowData = new Object[this.getColumnNumber()];
                    rowData[COLUMN_INDEX_NAME] = key;
                    try {
                        Type type = Type.getInstance(this.types.getProperty(key));
                        rowData[COLUMN_INDEX_TYPE] = type.getDisplayName();
                    } catch (Exception exi) {
                        // 何もしない
                    }
                    if (this.inputTable) {
                        rowData[COLUMN_INDEX_REQUIRED] = Boolean.valueOf(this.requireds.getProperty(key));
                        rowData[COLUMN_INDEX_VALUE] = this.values.getProperty(key);
                    }
                    this.tableModel.addRow(rowData);
                } else {
                    // For a declared IO, name, type and required come from the IO, and only the
                    // value comes from the stored map.
                    Object[] rowData = new Object[this.getColumnNumber()];
                    rowData[COLUMN_INDEX_NAME] = io.getName();
                    rowData[COLUMN_INDEX_TYPE] = io.getType().getDisplayName();
                    if (this.inputTable) {
                        rowData[COLUMN_INDEX_REQUIRED] = io.getRequired();
                        rowData[COLUMN_INDEX_VALUE] = this.values.getProperty(io.getName());
                    }
                    // In manual mode without force, a stored type replaces the declared one when
                    // it resolves.
                    if (this.ioManualConfiguration && !this.forceUpdate) {
                        // 保存されている型が使用できればそれを表示する
                        String type = this.types.getProperty(key);
                        if (type != null) {
                            try {
                                rowData[COLUMN_INDEX_TYPE] = Type.getInstance(type).getDisplayName();
                            } catch (Exception ex) {
                                // 何もしない
                            }
                        }
                    }
                    this.tableModel.addRow(rowData);
                }
            }
        } finally {
            this.updatingTableModel = false;
        }
    }

    private int getColumnNumber() {
        return this.inputTable ? NUMBER_OF_COLUMNS_INPUT : NUMBER_OF_COLUMNS_OUTPUT;
    }

    /**
     * Linear search by name; returns null when no IOs are set, the key is null or nothing matches.
     */
    private ScriptCallIO getScriptCallIOByKey(final String key) {
        if (this.scriptCallIOs == null) {
            return null;
        }
        if (key == null) {
            return null;
        }
        int length = this.scriptCallIOs.length;
        for (int i = 0; i < length; i++) {
            if (key.equals(this.scriptCallIOs[i].getName())) {
                return this.scriptCallIOs[i];
            }
        }
        return null;
    }

    /**
     * Returns true only for Boolean.TRUE, so a null or "" required cell counts as not required.
     */
    private boolean isValueRequired(final int row) {
        Object required = this.tableModel.getValueAt(row, COLUMN_INDEX_REQUIRED);
        return Boolean.TRUE.equals(required);
    }

}
