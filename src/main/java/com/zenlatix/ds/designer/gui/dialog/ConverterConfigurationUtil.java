/*
 * Helpers for converter configuration dialogs: they rewire a converter's input data flow when the
 * chosen input changes, parse and cache a table schema as a list of input columns, and supply
 * combo-box and text-field table cell editors. updateInputDataFlow resolves the chosen name first
 * as a component, then as a variable, and drops the flow from the old source before it creates a
 * new one. InputConfig keeps its column list in step with its schema field through a change
 * listener. It stores any parse error so that the next setSchema call can report it once.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ConverterModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

class ConverterConfigurationUtil {

    private ConverterConfigurationUtil() {
    }

    /**
     * A null input or the no-input marker only removes the flow stored under key. A name that
     * resolves to nothing leaves every flow as it is. When the input changes, the old source's
     * outgoing flow to this converter is removed first, then the converter's own input flow under
     * key.
     */
    static void updateInputDataFlow(ScriptModel script, ConverterModel model, String newInput,
            String oldInput, String key) throws Exception {
        // Remove current data flow
        if (newInput == null || ModelConstants.NO_INPUT_DATA.equals(newInput)) {
            model.removeInputDataFlow(key);
            return;
        }

        ClientModel newInputModel = getDataOutputtableModel(script, newInput);
        if (newInputModel == null) {
            return;
        }

        if (!newInput.equals(oldInput)) {
            removeDataFlowFromOldInput(script, model, oldInput, key);
            model.removeInputDataFlow(key);
        }

        String srcOutputKey = null;
        ComponentModel newSrcComp = null;

        // A component feeds the converter from its default output. A variable is fed from the
        // script's start component, with the variable name as the output key; for example,
        // variable "count" becomes start.createDataFlow(model, "count", key).
        if (newInputModel instanceof ComponentModel) {
            newSrcComp = (ComponentModel) newInputModel;
            srcOutputKey = newSrcComp.getDefaultOutputKey();
        }
        if (newInputModel instanceof VariableModel) {
            newSrcComp = script.getStart();
            srcOutputKey = newInput;
        }

        if (newSrcComp != null) {
            newSrcComp.createDataFlow(model, srcOutputKey, key);
        }
    }

    /**
     * Components are looked up before variables, so a component wins when a component and a
     * variable share a name.
     */
    private static ClientModel getDataOutputtableModel(ScriptModel script, String name) {
        ClientModel model = script.getComponentByName(name);

        if (model == null) {
            model = script.getVariableByName(name);
        }

        return model;
    }

    /**
     * Flows are matched by target name against the converter's name. A variable source has its
     * flow taken from the start component, because that is where variable flows are created.
     */
    private static void removeDataFlowFromOldInput(ScriptModel script, ConverterModel model,
            String oldInput, String key) throws Exception {

        ComponentModel oldInputComp = script.getComponentByName(oldInput);

        if (oldInputComp != null) {
            removeOutputDataFlow(oldInputComp,
                    f -> f.getTarget().getName().equals(model.getName()));
            return;
        }

        VariableModel oldInputVar = script.getVariableByName(oldInput);

        if (oldInputVar != null) {
            removeOutputDataFlow(script.getStart(),
                    f -> f.getTarget().getName().equals(model.getName()));
        }
    }

    /**
     * Only the first matching flow is removed; a source with no match is left unchanged.
     */
    private static void removeOutputDataFlow(ComponentModel model,
            Predicate<DataFlowModel> pred) {
        DataFlowModel flow = search(model.getOutputDataFlows(), pred);
        if (flow != null) {
            model.removeOutputDataFlow(flow);
        }
    }

    private static DataFlowModel search(DataFlowModel[] flows, Predicate<DataFlowModel> pred) {
        for (DataFlowModel f : flows) {
            if (pred.test(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * The schema field and the parsed column list are tied by the listener. Each value change
     * clears the list and refills it from the parsed schema. A parse failure leaves the list empty
     * and records the exception.
     */
    static class InputConfig {

        private final StringField schema;
        private final List<InputDataColumn> columnList = new ArrayList<>();
        private final FieldValueChangeListener listener = ev -> {
            try {
                columnList.clear();
                columnList.addAll(ConverterModel.parseTableSchema((String) ev.getNewValue()));
            } catch (Exception e) {
                setException(e);
            }
        };

        private Exception ex = null;

        InputConfig(String id) throws Exception {
            schema = new StringField(id);
            schema.addFieldValueChangeListener(listener);
        }

        private void setException(Exception e) {
            ex = e;
        }

        /**
         * The stored exception is cleared as it is read, so each failure is reported at most once.
         */
        private Optional<Exception> getLastException() {
            Optional<Exception> ret = Optional.empty();
            if (ex != null) {
                ret = Optional.of(ex);
                ex = null;
            }
            return ret;
        }

        /**
         * The listener is detached while the value is blanked, so the empty string is never
         * parsed. It is attached again so that later changes are still parsed.
         */
        void clear() {
            schema.removeFieldValueChangeListener(listener);
            schema.setValue("");
            columnList.clear();
            schema.addFieldValueChangeListener(listener);
        }

        /**
         * The value is set first, so the listener has already parsed it and recorded any failure
         * before the handler is called.
         */
        void setSchema(String schema, Consumer<? super Exception> exceptionHandler) {
            this.schema.setValue(schema);
            getLastException().ifPresent(exceptionHandler);
        }

        void setSchema(String schema) {
            this.schema.setValue(schema);
            getLastException().ifPresent(ex -> ex.printStackTrace());
        }

        String getSchema() {
            return schema.getValue();
        }

        List<InputDataColumn> getColumns() {
            return Collections.unmodifiableList(columnList);
        }

        /**
         * An index at or beyond the current size returns null instead of throwing.
         */
        InputDataColumn getColumn(int index) {
            if (index < columnList.size()) {
                return columnList.get(index);
            } else {
                return null;
            }
        }

        boolean isEmpty() {
            return columnList.isEmpty();
        }

        int size() {
            return columnList.size();
        }
    }

    /**
     * Pairs a combo-box label, returned by toString, with the value it stands for.
     */
    static class Item {

        private final Object value;
        private final String display;

        Item(String display, Object value) {
            this.display = display;
            this.value = value;
        }

        @Override
        public String toString() {
            return display;
        }

        Object getValue() {
            return value;
        }
    }

    @SuppressWarnings("serial")
    static class ComboBoxCellEditor extends DefaultCellEditor {

        private ComboBoxCellEditor(JComboBox comboBox) {
            super(comboBox);
            comboBox.setBorder(BorderFactory.createEmptyBorder());
        }

        static ComboBoxCellEditor createNewEditor(Object... items) {
            return new ComboBoxCellEditor(new JComboBox<>(items));
        }

        static ComboBoxCellEditor createNewEditor() {
            return new ComboBoxCellEditor(new JComboBox<>());
        }

        /**
         * Every element in the combo model is cast to Item and matched on its value with equals.
         * If nothing matches, null is selected, which clears the selection.
         */
        void setSelectedItem(Object itemValue) {
            JComboBox editor = (JComboBox) getComponent();
            Object selected = null;

            ComboBoxModel dataModel = editor.getModel();
            int size = dataModel.getSize();
            for (int i = 0; i < size; i++) {
                Item item = (Item) dataModel.getElementAt(i);
                if (item.getValue().equals(itemValue)) {
                    selected = item;
                    break;
                }
            }
            editor.setSelectedItem(selected);
        }
    }

    @SuppressWarnings("serial")
    static class ValueCellEditor extends DefaultCellEditor {

        private final JTextField textField;

        ValueCellEditor() {
            this(new JTextField());
        }

        private ValueCellEditor(JTextField textField) {
            super(textField);
            this.textField = textField;
            textField.setBorder(BorderFactory.createEmptyBorder());
        }

        /**
         * Only the text field's enabled state changes; the editor itself is unchanged.
         */
        public void setEnabled(boolean enabled) {
            textField.setEnabled(enabled);
        }
    }
}
