/*
 * Shows the component properties stored in a PropertiesField as an editable two-column table of
 * names and values. Each name has the form "component.property", built from the components of the
 * category icon, and a combo box in the name column offers every such name. Every table edit
 * rebuilds a Properties keyed by ComponentPropertyIcon, checks each value against the property's
 * type and, if all pass, replaces the field value. Field changes that arrive off the event thread
 * reload the table later on the event thread. createComponent builds the panel once and caches it.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.designer.gui.view.test.AbstractTestElement;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.mapper.gui.ITreeView;
import com.zenlatix.ds.mapper.model.ComponentCategoryIcon;
import com.zenlatix.ds.mapper.model.ComponentInputIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyIcon;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Provides a test element, which allows end-user to test components' property.
 */
class ComponentPropertyTestElement extends AbstractTestElement {
	/**
	 * Holds a Properties whose keys are ComponentPropertyIcon and whose values are strings;
	 * initTableModel reads it and TableModelListenerImpl replaces it as a whole.
	 */
	private final PropertiesField field;
	/**
	 * Source of every selectable name and of the icon lookup by name.
	 */
	private final ComponentCategoryIcon icon;
	private VariableTableModel tableModel;
	private JTable table;
	/**
	 * Non-null once createComponent has run; later calls return this same panel.
	 */
	private OperationTablePanel tablePanel;
	
	/**
	 * Keeps and receives model change to keep itself sync with model.
	 * <p>
	 * Listens to the properties field. If the field value is set not from gui, this
	 * updates gui
	 */
	private FieldValueChangeListener propertiesChangeListener = new PropertiesChangeListener();

	/**
	 * Constructs with the component property values (PropertiesField) and the
	 * component category icon.
	 * 
	 * @param field
	 * @param icon
	 */
	public ComponentPropertyTestElement(PropertiesField field, ComponentCategoryIcon icon) {
		super(icon.getDisplayName());
		Assert.notNull(field, "properties field"); //$NON-NLS-1$
		Assert.notNull(icon, "component category icon"); //$NON-NLS-1$
		this.field = field;
		this.icon = icon;
		// Registered here, before any table exists, so the listener must tolerate a null
		// tableModel.
		this.field.addFieldValueChangeListener(propertiesChangeListener);
	}

	public Component createComponent() {
		if (tablePanel != null)
			return tablePanel;

		tableModel = new VariableTableModel(field);
		tableModel.addTableModelListener(new TableModelListenerImpl());
		table = new JTable(tableModel);
		TableColumn nameColumn = table.getColumnModel().getColumn(0);
		// Only the name column gets the renderer, which adds each property's tree image.
		nameColumn.setCellRenderer(new NameCellRendarer());

		tablePanel = new OperationTablePanel(table);
		// Must run after table and tablePanel are set, since init fills rows and replaces the name
		// column editor.
		init();

		return tablePanel;
	}

	public void dispose() throws Exception {
		// The listener is removed only when createComponent has built the model.
		if (this.tableModel != null) {
			this.field.removeFieldValueChangeListener(propertiesChangeListener);
		}
	}

