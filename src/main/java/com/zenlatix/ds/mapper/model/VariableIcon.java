/*
 * Base for named variable icons. The name is kept in a StringField registered under "name", so it
 * goes through the model's field mechanism. Subclasses fix how many input links the icon takes and
 * whether it can add output links.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.StringField;

public abstract class VariableIcon extends MapperIcon {

    public static final String FIELD_NAME = "name";	//$NON-NLS-1$
    private StringField name;

    VariableIcon(int inputLinkCount, boolean canAddOutputLink, String name) {
        super(inputLinkCount, canAddOutputLink);

        this.name = addField(new StringField(FIELD_NAME, name));
    }

    public final void setName(String name) {
        this.name.setValue(name);
    }

    public final String getName() {
        return this.name.getValue();
    }

    /**
     * A variable's simple path is just its name.
     */
    public String toSimplePath() {
        return getName();
    }
}
