/*
 * Shows a throw-exception model in the property table as three rows: name, the exception message,
 * and comment. afterInit looks up the "name", "message" and "comment" fields, registers each for
 * monitoring, then wraps them. The message uses a multi-line editor in the MANDATORY category,
 * while the name sits in BASIC. Row order follows the order the properties are added to the list.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ThrowExceptionModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ThrowExceptionPropertySource
    extends ComponentModelPropertySource
        implements ScriptDesignerConstants {

    private final ThrowExceptionModel model;

    /**
     * Constructor.
     * @param model A throw exception model.
     */
    public ThrowExceptionPropertySource(ThrowExceptionModel model) {
        // super(model) runs before the null check, so a null model reaches the superclass first.
        super(model);
        Assert.notNull(model, "Model"); //$NON-NLS-1$
        this.model = model;
    }

    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.designer.gui.view.property.script.ComponentModelPropertySource#afterInit()
     */
    protected void afterInit() throws Exception {
        // Each lookup is cast to StringField, so a field of another type fails here with
        // ClassCastException.
        StringField name = (StringField) this.model.getField("name");
        this.addMonitorField(name);

        StringField message = (StringField) this.model.getField("message");
        this.addMonitorField(message);

        StringField commentField = (StringField) this.model.getField("comment");
        this.addMonitorField(commentField);

        List<Property> propertyList = new ArrayList<Property>();

        FieldProperty nameProperty;
        nameProperty = new FieldProperty(
            BASIC,
            LABEL_NAME,
            MessageFormat.format(
                Messages.getString("ThrowExceptionPropertySource.Name.Description"),
                ThrowExceptionModel.OPERATION_LABEL),
            name,
            false,
            this.getServices());
        nameProperty.setStrict(true);

        // メッセージ
        Property messageProperty = new MultipleLineProperty(
                MANDATORY,
                Messages.getString("ThrowExceptionPropertySource.Message"),
                Messages.getString("ThrowExceptionPropertySource.Message.Description"),
                getServices(),
                message);

        // コメント
        Property commentProperty = new CommentProperty(this.getServices(), commentField);

        propertyList.add(nameProperty);
        propertyList.add(messageProperty);
        propertyList.add(commentProperty);

        this.setTableModel(new PropertyTableModel(propertyList));
    }
}
