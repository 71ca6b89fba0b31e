/*
 * Writes parsed table rows into an Excel workbook at the connection's file path, using jxl to copy
 * an existing workbook or create a new one. execute opens any existing file and, outside a
 * transaction, first copies it to a temporary backup. It then builds a writable workbook on the
 * output stream and passes every row through an ExcelWriter in append or overwrite mode, returning
 * the row count under "count". A failure while writing sets failed. destroy then deletes a newly
 * created file or restores the backup, and on success it removes the backup. Subclasses can swap
 * the row iterator and the per-column write methods.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.WritableWorkbook;

/**
 * Excel 데이터를 입력 및 수정하기 위한 Operation 입니다.
 */

public class PutExcelDataOperation extends ExcelAdapterOperation {

	/**
	 * Options used both to take the backup and to copy it back over the target.
	 */
	private static final CopyOption	CP					= new CopyOption();

	/**
	 * Options for removing the backup or a newly created target.
	 */
	private static final RemoveOption	RM					= new RemoveOption();

	static {
		CP.setOverwrite(true);
		CP.setForce(true);
		CP.setRecursive(true);
		RM.setRecursive(true);
		RM.setForce(true);
		RM.setIndirect(true);
	}

	/**
	 * Field initializers run after super(con, context), so getContext and getFilePath already have
	 * the connection and context here.
	 */
	private final FileManager		fm					= getContext().getProxy(
																FileManager.class);

	private final String			filePath			= getFilePath();

	/**
	 * One backup path per operation, used by both createBackupFile and the restore in destroy.
	 */
	private final String			tmpFilePath			= createTmpFilePath();

	/**
	 * When true, no backup is made and destroy does no cleanup; a missing file is detected through
	 * FileNotFoundException instead.
	 */
	private final boolean			supportsTXSelected;

	private final ExcelAdapterProperties	props;

	/**
	 * Set only by the catch blocks in putData and read by destroy to choose a rollback.
	 */
	private boolean					failed;

	/**
	 * Set in createWritableWorkbook before the workbook is built, so destroy knows it even when
	 * building fails.
	 */
	private boolean					isNewFile;

	/**
	 * Excel 데이터를 입력 및 수정하기 위한 Operation를 생성합니다.
	 * 
	 * @param con {@link FileConnection}
	 * @param context {@link OperationContext}
	 * @param supportsTXSelected 트랜잭션에 참여 여부를 결정합니다.
	 * @param props {@link ExcelAdapterProperties}
	 * @throws Exception
	 */
	public PutExcelDataOperation(final FileConnection con,
			final OperationContext context, final boolean supportsTXSelected, final ExcelAdapterProperties props) throws Exception {

		super(con, context);
		this.supportsTXSelected = supportsTXSelected;
		this.props = props;
	}

