/*
 * Stand-in for com.jidesoft.grid.Property of JIDE's commercial Grids product (not served by any
 * registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * One row of a property table: a named, typed value in a category. Subclasses supply getValue and
 * setValue; the cell editor and renderer come from {@link CellEditorManager} and
 * {@link CellRendererManager} for the type and editor context unless a subclass overrides them.
 * Column 0 of the row is the display name, column 1 the value.
 */
public abstract class Property extends ExpandableRow {

	/** The name of the property change fired when the value changes. */
	public static final String PROPERTY_VALUE = "value"; //$NON-NLS-1$

	private String name;
	private String displayName;
	private String description;
	private Class<?> type;
	private String category;
	private boolean editable = true;
	private boolean hidden;
	private EditorContext editorContext;
	private ConverterContext converterContext;
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private List<String> dependingProperties;

	protected Property() {
		this(null, null, String.class, null);
	}

	protected Property(String name) {
		this(name, null, String.class, null);
	}

	protected Property(String name, String description) {
		this(name, description, String.class, null);
	}

	protected Property(String name, String description, Class<?> type) {
		this(name, description, type, null);
	}

	protected Property(String name, String description, Class<?> type, String category) {
		this.name = name;
		this.description = description;
		this.type = type;
		this.category = category;
	}

	protected Property(String name, String description, Class<?> type, String category, ConverterContext context) {
		this(name, description, type, category);
		this.converterContext = context;
	}

	public abstract Object getValue();

	public abstract void setValue(Object value);

	/**
	 * @return whether the property has a value to show; a property without one shows an empty cell
	 */
	public boolean hasValue() {
		return true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the display name, or the name when none is set
	 */
	public String getDisplayName() {
		return displayName == null ? name : displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return "category.name", or the name without a category
	 */
	public String getFullName() {
		return category == null ? name : category + "." + name; //$NON-NLS-1$
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * @return whether the property is left out of the rows of its table model
	 */
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * Hides or shows the property in its table model (the model rebuilds its rows on the
	 * "hidden" property change fired here).
	 */
	public void setHidden(boolean hidden) {
		boolean old = this.hidden;
		this.hidden = hidden;
		firePropertyChange("hidden", old, hidden); //$NON-NLS-1$
	}

	public EditorContext getEditorContext() {
		return editorContext;
	}

	public void setEditorContext(EditorContext editorContext) {
		this.editorContext = editorContext;
	}

	public ConverterContext getConverterContext() {
		return converterContext;
	}

	public void setConverterContext(ConverterContext converterContext) {
		this.converterContext = converterContext;
	}

	/**
	 * @return a new editor for the type and editor context of this property
	 */
	public CellEditor getCellEditor() {
		return CellEditorManager.getEditor(type, editorContext);
	}

	/**
	 * @return the renderer for the type and editor context of this property
	 */
	public TableCellRenderer getTableCellRenderer() {
		return CellRendererManager.getRenderer(type, editorContext);
	}

	/**
	 * @param column the table column the value is shown in
	 * @return the renderer for that column; by default the one of {@link #getTableCellRenderer()}
	 */
	public TableCellRenderer getTableCellRenderer(int column) {
		return getTableCellRenderer();
	}

	/**
	 * Names a property (by its name with category, as the caller forms it) whose editor must be
	 * rebuilt when this property's value changes.
	 */
	public void addDependingProperty(String name) {
		if (dependingProperties == null) {
			dependingProperties = new ArrayList<String>();
		}
		if (!dependingProperties.contains(name)) {
			dependingProperties.add(name);
		}
	}

	public void removeDependingProperty(String name) {
		if (dependingProperties != null) {
			dependingProperties.remove(name);
		}
	}

	/**
	 * @return the names of the depending properties, or null when none was added
	 */
	public List<String> getDependingProperties() {
		return dependingProperties;
	}

	public Object getValueAt(int columnIndex) {
		if (columnIndex == 0) {
			return getDisplayName();
		}
		return hasValue() ? getValue() : null;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Tells the listeners of a change (nothing when old and new are equal and not null).
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	public String toString() {
		return getFullName();
	}
}
