/*
 * Presents a script model in the property table as two editable rows, its name and its comment.
 * The constructor only stores the model, and the rows are built in afterInit. afterInit looks up
 * the model's "name" and "comment" fields, registers each with addMonitorField and wraps them in
 * properties. Both lookups are cast to StringField, so a model whose field of either name has
 * another type fails there with ClassCastException.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.AbstractPropertySource;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ScriptPropertySource extends AbstractPropertySource
        implements ScriptDesignerConstants {

    private final ScriptModel model;

    public ScriptPropertySource(ScriptModel model) {
        // A null model is rejected here, before any field lookup in afterInit could fail later.
        Assert.notNull(model, "ScriptModel"); //$NON-NLS-1$
        this.model = model;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenlatix.ds.designer.gui.AbstractPropertySource#afterInit()
     */
    protected void afterInit() throws Exception {
        StringField nameField = (StringField) this.model.getField("name");
        this.addMonitorField(nameField);

        StringField commentField = (StringField) this.model.getField("comment");
        this.addMonitorField(commentField);

        List<Property> propertyList = new ArrayList<Property>();

        FieldProperty nameProperty;
        // The description is a message template whose placeholder is filled with
        // ScriptModel.LABEL, so the hint names the kind of item being edited.
        nameProperty = new FieldProperty(
                BASIC,
                LABEL_NAME,
                MessageFormat
                    .format(Messages.getString("ScriptPropertySource.Name.Description"), ScriptModel.LABEL), nameField, false, this //$NON-NLS-1$
                        .getServices());
        nameProperty.setStrict(true);
        propertyList.add(nameProperty);
        CommentProperty commentProperty = new CommentProperty(this.getServices(), commentField);
        propertyList.add(commentProperty);
        this.setTableModel(new PropertyTableModel(propertyList));
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenlatix.ds.designer.gui.AbstractPropertySource#getTypeLabel()
     */
    public String getTypeLabel() {
        return ScriptModel.LABEL;
    }
}
