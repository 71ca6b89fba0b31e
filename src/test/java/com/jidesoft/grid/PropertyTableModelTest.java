package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The designer's property views (013 PropertyEditor, TransactionalPropertyTableModel) hand the
 * table's edits to PropertyTableModel.setValueAt and expect the row's property to take the value in
 * its own type; the launch properties hide and show rows with Property.setHidden; and
 * TransactionalPropertyTableModel, which forwards every method to a wrapped model set after super(),
 * must be constructible. This checks these on the stand-in (no window needed).
 */
class PropertyTableModelTest {

	/** A property holding its value in a field. */
	private static final class ValueProperty extends Property {
		private Object value;

		ValueProperty(String name, Class<?> type, String category, Object value) {
			super(name, null, type, category);
			this.value = value;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
	}

	/** Forwards to a wrapped model, as 013's TransactionalPropertyTableModel does. */
	private static final class Forwarding extends PropertyTableModel<Property> {
		private static final long serialVersionUID = 1L;
		private final PropertyTableModel<Property> model;

		Forwarding(PropertyTableModel<Property> model) {
			// model is still null while super() runs, so constructing the wrapper must not depend
			// on the forwarded methods.
			super();
			this.model = model;
		}

		public void fireTableDataChanged() {
			model.fireTableDataChanged();
		}

		public List getOriginalRows() {
			return model.getOriginalRows();
		}

		public java.util.Comparator getComparator() {
			return model.getComparator();
		}

		public int getRowCount() {
			return model.getRowCount();
		}

		public void setValueAt(Object value, int row, int column) {
			model.setValueAt(value, row, column);
		}
	}

	@Test
	void editSetsTheRowsPropertyInItsTypeAndHiddenRowsLeave() {
		List<Property> properties = new ArrayList<Property>();
		ValueProperty name = new ValueProperty("name", String.class, "General", "Read file");
		ValueProperty count = new ValueProperty("count", Integer.class, "General", 10);
		ValueProperty timeout = new ValueProperty("timeout", Integer.class, "Options", 0);
		properties.add(name);
		properties.add(count);
		properties.add(timeout);
		PropertyTableModel<Property> model = new PropertyTableModel<Property>(properties);
		// Categories start collapsed as far as this test relies on; the row count of 5 below holds
		// only with every category expanded.
		model.expandAll();

		// General, name, count, Options, timeout
		assertEquals(5, model.getRowCount());
		assertTrue(model.isCategoryRow(0));
		assertFalse(model.isCellEditable(0, 1));
		assertEquals("General", model.getValueAt(0, 0));

		List<Object> changed = new ArrayList<Object>();
		count.addPropertyChangeListener(Property.PROPERTY_VALUE, e -> changed.add(e.getNewValue()));
		int row = model.getPropertyIndex(count);
		assertTrue(model.isCellEditable(row, 1));
		// The edit arrives as the String "42" and must reach the Integer property as Integer 42,
		// firing exactly one PROPERTY_VALUE change.
		model.setValueAt("42", row, 1);
		assertEquals(Integer.valueOf(42), count.getValue());
		assertEquals(Integer.valueOf(42), model.getValueAt(row, 1));
		assertEquals(List.of(Integer.valueOf(42)), changed);

		// Hiding removes the row and getPropertyIndex then answers -1. The count drops from 5 to 3
		// because Options goes too, its only property being hidden.
		timeout.setHidden(true);
		assertEquals(3, model.getRowCount());
		assertEquals(-1, model.getPropertyIndex(timeout));
		timeout.setHidden(false);
		assertEquals(5, model.getRowCount());

		// row is still count's row: timeout sits after it, so hiding and showing timeout does not
		// move count.
		Forwarding wrapper = new Forwarding(model);
		assertEquals(5, wrapper.getRowCount());
		wrapper.setValueAt("7", row, 1);
		assertEquals(Integer.valueOf(7), count.getValue());
	}
}
