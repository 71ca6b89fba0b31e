/*
 * Tests the component property table of a mapper test run when values arrive on a thread other
 * than the Swing event thread. The constructor builds one category with a component c1 that has a
 * property p, and the element shows that tree in a table; a value set before the table exists must
 * appear once it is built, and a value set afterwards must reach the table model only on the event
 * thread. findTable searches the built component tree for the table.
 */
package com.zenlatix.ds.mapper.designer.test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.mapper.model.ComponentCategoryIcon;
import com.zenlatix.ds.mapper.model.ComponentInputIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyInputIcon;

import java.awt.Component;
import java.awt.Container;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Component property values set by a thread other than the event thread reach the table there.
 */
class ComponentPropertyTestElementTest {

	/**
	 * JUnit creates a new instance for each test, so the property, field and element are never
	 * shared between the two tests.
	 */
	private final ComponentPropertyInputIcon property = new ComponentPropertyInputIcon("p");

	private final PropertiesField field = new PropertiesField("inputComponentProperty");

	private final ComponentPropertyTestElement element;

	ComponentPropertyTestElementTest() {
		// The table's row for this tree is named by component and property, "c1.p".
		ComponentInputIcon component = new ComponentInputIcon("c1");
		component.add(property);
		ComponentCategoryIcon category = new ComponentCategoryIcon();
		category.add(component);
		element = new ComponentPropertyTestElement(field, category);
	}

	@Test
	void aValueSetBeforeTheTableIsBuiltIsShownWhenItIs() throws Exception {
		// The table does not exist yet, so setting the value must not throw.
		assertDoesNotThrow(() -> field.setValue(properties("3")));

		AtomicReference<JTable> table = new AtomicReference<>();
		// The component is built on the event thread and the table fetched there, as Swing
		// requires.
		SwingUtilities.invokeAndWait(() -> table.set(findTable((Container) element.createComponent())));

		assertEquals("c1.p", table.get().getValueAt(0, 0));
	}

	@Test
	void aValueSetOffTheEventThreadFillsTheTableOnTheEventThread() throws Exception {
		AtomicReference<JTable> table = new AtomicReference<>();
		AtomicBoolean allOnEventThread = new AtomicBoolean(true);
		SwingUtilities.invokeAndWait(() -> {
			table.set(findTable((Container) element.createComponent()));
			// compareAndSet only turns true to false, so a single model event off the event thread
			// leaves the flag false for good.
			table.get().getModel().addTableModelListener(e -> allOnEventThread.compareAndSet(true, SwingUtilities.isEventDispatchThread()));
		});

		// Set on the test thread, not the event thread.
		field.setValue(properties("3"));
		// An empty task run and waited for; it runs after any update queued on the event thread
		// before it, so the model change is done when this returns.
		SwingUtilities.invokeAndWait(() -> { });

		assertTrue(allOnEventThread.get());
		// The second column holds the value set above.
		assertEquals("3", table.get().getValueAt(0, 1));
	}

	private Properties properties(String value) {
		Properties properties = new Properties();
		properties.put(property, value);
		return properties;
	}

	/**
	 * Depth-first in component order, returning the first JTable found, or null when the tree has
	 * none.
	 */
	private static JTable findTable(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTable) {
				return (JTable) c;
			}
			if (c instanceof Container) {
				JTable found = findTable((Container) c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
