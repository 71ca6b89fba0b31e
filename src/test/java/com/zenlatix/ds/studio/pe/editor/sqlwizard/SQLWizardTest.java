package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The SQL wizard's select statement, generated from the model, and the table diagram panel that
 * shows the diagram the wizard's pages hand back and forth.
 */
class SQLWizardTest {

	@Test
	void aSelectWithGroupByAndOrderByGroupsBeforeItSorts() {
		SQLWizardModel model = new SQLWizardModel("db", SQLWizardModel.MODE_READ);
		model.setStatementType(SQLWizardModel.TYPE_SELECT);
		Table table = new Table("orders");
		model.addSelectedTable(table);
		model.addSelectedColumn(table, "customer");
		SelectedColumn column = model.getSelectedColumnAt(0);
		model.addGroupBy(column);
		model.addOrderBy(column);

		assertEquals("SELECT\n\torders.customer\nFROM\n\torders\nGROUP BY\n\torders.customer\nORDER BY\n\torders.customer ASC\n",
				SQLStatementGenerateUtil.generateStatement(model));
	}

	@Test
	void aDiagramSetOnTheShownPanelIsLaidOut() throws Exception {
		SQLWizardModel model = new SQLWizardModel("db", SQLWizardModel.MODE_READ);
		TableDiagramScrollPane diagram = new TableDiagramScrollPane(new TableDiagramPane(model));
		JFrame frame = new JFrame();
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame.add(new TableDiagramPanel(model));
				frame.setSize(600, 400);
				frame.setVisible(true);
			});
			// the user comes back to the first page, which takes the diagram back
			SwingUtilities.invokeAndWait(() -> ((TableDiagramPanel) frame.getContentPane().getComponent(0)).setDiagram(diagram, true));
			SwingUtilities.invokeAndWait(() -> {});

			assertTrue(diagram.getWidth() > 0 && diagram.getHeight() > 0);
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
