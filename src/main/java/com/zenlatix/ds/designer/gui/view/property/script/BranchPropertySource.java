/*
 * Property source for a branch start. afterInit registers the name and comment fields with
 * addMonitorField, builds a strict name row whose description includes the branch operation label,
 * adds a comment row, and installs both rows as the table model.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.BranchStartModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class BranchPropertySource extends ComponentModelPropertySource implements ScriptDesignerConstants {

    private final BranchStartModel model;

    public BranchPropertySource(BranchStartModel model) {
        super(model);

        // super(model) has already received the model by the time this null check runs.
        Assert.notNull(model, "BranchModel");

        this.model = model;
    }

    @Override
    protected void afterInit() throws Exception {

        StringField name = (StringField)model.getField("name");
        StringField comment = (StringField)model.getField("comment");

        addMonitorField(name);
        addMonitorField(comment);

        List<Property> propertyList = new ArrayList<Property>();

        FieldProperty nameProperty = new FieldProperty(BASIC,
                LABEL_NAME,
                MessageFormat.format(Messages.getString("BranchPropertySource.Name.Description"),
                        BranchStartModel.OPERATION_LABEL),
                name,
                false,
                getServices());

        // Only the name row is marked strict in this class.
        nameProperty.setStrict(true);

        Property commentProperty = new CommentProperty(getServices(), comment);

        propertyList.add(nameProperty);
        propertyList.add(commentProperty);

        // Each run of afterInit installs a new model built from fresh property objects.
        setTableModel(new PropertyTableModel(propertyList));
    }

}