	/**
	 * Order follows components, then their properties; a component "c1" with properties "a" and
	 * "b" gives "c1.a", "c1.b".
	 */
	private String[] getComponentPropertyNameArray() {
		ComponentInputIcon[] componentIcons = icon.getComponents();
		List<String> list = new ArrayList<String>();

		for (ComponentInputIcon ci : componentIcons) {
			ComponentPropertyIcon[] componentPropertyIcons = ci.getComponentProperties();
			for (ComponentPropertyIcon cpi : componentPropertyIcons) {
				list.add(ci.getName() + "." + cpi.getName()); //$NON-NLS-1$
			}
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Returns the componentPropertyIcon whose concated name of component and
	 * its property (componentName.propertyName) equals the given name, or
	 * <code>null</code> if there is none.
	 */
	private ComponentPropertyIcon getComponentPropertyIcon(String name) {
		// Linear search over all components and properties; when two pairs produce the same
		// concatenated name, the first one wins.
		ComponentInputIcon[] componentIcons = icon.getComponents();
		for (ComponentInputIcon ci : componentIcons) {
			ComponentPropertyIcon[] componentPropertyIcons = ci.getComponentProperties();
			for (ComponentPropertyIcon cpi : componentPropertyIcons) {
				if (name.equals(ci.getName() + "." + cpi.getName())) { //$NON-NLS-1$
					return cpi;
				}
			}
		}
		return null;
	}

	protected Icon getComponentPropertyImageIcon(ComponentPropertyIcon icon) {
		// The image comes from the icon's ITreeView adapter; no adapter gives no image, and a
		// checked exception becomes a RuntimeException.
		try {
			ITreeView view = (ITreeView) icon.getAdapter(ITreeView.class);
			if (view == null) {
				return null;
			}
			return view.getImage(icon);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private void init() {
		initTableModel();

		// The combo choices are fixed when init runs; a reload builds a new editor with the
		// current names.
		JComboBox comboBox = new JComboBox(getComponentPropertyNameArray());
		DefaultCellEditor defaultCellEditor = new GenericCellEditor(comboBox);
		table.getColumnModel().getColumn(0).setCellEditor(defaultCellEditor);
	}

	private void initTableModel() {
		// A null value leaves the table model as it was.
		Properties properties = field.getValue();

		if (properties != null) {
			List<String> names = new ArrayList<String>();
			List<String> values = new ArrayList<String>();

			Enumeration enumeration = properties.keys();
			while (enumeration.hasMoreElements()) {
				// Keys are cast to ComponentPropertyIcon and their container to
				// ComponentInputIcon, matching what TableModelListenerImpl stores.
				ComponentPropertyIcon propertyIcon = (ComponentPropertyIcon) enumeration.nextElement();
				Object value = properties.get(propertyIcon);
				String concatedName = ((ComponentInputIcon) propertyIcon.getContainer()).getName() + "." + propertyIcon.getName(); //$NON-NLS-1$
				if (value != null) {
					names.add(concatedName);
					values.add(value.toString());
				}
			}
			// Row order follows the Properties key enumeration, which has no defined order.
			tableModel.setTableModel(names.toArray(new String[0]), values.toArray(new String[0]));
		}
	}

	private class TableModelListenerImpl implements TableModelListener {

		/**
		 * The whole Properties is rebuilt from every row on each change. Rows with a blank name
		 * are skipped. The first value that fails conversion shows a message and returns, so the
		 * field keeps its previous value.
		 */
		public void tableChanged(TableModelEvent e) {
			VariableTableModel tableModel = (VariableTableModel) e.getSource();

			Properties newProps = new Properties();
			String[] keys = tableModel.getNames();
			String[] values = tableModel.getValues();

			for (int i = 0; i < keys.length; i++) {
				String concatedName = keys[i];
				if (concatedName == null || "".equals(concatedName)) //$NON-NLS-1$
					continue;

				ComponentPropertyIcon icon = getComponentPropertyIcon(concatedName);
				Integer type = icon.getType();

				try {
					// The converted object is discarded; the call only proves the text fits the
					// property's type.
					TableDataTypeUtil.toValidTypeObject(type, values[i]).toString();
				} catch (Exception ex) {
					String title = Messages.getString("ComponentPropertyTestElement.InvalidValue.Title"); //$NON-NLS-1$
					Object[] args = { concatedName, VariableUtil.getDisplayName(type) };
					String message = Messages.getString("ComponentPropertyTestElement.InvalidValue.Message", args); //$NON-NLS-1$
					tablePanel.showMessage(title, message);
					return;
				}
				// A null cell is stored as an empty string.
				newProps.put(icon, (values[i] != null ? values[i] : ""));
			}

			// Set on the event thread, so this element's own PropertiesChangeListener ignores the
			// resulting event when it is delivered on that thread.
			field.setValue(newProps);
			tablePanel.hideMessage();
		}
	}

	private class PropertiesChangeListener implements FieldValueChangeListener {
		public void fieldValueChanged(FieldValueChangeEvent e) {
			// Changes made on the event thread are taken to come from this table, and the table is
			// not rebuilt for them; other threads trigger a full reload on the event thread, once
			// createComponent has built the table.
			if (SwingUtilities.isEventDispatchThread()) // update happen from gui
				return;
			// Deferred so the table is touched only on the event thread; init reloads the rows and
			// replaces the name column editor.
			SwingUtilities.invokeLater(() -> {
				if (tableModel != null)
					init();
			});
		}
	}

	private class NameCellRendarer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (column == 0) {
				if (value != null) {
					// Column 0 holds the concatenated name, so the property is looked up again on
					// each render.
					ComponentPropertyIcon icon = getComponentPropertyIcon(value.toString());
					Integer type = icon.getType();
					if (type != null)
						label.setIcon(getComponentPropertyImageIcon(icon));
				}
			}
			return label;
		}
	}
}
