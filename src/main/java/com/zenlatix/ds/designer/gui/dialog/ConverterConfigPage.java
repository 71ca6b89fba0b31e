/*
 * Provides the shared part of the converter configuration pages: a name field, any number of
 * labelled input fields, the subclass's content tabs and a final comment tab. Subclasses supply
 * the default base name, the input fields and the tabs. The base class builds the layout rows from
 * the number of input fields and enables buttons from the name field's status.
 * getSourceOutputSchema resolves the schema of a named source component or variable. The nested
 * SimpleConfigTablePane turns table rows into savable string arrays and back, unwrapping item
 * objects and storing enums by their name.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ConverterModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.DataMapping;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Common base class for the Converter config pages.
 */
@SuppressWarnings("serial")
abstract class ConverterConfigPage extends BasicWizardPage {

    private final Services services;

    private final ScriptModel script;

    private TextFieldFieldEditor nameField;

    private TextAreaFieldEditor commentArea;

    /**
     * Only logs the failed input and exception at debug level; it does not rethrow, so parsing
     * failures passed to it are silent to the user.
     */
    protected static final BiConsumer<String, ? super Exception> SCHEMA_PARSING_EXP_HANDLER = (input, ex) -> {
        Res.designer().debug("Failed to parse input schema: input=" + input, ex);
    };

    /**
     * model is null when a new converter is created; services and script must be non-null.
     */
    ConverterConfigPage(Services services, ScriptModel script, String title,
                        String description, Icon icon, ConverterModel model, int configType)
            throws Exception {

        super(title, description, icon);
        Assert.notNull(services, "Services");
        Assert.notNull(script, "Script");
        this.services = services;
        this.script = script;
        // init calls the abstract getDefaultBaseName while this constructor runs, before subclass
        // fields are initialised, so implementations must not depend on them.
        init(model, configType);
    }

    public JComponent getDefaultFocusComponent() {
        nameField.selectAll();
        return nameField;
    }

    /**
     * An invalid name clears all three button flags, and a valid one enables only the last.
     */
    protected void statusChanged() {
        if (nameField.getStatus() != Status.STATUS_OK) {
            setButtonsEnabled(false, false, false);
        } else {
            setButtonsEnabled(false, false, true);
        }
    }

    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    /**
     * Builds one row spec per layout row. With two input fields the spec is "pref, 3dlu, pref,
     * 3dlu, pref, 2dlu, fill:max(120dlu;pref)": the name row, then a gap and a row per field, then
     * a gap and the tab row at least 120dlu tall.
     */
    protected void initContentPane() {

        Map<String, JComponent> inputFields = getInputFields();
        StringBuilder rowSpecSb = new StringBuilder("pref, ");
        for (int i = 0; i < inputFields.size(); i++) {
            rowSpecSb.append("3dlu, pref, ");
        }
        rowSpecSb.append("2dlu, fill:max(120dlu;pref)");

        DefaultFormBuilder builder1 = new DefaultFormBuilder(new FormLayout(
                PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"),
                PlatformEncodedSpecs.translateRow(rowSpecSb.toString())));
        builder1.append(ScriptDesignerConstants.MLABEL_NAME, nameField);
        builder1.nextRow();

        // Fields and tabs appear in the maps' iteration order, so subclasses need ordered maps to
        // get a stable layout.
        inputFields.forEach((k, v) -> {
            builder1.append(k, v);
            builder1.nextRow();
        });

        JTabbedPane tabbedPane = new JTabbedPane();
        getContentTabs().forEach((String title, JComponent tab) -> {
            tabbedPane.addTab(title, tab);
        });
        // The comment tab is always added after the subclass tabs, so it is always last.
        tabbedPane.addTab(ScriptDesignerConstants.CATEGORY_COMMENT, createCommentTabContent());
        builder1.append(tabbedPane, builder1.getColumnCount());
        addComponent(builder1.getPanel());
    }

    String getComponentName() {
        return nameField.getText();
    }

    String getComment() {
        return commentArea.getText();
    }

    protected abstract String getDefaultBaseName();

    protected abstract Map<String, JComponent> getContentTabs();

    protected abstract Map<String, JComponent> getInputFields();

    protected Services getServices() {
        return services;
    }

    protected ScriptModel getScript() {
        return script;
    }

    /**
     * Without a mnemonic the button shows the label exactly as given. With one, the label is
     * rebuilt with the mnemonic marked and "..." appended.
     */
    protected JButton createLinkActionButton(ActionListener action, String label, String mnemonic) {
        JButton button = new HyperLinkButton(label);
        button.addActionListener(action);

        if (mnemonic != null && !mnemonic.isEmpty()) {
            String buttonTextWithMnemonic = FormUtil.toGUITitleString(label, mnemonic, false);
            FormUtil.setTextWithMnemonic(button, buttonTextWithMnemonic + "...");
        }

        return button;
    }

