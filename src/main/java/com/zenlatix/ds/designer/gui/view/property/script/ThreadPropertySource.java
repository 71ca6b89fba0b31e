/*
 * Shows a thread start model in the property table as a name row and a comment row. afterInit
 * looks up the "name" and "comment" fields, registers both for monitoring and builds the table in
 * that order. The model is also passed to the superclass before the null check runs.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ThreadStartModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ThreadPropertySource
    extends ComponentModelPropertySource
        implements ScriptDesignerConstants {

    private final ThreadStartModel model;

    public ThreadPropertySource(ThreadStartModel model) {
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
        // The cast requires the "name" field to be a StringField.
        StringField name = (StringField) this.model.getField("name");
        this.addMonitorField(name);

        StringField commentField = (StringField) this.model.getField("comment");
        this.addMonitorField(commentField);

        List<Property> propertyList = new ArrayList<Property>();
        FieldProperty nameProperty;
        // The description reuses the TransactionalGroupPropertySource.Name.Description message
        // key, filled with ThreadStartModel.LABEL, so its wording follows that key's text with
        // this model's label.
        nameProperty = new FieldProperty(BASIC, LABEL_NAME, MessageFormat.format(Messages
                .getString("TransactionalGroupPropertySource.Name.Description"),
                ThreadStartModel.LABEL), name, false, this.getServices());
        nameProperty.setStrict(true);
        Property commentProperty = new CommentProperty(this.getServices(), commentField);

        propertyList.add(nameProperty);
        propertyList.add(commentProperty);
        this.setTableModel(new PropertyTableModel(propertyList));
    }
}
