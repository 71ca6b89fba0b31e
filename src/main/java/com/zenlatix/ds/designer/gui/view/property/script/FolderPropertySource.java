/*
 * Builds the property table for a folder: a single strict name row whose description is formatted
 * with FolderModel.LABEL. Unlike the component sources nearby, it extends AbstractPropertySource
 * directly, passes no model to a super constructor, and overrides getTypeLabel to return the
 * folder label.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.AbstractPropertySource;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.FolderModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class FolderPropertySource extends AbstractPropertySource implements ScriptDesignerConstants {

    private final FolderModel model;

    public FolderPropertySource(FolderModel model) {
        Assert.notNull(model, "FolderModel");
        this.model = model;
    }

    @Override
    protected void afterInit() throws Exception {

        // Fields
        StringField name = (StringField) model.getField("name");
        addMonitorField(name);

        List<Property> propertyList = new ArrayList<Property>();

        FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME, MessageFormat.format(Messages
                .getString("FolderPropertySource.Name.Description"), FolderModel.LABEL), name,
                false, getServices());
        // Names that the field marks as errors are rejected instead of stored.
        nameProperty.setStrict(true);

        propertyList.add(nameProperty);

        setTableModel(new PropertyTableModel(propertyList));
    }

    @Override
    public String getTypeLabel() {
        return FolderModel.LABEL;
    }
}