    /**
     * Returns null for a null or empty name. A mapper whose data mapping has an output root yields
     * the schema built from that root. Any other component found, including a mapper without such
     * output, yields its default output schema. Only when no component matches is a variable of
     * that name tried. If neither exists, an IllegalStateException is thrown.
     */
    protected final String getSourceOutputSchema(String sourceName) {

        if (sourceName == null || sourceName.isEmpty()) {
            return null;
        }

        ProcessComponentModel inputComponent = getScript().getComponentByName(sourceName);
        if (inputComponent instanceof MapperModel) {
            MapperModel mapperComponent = ((MapperModel) inputComponent);
            Mapping mapping = (Mapping) mapperComponent.getMapping();
            if (mapping instanceof DataMapping) {
                DataIcon output = ((DataMapping) mapping).getOutputData();
                if (output != null) {
                    ElementIcon outputRoot = output.getRoot();
                    if (outputRoot != null) {
                        return DataIcon.buildSchema(outputRoot);
                    }
                }
            }
        }

        // Components take precedence over variables of the same name because this check comes
        // first.
        if (inputComponent != null) {
            return inputComponent.getDefaultOutputSchema();
        }

        VariableModel inputVariable = getScript().getVariableByName(sourceName);
        if (inputVariable != null) {
            return inputVariable.getSchema();
        }

        throw new IllegalStateException("Failed to get input: " + sourceName);
    }

    private void init(ConverterModel model, int configType) throws Exception {

        StringField name = null;
        if (model == null) {
            name = new ComponentModel.NameField(script, true);
        } else {
            name = new ComponentModel.NameField(model);
        }
        monitorStatusChangeEvent(name);
        nameField = new TextFieldFieldEditor(name);
        // The name is selected again after each setText below, so the newly set text ends up
        // selected.
        nameField.selectAll();
        nameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        commentArea = new TextAreaFieldEditor(new StringField("comment"));
        commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        if (model == null) {
            nameField.setText(new NamingManager(script.getAllDefinedNames())
                    .newName(getDefaultBaseName()));
            nameField.selectAll();
        } else {
            nameField.setText(model.getName());
            nameField.selectAll();
            commentArea.setText(model.getComment());
        }
    }

    private JComponent createCommentTabContent() {
        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        panel.appendWithTopLabel(Messages.getString("ConverterConfigPage.Comment.Label"),
                commentArea);
        return panel;
    }

    /**
     * Integer columns are routed to the int overload and so shown one-based; other objects, such
     * as column names, are inserted unchanged.
     */
    protected static String getNoColumnMessage(Object column) {
        if (column instanceof Integer) {
            return getNoColumnMessage(((Integer) column).intValue());
        }
        return Messages.getString("ConverterConfigPage.Input.NoColumn", column);
    }

    /**
     * Converts a zero-based index to the one-based number shown to the user, so column 0 appears
     * as 1.
     */
    protected static String getNoColumnMessage(int column) {
        return Messages.getString("ConverterConfigPage.Input.NoColumn", column + 1);
    }

    /**
     * Common table pane for simple converter configurations.
     */
    protected abstract static class SimpleConfigTablePane extends TablePane {

        SimpleConfigTablePane(String title) {
            super(title, true, true, false, SelectionType.MULTIPLE_SELECTION);
            setResizablePreferredSize(new Dimension(270, 150)); // W, H
        }

        /**
         * For combo box editors, the combo is preselected with the cell's unwrapped value before
         * editing starts; a null value leaves the combo as it was.
         */
        public TableCellEditor getCellEditor(int row, int column) {
            TableCellEditor editor = getColumn(column).getCellEditor();
            if (editor instanceof ConverterConfigurationUtil.ComboBoxCellEditor) {
                Object value = getCellItemValue(row, column);
                if (value != null) {
                    ((ConverterConfigurationUtil.ComboBoxCellEditor) editor).setSelectedItem(value);
                }
            }
            return editor;
        }

        boolean isEmpty() {
            return getDefaultModel().getRowCount() == 0;
        }

        /**
         * Set the saved table items as rows to a table model.
         */
        final void setTableDisplayItems(List<String[]> savedData) {
            // Existing rows are cleared first, so the table ends up holding exactly the saved
            // rows; an empty list leaves it empty.
            DefaultTableModel model = getDefaultModel();
            removeRows(model);
            for (String[] savedRowData : savedData) {
                Object[] rowData = toRowDisplayItems(savedRowData);
                model.addRow(rowData);
            }
        }

