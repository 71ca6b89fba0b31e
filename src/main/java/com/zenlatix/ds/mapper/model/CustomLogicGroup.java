/*
 * A named, commented folder of custom logic that is itself a CustomLogicContainer, so a group can
 * hold definitions and further groups. Renaming follows the same rule as for definitions: the name
 * must be the current one or one the parent container can still add.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.model.field.StringField;

public final class CustomLogicGroup extends CustomLogicContainer {

    private static final String FIELD_NAME = "name"; //$NON-NLS-1$

    private static final String FIELD_COMMENT = "comment"; //$NON-NLS-1$

    private StringField _name;

    private StringField _comment;

    public CustomLogicGroup(String name) {
        _name = addField(new StringField(FIELD_NAME));
        _comment = addField(new StringField(FIELD_COMMENT));
        setName(name);
    }

    public boolean canChangeNameTo(String newName) {
        CustomLogicContainer container = (CustomLogicContainer) getContainer();
        // The parent returned by getContainer must be a CustomLogicContainer, or the cast throws.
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

}
