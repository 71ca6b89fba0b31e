/*
 * Writes one input record into configured cells of an .xls workbook through jxl, either updating
 * an existing file or creating a new one. execute opens any existing book and, without transaction
 * support, first copies it to a backup. putData then builds a writable workbook, and
 * writeSpecificCell fills one cell per ExcelAdapterProperties entry. The failed and isNewFile
 * fields carry the outcome to destroy, which restores the backup, deletes the new file or removes
 * the backup.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.GID;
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
 * Operation that writes input data into specific cells of an Excel workbook.
 */
public class PutSpecificCellDataOperation extends ExcelAdapterOperation {
	/**
	 * Shared options for the backup copy and its cleanup: copies overwrite an existing target, and
	 * removals are forced and recursive.
	 */
	private static final CopyOption CP;
	private static final RemoveOption RM;
	static {
		CP = new CopyOption();
		CP.setOverwrite(true);
		CP.setForce(true);
		CP.setRecursive(true);
		RM = new RemoveOption();
		RM.setRecursive(true);
		RM.setForce(true);
		RM.setIndirect(true);
	}
	private final FileManager fm;
	private final String filePath;
	private final String tmpFilePath;
	private final boolean supportsTXSelected;
	private final ExcelAdapterProperties[] props;
	/**
	 * Set by putData when building or filling the workbook throws; destroy reads it to decide
	 * between rollback and plain cleanup.
	 */
	private boolean failed;
	/**
	 * True when no workbook existed at filePath, so a failed run deletes the file instead of
	 * restoring a backup.
	 */
	private boolean isNewFile;

	/**
	 * @param con
	 *            FileConnection
	 * @param context
	 *            OperationContext
	 * @param supportsTXSelected
	 *            whether transaction support is selected
	 * @param props
	 *            properties of the target cells
	 * @throws Exception
	 */
	public PutSpecificCellDataOperation(FileConnection con,
			OperationContext context, boolean supportsTXSelected,
			ExcelAdapterProperties[] props) throws Exception {
		super(con, context);
		this.fm = getContext().getProxy(FileManager.class);
		this.filePath = getFilePath();
		this.tmpFilePath = createTmpFilePath();
		this.supportsTXSelected = supportsTXSelected;
		this.props = props;
	}

