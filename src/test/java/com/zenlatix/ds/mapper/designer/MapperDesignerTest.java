/*
 * Checks the mapper designer's property editors on their own: each editor is built around a
 * StringField, and the field must track what the editor selects or clears. Two tests drive Swing
 * combo boxes directly, the colour one through its selected colour and the image one by painting
 * into an off-screen image; the third checks that a test run's output variable, added after the
 * result element was taken, still lets that element build its component.
 */
package com.zenlatix.ds.mapper.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.designer.gui.view.test.TestElement;
import com.zenlatix.ds.mapper.designer.property.ColorComboBoxProperty;
import com.zenlatix.ds.mapper.designer.property.ImageComboBoxProperty;
import com.zenlatix.ds.mapper.designer.test.MapperTestSource;
import com.zenlatix.ds.mapper.model.ColorTable;
import com.zenlatix.ds.mapper.model.VariableMapping;
import com.zenlatix.ds.mapper.model.VariableOutputIcon;
import com.jidesoft.combobox.ColorComboBox;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Properties;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/**
 * The mapper designer's property editors, as the property pane of a logic icon shows them: the
 * editor of a field is opened, a value is chosen or cleared, and the field holds what the editor
 * shows.
 */
class MapperDesignerTest {

	@Test
	void clearingTheColourInTheEditorClearsTheField() throws Exception {
		StringField field = new StringField("color");
		// An empty colour table, so only the editor's own colour choice feeds the field.
		ColorComboBoxProperty property = new ColorComboBoxProperty("Format", "Colour", "",
				field, Collections.<ColorTable>emptyList());
		ColorComboBox editor = (ColorComboBox) property.getEditor();

		editor.setSelectedColor(Color.RED);
		// The field holds the colour's ARGB value as a signed decimal int, e.g. Color.RED is
		// 0xFFFF0000, stored as "-65536".
		assertEquals(String.valueOf(Color.RED.getRGB()), field.getValue());
		editor.setSelectedColor(Color.BLUE);
		assertEquals(String.valueOf(Color.BLUE.getRGB()), field.getValue());

		// Clearing the selection must clear the field to null, not leave the last colour.
		editor.setSelectedItem(null);
		assertNull(field.getValue());
	}

	@Test
	void imageEditorOfAFieldWithNoValuePaints() throws Exception {
		// The field starts with a null value, so the editor has no item to show.
		StringField field = new StringField("pattern", (String) null);
		ImageComboBoxProperty property = new ImageComboBoxProperty("Format", "Pattern", "",
				field, Collections.<ImageComboBoxProperty.Item>emptyList(), 80, 20);
		JComboBox<?> editor = (JComboBox<?>) property.getEditor();
		// The size matches the 80 by 20 given to the property, so painting covers the whole image.
		editor.setSize(80, 20);

		BufferedImage image = new BufferedImage(80, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			// Painting with nothing selected must not throw; the selection must still be null
			// afterwards.
			editor.paint(g);
		} finally {
			g.dispose();
		}
		assertNull(editor.getSelectedItem());
	}

	@Test
	void outputVariablesOfATestRunReachAResultTabNotYetShown() throws Exception {
		VariableMapping mapping = new VariableMapping();
		// The element comes from the first result category before any variable or result exists,
		// so it must pick up later changes.
		TestElement element = new MapperTestSource(mapping).getResultCategories()[0].getElements()[0];

		VariableOutputIcon variable = new VariableOutputIcon("count");
		mapping.getOutputVariableCategory().add(variable);
		Properties result = new Properties();
		result.put(variable, "3");

		// Results are keyed by the output variable icon itself, here count mapped to "3".
		mapping.getTestDataConfiguration().setOutputVariableProperties(result);

		assertNotNull(element.createComponent());
	}
}
