/*
 * Stand-in for com.jidesoft.grid.PropertyTableModel of JIDE's commercial Grids product (not served
 * by any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A two-column tree table (name, value) of properties. In the categorized order (order 0) the top
 * rows are category rows, one per category, each holding its properties; a property without a
 * category goes to the misc category. In the other orders the properties are the top rows, sorted
 * by display name (order 1, or by the comparator when one is set) or in their given order (order 2).
 * Categories come in the order they first appear, after those named by setCategories; category
 * order 1 sorts them by name, 2 in reverse. The model listens to its properties and refreshes when a
 * value changes; an edit of column 1 sets the property's value (a String typed into a property of
 * another type is converted by the jide-oss ObjectConverterManager).
 */
public class PropertyTableModel<T extends Property> extends TreeTableModel<Row> implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/** A category row: its value in column 0 is the category name. */
	static final class CategoryRow extends ExpandableRow {
		private final String name;

		CategoryRow(String name) {
			this.name = name;
			setExpanded(true);
		}

		String getName() {
			return name;
		}

		public Object getValueAt(int columnIndex) {
			return columnIndex == 0 ? name : null;
		}
	}

	private final List<T> originalProperties = new ArrayList<T>();
	private final Map<String, Boolean> categoryExpanded = new HashMap<String, Boolean>();
	private String[] categories = new String[0];
	private int order;
	private int categoryOrder;
	private String miscCategoryName = "Misc"; //$NON-NLS-1$
	private boolean showExpert;
	private boolean indentNonCategoryRow;
	private Object boundBean;

	public PropertyTableModel() {
		this(new ArrayList<T>());
	}

	public PropertyTableModel(List<T> properties) {
		// No overridable method here: a subclass may forward them all to another model.
		putProperties(properties);
		rebuild();
	}

	/**
	 * Makes the properties the model's properties and rebuilds the rows.
	 */
	public void setOriginalProperties(List properties) {
		putProperties(properties);
		reloadProperties();
	}

	private void putProperties(List properties) {
		for (T p : originalProperties) {
			p.removePropertyChangeListener(this);
		}
		originalProperties.clear();
		if (properties != null) {
			for (Object p : properties) {
				@SuppressWarnings("unchecked")
				T property = (T) p;
				originalProperties.add(property);
				property.addPropertyChangeListener(this);
			}
		}
	}

	/**
	 * Rebuilds the rows from the properties, the order and the categories (hidden properties
	 * left out), keeping the expanded state of each category.
	 */
	public void reloadProperties() {
		rebuild();
		if (!isAdjusting()) {
			fireTableDataChanged();
		}
	}

	private void rebuild() {
		for (Object r : topRows()) {
			if (r instanceof CategoryRow) {
				categoryExpanded.put(((CategoryRow) r).getName(), ((CategoryRow) r).isExpanded());
			}
		}
		List<Row> top = new ArrayList<Row>();
		if (order == 0) {
			Map<String, CategoryRow> byName = new LinkedHashMap<String, CategoryRow>();
			for (String c : categories) {
				byName.put(c, null);
			}
			for (T p : originalProperties) {
				if (p.isHidden()) {
					continue;
				}
				String name = p.getCategory() == null || p.getCategory().length() == 0 ? miscCategoryName : p.getCategory();
				CategoryRow row = byName.get(name);
				if (row == null) {
					row = new CategoryRow(name);
					Boolean expanded = categoryExpanded.get(name);
					row.setExpanded(expanded == null || expanded.booleanValue());
					byName.put(name, row);
				}
				row.addChild(p);
			}
			for (CategoryRow row : byName.values()) {
				if (row != null) {
					top.add(row);
				}
			}
			if (categoryOrder == 1 || categoryOrder == 2) {
				Collections.sort(top, new Comparator<Row>() {
					public int compare(Row a, Row b) {
						return ((CategoryRow) a).getName().compareTo(((CategoryRow) b).getName());
					}
				});
				if (categoryOrder == 2) {
					Collections.reverse(top);
				}
			}
		} else {
			for (T p : originalProperties) {
				if (!p.isHidden()) {
					top.add(p);
				}
			}
			if (order == 1 && comparator() == null) {
				Collections.sort(top, new Comparator<Row>() {
					public int compare(Row a, Row b) {
						return String.valueOf(((Property) a).getDisplayName()).compareToIgnoreCase(String.valueOf(((Property) b).getDisplayName()));
					}
				});
			}
		}
		putOriginalRows(top);
	}

	/**
	 * @return the properties the model was made with, in their order
	 */
	public List getOriginalProperties() {
		return Collections.unmodifiableList(originalProperties);
	}

	/**
	 * @return the properties, after rebuilding the rows when alwaysReload is true
	 */
	public List getOriginalProperties(boolean alwaysReload) {
		if (alwaysReload) {
			reloadProperties();
		}
		return getOriginalProperties();
	}

	/**
	 * @return the properties the model was made with (the same as getOriginalProperties)
	 */
	public List getProperties() {
		return getOriginalProperties();
	}

	public List getProperties(boolean alwaysReload) {
		return getOriginalProperties(alwaysReload);
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return column == 0 ? "Name" : "Value"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return whether the row is a category row
	 */
	public boolean isCategoryRow(int rowIndex) {
		return getRowAt(rowIndex) instanceof CategoryRow;
	}

	/**
	 * @return the property of the row, or null for a category row
	 */
	public Property getPropertyAt(int rowIndex) {
		Row row = getRowAt(rowIndex);
		return row instanceof Property ? (Property) row : null;
	}

	/**
	 * @return the first of the model's properties (child properties included) with the name, or null
	 */
	public Property getProperty(String name) {
		return find(originalProperties, name, false);
	}

	/**
	 * @return the first property (child properties included) whose full name ("category.name") or
	 *         name is the given one, or null
	 */
	public Property findProperty(String name) {
		return find(originalProperties, name, true);
	}

	private static Property find(List<?> properties, String name, boolean fullName) {
		for (Object o : properties) {
			Property p = (Property) o;
			if (name.equals(p.getName()) || fullName && name.equals(p.getFullName())) {
				return p;
			}
			Property child = find(p.getChildren(), name, fullName);
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	/**
	 * @return the property with the name if it is a visible row, else null
	 */
	public Property getVisibleProperty(String name) {
		for (Object r : getRows()) {
			if (r instanceof Property && name.equals(((Property) r).getName())) {
				return (Property) r;
			}
		}
		return null;
	}

	/**
	 * @return the table index of the property, or -1 when it is not visible
	 */
	public int getPropertyIndex(Property property) {
		return getRowIndex(property);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Property property = getPropertyAt(rowIndex);
		return columnIndex == 1 && property != null && property.isEditable();
	}

	/**
	 * Sets the value of the row's property (column 1 only) and, when a bean is bound, the bean's
	 * property of the same name.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		Property property = getPropertyAt(rowIndex);
		if (columnIndex != 1 || property == null) {
			return;
		}
		Object newValue = value;
		Class<?> type = boxed(property.getType());
		if (value != null && type != null && !type.isInstance(value)) {
			newValue = ObjectConverterManager.fromString(value instanceof String ? (String) value : ObjectConverterManager.toString(value), type, property.getConverterContext());
		}
		Object old = property.getValue();
		property.setValue(newValue);
		property.firePropertyChange(Property.PROPERTY_VALUE, old, newValue);
		if (boundBean != null) {
			writeBean(boundBean, property);
		}
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	private static Class<?> boxed(Class<?> type) {
		if (type == null || !type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		if (type == boolean.class) {
			return Boolean.class;
		}
		if (type == double.class) {
			return Double.class;
		}
		if (type == float.class) {
			return Float.class;
		}
		if (type == short.class) {
			return Short.class;
		}
		if (type == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}

	/**
	 * @return the value type for column 1 of a property row, String otherwise
	 */
	public Class getCellClassAt(int rowIndex, int columnIndex) {
		Property property = getPropertyAt(rowIndex);
		return columnIndex == 1 && property != null && property.getType() != null ? property.getType() : String.class;
	}

	public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
		Property property = getPropertyAt(rowIndex);
		return property == null ? null : property.getConverterContext();
	}

	public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
		Property property = getPropertyAt(rowIndex);
		return property == null ? null : property.getEditorContext();
	}

	/**
	 * A property's change: a property hidden or shown rebuilds the rows, any other change redraws
	 * them.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if ("hidden".equals(evt.getPropertyName())) { //$NON-NLS-1$
			reloadProperties();
		} else if (!isAdjusting()) {
			fireTableDataChanged();
		}
	}

	/**
	 * Names the categories that come first, in this order.
	 */
	public void setCategories(String[] categories) {
		this.categories = categories == null ? new String[0] : categories.clone();
		firePropertyChange("categories", null, Arrays.asList(this.categories)); //$NON-NLS-1$
		reloadProperties();
	}

	/**
	 * @return 0: categories as given or first met, 1: by name, 2: by name in reverse
	 */
	public int getCategoryOrder() {
		return categoryOrder;
	}

	public void setCategoryOrder(int categoryOrder) {
		int old = this.categoryOrder;
		this.categoryOrder = categoryOrder;
		firePropertyChange("categoryOrder", old, categoryOrder); //$NON-NLS-1$
		reloadProperties();
	}

	/**
	 * @return 0: categorized, 1: sorted by display name, 2: unsorted without categories
	 */
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		int old = this.order;
		this.order = order;
		firePropertyChange("order", old, order); //$NON-NLS-1$
		reloadProperties();
	}

	/**
	 * Sorts the properties by the comparator in the orders without categories.
	 */
	public void setComparator(Comparator comparator) {
		super.setComparator(comparator);
		reloadProperties();
	}

	/**
	 * @return the name of the category of properties that have none
	 */
	public String getMiscCategoryName() {
		return miscCategoryName;
	}

	public void setMiscCategoryName(String miscCategoryName) {
		String old = this.miscCategoryName;
		this.miscCategoryName = miscCategoryName;
		firePropertyChange("miscCategoryName", old, miscCategoryName); //$NON-NLS-1$
		reloadProperties();
	}

	/**
	 * Renames a category: every property of the old category moves to the new one.
	 */
	public void renameCategory(String oldCategory, String newCategory) {
		for (T p : originalProperties) {
			if (oldCategory.equals(p.getCategory())) {
				p.setCategory(newCategory);
			}
		}
		Boolean expanded = categoryExpanded.remove(oldCategory);
		if (expanded != null) {
			categoryExpanded.put(newCategory, expanded);
		}
		reloadProperties();
	}

	/**
	 * @return the flag set by setShowExpert; the properties of this stand-in have no expert flag,
	 *         so all are shown either way
	 */
	public boolean isShowExpert() {
		return showExpert;
	}

	public void setShowExpert(boolean showExpert) {
		boolean old = this.showExpert;
		this.showExpert = showExpert;
		firePropertyChange("showExpert", old, showExpert); //$NON-NLS-1$
	}

	/**
	 * @return whether the table indents property rows in the orders without categories
	 */
	public boolean isIndentNonCategoryRow() {
		return indentNonCategoryRow;
	}

	public void setIndentNonCategoryRow(boolean indentNonCategoryRow) {
		boolean old = this.indentNonCategoryRow;
		this.indentNonCategoryRow = indentNonCategoryRow;
		firePropertyChange("indentNonCategoryRow", old, indentNonCategoryRow); //$NON-NLS-1$
		fireTableDataChanged();
	}

	/**
	 * Binds a bean: each property whose name is a readable property of the bean takes the bean's
	 * value now, and later edits through setValueAt are written to the bean's setter.
	 */
	public void bind(Object bean) throws Exception {
		BeanInfo info = Introspector.getBeanInfo(bean.getClass());
		for (PropertyDescriptor d : info.getPropertyDescriptors()) {
			Property p = find(originalProperties, d.getName(), false);
			if (p != null && d.getReadMethod() != null) {
				p.setValue(d.getReadMethod().invoke(bean));
			}
		}
		boundBean = bean;
		fireTableDataChanged();
	}

	/**
	 * Ends the binding made by bind; the properties keep their values.
	 */
	public void unbind(Object bean) throws Exception {
		if (boundBean == bean) {
			boundBean = null;
		}
	}

	private static void writeBean(Object bean, Property property) {
		try {
			for (PropertyDescriptor d : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
				if (d.getName().equals(property.getName()) && d.getWriteMethod() != null) {
					d.getWriteMethod().invoke(bean, property.getValue());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write " + property.getName() + " to the bound bean", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
