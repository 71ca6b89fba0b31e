/*
 * Builds the property sheet for an icon that converts a value by looking it up in a database
 * table. The sheet holds a DB resource, a table, key columns and a value column, then the
 * inherited properties, then options for zero or several matching records. Each editor fetches its
 * choices when it is requested, through a new DataProcessingConnection from ServerService that is
 * closed after the lookup. Table names depend on the chosen resource, and column names depend on
 * both the resource and the table, so dependencies are registered between these properties.
 * getProperties attaches a listener to the referenceName field, and dispose removes it again.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.designer.model.GlobalResourceModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.mapper.model.ConvertByDBIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.client.common.util.DatabaseUtilAdapterConnector;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.grid.Property;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * DBから値を変換するマップ ロジック・プロパティ・ソース.
 */
public class ConvertByDBIconPropertySource extends ConvertBaseIconPropertySource {

    /**
     * Labels for the zero-match option. Position i pairs with noSuchRecordModeValues[i], so stored
     * value 1 is shown as the second label. Both arrays must keep the same length and order.
     */
    private static final String[] noSuchRecordModeLabels = {
            "例外を発生させる",
            "代替文字列に置換",
            "1番目のハンドラの値を返す"};
    /**
     * Integer codes 0 to 2 stored in the noSuchRecordMode field, one for each label above.
     */
    private static final Object[] noSuchRecordModeValues = {
            new Integer(0),
            new Integer(1),
            new Integer(2)};
    
    /**
     * Labels for the several-matches option, paired by index with multipleSuchRecordsModeValues,
     * in the same way as the zero-match arrays.
     */
    private static final String[] multipleSuchRecordsModeLabels = {
            "例外を発生させる",
            "先頭のレコードを使用する",
            "最後のレコードを使用する"};
    private static final Object[] multipleSuchRecordsModeValues = {
            new Integer(0),
            new Integer(1),
            new Integer(2)};
    
    /**
     * One listener instance is created in the constructor so that dispose can remove the same
     * object that getProperties added.
     */
    private FieldValueChangeListener referenceNameListener;
    
    public ConvertByDBIconPropertySource(LogicIcon model) {
        super(model);
        
        referenceNameListener = new ReferenceNameListener();
    }

