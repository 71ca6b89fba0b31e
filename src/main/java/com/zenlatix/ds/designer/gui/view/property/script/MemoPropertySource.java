/*
 * Builds a one-row property table for a memo component, binding a multi-line editor to the model's
 * "text" field, which is also registered as a monitored field.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.MemoModel;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.ArrayList;
import java.util.List;

public class MemoPropertySource extends ComponentModelPropertySource implements
        ScriptDesignerConstants {

    private final MemoModel model;
    
    public MemoPropertySource(MemoModel model) {
        super(model);
        Assert.notNull(model, "MemoModel"); //$NON-NLS-1$
        this.model = model;
    }

    protected void afterInit() throws Exception {

        List<Property> propertyList = new ArrayList();

        // The cast assumes the "text" field is a StringField; any other type fails here with a
        // ClassCastException.
        StringField contentField = (StringField) model.getField("text"); //$NON-NLS-1$
        addMonitorField(contentField);

        // Only this one row is ever added, so the table shows nothing but the memo content.
        FieldProperty contentProperty = new MultipleLineProperty(BASIC, Messages.getString("MemoPropertySource.Content"), //$NON-NLS-1$
                Messages.getString("MemoPropertySource.Content.Description"), getServices(), contentField); //$NON-NLS-1$
        contentProperty.setStrict(true);

        propertyList.add(contentProperty);

        setTableModel(new PropertyTableModel(propertyList));
    }
}
