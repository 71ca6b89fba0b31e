package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.gui.field.GlobalResourceFieldEditor;
import com.zenlatix.ds.designer.gui.field.ResourceFieldEditor;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * This class represents a property.
 * 
 * 
 */
class ResourceProperty extends FieldProperty {
	private final PropertyValueHolder valueHolder;
	private final Services services;
	private final ProjectModel project;

	/**
	 * Create the property with the specified arguments.
	 * 
	 * @param category
	 *            the category.
	 * @param name
	 *            the name.
	 * @param description
	 *            the description.
	 * @param valueHolder
	 *            the holder of the property value.
	 * @param project
	 * 			  the model of the current project.
	 * @param services
	 *            the services.
	 */
	ResourceProperty(String category, String name, String description,
			PropertyValueHolder valueHolder, ProjectModel project,
			Services services) throws Exception {
		// The holder has to be non-null here, since it is dereferenced before any other check;
		// services and project are stored without checks.
		super(category, name, description, valueHolder.asField(), false, services);
		this.valueHolder = valueHolder;
		this.services = services;
		this.project = project;
	}

	/**
	 * The inner classes to handle the CellEditor for resource property.
	 * 
	 */
	private class ResourceCellEditor extends AbstractCellEditor implements TableCellEditor {
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, int, int)
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// A new editor is built on every edit request, bound straight to the shared value
			// holder rather than to the cell value argument.
			try {
				ResourceFieldEditor editor = null;
				editor = new GlobalResourceFieldEditor(project, 
						valueHolder);
				editor.init(services);
				editor.setBorder(BorderFactory.createEmptyBorder());
				return editor;
			} catch (Exception ex) {
				Res.designer().error(
						"Failed to create CellEditor for Resource.", //$NON-NLS-1$
						ex);
				// On failure an empty combo box is returned so the table still gets an editor
				// component; the error is logged, not rethrown.
				return new JComboBox<String>();
			}
		}

		/**
		 * Return the value of this property.
		 * 
		 * @return the value.
		 */
		public Object getCellEditorValue() {
			// Reads back from the holder, which the editor writes to directly.
			return ResourceProperty.this.valueHolder.getValue();
		}

		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jidesoft.grid.EditorContext#getCellEditor()
	 */
	public CellEditor getCellEditor() {
		return new ResourceCellEditor();
	}

	public void setValue(Object value) {
		// Values must be strings; anything else fails the cast.
		this.valueHolder.setValue((String) value);
	}

	public Object getValue() {
		return this.valueHolder.getValue();
	}

	public boolean hasValue() {
		// Always reports a value, even when the holder contains none.
		return true;
	}
}