    /**
     * Builds the sheet in a fixed order: the four required DB properties, then the base-class
     * properties, then the zero-match mode, its substitute string and the several-matches mode.
     * Every call creates new property objects.
     */
    protected Property[] getProperties() {
        ConvertByDBIcon logic = (ConvertByDBIcon) getModel();

        List<Property> r = new ArrayList<Property>();
        
        Field referenceNameField = logic.getField("referenceName");
        DBResourceProperty resourceProperty = new DBResourceProperty(
                PROPERTY_CATEGORY_REQUIRED, 
                Messages.getString("ConvertByDBIconPropertySource.ReferenceName.Name"), 
                Messages.getString("ConvertByDBIconPropertySource.ReferenceName.Description"), 
                referenceNameField);
        resourceProperty.setMnemonic(Messages.getString("ConvertByDBIconPropertySource.ReferenceName.Mnemonic"));
        r.add(resourceProperty);
        // Attached on each call. dispose is the only place it is removed.
        referenceNameField.addFieldValueChangeListener(referenceNameListener);
        
        TableNameProperty tableNameProperty = new TableNameProperty(
                PROPERTY_CATEGORY_REQUIRED, 
                Messages.getString("ConvertByDBIconPropertySource.TableName.Name"), 
                Messages.getString("ConvertByDBIconPropertySource.TableName.Description"), 
                logic.getField("tableName"));
        tableNameProperty.setMnemonic(Messages.getString("ConvertByDBIconPropertySource.TableName.Mnemonic"));
        r.add(tableNameProperty);
        
        TableKeyColumnProperty tableKeyColumnProperty = new TableKeyColumnProperty(
                PROPERTY_CATEGORY_REQUIRED, 
                Messages.getString("ConvertByDBIconPropertySource.KeyColumn.Name"), 
                Messages.getString("ConvertByDBIconPropertySource.KeyColumn.Description"), 
                (StringArrayField) logic.getField("tableKeyColumn"),
                "置換に使用するキー列",
                "キー列名",
                getServices());
        tableKeyColumnProperty.setMnemonic(Messages.getString("ConvertByDBIconPropertySource.KeyColumn.Mnemonic"));
        r.add(tableKeyColumnProperty);
        
        TableValueColumnProperty tableValueColumnProperty = new TableValueColumnProperty(
                PROPERTY_CATEGORY_REQUIRED, 
                Messages.getString("ConvertByDBIconPropertySource.ValueColumn.Name"), 
                Messages.getString("ConvertByDBIconPropertySource.ValueColumn.Description"), 
                logic.getField("tableValueColumn"));
        tableValueColumnProperty.setMnemonic(Messages.getString("ConvertByDBIconPropertySource.ValueColumn.Mnemonic"));
        r.add(tableValueColumnProperty);
        
        // initialize dependencies
        resourceProperty.addDependingProperty(tableNameProperty.getNameWithCategory());
        resourceProperty.addDependingProperty(tableKeyColumnProperty.getNameWithCategory());
        resourceProperty.addDependingProperty(tableValueColumnProperty.getNameWithCategory());
        // getColumnNames needs the table name as well as the reference name, so both column
        // properties also depend on the table property.
        tableNameProperty.addDependingProperty(tableKeyColumnProperty.getNameWithCategory());
        tableNameProperty.addDependingProperty(tableValueColumnProperty.getNameWithCategory());
        
        // Base-class properties are inserted at this point, so they appear between the required DB
        // properties and the record-count options.
        for (Property property : super.getProperties()) {
            r.add(property);
        }
        
        // Shares its first string with the substitute property below, so the zero-match mode and
        // its substitute text go together.
        MapperEnumProperty noSuchRecordMode = new MapperEnumProperty(
                "マッチング・レコードが0件", 
                "処理オプション", 
                "マッチング・レコードが0件の場合の処理方法を指定します。", 
                logic.getField("noSuchRecordMode"));
        noSuchRecordMode.setData(noSuchRecordModeValues, noSuchRecordModeLabels);
        noSuchRecordMode.setMnemonic("z");
        r.add(noSuchRecordMode);
        
        // Substitute text for the zero-match case. It is paired with mode value 1, whose label is
        // the substitute-string choice.
        r.add(new MapperFieldProperty(
                "マッチング・レコードが0件", 
                "代替文字列", 
                "代替文字列を指定します。", 
                getModel().getField("noSuchRecordSubstitute"),
                true,
                getServices()));
        
        MapperEnumProperty multipleSuchRecordsMode = new MapperEnumProperty(
                "マッチング・レコードが2件以上", 
                "処理オプション", 
                "マッチング・レコードが2件以上の場合の処理方法を指定します。", 
                logic.getField("multipleSuchRecordsMode"));
        multipleSuchRecordsMode.setData(multipleSuchRecordsModeValues, multipleSuchRecordsModeLabels);
        multipleSuchRecordsMode.setMnemonic("z");
        r.add(multipleSuchRecordsMode);
        
        // Each of the seven fields edited on this sheet is passed to addMonitorField, including
        // the option fields that are not in the required category.
        addMonitorField(getModel().getField("referenceName"));
        addMonitorField(getModel().getField("tableName"));
        addMonitorField(getModel().getField("tableKeyColumn"));
        addMonitorField(getModel().getField("tableValueColumn"));
        addMonitorField(getModel().getField("noSuchRecordMode"));
        addMonitorField(getModel().getField("noSuchRecordSubstitute"));
        addMonitorField(getModel().getField("multipleSuchRecordsMode"));

        return r.toArray(new Property[0]);
    }

    /**
     * Removes the listener instance that getProperties attached to the model's referenceName
     * field.
     */
    public void dispose() {
        Field referenceNameField = getModel().getField("referenceName");
        referenceNameField.removeFieldValueChangeListener(referenceNameListener);        
    }
    
    /**
     * Used by ReferenceNameListener to look up and refresh global resources in the project
     * currently being edited.
     */
    private ProjectModel getProject() {
        ContextService contextService = getServices().find(ContextService.class);
        return contextService.getEditingProject();
    }
    
    private ConvertByDBIcon getConcreteModel() {
        return (ConvertByDBIcon)getModel();
    }
    
    private GlobalResource[] getGlobalResources() throws Exception {
        ServerService serverService = getServices().find(ServerService.class);
        return serverService.getGlobalResources();
    }
    
    /**
     * Returns a new connection on each call. The caller owns it and must close it, as the three
     * lookup methods below do in finally blocks.
     */
    private DataProcessingConnection getDataProcessingConnection() throws Exception {
        ServerService serverService = getServices().find(ServerService.class);
        return serverService.createDataProcessingConnection();
        
    }