	/**
	 * Excel 파일에 데이터를 입력/수정하였을 때 입력된 데이터의 수를
	 * 집계하여 반환합니다.
	 * 
	 * @param inputData inputData Parser를 통하여 획득된 input data입니다.
	 *            main_data를 포함하고 있어야 합니다. inputData에 포함된 Row의 수가 파일에
	 *            입력된 데이터의 수가 되며, 이를 Map형태로 반환합니다.
	 * @return {key:count, value:Row수}
	 * @throws Exception
	 */
	public Map execute(final Map inputData) throws Exception {

		final OperationContext context = getContext();
		// An existing file is rejected unless OVER_WRITE_MODE is on.
		if (fm.exists(getFilePath()) && !isOverWrite()) {
			throw new FileAlreadyExistedException(filePath);
		}
		InputStream in = null;
		try {
			in = getExistBookInputStream();
			final boolean exists = in != null;
			Workbook book = null;
			try {
				if (exists) {
					// The backup is taken before the output stream is opened, so the file's
					// earlier contents are saved before anything is written.
					if (!supportsTXSelected) {
						createBackupFile(fm);
					}
					book = getWorkbook(in);
				}
				OutputStream out = null;

				try {
					out = getOutputStream();
					context.log().finfo(
							Messages.getString("write.start", filePath)); //$NON-NLS-1$
					// Returns the writer's row count, so a main_data with three rows gives "3" in
					// the result.
					final int rowCount = putData(context, fm, in, out, book, inputData, exists);
					context.log().info(
							Messages.getString("write.end", "" + rowCount)); //$NON-NLS-1$
					final Map<String,Object> ret = new HashMap<>();
					// The count is stored as a String, not an Integer.
					ret.put("count", String.valueOf(rowCount));
					return ret;
				} finally {
					if (out != null) {
						out.close();
					}
				}
			} finally {
				// Nested finally blocks close the output stream, then the source workbook, then
				// the input stream, even when writing throws.
				if (book != null) {
					book.close();
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	private InputStream getExistBookInputStream()
			throws Exception {
		InputStream in = null;
		// Outside a transaction, existence is checked first; inside one, a FileNotFoundException
		// from opening simply means there is no existing book.
		if (!supportsTXSelected) {
			if (fm.exists(filePath)) {
				in = getInputStream();
			}
		} else {
			try {
				in = getInputStream();
			} catch (final FileNotFoundException fnf) {
				// ignore
			}
		}
		return in;
	}

	private int putData(final OperationContext context,
			final FileManager fm, final InputStream in,
			final OutputStream out, final Workbook book, final Map inputData,
			final boolean exists) throws Exception {

		WritableWorkbook targetBook = null;

		try {
			targetBook = createWritableWorkbook(fm, out, book, exists);
			// Rows are read from the "main_data" entry, which is passed unchanged to
			// createTableRowIterator.
			final Object data = inputData.get("main_data");
			return putData(data, targetBook);
		} catch (final FileNotFoundException fe) {
			failed = true;
			throw fe;
		} catch (final Exception e) {
			failed = true;
			throw e;
		} finally {
			// The writable workbook is closed whether or not writing succeeded; both catch blocks
			// rethrow after marking the failure.
			if (targetBook != null) {
				targetBook.close();
				targetBook = null;
			}
		}
	}

	private int putData(final Object data,
			final WritableWorkbook targetBook) throws Exception {

		final ExcelWriter writer = ExcelWriter.createExcelWriterForPutSheet(
				targetBook, props,
				ExcelAdapterLoggingContext.getPutSheetDataLoggingContext(getContext().log()));

		// The APPEND property picks inserting rows over overwriting them.
		if (isInsert()) {
			insert(writer, data);
		} else {
			overWrite(writer, data);
		}
		// The workbook is written once, after all rows have gone through the writer.
		targetBook.write();
		return writer.getRowCount();

	}

	private Workbook getWorkbook(final InputStream in)
			throws BiffException, IOException {

		return Workbook.getWorkbook(new BufferedInputStream(in),
				newWorkbookSettingsForCopy());
	}

	private WritableWorkbook createWritableWorkbook(final FileManager fm,
			final OutputStream out, final Workbook book, final boolean exists) throws Exception {
		setIsNewFileFlag(!exists);
		try {
			if (exists) {
				// With an existing book its contents are copied into the new workbook; otherwise
				// an empty workbook is written to a buffered stream.
				return Workbook.createWorkbook(out, book, WORKBOOK_SETTINGS_FOR_WRITE);
			}			
			return Workbook.createWorkbook(new BufferedOutputStream(out), WORKBOOK_SETTINGS_FOR_WRITE);
		} catch (final Exception e) {
			throw new IllegalTargetWorkbookException(
					Messages.getString("write.failed", filePath), e); //$NON-NLS-1$
		}
	}

	private void createBackupFile(final FileManager fm)
			throws Exception {
		fm.cp(filePath, tmpFilePath, CP);
	}

	private String createTmpFilePath() {
		// Gives a path such as /tmp/<id>.xls, where the ID comes from GID.nextID().
		return "/tmp/" + GID.nextID() + ".xls";
	}

	private void insert(final ExcelWriter writer, final Object data)
			throws Exception {

		boolean isFirstRow = true;
		// ROW_COUNT sets how many columns of each row are written. With 0, the first row's column
		// count is used for every row: if ROW_COUNT is 0 and the first row has 5 columns, columns
		// 0 to 4 are written for each row.
		int columnLength = getColumnLength();
		LoggingContext log = getContext().log();
		TableRowIterator i = null;
		try {
			i = createTableRowIterator(data);
			while (i.hasNext()) {
				// The row is opened in the writer before the record is read, and isFirstRow is
				// true only on the first pass.
				writer.insertRow(isWriteFirstLine(), isFirstRow);
				final Row record = i.next();
				columnLength = (columnLength == 0) ? record.getColumnCount()
						: columnLength;
				if (log.isFinestEnabled()) {
					log.finest(Messages.getString(
							"PutExcelDataOperation.msg.insert", //$NON-NLS-1$
							Integer.valueOf(writer.getRowCount() + 1)));
				}
				for (int j = 0; j < columnLength; j++) {
					final Column columnData = record.getColumn(j);
					insertTableDataColumn(writer, columnData);
				}
				writer.endRow();
				isFirstRow = false;
			}
		} finally {
			if (i != null) {
				i.close();
			}
		}
	}

	private void overWrite(final ExcelWriter writer, final Object data)
			throws Exception {
		boolean isFirstRow = true;
		int columnLength = getColumnLength();
		LoggingContext log = getContext().log();
		TableRowIterator i = null;
		try {
			i = createTableRowIterator(data);
			while (i.hasNext()) {
				// Same flow as insert, but each row and cell replaces existing content rather than
				// being inserted.
				writer.overWriteRow(isWriteFirstLine(), isFirstRow);
				final Row record = i.next();
				columnLength = (columnLength == 0) ? record.getColumnCount()
						: columnLength;
				if (log.isFinestEnabled()) {
					log.finest(Messages.getString(
							"PutExcelDataOperation.msg.overwrite", //$NON-NLS-1$
							Integer.valueOf(writer.getRowCount() + 1)));
				}
				for (int j = 0; j < columnLength; j++) {
					final Column columnData = record.getColumn(j);
					writeTableDataColumn(writer, columnData);
				}
				writer.endRow();
				isFirstRow = false;
			}
		} finally {
			if (i != null) {
				i.close();
			}
		}

	}

	/**
	 * Hook for subclasses that parse main_data differently.
	 */
	protected TableRowIterator createTableRowIterator(final Object data)
			throws Exception {
		return DataParserFactory.newTableRowIterator(data);
	}

	// Column의 데이터 타입에 맞는 값으로 셀을 덮어씁니다.
	protected void writeTableDataColumn(final ExcelWriter writer,
			final Column columnData) throws Exception {

		// Each type code picks a typed getter. Code -1, unlisted codes such as 8 and any unknown
		// code pass the raw getData value, and codes 0 and 11 both pass a byte array.
		final int tableDataType = columnData.getType();
		switch (tableDataType) {
		case -1:
			writer.overWriteColumn(columnData.getData(), false);
			break;

		case 0:
			writer.overWriteColumn(columnData.getByteArrayValue(), false);
			break;

		case 1:
			writer.overWriteColumn(columnData.getShortValue(), false);
			break;

		case 2:
			writer.overWriteColumn(columnData.getIntegerValue(), false);
			break;

		case 3:
			writer.overWriteColumn(columnData.getLongValue(), false);
			break;

		case 4:
			writer.overWriteColumn(columnData.getFloatValue(), false);
			break;

		case 5:
			writer.overWriteColumn(columnData.getDoubleValue(), false);
			break;

		case 6:
			writer.overWriteColumn(columnData.getBigDecimalValue(), false);
			break;

		case 7:
			writer.overWriteColumn(columnData.getBooleanValue(), false);
			break;

		case 9:
			writer.overWriteColumn(columnData.getStringValue(), false);
			break;

		case 10:
			writer.overWriteColumn(columnData.getDateValue(), false);
			break;

		case 11:
			writer.overWriteColumn(columnData.getByteArrayValue(), false);
			break;
		default:
			writer.overWriteColumn(columnData.getData(), false);
			break;

		}

	}

	// Column의 데이터 타입에 맞는 값으로 셀을 삽입합니다.
	protected void insertTableDataColumn(final ExcelWriter writer,
			final Column columnData) throws Exception {

		// Same type-code mapping as writeTableDataColumn, but cells are inserted.
		final int tableDataType = columnData.getType();

		switch (tableDataType) {

		case -1:
			writer.insertColumn(columnData.getData(), false);
			break;

		case 0:
			writer.insertColumn(columnData.getByteArrayValue(), false);
			break;

		case 1:
			writer.insertColumn(columnData.getShortValue(), false);
			break;

		case 2:
			writer.insertColumn(columnData.getIntegerValue(), false);
			break;

		case 3:
			writer.insertColumn(columnData.getLongValue(), false);
			break;

		case 4:
			writer.insertColumn(columnData.getFloatValue(), false);
			break;

		case 5:
			writer.insertColumn(columnData.getDoubleValue(), false);
			break;

		case 6:
			writer.insertColumn(columnData.getBigDecimalValue(), false);
			break;

		case 7:
			writer.insertColumn(columnData.getBooleanValue(), false);
			break;

		case 9:
			writer.insertColumn(columnData.getStringValue(), false);
			break;

		case 10:
			writer.insertColumn(columnData.getDateValue(), false);
			break;

		case 11:
			writer.insertColumn(columnData.getByteArrayValue(), false);
			break;
		default:
			writer.insertColumn(columnData.getData(), false);
			break;
		}

	}

	private boolean isWriteFirstLine() {

		return props.getBooleanProperty("WRITE_FIRST_LINE");

	}

	private boolean isOverWrite() {
		return props.getBooleanProperty("OVER_WRITE_MODE");
	}

	private int getColumnLength() {
		return props.getIntProperty("ROW_COUNT");
	}

	private boolean isInsert() {

		return props.getBooleanProperty("APPEND");
	}

	private void setIsNewFileFlag(final boolean isNewFile) {
		this.isNewFile = isNewFile;
	}

	private boolean isNewFile() {
		return isNewFile;
	}

	/**
	 * The backup is deleted even if copying it back fails.
	 */
	private void decompressionFile() throws Exception {
		try {
			fm.cp(tmpFilePath, filePath, CP);
		} finally {
			deleteFile(tmpFilePath, failed);
		}

	}

	private void deleteFile(final String filePath, final boolean failed) throws Exception {
		if (fm.exists(filePath)) {
			fm.rm(filePath, RM);
		}
	}

	/**
	 * Cleanup runs in finally, so it happens even if super.destroy throws, and only when not in a
	 * transaction. A failed write to a new file deletes that file. A failed write to an existing
	 * file restores it from the backup. A successful write deletes the backup.
	 */
	@Override
	public void destroy() throws Exception {

		try {
			super.destroy();
		} finally {
			if (!supportsTXSelected) {
				if (failed) {
					if (isNewFile()) {
						deleteFile(filePath, failed);
					} else {
						decompressionFile();
					}
				} else {
					deleteFile(tmpFilePath, failed);
				}
			}
		}
	}

}
