/*
 * Builds editors for Multi choice constraints. In the property sheet, the constraint's style
 * selects a combo box, radio buttons, a list or an auto-completing combo box, and each is bound to
 * the holder's field. In a table, a plain combo box is always used, through MultiCellEditor, whose
 * value is read back from that same field. Radio buttons get a shortcut manager that maps item
 * display strings to the shortcuts the Multi declares for item values.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.gui.comp.fieldeditor.AutoCompletionComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ListFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.RadioButtonFieldEditor;
import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class MultiEditorFactory implements FieldConstraintEditorFactory {

    @Override
    public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {

        JComponent editor;
        Multi multi = (Multi) valueHolder.getConstraint();
        // A style outside the four handled cases fails right away with IllegalArgumentException.
        switch (multi.getStyle()) {
            case Multi.STYLE_COMBOBOX:
                // Only a FillinMulti allows free text. For example, a plain Multi with
                // STYLE_COMBOBOX gets a selection-only combo box.
                boolean isEditable = (multi instanceof FillinMulti);
                ComboBoxFieldEditor comboBoxEditor = new ComboBoxFieldEditor(valueHolder.asField(), isEditable);
                editor = comboBoxEditor;
                break;
            case Multi.STYLE_RADIOBUTTON:
            // The horizontal and vertical radio styles share the same editor class and shortcut
            // manager.
            case Multi.STYLE_VERTICAL_RADIOBUTTON:
                RadioButtonShortcutManager shortcutManager = new RadioButtonShortcutManager(valueHolder);
                RadioButtonFieldEditor radioButtonEditor =
                        new RadioButtonFieldEditor(valueHolder.asField(), shortcutManager);
                editor = radioButtonEditor;
                break;
            case Multi.STYLE_LIST:
                ListFieldEditor listEditor = new ListFieldEditor(valueHolder.asField());
                editor = listEditor;
                break;
            case Multi.STYLE_COMBOBOX_AUTOCOMP:
                // The same FillinMulti rule as the plain combo box decides whether the
                // auto-completion text field accepts free text.
                boolean isTextFieldEditable = (multi instanceof FillinMulti);
                AutoCompletionComboBoxFieldEditor autoComboBoxEditor =
                        new AutoCompletionComboBoxFieldEditor(valueHolder.asField(), isTextFieldEditable);
                editor = autoComboBoxEditor;
                break;
            default:
                throw new IllegalArgumentException("Unsupported style for Multi.: " + multi.getStyle());
        }
        return editor;
    }

    @Override
    public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        // The cell editor ignores the style and always edits with a combo box.
        return new MultiCellEditor(services, valueHolder);
    }

    @Override
    public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }

    /**
     * Builds its map from item value to shortcut once, at construction. Items whose shortcut is
     * null are left out, so later lookups for them return null.
     */
    private static class RadioButtonShortcutManager implements RadioButtonFieldEditor.ShortcutManager {

        private final PropertyValueHolder valueHolder;
        private final Multi multi;
        private final Map<String, String> shortcutMap;

        // $COVERAGE-OFF$

        RadioButtonShortcutManager(PropertyValueHolder valueHolder) throws Exception {
            this.valueHolder = valueHolder;
            this.multi = (Multi) valueHolder.getConstraint();
            this.shortcutMap = new HashMap<>();

            for (Item item : multi.getItems()) {
                String itemValue = item.getValue();
                String shortcut = multi.getShortcutForItem(itemValue);
                if (shortcut != null) {
                    shortcutMap.put(itemValue, shortcut);
                }
            }
        }

        // $COVERAGE-ON$

        public String getShortcutForItem(String itemDisplayString) {
            // Turns the display string into an item value with ConstraintUtil.toValue and looks
            // that value up in the map. It returns null when the Multi has no items, when no
            // shortcut matches, or when the conversion throws; in the last case a warning is
            // logged.
            try {
                for (Item element : multi.getItems()) {
                    String itemValue = ConstraintUtil.toValue(multi, itemDisplayString);
                    String shortcutForItem = shortcutMap.get(itemValue);
                    if (shortcutForItem != null) {

                        return shortcutForItem;
                    }
                }

            } catch (Exception ex) {
                Res.studio().warn("Failed to get shortcut information for Multi. itemDisplayString="
                        + itemDisplayString, ex);

            }
            return null;
        }
    }

    /**
     * Declared as an inner class rather than a static one, and it holds the services and the field
     * taken from the holder.
     */
    private class MultiCellEditor extends AbstractCellEditor implements TableCellEditor {

        private final ListField field;
        private final Services services;
        private final boolean editable;

        MultiCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
            this.services = services;
            this.field = valueHolder.asField();
            FieldConstraint constraint = valueHolder.getConstraint();
            // Editable only when the constraint is a FillinMulti and also reports isEditable. The
            // property-sheet combo box checks only the first condition.
            this.editable = (valueHolder.getConstraint() instanceof FillinMulti) && constraint.isEditable();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {
            // Builds a new combo box every time editing starts, bound to the shared field. The
            // value argument passed in by the table is not used.
            ComboBoxFieldEditor editor = new ComboBoxFieldEditor(field, editable);
            // Borders on the combo box and on its editor component, when present, are removed so
            // the control fits flush inside the table cell.
            editor.setBorder(BorderFactory.createEmptyBorder());

            ComboBoxEditor comboBoxEditor = editor.getEditor();
            if (comboBoxEditor != null) {
                Component comboBoxEditorComp = comboBoxEditor.getEditorComponent();
                if (comboBoxEditorComp instanceof JComponent) {
                    ((JComponent) comboBoxEditorComp).setBorder(BorderFactory.createEmptyBorder());
                }
            }

            return editor;
        }

        @Override
        public Object getCellEditorValue() {
            // The edited value is read from the bound field rather than from the combo box
            // instance.
            return field.getValue();
        }

    }

}
