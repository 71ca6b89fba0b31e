/*
 * Builds the property table for a GCModel: a strict name row whose description is formatted from
 * GCModel.OPERATION_LABEL, then a comment row. It follows the same sequence as the other component
 * sources. Each field is looked up by name and cast, registered with addMonitorField and wrapped
 * in a property. The ordered list is then handed to setTableModel.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.GCModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class GCPropertySource extends ComponentModelPropertySource implements ScriptDesignerConstants {

    private final GCModel model;

    public GCPropertySource(GCModel model) {

        super(model);
        Assert.notNull(model, "Model");
        this.model = model;
    }

    @Override
    protected void afterInit() throws Exception {

        // Fields
        StringField name = (StringField) model.getField("name");
        // Registered before the property is built, matching the order used by the other sources.
        addMonitorField(name);

        // The cast requires the comment field to be a StringField, as CommentProperty is given
        // this typed field.
        StringField commentField = (StringField) model.getField("comment");
        addMonitorField(commentField);

        List<Property> propertyList = new ArrayList<Property>();

        FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME, MessageFormat.format(Messages
                .getString("GCPropertySource.Name.Description"), GCModel.OPERATION_LABEL), name, //$NON-NLS-1$
                false, getServices());
        // Strict, so a name the field reports as an error is dropped and the previous name stays.
        nameProperty.setStrict(true);

        Property commentProperty = new CommentProperty(getServices(), commentField);

        propertyList.add(nameProperty);
        propertyList.add(commentProperty);

        // The name row comes first and the comment row second, following the list order.
        setTableModel(new PropertyTableModel(propertyList));
    }

}
