package jp.co.vallezo.salesforce.adapter.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The table information dialog made without a table map: it opens with no tables to choose.
 */
class TableInfoDialogTest {

	@Test
	void opensWithOnlyThePromptWhenNoTablesAreGiven() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TableInfoDialog dialog = new TableInfoDialog();
			try {
				JComboBox<?> combo = find(dialog.getContentPane(), JComboBox.class);
				assertEquals(1, combo.getItemCount());
				assertEquals("選択してください", combo.getItemAt(0));
			} finally {
				dialog.dispose();
			}
		});
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
