package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Base of the operations that read data from a workbook, holding the operation's properties.
 */
public abstract class GetExcelDataOperation extends ExcelAdapterOperation {

	private final ExcelAdapterProperties props;

	/**
	 * @param con the connection to the workbook file
	 * @param context the context of the operation
	 * @param props the operation's properties; null when the operation reads none
	 */
	public GetExcelDataOperation(FileConnection con, OperationContext context, ExcelAdapterProperties props) {
		super(con, context);
		// Stored as given; getProps returns this same reference, so changes made through it are
		// seen by the operation.
		this.props = props;
	}

	/**
	 * Returns the operation's properties.
	 */
	protected ExcelAdapterProperties getProps() {
		return props;
	}
}
