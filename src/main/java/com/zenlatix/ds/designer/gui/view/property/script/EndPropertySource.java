/*
 * Builds a one-row property table for an end component, exposing the model's exitStatus integer
 * field as an editable return code. The field is registered for monitoring before the property
 * wraps it, and the row is typed Integer so the table edits it as a number rather than as text.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.EndModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.ArrayList;
import java.util.List;

public class EndPropertySource extends ComponentModelPropertySource {

    private final EndModel model;

    public EndPropertySource(EndModel model) {
        super(model);
        Assert.notNull(model, "ReturnModel");
        this.model = model;
    }

    @Override
    protected void afterInit() throws Exception {

        List<Property> propertyList = new ArrayList<Property>();

        IntField exitStatus = (IntField) model.getField("exitStatus");
        addMonitorField(exitStatus);

        // Uses the typed constructor with Integer.class, because the shorter FieldProperty
        // constructor would type the row as String; no variable-insert menu is offered here.
        FieldProperty exitStatusProperty = new FieldProperty(BASIC, Messages
                .getString("EndPropertySource.ReturnCode"), Messages
                .getString("EndPropertySource.ReturnCode.Description"), exitStatus, Integer.class, false, //$NON-NLS-1$ //$NON-NLS-2$
                getServices());

        propertyList.add(exitStatusProperty);

        setTableModel(new PropertyTableModel(propertyList));
    }

}
