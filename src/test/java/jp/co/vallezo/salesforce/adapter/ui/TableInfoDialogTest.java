package jp.co.vallezo.salesforce.adapter.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The table information dialog made without a table map: it opens with no tables to choose.
 */
class TableInfoDialogTest {

	@Test
	void opensWhenNoTablesAreGiven() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TableInfoDialog dialog = new TableInfoDialog();
			try {
				assertTrue(dialog.getContentPane().getComponentCount() > 0);
			} finally {
				dialog.dispose();
			}
		});
	}
}
