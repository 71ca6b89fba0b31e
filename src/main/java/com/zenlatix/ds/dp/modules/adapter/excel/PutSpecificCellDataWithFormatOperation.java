/*
 * Variant of the put-specific-cell operation for map-format input. It overrides the two hooks:
 * rows are parsed by PutDataWithFormatTableRowIterator over an XML parser, and each column is
 * converted by getCellWithFormat before it is written. Backup, rollback and cell placement stay in
 * the parent.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.excel.common.FormatConvertor;
import com.zenlatix.ds.xmlfw.DataParserFactory;

public class PutSpecificCellDataWithFormatOperation extends
		PutSpecificCellDataOperation {
	/**
	 * One convertor serves every cell of the operation.
	 */
	private final FormatConvertor convertor;

	public PutSpecificCellDataWithFormatOperation(
			FileConnection con, OperationContext context, boolean supportsTXSelected, ExcelAdapterProperties[] props) throws Exception {
		super(con, context, supportsTXSelected, props);
		this.convertor = new FormatConvertor();
	}
	
	@Override
	protected TableRowIterator createTableRowIterator(Object inputData) throws Exception{
		return new PutDataWithFormatTableRowIterator(DataParserFactory
			.newXmlParser(inputData));
	}

	@Override
	protected void writeSpecificCell(ExcelWriter writer, Column column) throws Exception{
		writer.writeSpecificCell(getCellWithFormat(convertor, column));
	}
}
