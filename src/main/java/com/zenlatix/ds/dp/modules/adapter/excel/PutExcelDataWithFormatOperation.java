/*
 * Puts Excel data while applying a format to each cell. main_data is parsed with
 * PutDataWithFormatTableRowIterator, so each column holds a value/format pair. Every cell is
 * written as the result of getCellWithFormat, bypassing the parent's type-code switch.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.excel.common.FormatConvertor;
import com.zenlatix.ds.xmlfw.DataParserFactory;

/**
 * 서식을 적용시키면서 Excel 데이터를 입력/수정하기 위한 Operation입니다.
 */

public class PutExcelDataWithFormatOperation extends PutExcelDataOperation {

	private final FormatConvertor	convertor;
	
	public PutExcelDataWithFormatOperation(FileConnection con,
			OperationContext context, boolean supportsTXSelected, final ExcelAdapterProperties props)
			throws Exception {

		super(con,context,supportsTXSelected, props);
		// One convertor is created per operation and shared by every cell it writes.
		this.convertor = new FormatConvertor();
	}

	/**
	 * @see com.zenlatix.ds.dp.modules.adapter.excel.PutExcelDataOperation#createTableRowIterator(Object)
	 */
	@Override
	protected TableRowIterator createTableRowIterator(final Object data) throws Exception {

		// Uses a raw XML parser so the format text of each column is kept beside its value.
		return new PutDataWithFormatTableRowIterator(DataParserFactory.newXmlParser(data));
	}

	@Override
	protected void writeTableDataColumn(final ExcelWriter writer, final Column columnData) throws Exception {
		writer.overWriteColumn(getCellWithFormat(convertor, columnData), false);
	}

	@Override
	protected void insertTableDataColumn(ExcelWriter writer, Column columnData) throws Exception {
		writer.insertColumn(getCellWithFormat(convertor, columnData), false);
	}
}
