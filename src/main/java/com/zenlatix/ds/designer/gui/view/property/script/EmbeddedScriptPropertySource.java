/*
 * Builds the property table for an embedded script start component. The table has three rows in
 * this order: a strict name field, a combo-box editor for the model's transaction attribute, and a
 * comment. afterInit registers the model's name, comment and txAttr fields with addMonitorField.
 * It then wraps the three properties in a PropertyTableModel, and the list order sets the row
 * order. The inner property reads and writes the transaction attribute directly on the outer
 * model, not through a field object.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.transaction.TXAttr;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.EmbeddedScriptStartModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class EmbeddedScriptPropertySource extends ComponentModelPropertySource implements
        ScriptDesignerConstants {

    /**
     * Kept alongside the superclass reference so the inner TXAttrProperty can call the typed
     * transaction-attribute accessors.
     */
    private final EmbeddedScriptStartModel model;

    public EmbeddedScriptPropertySource(EmbeddedScriptStartModel model) {
        super(model);
        Assert.notNull(model, "Model");
        this.model = model;
    }

    @Override
    protected void afterInit() throws Exception {

        // Fields
        StringField name = (StringField) model.getField("name");
        addMonitorField(name);
        StringField commentField = (StringField) model.getField("comment");
        addMonitorField(commentField);
        // txAttr is registered like the other two fields even though its row is a TXAttrProperty
        // rather than a FieldProperty.
        addMonitorField(model.getField("txAttr"));

        List<Property> propertyList = new ArrayList<Property>();

        FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME, MessageFormat.format(Messages
                .getString("EmbeddedScriptPropertySource.Name.Description"), //$NON-NLS-1$
                EmbeddedScriptStartModel.LABEL), name, false, getServices());
        // With strict on, FieldProperty.setValue drops any name the field reports as an error
        // instead of storing it.
        nameProperty.setStrict(true);
        Property txAttrProperty = new TXAttrProperty();

        Property commentProperty = new CommentProperty(getServices(), commentField);

        propertyList.add(nameProperty);
        propertyList.add(txAttrProperty);
        propertyList.add(commentProperty);

        setTableModel(new PropertyTableModel(propertyList));
    }

    /**
     * Table row whose value is the text form of the model's transaction attribute, edited by
     * picking one of six fixed names from a combo box.
     */
    private class TXAttrProperty extends Property {

        private final DefaultCellEditor editor;

        TXAttrProperty() {
            super(Messages.getString("EmbeddedScriptPropertySource.TransactionAttribute")); //$NON-NLS-1$
            // One editor is built per property and reused for every edit; the choices are plain
            // strings that setValue converts back with TXAttr.toTXAttr.
            editor = new DefaultCellEditor(new JComboBox(new String[] { "NEVER", "NOT_SUPPORTED", "SUPPORTS",
                    "REQUIRED", "REQUIRES_NEW", "MANDATORY" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            setCategory(PropertySource.BASIC);
        }

        public void setValue(Object value) {

            // A null value leaves the model's attribute unchanged.
            if (value == null) {
                return;
            }

            model.setTransactionAttribute(TXAttr.toTXAttr((String) value));
        }

        public Object getValue() {
            // If TXAttr.toString has no name for the current attribute, the fallback UNKNOWN is
            // shown, which is not one of the combo choices.
            return TXAttr.toString(model.getTransactionAttribute(), "UNKNOWN");
        }

        public boolean hasValue() {
            // Always reports a value, so the table renders the current attribute even before any
            // edit.
            return true;
        }

        public CellEditor getCellEditor() {
            return editor;
        }

    }

}
