/*
 * Picks a sheet-name handler for a file path, OOXML or default, which callers then use to build an
 * Operation from a connection and context.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLGetSheetNameOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class GetSheetNameOperationHandler implements GetExcelDataOperationConstants {
	static public GetSheetNameOperationHandler newInstance(String filePath) {

		// A null path returns null rather than a handler, so callers must check the result.
		if (filePath == null) return null;

		if (ExcelAdapterUtil.isOOXMLFormat(filePath))
			return new OOXMLGetSheetNameOperationHandler();
		else
			return new DefaultGetSheetNameOperationHandler();
	}

	public abstract Operation createOperation(final FileConnection con, final OperationContext context) throws Exception;
}
