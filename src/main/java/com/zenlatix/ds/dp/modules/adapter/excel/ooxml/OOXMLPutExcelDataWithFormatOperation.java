/*
 * Writes table rows into an OOXML workbook with a format for each cell by plugging a formatted row
 * iterator and a format-aware write step into the parent put-data operation. createRowIterator
 * parses the input as XML and wraps it in WithFormatRowIterator. That iterator first yields a
 * header row of the configured column names when the logic asks for one. It then turns each input
 * row into CellWithFormat cells, using the column types the logic supplies.
 * WithFormatLogic.doWrite streams those rows into the workbook adapter and returns either the
 * temporary file path or the result of post-processing it.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.dp.modules.adapter.excel.CellWithFormat;
import com.zenlatix.ds.dp.modules.adapter.excel.PutDataWithFormatTableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.RowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.XlUtils;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.excel.common.Format;
import com.zenlatix.ds.excel.common.FormatConvertor;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class OOXMLPutExcelDataWithFormatOperation extends OOXMLPutExcelDataOperation {

	public OOXMLPutExcelDataWithFormatOperation(FileConnection con,
			OperationConfiguration conf, OperationContext context, boolean supportsTXSelected)
			throws Exception {
		super(con, conf, context, supportsTXSelected);
	}

	/**
	 * The parent calls this factory so that its writing step uses the format-aware doWrite below.
	 */
	@Override
	protected Logic createLogic(OperationConfiguration configuration,
			FileManager fm, boolean exist) throws Exception {
		return new WithFormatLogic(configuration, fm, exist);
	}

	/**
	 * The result object is parsed as XML, so its cells can carry format information along with
	 * their values.
	 */
	@Override
	protected RowIteratorAdapter createRowIterator(Object result, Logic logic) throws Exception {
		PutDataWithFormatTableRowIterator iterator =
			new PutDataWithFormatTableRowIterator(DataParserFactory.newXmlParser(result));
		return new WithFormatRowIterator(iterator, logic);
	}

	private class WithFormatRowIterator
		extends RowIteratorAdapter<CellWithFormat[]> {

		private final PutDataWithFormatTableRowIterator iterator;
		private final Logic logic;
		/**
		 * One FormatConvertor is shared by every row this iterator builds and is handed to
		 * XlUtils.getCellWithFormat for each cell.
		 */
		private final FormatConvertor convertor = new FormatConvertor();
		/**
		 * Counts the rows handed out so far, header included; zero means nothing has been returned
		 * yet, which is how next and hasNext decide whether the header is still due.
		 */
		private int rowCount = 0;
		/**
		 * True only right after next has returned the header row, and false after any later call;
		 * isOnColumnNames reports it.
		 */
		private boolean onColumnNames;

		private WithFormatRowIterator(PutDataWithFormatTableRowIterator iterator, Logic logic) {
			this.iterator = iterator;
			this.logic = logic;
		}

		@Override
		public CellWithFormat[] next() {
			// The header is produced only on the first call and only when the logic asks for it;
			// raising rowCount to 1 keeps it from being produced twice, and its cells get
			// Format.EMPTY.
			if(rowCount == 0 && logic.isWriteHeader()) {
				onColumnNames = true;
				rowCount++;
				List<CellWithFormat> cells = new ArrayList<>();
				for(String value : logic.getColumnNames()) {
					cells.add(new CellWithFormat(value, Format.EMPTY));
				}
				return cells.toArray(new CellWithFormat[cells.size()]);
			} else {
				onColumnNames = false;
				try {
					if(iterator.hasNext()) {
						rowCount++;
						return createRow(iterator.next());
					}
				} catch(FormatConvertor.ToFormatException e) {
					throw new InputDataReadException(Messages.getString("msg.read.format.from.input.failed"), e);
				} catch (Exception e) {
					throw new InputDataReadException(Messages.getString("msg.read.data.from.input.failed"), e);
				}
			}
			// Reached when the input has no more rows, the same case in which hasNext returns
			// false.
			throw new NoSuchElementException(Messages.getString("PutExcelDataOperation.NO_HAVE_NEXT_ELEMNET"));
		}

		private CellWithFormat[] createRow(Row row) throws FormatConvertor.ToFormatException {
			// The type list is fetched again for every row and is indexed by column position.
			List<Excel2007WriteOption.Type> types = logic.toTypes();
			List<CellWithFormat> objs = new ArrayList<CellWithFormat>();
			// Columns beyond the configured types fall back to STANDARD; with two types and a
			// three-column row, the third cell is built as STANDARD.
			for(int i = 0; i < row.getColumnCount(); i++) {
				Excel2007WriteOption.Type type = Excel2007WriteOption.Type.STANDARD;
				if(i < types.size()) {
					type = types.get(i);
				}
				objs.add(XlUtils.getCellWithFormat(row.getColumn(i), type, convertor));
			}
			return objs.toArray(new CellWithFormat[objs.size()]);
		}

		@Override
		public boolean hasNext() {
			// Mirrors next: while the header is still pending this is true even if the input has
			// no rows.
			if(rowCount == 0 && logic.isWriteHeader()) {
				return true;
			}
			try {
				return iterator.hasNext();
			} catch (Exception e) {
				throw new TableDataReadException(Messages.getString("PutExcelDataWithFormatOperation.DATA_READ_ERROR_FROM_INPUT"), e);
			}
		}

		@Override
		public boolean isOnColumnNames() {
			return onColumnNames;
		}

		@Override
		protected void close() throws Exception {
			iterator.close();
		}

		@Override
		public int getRowCount() {
			return rowCount;
		}
	}

	private class WithFormatLogic extends Logic<CellWithFormat[]> {

		public WithFormatLogic(OperationConfiguration configuration,
				FileManager fm, boolean exist) throws Exception {
			super(configuration, fm, exist);
		}

		@Override
		protected String doWrite(RowIterator<CellWithFormat[]> data,
				String tmpFilePath) throws Exception {
			boolean needPostProcess = false;
			// The try block closes the stream before post-processing, so the temporary file is
			// complete when doPostProcess reads it.
			try (OutputStream out = getOutputStream(tmpFilePath)) {
				needPostProcess = getWorkBookAdapter().writeWithFormat(out,
						getSheetName(), getStartPosition(),
						data, getWriteOptions(), isInsert());
			}
			// Post-processing runs only when writeWithFormat reports that it is needed; otherwise
			// the temporary path is returned as is.
			if(needPostProcess) {
				return doPostProcess(tmpFilePath);
			} else {
				return tmpFilePath;
			}
		}
	}
}