    /**
     * Lists DB resource names among the server's global resources. The inner finally closes the
     * connection before the outer catch runs. On any failure the method shows an error dialog over
     * the current internal frame and returns the empty array, so the combo opens empty instead of
     * failing.
     */
    private String[] getResourceNames() {
        String[] resourceNames = new String[0];
        try {
            DataProcessingConnection connection = null;
            try {
                connection = getDataProcessingConnection();
                resourceNames = DatabaseUtilAdapterConnector.getDBResourceNames(connection, getGlobalResources());
            } finally {
                if (connection != null) {
                    connection.close();
                }
            }
        } catch (Exception e) {
            StudioService studioService = getServices().find(StudioService.class);
            ErrorDialogUtil.showDialog(
                    studioService.getCurrentInternalFrame(), 
                    Messages.getString("ConvertByDBIconPropertySource.ResourceError.Title"), 
                    Messages.getString("ConvertByDBIconPropertySource.ResourceError.Description"), 
                    e);
        }
        return resourceNames;
    }
    
    /**
     * With a null or empty reference name, returns an empty array without opening a connection.
     * Lookup failures show a dialog, as in getResourceNames, and also return an empty array.
     */
    private String[] getTableNames() {
        String referenceName = getConcreteModel().getReferenceName();
        String[] tableNames = new String[0];
        if (referenceName != null && !"".equals(referenceName)) {
            try {
                DataProcessingConnection connection = null;
                try {
                    connection = getDataProcessingConnection();
                    tableNames = DatabaseUtilAdapterConnector.getTableNames(connection, referenceName);
                } finally {
                    if (connection != null) {
                        connection.close();
                    }
                }
            } catch (Exception e) {
                StudioService studioService = getServices().find(StudioService.class);
                ErrorDialogUtil.showDialog(
                        studioService.getCurrentInternalFrame(), 
                        Messages.getString("ConvertByDBIconPropertySource.TableError.Title"), 
                        Messages.getString("ConvertByDBIconPropertySource.TableError.Description"), 
                        e);
            }
        }
        return tableNames;
    }
    
    /**
     * Used by both the key-column and value-column editors. Unlike the two methods above, it never
     * shows a dialog. Example: reference "DB1" with table "${T}" skips the lookup because the name
     * holds a variable, and returns an empty array.
     */
    private String[] getColumnNames() {
        String referenceName = getConcreteModel().getReferenceName();
        String tableName = getConcreteModel().getTableName();
        String[] columnNames = new String[0];
        if (referenceName != null && !"".equals(referenceName) && 
                tableName != null && !"".equals(tableName) && 
                /* If the table name contains variables, column cannot be fetched */
                !VariableUtil.isVariableIncluded(tableName)) {
            try {
                DataProcessingConnection connection = null;
                try {
                    connection = getDataProcessingConnection();
                    columnNames = DatabaseUtilAdapterConnector.getColumnNames(connection, referenceName, tableName);
                } finally {
                    if (connection != null) {
                        connection.close();
                    }
                }
            } catch (Exception e) {
                // failures are ignored; the column list stays empty
            }
        }
        return columnNames;
    }
    
    private class DBResourceProperty extends MapperFieldProperty {

        public DBResourceProperty(String category, String name,
                String description, Field field) {
            super(category, name, description, field);
        }
        
        /**
         * The resource list is fetched again, over a new connection, each time the editor is
         * requested. The combo is not editable, so only listed resources can be chosen.
         */
        public CellEditor getCellEditor() {
            String[] resourceNames = getResourceNames();
            JComboBox comboBox = new JComboBox(resourceNames);
            // A JComboBox built from a non-empty array selects its first item. Clearing the
            // selection keeps an unset field from appearing to hold the first resource.
            if (getField().getValueObject() == null || "".equals(getField().getValueAsString())) {
                comboBox.setSelectedItem(null);
            }
            return new GenericCellEditor(comboBox);
        }
        
    }
    
    private class TableNameProperty extends MapperFieldProperty {

        public TableNameProperty(String category, String name,
                String description, Field field) {
            super(category, name, description, field);
        }
        
        /**
         * The combo is editable, so a table name that is not listed, such as one containing
         * variables, can still be typed in.
         */
        public CellEditor getCellEditor() {
            String[] tableNames = getTableNames();
            return createEditableComboBoxCellEditor(tableNames);
        }
        
    }
    
    /**
     * 照合テーブルのキー列選択用プロパティ
     */
    private class TableKeyColumnProperty extends MapperProperty {
        /**
         * title and columnLabel label both the edit dialog and the table built in getEditor.
         * stringArrayField holds the key column names.
         */
        private final String title;
        private final String columnLabel;
        private final StringArrayField stringArrayField;

        public TableKeyColumnProperty(String category, String name, String description, StringArrayField field, String title, String columnLabel,
                Services services) {
            super(name, description, String.class, category);
            this.title = title;
            this.columnLabel = columnLabel;
            stringArrayField = field;
        }
        
