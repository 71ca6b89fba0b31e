/*
 * Mapper icon whose name is stored in a string field registered under "name". canChangeNameTo
 * accepts the current name, or any name no handler in the container uses. The container must be a
 * HandlerCategoryIcon or the cast fails.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.StringField;

public abstract class HandlerIcon extends MapperIcon {

	public static final String FIELD_NAME = "name";

	private StringField name;

	HandlerIcon(int inputLinkCount, boolean canAddOutputLink, String name) {
		super(inputLinkCount, canAddOutputLink);
		this.name = addField(new StringField(FIELD_NAME, name));
	}

	public boolean canChangeNameTo(String newName) {
		HandlerCategoryIcon handlerCategory = (HandlerCategoryIcon) getContainer();
		return getName().equals(newName) || handlerCategory.canAddHandler(newName);
	}

	public final void setName(String name) {
		this.name.setValue(name);
	}

	@Override
	public final String getName() {
		return name.getValue();
	}

	public String toSimplePath() {
		return this.getName();
	}
}
