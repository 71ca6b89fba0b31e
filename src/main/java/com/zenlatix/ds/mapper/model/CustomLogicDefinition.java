/*
 * A named, commented piece of custom logic held by a CustomLogicContainer, carrying the
 * LogicMapping that defines what it computes. Name and comment are registered model fields and
 * refuse null. The mapping is a plain reference, created empty and replaceable through setMapping.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.StringField;

public final class CustomLogicDefinition extends ClientModel {

    public static final String FIELD_NAME = "name"; //$NON-NLS-1$

    private static final String FIELD_COMMENT = "comment"; //$NON-NLS-1$

    private StringField _name;

    private StringField _comment;

    private LogicMapping _mapping;

    public CustomLogicDefinition(String name) {
        _name = addField(new StringField(FIELD_NAME));
        _comment = addField(new StringField(FIELD_COMMENT));
        _mapping = new LogicMapping();
        setName(name);
    }
    
    public boolean canChangeNameTo(String newName) {
        CustomLogicContainer container = (CustomLogicContainer) getContainer();
        // Keeping the current name always passes. Any other name must still be free in the parent
        // container, which must be a CustomLogicContainer for the cast to hold.
        return getName().equals(newName) || container.canAddMember(newName);
    }

    public void setName(String name) {
        Assert.notNull(name, "name"); //$NON-NLS-1$
        _name.setValue(name);
    }

    @Override
    public String getName() {
        return _name.getValue();
    }

    public void setComment(String _comment) {
        Assert.notNull(_comment, "comment"); //$NON-NLS-1$
        this._comment.setValue(_comment);
    }

    public String getComment() {
        return _comment.getValue();
    }

    public void setMapping(LogicMapping mapping) {
        _mapping = mapping;
    }

    public LogicMapping getMapping() {
        return _mapping;
    }

}
