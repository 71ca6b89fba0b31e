/*
 * A field property whose editors pick files. The cell editor is a FileChooserCellEditor and the
 * standalone editor is a DataSpiderFileFieldEditor, both given the chooser settings stored at
 * construction.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.studio.pe.editor.DataSpiderFileFieldEditor;

import javax.swing.CellEditor;
import javax.swing.JComponent;

class FileChooserProperty extends MapperFieldProperty
{
	private final Services services;
	private final boolean serverLocal;
	private final String currentDir;
	private final String[] extensions;
	private final String description;

	/**
	 * description names the property for the sheet, while fileDescription is kept in the
	 * description field for the chooser.
	 */
	FileChooserProperty(String category, String name, String description, Services services, StringField field, boolean serverLocal, String currentDir, String[] extensions, String fileDescription)
	{
		super(category, name, description, field);
		this.services = services;
		this.serverLocal = serverLocal;
		this.currentDir = currentDir;
		this.extensions = extensions;
		this.description = fileDescription;
	}

	public CellEditor getCellEditor()
	{
		// Builds a new editor on each call from the current field.
		return new FileChooserCellEditor(services, getField(), serverLocal, currentDir, extensions, description);
	}

	JComponent getEditor()
	{
		// The cast holds because the constructor only accepts a StringField, and init with the
		// services runs before the editor is returned.
		DataSpiderFileFieldEditor fileFieldEditor = new DataSpiderFileFieldEditor((StringField) getField(), serverLocal, currentDir, extensions, description);
		fileFieldEditor.init(services);
		return fileFieldEditor;
	}
}
