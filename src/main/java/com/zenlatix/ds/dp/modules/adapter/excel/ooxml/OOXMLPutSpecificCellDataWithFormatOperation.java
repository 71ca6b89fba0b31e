/*
 * Specific-cell write that keeps cell formats. It inherits execute's directory and lock checks,
 * temporary-file handling and failure cleanup, and replaces only the Logic. WithFormatLogic parses
 * the input as XML into a formatted row iterator. It then writes through writeWithFormat with
 * CellWithFormatToWrite cells, after asking the workbook adapter to force formula recalculation.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.PutDataWithFormatTableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.CellWithFormatToWrite;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.SheetToWrite;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.OutputStream;

public class OOXMLPutSpecificCellDataWithFormatOperation
		extends
			OOXMLPutSpecificCellDataOperation {

	public OOXMLPutSpecificCellDataWithFormatOperation(FileConnection con,
			OperationConfiguration conf, OperationContext context, boolean supportsTXSelected)
			throws Exception {
		super(con, conf, context, supportsTXSelected);
	}

	@Override
	protected Logic createLogic(OperationConfiguration configuration,
			FileManager fm) throws Exception {
		return new WithFormatLogic(configuration, fm);
	}

	private class WithFormatLogic extends Logic {
		WithFormatLogic(OperationConfiguration configuration, FileManager fm)
				throws Exception {
			super(configuration, fm);
		}

		@Override
		protected void write(OutputStream out, Object inputData)
				throws Exception {
			getWorkBook().setForceFormulaRecalculation();
			// Unlike the plain write, this goes through writeWithFormat, so each cell is built as
			// a CellWithFormatToWrite.
			getWorkBook().writeWithFormat(out, SheetToWrite.createSheetsToWrite(getConfiguration(), ()->getTableRowIterator(inputData), CellWithFormatToWrite::new));
		}

		private TableRowIterator getTableRowIterator(Object inputData) {
			try{
				// The input is parsed as XML so that each cell can carry its format along with its
				// value.
				return new PutDataWithFormatTableRowIterator(DataParserFactory.newXmlParser(inputData));
			} catch (Exception e) {
				// Checked exceptions are wrapped because the supplier lambda that calls this
				// cannot throw them.
				throw new RuntimeException(e);
			}
		}
	}
}
