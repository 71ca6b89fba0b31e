/*
 * Escapes one part of a table or column name by wrapping it in square brackets; for example, order
 * becomes [order].
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableColumnNameAction;

public class SQLServerEscapeTableColumnNameAction extends DefaultEscapeTableColumnNameAction {
	public SQLServerEscapeTableColumnNameAction() {
	}

	/**
	 * The text is wrapped as given, and a null part is appended as the text null, giving [null].
	 */
	public String run(String tablePartialName) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(tablePartialName).append("]");
		return sb.toString();
	}

}