	/**
	 * Nested finally blocks release resources in reverse order of opening: the output stream, then
	 * the source book, then its input stream. The writable workbook is already closed inside
	 * putData. Returns an empty map.
	 */
	public Map execute(Map inputData) throws Exception {
		final OperationContext context = getContext();
		InputStream in = null;
		try {

			// old-workbook open
			in = getExistBookInputStream();
			final boolean exists = in != null;
			Workbook book = null;
			try {
				if (exists) {
					if(!supportsTXSelected){
						// Taken before anything is written, so destroy can copy it back if writing
						// fails.
						createBackupFile(fm);
					}
					book = getWorkbook(in);
				}

				// write
				OutputStream out = null;
				try {
					// Opened only after the old book is parsed, because createWritableWorkbook
					// copies that book's content into this stream.
					out = getOutputStream();
					context.log().finfo(Messages.getString("write.start", this.filePath));
					putData(context, fm, in, out, book, inputData, exists);
					context.log().info(
							Messages.getString("write.specific.cell.end"));
					return new HashMap();
				} finally {
					if (out != null) {
						out.close();
					}
				}
			} finally {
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
	
	/**
	 * Returns null when no workbook exists. Without transaction support, existence is checked on
	 * the file manager first. With it, opening is attempted and a FileNotFoundException is taken
	 * as absence.
	 */
	private InputStream getExistBookInputStream() throws Exception{
		InputStream in = null;
		if(!supportsTXSelected){
			if (fm.exists(filePath)) {
				in = getInputStream();
			}
		}else{
			try {
				in = getInputStream();
			} catch (FileNotFoundException e) {
				//	Do nothing!
			}
		}
		return in;
	}

	private void putData(OperationContext context, FileManager fm,
			InputStream in, OutputStream out, final Workbook book,
			Map inputData, boolean exists) throws Exception {

		WritableWorkbook targetBook = null;
		try {
			targetBook = createWritableWorkbook(fm, out, book, exists);
			final Object data = inputData.get("main_data");
			
			writeSpecificCell(data, targetBook);

		} catch (FileNotFoundException fe) {
			// Any failure marks the operation failed and is rethrown; the writable workbook is
			// closed either way.
			this.failed = true;
			throw fe;
		} catch (Exception e) {
			this.failed = true;
			throw e;
		} finally {
			if (targetBook != null) {
				targetBook.close();
				targetBook = null;
			}
		}
	}
	
	/**
	 * Only the first row of the input is read. Column i of that row goes to the cell described by
	 * props[i], so with three properties, columns 0, 1 and 2 are written. The book is written
	 * once, after all cells are set.
	 */
	private void writeSpecificCell(Object data, final WritableWorkbook targetBook)
			throws Exception {
		TableRowIterator iterator = null;
		try {
			final ExcelAdapterLoggingContext log = 
				ExcelAdapterLoggingContext.getPutSpecificCellDataLoggingContext(getContext().log());
			iterator = createTableRowIterator(data);
			final Row record = iterator.next();
			ExcelWriter writer;
			int length = props.length;
			for (int i=0; i<length; ++i){
				writer = ExcelWriter.createExcelWriterForPutSpecificCell(targetBook, props[i], log);
				writeSpecificCell(writer, record.getColumn(i));
			}
			targetBook.write();
		}finally{
			if (iterator != null) {
				iterator.close();
			}
		}
	}

	protected TableRowIterator createTableRowIterator(Object data) throws Exception {
		return DataParserFactory.newTableRowIterator(data);
	}

	protected void writeSpecificCell(ExcelWriter writer, Column column) throws Exception{
		writer.writeSpecificCell(column.getData());
	}

	private Workbook getWorkbook(InputStream in) throws BiffException,
			IOException {
		return Workbook.getWorkbook(new BufferedInputStream(in),
				newWorkbookSettingsForCopy());
	}

	/**
	 * Also records whether the target is new. An existing book is copied into the output so its
	 * other content stays; otherwise an empty workbook is created on a buffered stream. Any
	 * failure becomes an IllegalTargetWorkbookException carrying the file path.
	 */
	private WritableWorkbook createWritableWorkbook(FileManager fm,
			OutputStream out, final Workbook book, boolean exists)
			throws Exception {

		setIsNewFileFlag(!exists);

		try {
			if (exists) {
				return Workbook.createWorkbook(out, book,
						WORKBOOK_SETTINGS_FOR_WRITE);
			}
			return Workbook.createWorkbook(new BufferedOutputStream(out),
					WORKBOOK_SETTINGS_FOR_WRITE);
		} catch (Exception e) {
			throw new IllegalTargetWorkbookException(Messages.getString(
					"write.failed", this.filePath), e);
		}
	}

	private void createBackupFile(FileManager fm) throws Exception {
		fm.cp(filePath, tmpFilePath, CP);
	}

	private String createTmpFilePath() {
		return "/tmp/" + GID.nextID() + ".xls";
	}

	private void setIsNewFileFlag(boolean isNewFile) {
		this.isNewFile = isNewFile;
	}

	private boolean isNewFile() {
		return this.isNewFile;
	}

	/**
	 * Copies the backup over the target, then deletes the backup even if the copy throws.
	 */
	private void decompressionFile() throws Exception {
		try {
			fm.cp(tmpFilePath, filePath, CP);
		} finally {
			deleteFile(tmpFilePath, failed);
		}
	}

	private void deleteFile(String filePath, boolean failed) throws Exception {
		if (fm.exists(filePath)) {
			fm.rm(filePath, RM);
		}
	}

	/**
	 * Runs after super.destroy even if that throws, and only without transaction support; on
	 * success it just removes the backup.
	 */
	@Override
	public void destroy() throws Exception {
		try {
			super.destroy();
		} finally {
			if(!supportsTXSelected){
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
