/*
 * Declares cell lookup by row and column, plus a row count.
 */
package com.zenlatix.ds.studio.cp.server;

interface TableData {
	Object getValueAt(int row, int col);
	int getRowCount();
}
