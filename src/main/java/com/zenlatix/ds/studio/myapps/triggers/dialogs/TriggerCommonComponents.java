/*
 * Builds the shared parts of trigger dialogs: a trigger-name row, user and password fields that
 * must not be empty, an argument table filled from a trigger's argument map, and titled borders.
 * The created fields and table are kept in instance fields so that getUser, getPassword, getArgs
 * and the trigger-name getters can read the edited values back later. Each getter assumes its
 * create method has run first. createArgsComponents drives createUP and createArgs for one
 * Trigger. The user and password fields are created once and reused on later calls.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.gui.comp.fieldeditor.PasswordFieldFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

public class TriggerCommonComponents {

    /**
     * Null until createTriggerNamePanel runs; it is set there and then read by
     * getTriggerNameLabel.
     */
    private String triggerNameLabel;

    private StringField triggerNameField;

    private TextFieldFieldEditor triggerNameEditor;

    private StringField userField;

    private StringField passwordField;

    private JTable argTable;

    /**
     * Uses the localized default name, so the blank check in the overload applies to it as well.
     */
    public JPanel createTriggerNamePanel() {
        return createTriggerNamePanel(Messages.getString("trigger.name.default"));
    }

    public JPanel createTriggerNamePanel(String defaultName) {
        // Null or blank default names fail here, before any widget is built.
        Assert.notNullNorBlank(defaultName, "default trigger name");

        FormPanel panel = new FormPanel();

        triggerNameLabel = Messages.getString("trigger.name.label");

        triggerNameField = new StringField("TRIGGER_NAME", defaultName);
        triggerNameEditor = new TextFieldFieldEditor(triggerNameField);
        panel.appendWithLeftLabel(triggerNameLabel, triggerNameEditor);

        return panel;
    }

    public String getTriggerNameLabel() {
        return triggerNameLabel;
    }

    public Field getTriggerNameField() {
        return triggerNameField;
    }

    public TextFieldFieldEditor getTriggerNameEditor() {
        return triggerNameEditor;
    }

    /**
     * Lazy and cached: only the first call's value is used. For example, createUserField("a")
     * followed by createUserField("b") returns the same field, still holding "a".
     */
    public StringField createUserField(String value) {
        if (userField != null) {
            return userField;
        }
        userField = new StringField("USER", value);
        userField.addFieldValueValidator(new FieldValueValidator() {

            public Status validate(Object newValue) {
                // Only null and the exact empty string fail; whitespace such as " " passes,
                // because it is compared with equals("").
                if (newValue != null && !newValue.equals("")) {
                    return Status.STATUS_OK;
                }
                return new Status(Status.ERROR, Messages.getString("arguments.user.error.message"));
            }
        });
        return userField;
    }

    public String getUserLabel() {
        return Messages.getString("arguments.user.label");
    }

    /**
     * Cached in the same way as createUserField, so later values are ignored.
     */
    public StringField createPasswordField(String value) {
        if (passwordField != null) {
            return passwordField;
        }
        passwordField = new StringField("PASSWORD", value);
        passwordField.addFieldValueValidator(new FieldValueValidator() {

            public Status validate(Object newValue) {
                if (newValue != null && !newValue.equals("")) {
                    return Status.STATUS_OK;
                }
                return new Status(Status.ERROR, Messages.getString("arguments.password.error.message"));
            }
        });
        return passwordField;
    }

    public String getPasswordLabel() {
        return Messages.getString("arguments.password.label");
    }

    public JPanel createArgsComponents(Trigger trigger) {
        FormPanel panel = new FormPanel();
        panel.append(createUP(trigger));
        panel.append(createArgs(trigger));
        return panel;
    }

    private JPanel createUP(Trigger trigger) {
        // These locals shadow the instance fields but hold the same cached objects, so getUser and
        // getPassword read what these editors edit.
        StringField userField = createUserField(trigger.getUser());
        TextFieldFieldEditor userEditor = new TextFieldFieldEditor(userField);
        StringField passwordField = createPasswordField(trigger.getPassword());
        PasswordFieldFieldEditor passwordEditor = new PasswordFieldFieldEditor(passwordField);

        // Seven columns in one row: user label, gap, 60dlu user editor, growing spacer, password
        // label, gap, 60dlu password editor.
        FormLayout layout = new FormLayout("left:pref, 3dlu, 60dlu, pref:grow, left:pref, 3dlu, 60dlu", "pref");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // append returns the created label, and the explicit add calls then move the label and its
        // editor into fixed cells, so the cc.xy positions set the final layout.
        builder.add(builder.append(getUserLabel(), userEditor), cc.xy(1, 1));
        builder.add(userEditor, cc.xy(3, 1));
        builder.add(builder.append(getPasswordLabel(), passwordEditor), cc.xy(5, 1));
        builder.add(passwordEditor, cc.xy(7, 1));

        return builder.getPanel();
    }

    private JComponent createArgs(Trigger trigger) {
        // Keys beginning with "trigger." are skipped below, so those entries never reach the table
        // or getArgs.
        Map<String, String> param = trigger.getArgs();

        DefaultTableModel tableModel =
            new DefaultTableModel(new String[] { Messages.getString("argument.name"),
                    Messages.getString("argument.value") }, 0);
        // Rows follow the map's iteration order.
        Iterator<String> i = param.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next();
            if (key.startsWith("trigger.")) {
                continue;
            }
            tableModel.addRow(new String[] { key, param.get(key) });
        }

        // Column 0 holds the argument name and is read-only; only values in column 1 can be
        // edited.
        argTable = new JTable(tableModel) {
            public boolean isCellEditable(int row, int column) {
                if (column == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        // getArgs reads view columns 0 and 1, so reordering the columns would swap names and
        // values in its result.
        argTable.getTableHeader().setReorderingAllowed(false);
        // Fixed 243dlu by 50dlu area; longer lists scroll inside the JScrollPane.
        FormLayout layout = new FormLayout("243dlu", "50dlu");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(new JScrollPane(argTable), cc.xy(1, 1));
        return builder.getPanel();
    }

    /**
     * Requires createUserField to have run, directly or through createArgsComponents.
     */
    public String getUser() {
        return userField.getValue();
    }

    public String getPassword() {
        return passwordField.getValue();
    }

    /**
     * Builds a LinkedHashMap in table row order from the model values. Text still inside an active
     * cell editor is not included until that edit is committed.
     */
    public Map getArgs() {
        Map argMap = new LinkedHashMap();
        int length = argTable.getRowCount();
        for (int i = 0; i < length; i++) {
            argMap.put(argTable.getValueAt(i, 0), argTable.getValueAt(i, 1));
        }
        return argMap;
    }

    /**
     * The etched titled border sits outside and the empty margin inside, so the margin pads the
     * content below the title.
     */
    public Border createBorder(String title, int top, int left, int bottom, int right) {
        Border border = BorderFactory.createTitledBorder(new EtchedBorder(), title);
        Border margin = BorderFactory.createEmptyBorder(top, left, bottom, right);
        return new CompoundBorder(border, margin);
    }

    public Border createBorder(String title, Insets insets) {
        return createBorder(title, insets.top, insets.left, insets.bottom, insets.right);
    }

    public Border createBorder(String title) {
        // Default margin: 0 top, 10 left, 5 bottom, 10 right.
        return createBorder(title, 0, 10, 5, 10);
    }
}
