/*
 * Puts the table tree on the left and the diagram scroll pane on the right of a split pane that
 * fills this panel. The diagram can be swapped with setDiagram, which rebuilds the split pane
 * around the same tree.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Layouts a table diagram panel for SQL Wizard.
 *
 */
class TableDiagramPanel extends JPanel {
	private final JScrollPane treePane;
	private TableDiagramScrollPane diagramPane;
	private JSplitPane splitPane;

	TableDiagramPanel(SQLWizardModel model) {
		// left panel
		TableTree tree = new TableTree(model);
		treePane = new JScrollPane(tree);

		// right panel
		TableDiagramPane tableDiagram = new TableDiagramPane(model);
		diagramPane = new TableDiagramScrollPane(tableDiagram);
		diagramPane.setReadMode(model.isReadMode());

		init();
	}

	TableDiagramScrollPane getDiagram() {
		return diagramPane;
	}

	/**
	 * Sets editability and clears the column selection before returning the diagram.
	 */
	TableDiagramScrollPane getDiagram(boolean editable) {
		diagramPane.setEditable(editable);
		diagramPane.clearSelection();
		return diagramPane;
	}

	/**
	 * The old split pane still holds the previous diagram, so reinit rebuilds it with the new one.
	 */
	void setDiagram(TableDiagramScrollPane diagramPane, boolean editable) {
		diagramPane.setEditable(editable);
		diagramPane.clearSelection();
		this.diagramPane = diagramPane;
		reinit();
	}

	void setCheckBoxColumnVisible(boolean visible) {
		diagramPane.setCheckBoxColumnVisible(visible);
	}

    /**
     * GridLayout(1, 1) makes the split pane fill the panel, and the tree starts 200 pixels wide.
     */
    private void init() {
    	splitPane = new JSplitPane();
		splitPane.setDividerLocation(200);
		splitPane.setLeftComponent(treePane);
		splitPane.setRightComponent(diagramPane);

		setLayout(new GridLayout(1, 1));
		add(splitPane);
    }

    private void reinit() {
    	removeAll();
    	init();
    	revalidate();
    	repaint();
    }
}
