package com.zenlatix.ds.xmlfw.table;

/**
 * Holds {@link DataHandler}, the receiver of a table read row by row with every column as text.
 */
public final class TableDataXmlHelperHandler {

	/**
	 * Only a holder of the nested interface, so it is never instantiated.
	 */
	private TableDataXmlHelperHandler() {
	}

	/**
	 * Receives a table: startTable, then row for each row in order, then endTable.
	 */
	public interface DataHandler {
		/**
		 * Called before the first row.
		 */
		void startTable() throws Exception;

		/**
		 * Called for each row.
		 *
		 * @param rowIndex 0-based position of the row
		 * @param columns the column values as text in column order; null for a null column
		 */
		void row(int rowIndex, String[] columns) throws Exception;

		/**
		 * Called after the last row.
		 */
		void endTable() throws Exception;
	}
}
