/*
 * Binds a check box to a field holding a boolean, stored either as text or as a boolean. For a
 * StringField the box is kept in sync both ways: user clicks write the state back, field value
 * changes reselect the box, and a status other than OK opens an error dialog. For a BooleanField
 * only changes to the box flow to the field, through an item listener, and no field listeners are
 * registered. dispose removes the listeners that the StringField path adds.
 */
package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class CheckBoxFieldEditor extends JCheckBox implements Disposable,
        IndentableComponent {
    /**
     * Declared as the common type; each branch below checks the concrete kind, and only
     * StringField and BooleanField are handled.
     */
    private final Field field;

    private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
    private final StatusChangeListener statusChangeListener = new StatusChangeListenerImpl();

    private int indentDepth;

    /**
     * Creates an instance with the specified field.
     *
     * @param field the field which should be set to this instance.
     */
    public CheckBoxFieldEditor(final StringField field) {
        super();
        Assert.notNull(field, "Field");
        this.field = field;
        // Boolean.valueOf gives true only for "true" in any letter case, so empty, null or any
        // other text shows an unchecked box.
        setSelected(toBooleanValue(field));
        setupUserInputListener();
        setupModelChangeListener();
    }

    /**
     * Creates an instance with the specified field and its current value.
     *
     * @param field the field which this instance will take charge.
     */
    public CheckBoxFieldEditor(final BooleanField field) {
        super();
        Assert.notNull(field, "Field");
        this.field = field;
        setSelected(field.getValue());
        // Added after setSelected so the initial state is not written back; from here on, item
        // events from both clicks and programmatic setSelected calls store the state in the field.
        addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                field.setValue(isSelected());
            }
        });
    }

    public void setIndentDepth(int depth) {
        indentDepth = depth;
    }

    public int getIndentDepth() {
        return indentDepth;
    }

    /**
     * Appends the shortcut in brackets only when the label lacks it, ignoring case: label "Enable"
     * with shortcut "x" becomes "Enable(X)", while with "e" it stays "Enable". Only the text is
     * set, not a mnemonic key.
     */
    public void setMnemonicString(final String label, final String shortcut) {
        String replacedLabel = label;
        if ((shortcut != null) && !(shortcut.equals(""))) {
            int index = (label == null) ? -1 : label.toLowerCase().indexOf(
                    shortcut.toLowerCase());
            if (index < 0) {
                replacedLabel = label + "(" + shortcut.toUpperCase() + ")";
            }
        }
        setText(replacedLabel);
    }

    /**
     * Sets event listener to this instance for detecting a user event of
     * checked or unchecked.
     */
    private void setupUserInputListener() {
        // Action events come from clicks, not from setSelected, so the field listener reselecting
        // the box does not loop back into another field write.
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    if (field instanceof StringField) {
                        StringField stringField = (StringField) field;
                        stringField.setValue(Boolean.toString(isSelected()));
                    } else if (field instanceof BooleanField) {
                        BooleanField booleanField = (BooleanField) field;
                        booleanField.setValue(isSelected());
                    } else {
                        throw new IllegalStateException("Unsupported field type.: " + field);
                    }
                } catch (Exception ex) {
                    // A failed write is only printed to the error stream, and the box state is
                    // left as is.
                    ex.printStackTrace();
                }
            }
        });
    }

    private void setupModelChangeListener() {
        field.addFieldValueChangeListener(fieldValueChangeListener);
        field.addStatusChangeListener(statusChangeListener);
    }

    public void dispose() {
        field.removeFieldValueChangeListener(fieldValueChangeListener);
        field.removeStatusChangeListener(statusChangeListener);
    }

    /**
     * Converts either field kind to a check state; any other type throws IllegalStateException.
     */
    private static boolean toBooleanValue(Field field) {
        if (field instanceof StringField) {
            StringField stringField = (StringField) field;
            return Boolean.valueOf(stringField.getValue());
        } else if (field instanceof BooleanField) {
            BooleanField booleanField = (BooleanField) field;
            return booleanField.getValue();
        } else {
            throw new IllegalStateException("Unsupported field type.: " + field);
        }
    }

    // inner classes...
    /**
     * The <code>FieldValueChangeListener</code> listens change of the value of
     * the field.
     */
    private class FieldValueChangeListenerImpl implements
            FieldValueChangeListener {
        public void fieldValueChanged(FieldValueChangeEvent e) {
            // Reads the field again rather than the event's new value, so the same text-to-boolean
            // rule as at construction applies.
            setSelected(toBooleanValue(field));
        }
    }

    /**
     * The model listener which listens to the model's status changed event.
     */
    private class StatusChangeListenerImpl implements StatusChangeListener {
        public void statusChanged(StatusChangeEvent event) {
            Status stat = event.getStatus();
            // Compared by reference with the shared OK status; any other status object opens a
            // modal error dialog showing its message.
            if (stat != Status.STATUS_OK) {
                JOptionPane.showMessageDialog(CheckBoxFieldEditor.this, stat
                        .getMessage(), Messages.getString(
                        "CheckBoxFieldEditor.Error.Property.Title"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
