/*
 * Field property edited through a directory chooser; it keeps the services, the serverLocal flag
 * and the starting directory needed to build that editor.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.fw.Assert;

import javax.swing.CellEditor;

class DirectoryChooserProperty extends FieldProperty {

	private final Services services;
	private final boolean serverLocal;
	private final String currentDir;

	DirectoryChooserProperty(String category, String name, String description,
	        Services services, Field field, boolean serverLocal,
	        String currentDir) {

		super(category, name, description, field, true, services);

		Assert.notNull(services, "Services"); //$NON-NLS-1$
		this.services = services;
		this.serverLocal = serverLocal;
		this.currentDir = currentDir;
	}

	@Override
	public CellEditor getCellEditor() {
		// Builds a new editor on every call, prefilled from the field's value at that moment.
		return new DirectoryChooserCellEditor(services, getField(),
		        serverLocal, currentDir);
	}
}
