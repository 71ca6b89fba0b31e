/*
 * Writes table rows from the input map into a worksheet of an OOXML workbook, either creating the
 * workbook or updating an existing one. execute first rejects a target that is a directory or is
 * locked. A Logic then prepares the target sheet, and rows flow through a row iterator into a temp
 * file. The finished temp file is copied to the connection's output stream. The Logic and the
 * iterator share state: the iterator asks the Logic whether a header row comes first, for the
 * column names and for the column types. A failure sets a flag so that destroy can have the Logic
 * remove a workbook it created new.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FileIsLockedException;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.FormatItems;
import com.zenlatix.ds.dp.modules.adapter.excel.JDK8054565WorkaroundBufferedOutputStream;
import com.zenlatix.ds.dp.modules.adapter.excel.PutExcelDataOperationConstants;
import com.zenlatix.ds.dp.modules.adapter.excel.StartWriteCondition;
import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.RowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.XlUtils;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.commons.io.IOUtils;

public class OOXMLPutExcelDataOperation extends FileAdapterOperation implements PutExcelDataOperationConstants {

	/**
	 * Removal option used by execute's temp-file cleanup, built once in the static block.
	 */
	private static final RemoveOption RM;
	static {
		RM = new RemoveOption(7);
	}

	private final OperationConfiguration conf;
	private final boolean supportsTXSelected;
	private Logic logic = null;
	/**
	 * Set only when execute throws; destroy reads it to decide whether to call Logic.clean.
	 */
	private boolean failed = false;
	/**
	 * Records whether the target workbook existed when execute ran; Logic.prepare reads it to
	 * decide whether to drop the default "Sheet1".
	 */
	private boolean bookExists = false;

	public OOXMLPutExcelDataOperation(FileConnection con, OperationConfiguration conf, OperationContext context, boolean supportsTXSelected) throws Exception {
		super(con, context);
		this.conf = conf;
		this.supportsTXSelected = supportsTXSelected;
	}

	/**
	 * The result's "count" is the iterator's row count, which includes the header row when one is
	 * written. For example, a header plus 3 data rows gives "4".
	 */
	public Map execute(Map inputData) throws Exception {
		FileManager fm = getContext().getProxy(FileManager.class);

		if (fm.exists(getFilePath()) && fm.isDirectory(getFilePath())) {
			throw new FileIsDirectoryException(Messages.getString("PutExcelDataOperation.FILE_IS_DIRECTORY"));
		}
		if (fm.exists(getFilePath())) {
			DSFile dsFile = fm.getFileFor(getFilePath());
			if (dsFile.isLocked()) {
				throw new FileIsLockedException(getFilePath(), dsFile.getLock());
			}
		}

		String tmpFilePath = Helper.generateTmpFilePath();
		fm.createNewFile(tmpFilePath);
		RowIteratorAdapter outData = null;
		// while doing post process in the Logic#write() will make a new temp file to write.
		String newTmpFilePath = "";
		try {
			bookExists = isBookExist(fm);
			logic = createLogic(conf, fm, bookExists);
			// prepare must run before write, because it throws when the sheet exists and overwrite
			// is off, and it creates the target sheet.
			logic.prepare();

			if (getContext().log().isFinfoEnabled()) {
				getContext().log().finfo(Messages.getString("write.start", getFilePath()));
			}

			outData = createRowIterator(inputData.get("main_data"), logic);
			// The returned path is either tmpFilePath itself or a second temp file made by
			// post-processing; only the returned file is copied out.
			newTmpFilePath = logic.write(outData, tmpFilePath);

			// copy the written temp file to the actual output
			InputStream tmpInputStream = null;
			OutputStream actualOutputStream = null;
			// Both streams are closed in finally; closing the BufferedOutputStream also flushes
			// its last buffered bytes to the connection output.
			try {
				tmpInputStream = logic.getInputStream(newTmpFilePath);
				actualOutputStream = new BufferedOutputStream(getOutputStream());
				IOUtils.copy(tmpInputStream, actualOutputStream);
			} finally {
				if (tmpInputStream != null) {
					tmpInputStream.close();
				}
				if (actualOutputStream != null) {
					actualOutputStream.close();
				}
			}

			if (getContext().log().isInfoEnabled()) {
				getContext().log().info(Messages.getString("write.end", String.valueOf(outData.getRowCount())));
			}
			return createResult(outData.getRowCount());
		} catch (Exception e) {
			// Marks the failure for destroy, then rethrows the same exception.
			failed = true;
			throw e;
		} finally {
			// The nested finally closes the row iterator and its table source even when temp-file
			// removal throws.
			try {
				if (fm.exists(tmpFilePath)) {
					fm.rm(tmpFilePath, RM);
				}
				if (!newTmpFilePath.isEmpty() && fm.exists(newTmpFilePath)) {
					fm.rm(newTmpFilePath, RM);
				}
			} finally {
				if (outData != null) {
					outData.close();
				}
			}
		}
	}

	/**
	 * Subclasses can override this to supply a different Logic.
	 */
	protected Logic createLogic(OperationConfiguration configuration, FileManager fm, boolean exist) throws Exception {
		return new DefaultLogic(configuration, fm, exist);
	}

	/**
	 * Wraps the "main_data" input value in a table row iterator; subclasses can override this to
	 * change the row source.
	 */
	protected RowIteratorAdapter createRowIterator(Object result, Logic logic) throws Exception {
		TableRowIterator iterator = DataParserFactory.newTableRowIterator(result);
		return new DefaultRowIterator(iterator);
	}

	/**
	 * With transaction support selected, existence is probed by opening the connection's input
	 * stream, and FileNotFoundException means there is no workbook. The probe stream is closed at
	 * once. Otherwise the FileManager is asked directly.
	 */
	private boolean isBookExist(FileManager fm) throws Exception {
		if (!supportsTXSelected) {
			return fm.exists(getFilePath());
		}
		InputStream in = null;
		try {
			in = getInputStream();
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	private Map<String, Object> createResult(int rowCount) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("count", String.valueOf(rowCount));
		return result;
	}

	/**
	 * Parent cleanup runs first; Logic.clean runs even if that throws, but only after a failed
	 * execute.
	 */
	public void destroy() throws Exception {
		try {
			super.destroy();
		} finally {
			if (failed && logic != null) {
				logic.clean();
			}
		}
	}

	/**
	 * Row iterator that also reports how many rows it has returned and can release its source;
	 * remove always throws.
	 */
	abstract class RowIteratorAdapter<E> implements RowIterator<E> {
		protected abstract void close() throws Exception;
		protected abstract int getRowCount();
		public void remove() {
			throw new UnsupportedOperationException(Messages.getString("PutExcelDataOperation.REMOVE_METHOD_IS_UNSUPPORTED"));
		}
	}

	/**
	 * Emits an optional header row taken from the configured column names, then one String[] per
	 * table row, with each cell converted by its configured column type.
	 */
	private class DefaultRowIterator extends RowIteratorAdapter<String[]> {
		private final TableRowIterator iterator;
		private int rowCount = 0;
		private boolean onColumnNames;

		private DefaultRowIterator(TableRowIterator iterator) {
			this.iterator = iterator;
		}

		public String[] next() {
			// rowCount == 0 marks the first call, and the increment ensures the header is emitted
			// once. With a header and 2 data rows, the calls return names (count 1), row (2), row
			// (3).
			if (rowCount == 0 && logic.isWriteHeader()) {
				rowCount++;
				onColumnNames = true;
				return logic.getColumnNames();
			}

			onColumnNames = false;

			try {
				if (iterator.hasNext()) {
					rowCount++;
					return createRow(iterator.next());
				}
			} catch (Exception e) {
				// Table read failures are wrapped in TableDataReadException because Iterator
				// methods cannot throw checked exceptions.
				throw new TableDataReadException(Messages.getString("PutExcelDataOperation.DATA_READ_ERROR_FROM_TABLE"), e);
			}
			throw new NoSuchElementException(Messages.getString("PutExcelDataOperation.NO_HAVE_NEXT_ELEMNET"));
		}

		/**
		 * Columns beyond the configured types fall back to STANDARD; with 2 configured types and 3
		 * columns, the third column uses STANDARD. The types are re-read from configuration for
		 * every row.
		 */
		private String[] createRow(Row row) throws Exception {
			List<Excel2007WriteOption.Type> types = logic.toTypes();
			List<String> objs = new ArrayList<String>();
			for (int i = 0; i < row.getColumnCount(); i++) {
				Excel2007WriteOption.Type type = Excel2007WriteOption.Type.STANDARD;
				if (i < types.size()) {
					type = types.get(i);
				}
				objs.add(XlUtils.getStringValue(row.getColumn(i), type));
			}
			return objs.toArray(new String[0]);
		}

		public boolean hasNext() {
			// Mirrors the header check in next, so hasNext is true before the first call even when
			// the table is empty.
			if (rowCount == 0 && logic.isWriteHeader()) {
				return true;
			}

			try {
				return iterator.hasNext();
			} catch (Exception e) {
				throw new TableDataReadException(Messages.getString("PutExcelDataOperation.DATA_READ_ERROR_FROM_TABLE"), e);
			}
		}

		public boolean isOnColumnNames() {
			return onColumnNames;
		}

		public void close() throws Exception {
			iterator.close();
		}

		public int getRowCount() {
			return rowCount;
		}
	}

	/**
	 * Owns the workbook adapter and configuration, prepares the target sheet and drives the write;
	 * subclasses supply doWrite.
	 */
	abstract class Logic<E> {
		private final WorkBookAdapter excel2007;
		private final OperationConfiguration configuration;
		private final String filePath;
		private final FileManager fm;

		Logic(OperationConfiguration configuration, FileManager fm, boolean exist) throws Exception {
			this.configuration = configuration;
			this.filePath = getFilePath();
			this.fm = fm;

			// An existing workbook is read through a transactional zip source on the file
			// connection; a new workbook is built from the target path.
			if (exist) {
				excel2007 = new Excel2007WorkBookAdapter(getContext(), new DSFileTransactionZipDataSource(getFileConnection()));
			} else {
				excel2007 = new Excel2007WorkBookAdapter(getContext(), filePath);
			}
		}

		private String write(RowIterator<E> data, String tmpFilePath) throws Exception {
			excel2007.setForceFormulaRecalculation();
			return doWrite(data, tmpFilePath);
		}

		protected abstract String doWrite(RowIterator<E> data, String tmpFilePath) throws Exception;

		protected WorkBookAdapter getWorkBookAdapter() {
			return excel2007;
		}

		/**
		 * Removes the target only when the adapter reports it as a new file, so an existing
		 * workbook is not deleted after a failure.
		 */
		private void clean() throws Exception {
			if (excel2007.isNewFile() && fm.exists(filePath)) {
				fm.rm(filePath, new RemoveOption(7));
			}
		}

		private boolean getBooleanValue(String key) {
			return this.configuration.getValue(key).toBoolean();
		}

		private String getStringValue(String key) {
			return configuration.getValue(key).toString();
		}

		/**
		 * When WRITE_POINT_ENABLED is "true", the start comes from START_CELL (upper-cased) or
		 * from a case-insensitive search of the sheet for START_STRING. When the option is off or
		 * the search yields null, the start is "A1". An invalid address throws.
		 */
		protected String getStartPosition() throws Exception {
			String startPosition = null;
			String writePointEnabled = conf.getValue("WRITE_POINT_ENABLED").toString();
			if (writePointEnabled != null && writePointEnabled.equals("true")) {
				String writeCond = conf.getValue("WRITE_POINT_COND").toString();
				boolean cellAddr = StartWriteCondition.isCellAddr(writeCond);
				if (cellAddr) {
					startPosition = conf.getValue("START_CELL").toString().toUpperCase();
				} else {
					// uses getSheetName instead of getProperSheetName
					String value = conf.getValue("START_STRING").toString();
					startPosition = excel2007.findCellPositionByValue(getSheetName(), value, Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
				}
			}
			if (startPosition == null) {
				startPosition = "A1";
			}

			if (!XlUtils.isValidCellAddress(startPosition)) {
				throw new InvalidStartCellAddressException(startPosition);
			}

			return startPosition;
		}

		protected String getSheetName() {
			return getStringValue("SHEET_NAME");
		}

		private boolean isOverWrite() {
			return getBooleanValue("OVER_WRITE_MODE");
		}

		protected boolean isInsert() {
			return getBooleanValue("APPEND");
		}

		/**
		 * Sheet deletion applies only in overwrite mode.
		 */
		private boolean isSheetDelete() {
			return isOverWrite() && getBooleanValue("DELETE_SHEET");
		}

		/**
		 * An existing sheet counts as a conflict only when overwrite is off.
		 */
		private boolean isSheetAlreadyExisted() throws Exception {
			return !isOverWrite() && excel2007.isExistsSheet(getSheetName(), Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
		}

		private boolean isSheetUnexisted(String sheetName) throws Exception {
			return !excel2007.isExistsSheet(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
		}

		private void deleteSheet(String sheetName) throws Exception {
			excel2007.deleteSheet(sheetName);
		}

		private void createNewSheet(String sheetName) throws Exception {
			excel2007.createNewSheet(sheetName);
		}

		boolean isWriteHeader() {
			return this.getBooleanValue("WRITE_FIRST_LINE");
		}

		/**
		 * The steps run in this order: reject a conflicting sheet, drop "Sheet1" from a new
		 * workbook, delete the old sheet in overwrite-delete mode, then create the sheet if it is
		 * absent. After prepare the proper sheet exists.
		 */
		private void prepare() throws Exception {
			if (isSheetAlreadyExisted()) {
				throw new FileAlreadyExistedException(getFilePath());
			}

			String properSheetName = excel2007.getProperSheetName(getSheetName());

			// Applies only when a sheet name is configured and the workbook did not exist before.
			if (!"".equals(getSheetName()) && !bookExists) {
				deleteSheet("Sheet1");
			}

			if (isSheetDelete() && !isSheetUnexisted(properSheetName)) {
				deleteSheet(properSheetName);
			}

			if (isSheetUnexisted(properSheetName)) {
				createNewSheet(properSheetName);
			}
		}

		/**
		 * Streams the written temp file through the adapter's post-processing into a fresh temp
		 * file and returns that path; execute's finally removes both files.
		 */
		protected String doPostProcess(String tmpFilePath) throws Exception {
			String newTmpFilePath = Helper.generateTmpFilePath();
			try (InputStream in = getInputStream(tmpFilePath)) {
				try (OutputStream out = getOutputStream(newTmpFilePath)) {
					excel2007.doPostProcess(in, out, getSheetName());
				}
			}
			return newTmpFilePath;
		}

		protected InputStream getInputStream(String path) throws Exception {
			return new BufferedInputStream(fm.getInputStream(path));
		}

		protected OutputStream getOutputStream(String path) throws Exception {
			return new JDK8054565WorkaroundBufferedOutputStream(fm.getOutputStream(path));
		}

		/**
		 * One name per row of the COLUMNS table, in table order, matching the order used by
		 * toTypes and getWriteOptions.
		 */
		protected String[] getColumnNames() {
			Configuration.Table table = configuration.getTable("COLUMNS");
			String[] columnNames = new String[table.getRowCount()];
			for (int i = 0; i < columnNames.length; i++) {
				columnNames[i] = table.getValue(i, "COLUMN_NAME").toString();
			}
			return columnNames;
		}

		protected List<Excel2007WriteOption> getWriteOptions() {
			List<Excel2007WriteOption> options = new ArrayList<Excel2007WriteOption>();
			Configuration.Table formatTable = configuration.getTable("COLUMNS");
			int row = formatTable.getRowCount();
			for (int i = 0; i < row; i++) {
				String columnName = formatTable.getValue(i, "COLUMN_NAME").toString();
				WriteFormatMode writeFormatMode = WriteFormatMode.getInstance(formatTable.getValue(i, "COLUMN_TYPE_CONFIG").toString());
				String columnType = formatTable.getValue(i, "COLUMN_TYPE").toString();
				// The first FORMAT_ITEMS value is passed as the default to toString before
				// conversion to an OOXML format string.
				String columnFormat = FormatItems.toOoxmlFormatString(formatTable.getValue(i, "COLUMN_FORMAT").toString(FormatItems.FORMAT_ITEMS[0].getValue()));
				Excel2007WriteOption.Type type = OOXMLDSExcelType.toWriteOptionType(columnType);
				Excel2007WriteOption option = new Excel2007WriteOption(columnName, writeFormatMode, columnFormat, type);
				options.add(option);
			}
			return options;
		}

		/**
		 * Returns the configured column types in column order.
		 */
		List<Excel2007WriteOption.Type> toTypes() {
			List<Excel2007WriteOption.Type> result = new ArrayList<Excel2007WriteOption.Type>();
			Configuration.Table formatTable = configuration.getTable("COLUMNS");
			int row = formatTable.getRowCount();
			for (int i = 0; i < row; i++) {
				String columnType = formatTable.getValue(i, "COLUMN_TYPE").toString();
				result.add(OOXMLDSExcelType.toWriteOptionType(columnType));
			}
			return result;
		}
	}

	/**
	 * Writes in a single pass, post-processing only when the adapter asks for it.
	 */
	private class DefaultLogic extends Logic<String[]> {
		DefaultLogic(OperationConfiguration configuration, FileManager fm, boolean exist) throws Exception {
			super(configuration, fm, exist);
		}

		@Override
		protected String doWrite(RowIterator<String[]> data, String tmpFilePath) throws Exception {
			boolean needPostProcess = false;
			// try-with-resources closes the output before post-processing reads the same temp
			// file, so the written bytes are complete.
			try (OutputStream out = getOutputStream(tmpFilePath)) {
				// The adapter's return value says whether post-processing is needed; isInsert
				// reads the APPEND setting.
				needPostProcess = getWorkBookAdapter().write(out, getSheetName(), getStartPosition(), data, getWriteOptions(), isInsert());
			}

			if (needPostProcess) {
				return doPostProcess(tmpFilePath);
			} else {
				return tmpFilePath;
			}
		}
	}
}
