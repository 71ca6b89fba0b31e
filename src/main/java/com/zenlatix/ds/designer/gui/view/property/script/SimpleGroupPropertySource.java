/*
 * Shows a simple group start model in the property table as a name row and a comment row. The
 * model is handed to the superclass and also kept here with its concrete type. afterInit then
 * reads the "name" and "comment" fields, registers both for monitoring, and builds the table from
 * them in that order.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.SimpleGroupStartModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SimpleGroupPropertySource
    extends ComponentModelPropertySource
        implements ScriptDesignerConstants {

    private final SimpleGroupStartModel model;

    public SimpleGroupPropertySource(SimpleGroupStartModel model) {
        // super(model) runs before the null check, so a null model reaches the superclass
        // constructor before Assert can reject it.
        super(model);
        Assert.notNull(model, "Model"); //$NON-NLS-1$
        this.model = model;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenlatix.ds.designer.gui.view.property.script.ComponentModelPropertySource#afterInit()
     */
    protected void afterInit() throws Exception {
        StringField name = (StringField) this.model.getField("name");
        this.addMonitorField(name);
        StringField commentField = (StringField) this.model.getField("comment");
        this.addMonitorField(commentField);

        List<Property> propertyList = new ArrayList<Property>();
        FieldProperty nameProperty;
        // The description template gets SimpleGroupStartModel.LABEL as its argument.
        nameProperty = new FieldProperty(BASIC, LABEL_NAME, MessageFormat
                .format(Messages.getString("SimpleGroupPropertySource.Name.Description"), //$NON-NLS-1$
                        SimpleGroupStartModel.LABEL), name, false, this.getServices());
        nameProperty.setStrict(true);
        Property commentProperty = new CommentProperty(this.getServices(), commentField);
        propertyList.add(nameProperty);
        propertyList.add(commentProperty);
        this.setTableModel(new PropertyTableModel(propertyList));

    }
}
