package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.util.EventListener;

/**
 * Is told of what the user does with a {@link DatabaseTablePane} on the table diagram.
 */
interface DiagramComponentListener extends EventListener {

	/**
	 * Called after a table pane was moved or resized.
	 */
	void databaseTablePaneMoved();

	/**
	 * Called when a table pane was clicked.
	 *
	 * @param tablePane the pane
	 */
	void databaseTablePaneSelected(DatabaseTablePane tablePane);

	/**
	 * Called when a column was dragged onto a column of another table (a join).
	 *
	 * @param tableNameFrom  the name of the table dragged from
	 * @param tableAliasFrom the alias of the table dragged from
	 * @param rowFrom        the column row dragged from
	 * @param tableNameTo    the name of the table dropped on
	 * @param tableAliasTo   the alias of the table dropped on
	 * @param rowTo          the column row dropped on
	 */
	void databaseTableColumnJoined(String tableNameFrom, String tableAliasFrom, int rowFrom,
			String tableNameTo, String tableAliasTo, int rowTo);

	/**
	 * Called when the user closed a table pane.
	 *
	 * @param tablePane the pane
	 */
	void removeDatabaseTablePane(DatabaseTablePane tablePane);
}
