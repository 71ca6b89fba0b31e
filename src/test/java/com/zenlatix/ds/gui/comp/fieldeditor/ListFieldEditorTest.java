/*
 * Both tests build the editor and fill the field on the Swing event thread through invokeAndWait.
 * They check that selecting a list row after setItems writes the value to the field, and that
 * setting the value selects the matching row.
 */
package com.zenlatix.ds.gui.comp.fieldeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.client.common.model.field.ListField;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A pick in the list is written to the field, also after the field asked the list to rebuild.
 */
class ListFieldEditorTest {

	@Test
	void selectionAfterRefreshIsWrittenToTheField() throws Exception {
		ListField field = new ListField("f");
		// invokeAndWait blocks until the block has run on the event thread, so the assertion after
		// it sees the final field value.
		SwingUtilities.invokeAndWait(() -> {
			ListFieldEditor editor = new ListFieldEditor(field);
			// Items are set after the editor exists, so the list is rebuilt before the selection
			// is made.
			field.setItems(new String[] { "a", "b" });
			((JList) ((JScrollPane) editor.getComponent(0)).getViewport().getView()).setSelectedIndex(1);
		});

		assertEquals("b", field.getValue());
	}

	@Test
	void aValueSetOnTheEventThreadIsSelectedInTheList() throws Exception {
		ListField field = new ListField("f");
		SwingUtilities.invokeAndWait(() -> {
			ListFieldEditor editor = new ListFieldEditor(field);
			field.setItems(new String[] { "a", "b" });
			field.setValue("b");

			// Asserted on the event thread; a failure here reaches the test wrapped in the
			// InvocationTargetException thrown by invokeAndWait.
			assertEquals(1, ((JList) ((JScrollPane) editor.getComponent(0)).getViewport().getView()).getSelectedIndex());
		});
	}
}
