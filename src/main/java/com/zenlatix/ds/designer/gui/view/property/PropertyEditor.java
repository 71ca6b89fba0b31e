/*
 * Shows a JIDE property table for a PropertySource, under a read-only field with the source's type
 * label. The constructor first stores the source and loads its table model into the table. It then
 * places the type pane at the top and the property pane in the center. Last, it registers a
 * listener so that each refresh request from the source swaps in the source's current model and
 * expands every row. The Services object rides on the table as a client property, so code that
 * holds only the table can reach it.
 */
package com.zenlatix.ds.designer.gui.view.property;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.PropertySourceEvent;
import com.zenlatix.ds.designer.gui.PropertySourceListener;
import com.jidesoft.comparator.ObjectComparatorManager;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class PropertyEditor extends JPanel {

	/**
	 * Client-property key under which the constructor stores the Services object on the table.
	 */
	public static final String PROPERTY_SERVICES = "services";

	static {
		// Runs once when the class loads, before any PropertyTable here is built, so JIDE's
		// converter, comparator, editor and renderer registries already hold their defaults when
		// the first table needs them.
		ObjectConverterManager.initDefaultConverter();
		ObjectComparatorManager.initDefaultComparator();
		CellEditorManager.initDefaultEditor();
		CellRendererManager.initDefaultRenderer();
	}

	private final PropertyTable table;
	private final PropertySource source;

	PropertyEditor(Services services, PropertySource source) throws Exception {
		Assert.notNull(services, "Services");
		Assert.notNull(source, "PropertySource");

		// The empty model is only a placeholder: updateTableContents replaces it a few lines
		// below, and that call needs this.source assigned first.
		table = new PropertyTable(new PropertyTableModel(new ArrayList()));
		table.putClientProperty(PROPERTY_SERVICES, services);
		table.setName("PropertyEditor.table");

		this.source = source;
		updateTableContents();

		setLayout(new BorderLayout());

		add(new TypePane(source.getTypeLabel()), BorderLayout.NORTH);

		PropertyPane propertyPane = new PropertyPane(table);
		add(propertyPane, BorderLayout.CENTER);

		// The new table has no parent until PropertyPane wraps it, so this line must follow the
		// pane's construction or getParent() returns null.
		table.getParent().setBackground(UIManager.getColor("control"));

		// Each refresh replaces the whole table model rather than patching rows, so editor state
		// for the old model is not carried over.
		source.setListener(new PropertySourceListener() {

			@Override
			public void refreshRequired(PropertySourceEvent event) {
				updateTableContents();
			}

		});
	}

	/**
	 * Asks the source for its model on every call, so a refresh shows whatever model the source
	 * holds now; expandAll opens every category so no row starts hidden.
	 */
	private void updateTableContents() {
		table.setModel(source.getTableModel());
		table.expandAll();
	}

	private static class TypePane extends JPanel {

		/**
		 * Lays out a label on the west and the non-editable type text in the center, inside a
		 * 4-pixel empty border.
		 */
		TypePane(String type) {
			JTextField typeField = new JTextField(type);
			typeField.setEditable(false);
			typeField.setBackground(Color.WHITE);

			setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			setLayout(new BorderLayout());

			add(new JLabel(Messages.getString("PropertyEditor.Type.Label")), BorderLayout.WEST);
			add(typeField, BorderLayout.CENTER);
		}

	}

}
