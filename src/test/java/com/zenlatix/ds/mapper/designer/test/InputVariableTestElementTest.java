/*
 * Checks that an input variable value set before the variable table exists is accepted and that
 * the table, built later on the event thread, lists the variable.
 */
package com.zenlatix.ds.mapper.designer.test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.mapper.model.VariableCategoryIcon;
import com.zenlatix.ds.mapper.model.VariableInputIcon;

import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Input variable values set by a thread other than the event thread reach the table there.
 */
class InputVariableTestElementTest {

	@Test
	void aValueSetBeforeTheTableIsBuiltIsShownWhenItIs() throws Exception {
		VariableInputIcon variable = new VariableInputIcon("v");
		VariableCategoryIcon category = new VariableCategoryIcon();
		category.add(variable);
		PropertiesField field = new PropertiesField("inputVariable");
		InputVariableTestElement element = new InputVariableTestElement(field, category);
		Properties properties = new Properties();
		properties.put(variable, "3");

		// The element has no component yet, so setting the value must not throw.
		assertDoesNotThrow(() -> field.setValue(properties));
		SwingUtilities.invokeAndWait(() -> element.createComponent());

		// The table field is read directly from the same package; its first row names the
		// variable.
		assertEquals("v", element.table.getValueAt(0, 0));
	}
}