        /**
         * True only when the field holds a non-null, non-empty array.
         */
        public boolean hasValue() {
            String[] values = getStringValues();
            return values != null && values.length > 0;
        }

        /**
         * Joins the key columns with commas and writes null elements as empty text. Example:
         * {"ID", null, "CODE"} gives "ID,,CODE".
         */
        public Object getValue() {
            String[] values = getStringValues();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(values[i] == null ? "" : values[i]);
            }
            return sb.toString();
        }

        /**
         * Values from the sheet cell are discarded. Changes reach the model only through the
         * StringArrayEditAction or through the table listener in getEditor.
         */
        public void setValue(Object value) {
            // nothing to do.
        }

        public String[] getStringValues() {
            return stringArrayField.getValue();
        }

        /**
         * Builds a one-column table with one row for each key column. Cells are edited with an
         * editable combo of the current column names.
         */
        JComponent getEditor() {
            String[][] tableData = new String[getStringValues().length][1];
            for (int i = 0; i < getStringValues().length; i++) {
                tableData[i][0] = getStringValues()[i];
            }
            final TablePane tablePane = new TablePane(title);
            DefaultTableModel model = new DefaultTableModel(tableData, new String[] { columnLabel });
            tablePane.setModel(model);
            JComboBox comboBox = new JComboBox(getColumnNames());
            final DefaultCellEditor cellEditor = new DefaultCellEditor(comboBox);
            comboBox.setEditable(true);
            tablePane.setCellEditor(cellEditor);
            
            // Any change, including added or removed rows, writes the whole column back to the
            // model as a new array.
            tablePane.getModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    // 変更されたテーブルの値を、シートフィールドへと
                    // リフレクション.
                    getConcreteModel().setTableKeyColumns(getData());
                }

                // Reads the rows in order and casts each cell to String. Empty cells become null
                // entries.
                private String[] getData() {
                    String[] data = new String[tablePane.getModel().getRowCount()];
                    int length = data.length;
                    for (int i = 0; i < length; i++) {
                        data[i] = (String) tablePane.getModel().getValueAt(i, 0);
                    }
                    return data;
                }
            });
            
            return tablePane;
        }
        
        /**
         * A new edit action, and with it a new column lookup, is created each time the cell editor
         * is requested.
         */
        public CellEditor getCellEditor() {
            ActionCellEditor editor = new ActionCellEditor();
            editor.setAction(createEditAction());
            return editor;
        }
        
        /**
         * The dialog's cells use an editable combo filled with the column names fetched when the
         * action is created.
         */
        protected StringArrayEditAction createEditAction() {
            StringArrayEditAction editAction = 
                new StringArrayEditAction(
                        getServices(),
                        stringArrayField,
                        title,
                        columnLabel);
            String[] columnNames = getColumnNames();
            editAction.setCellEditor(
                    createEditableComboBoxCellEditor(columnNames));
            return editAction;
        }
    }
    
    private class TableValueColumnProperty extends MapperFieldProperty {

        public TableValueColumnProperty(String category, String name,
                String description, Field field) {
            super(category, name, description, field);
        }
        
        /**
         * The value column can be typed freely or picked from the columns of the chosen table.
         */
        public CellEditor getCellEditor() {
            String[] columnNames = getColumnNames();
            return createEditableComboBoxCellEditor(columnNames);
        }
        
    }
    
    /**
     * Builds an editable combo cell editor. Pressing Enter in the combo's text field calls
     * stopCellEditing, which commits the typed text even when it is not one of the listed items.
     */
    private static DefaultCellEditor createEditableComboBoxCellEditor(Object[] items) {
        JComboBox comboBox = new JComboBox(items);
        final DefaultCellEditor cellEditor = new GenericCellEditor(comboBox);
        comboBox.setEditable(true);
        comboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cellEditor.stopCellEditing();
                }
            }
            
        });
        return cellEditor;
    }
    
    private class ReferenceNameListener implements FieldValueChangeListener {
        public void fieldValueChanged(FieldValueChangeEvent e) {
            // Checks that the new name exists as a global resource in the editing project before
            // the entries are refreshed. A missing resource throws inside the try, so it is caught
            // and rethrown as "get global resource failed." with that exception as its cause.
            // Lookup errors are wrapped the same way.
            String newName = (String) e.getNewValue();
            try {
                GlobalResourceModel resource = getProject().getGlobalResource(newName);
                if (resource == null) {
                    throw new IllegalStateException("global resource [" + newName + "] is not found.");
                }
            } catch (Exception ex) {
                throw new IllegalStateException("get global resource failed." , ex);
            }
            getProject().refreshGlobalResourceEntries();
        }
    }
    

    
}
