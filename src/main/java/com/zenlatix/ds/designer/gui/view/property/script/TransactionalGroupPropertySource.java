/*
 * Shows a transactional group start model in the property table as a name row and a comment row.
 * afterInit reads the model's "name" and "comment" fields, registers both with addMonitorField,
 * and builds the table from the two properties in that order.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.TransactionalGroupStartModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class TransactionalGroupPropertySource
    extends ComponentModelPropertySource implements ScriptDesignerConstants {

    private final TransactionalGroupStartModel model;

    public TransactionalGroupPropertySource(TransactionalGroupStartModel model) {
        // The superclass receives the model before Assert checks it for null.
        super(model);
        Assert.notNull(model, "Model"); //$NON-NLS-1$
        this.model = model;
    }

    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.designer.gui.view.property.script.ComponentModelPropertySource#afterInit()
     */
    protected void afterInit() throws Exception {
        StringField name = (StringField) this.model.getField("name");
        this.addMonitorField(name);

        StringField commentField = (StringField) this.model.getField("comment");
        this.addMonitorField(commentField);

        List<Property> propertyList = new ArrayList<Property>();
        FieldProperty nameProperty;
        // The name hint fills its message template with TransactionalGroupStartModel.LABEL;
        // ThreadPropertySource uses the same key with a different label.
        nameProperty = new FieldProperty(BASIC, LABEL_NAME, MessageFormat.format(Messages
            .getString("TransactionalGroupPropertySource.Name.Description"), //$NON-NLS-1$
                TransactionalGroupStartModel.LABEL), name, false, this.getServices());
        nameProperty.setStrict(true);
        Property commentProperty = new CommentProperty(this.getServices(), commentField);

        propertyList.add(nameProperty);
        propertyList.add(commentProperty);
        this.setTableModel(new PropertyTableModel(propertyList));
    }
}
