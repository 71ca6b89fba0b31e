/*
 * Immutable pairing of a form name with its table data. Calling dispose releases the table data
 * only when it implements Disposable, and otherwise does nothing.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.common.xmlfw.table.TableData;

public class MultiFormData {
	
	private final String formName;
	
	private final TableData tableData;
	
	public MultiFormData(String formName, TableData tableData) {
		this.formName = formName;
		this.tableData = tableData;
	}
	
	public String getFormName() {
		return formName;
	}
	
	public TableData getTableData() {
		return tableData;
	}
	
	public void dispose() throws Exception {
		if (this.tableData instanceof Disposable) {
			((Disposable)this.tableData).dispose();
		}
	}

}