        protected abstract Object[] toRowDisplayItems(String[] savedRowData);

        /**
         * Get all rows of the table as savable string arrays.
         */
        final List<String[]> getSavableTableData() {
            // Produces one string array per row, in model row order; an empty table yields an
            // empty list.
            DefaultTableModel model = getDefaultModel();
            List<String[]> list = new ArrayList<>();
            int rowCount = model.getRowCount();
            for (int row = 0; row < rowCount; row++) {
                list.add(getSavableRowData(model, row));
            }
            return list;
        }

        /**
         * Get a row as savable strings.
         */
        protected String[] getSavableRowData(DefaultTableModel model, int row) {
            List<String> rowStrings = new ArrayList<>();
            int colCount = model.getColumnCount();
            for (int col = 0; col < colCount; col++) {
                rowStrings.add(getSavableCellData(row, col));
            }
            return rowStrings.toArray(new String[0]);
        }

        /**
         * Get a savable cell string; enums are saved by their name.
         */
        protected String getSavableCellData(int row, int col) {
            // Null becomes an empty string and other values use String.valueOf, so a Double 5.7 is
            // saved as "5.7". Enums use name(), which a toString override cannot change.
            Object obj = getCellItemValue(row, col);
            if (obj == null) {
                return "";
            } else if (obj instanceof Enum) {
                return ((Enum<?>) obj).name();
            } else {
                return String.valueOf(obj);
            }
        }

        /**
         * Get a cell value, unwrapping {@link ConverterConfigurationUtil.Item}.
         */
        protected Object getCellItemValue(int row, int col) {
            // Reads the raw model value, so row and col are model indices.
            Object obj = getModel().getValueAt(row, col);
            if (obj instanceof ConverterConfigurationUtil.Item) {
                return ((ConverterConfigurationUtil.Item) obj).getValue();
            } else {
                return obj;
            }

        }

        /**
         * Get the cell values of a row, unwrapping items.
         */
        protected Object[] getCellItemValues(DefaultTableModel model, int row) {
            // Same unwrapping as getCellItemValue, applied to every column; the array length
            // equals the model's column count.
            List<Object> rowStrings = new ArrayList<>();
            int colCount = model.getColumnCount();
            for (int col = 0; col < colCount; col++) {
                rowStrings.add(getCellItemValue(row, col));
            }
            return rowStrings.toArray(new Object[0]);
        }

        /**
         * Test if a cell holds a value that is neither null nor an empty String.
         */
        protected boolean hasValue(int row, int col) {
            // Checks the raw value without unwrapping, so an Item counts as having a value
            // whatever it wraps. Only null and the empty String count as empty.
            Object obj = getModel().getValueAt(row, col);
            if (obj != null) {
                if (obj instanceof String) {
                    return !((String) obj).isEmpty();
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

        /**
         * Fire an event to notify this table has been changed.
         */
        void fireTableChangedEvent() {
            DefaultTableModel model = getDefaultModel();
            // A TableModelEvent built from the source alone tells listeners that all table data
            // may have changed. It is delivered by calling each registered listener directly.
            TableModelEvent ev = new TableModelEvent(model);
            for (TableModelListener l : model.getTableModelListeners()) {
                l.tableChanged(ev);
            }
        }

        /*
         * Get the data from cell value. Convert cell value to string, for
         * example, convert 5.7d to "5.7"
         */
        protected String getDisplayedData(int row, int col) {
            // Unlike getCellItemValue this does not unwrap Items, so an Item is shown through its
            // own toString.
            Object obj = getModel().getValueAt(row, col);
            if (obj == null) {
                return "";
            } else {
                return String.valueOf(obj);
            }
        }

        protected DefaultTableModel getDefaultModel() {
            // The table's model must be a DefaultTableModel, otherwise this cast throws
            // ClassCastException.
            return (DefaultTableModel) getJTable().getModel();
        }

        protected TableColumn getColumn(int colmnIdx) {
            // Looks the column up in the column model, so the index follows the current column
            // order of the view.
            return getJTable().getColumnModel().getColumn(colmnIdx);
        }

        /**
         * Remove all rows from a model.
         */
        private void removeRows(DefaultTableModel model) {
            // Always removes index 0, because each removal shifts the remaining rows up. Removing
            // index i in an ascending loop would skip rows and run past the end.
            int length = model.getRowCount();
            for (int i = 0; i < length; i++) {
                model.removeRow(0);
            }
        }
    }
}
