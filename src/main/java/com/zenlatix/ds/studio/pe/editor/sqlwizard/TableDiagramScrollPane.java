package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;

import javax.swing.JScrollPane;

/**
 * The scroll pane around the table diagram; it passes the diagram's settings on to the
 * {@link TableDiagramPane} it shows.
 */
@SuppressWarnings("serial")
class TableDiagramScrollPane extends JScrollPane {

	private final TableDiagramPane diagram;

	/**
	 * @param diagram the diagram to show
	 */
	TableDiagramScrollPane(TableDiagramPane diagram) {
		super(diagram);
		// Java requires the superclass call first, so this check runs after JScrollPane has
		// already received the diagram as its view.
		Assert.notNull(diagram, "diagram");
		this.diagram = diagram;
		setName("TableDiagramScrollPane");
	}

	/**
	 * @return the diagram shown
	 */
	TableDiagramPane getDiagram() {
		return diagram;
	}

	/**
	 * These methods only forward to the diagram; this pane keeps no state besides the diagram
	 * reference.
	 */
	void setReadMode(boolean readMode) {
		diagram.setReadMode(readMode);
	}

	void setEditable(boolean editable) {
		diagram.setEditable(editable);
	}

	void clearSelection() {
		diagram.clearSelection();
	}

	void setCheckBoxColumnVisible(boolean visible) {
		diagram.setCheckBoxColumnVisible(visible);
	}

	/**
	 * @return the columns selected in the diagram's table panes
	 */
	SelectedColumn[] getSelectedColumns() {
		return diagram.getSelectedColumns();
	}

	/**
	 * Draws the joins of the restored statement between the restored table panes.
	 */
	void restoreTableJoinRelationships() {
		diagram.restoreJoinRelationships();
	}
}
