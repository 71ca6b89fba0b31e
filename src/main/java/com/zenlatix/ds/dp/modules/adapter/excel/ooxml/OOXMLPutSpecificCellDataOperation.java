/*
 * Writes configured cells into an OOXML workbook file. execute rejects a target that is a
 * directory or locked, works out whether the workbook already exists and builds a Logic that opens
 * that book or starts a new one. The Logic adds every sheet named in CELL_CONFIG, writes the
 * workbook into a temporary file, and that file is then copied to the operation's output stream.
 * The temporary file is removed in every case. The failed flag, set on an exception, lets destroy
 * delete a workbook that was newly created. Subclasses replace only the writing step, through
 * createLogic.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FileIsLockedException;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.JDK8054565WorkaroundBufferedOutputStream;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.CellToWrite;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.SheetToWrite;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class OOXMLPutSpecificCellDataOperation extends FileAdapterOperation {

	/**
	 * One remove option, recursive, forced and indirect, is shared by the temporary-file removal
	 * and the cleanup of a new workbook.
	 */
	private static final RemoveOption RM = new RemoveOption();
	static {
		RM.setRecursive(true);
		RM.setForce(true);
		RM.setIndirect(true);
	}

	private final OperationConfiguration conf;
	private final boolean supportsTXSelected;
	/**
	 * Stays null if execute fails before the logic is built; destroy checks for this before
	 * cleaning.
	 */
	private Logic logic = null;
	private boolean failed = false;
	/**
	 * Must be set before createLogic, because the Logic constructor reads it to choose between
	 * opening the existing book and creating one at the file path.
	 */
	private boolean bookExisting = false;

	public OOXMLPutSpecificCellDataOperation(FileConnection con, OperationConfiguration conf, OperationContext context, boolean supportsTXSelected) throws Exception {
		super(con, context);
		this.conf = conf;
		this.supportsTXSelected = supportsTXSelected;
	}

	public Map execute(Map inputData) throws Exception {
		FileManager fm = getContext().getProxy(FileManager.class);
		if(fm.exists(getFilePath()) && fm.isDirectory(getFilePath())) {
			throw new FileIsDirectoryException(Messages.getString("PutSpecificCellDataOperation.FILE_IS_DIRECTORY"));
		}
		if(fm.exists(getFilePath())) {
			DSFile dsFile = fm.getFileFor(getFilePath());
			if(dsFile.isLocked()) {
				throw new FileIsLockedException(getFilePath(), dsFile.getLock());
			}
		}
		// Generated before the try block so that finally can remove the file whatever step fails.
		final String tmpFilePath = Helper.generateTmpFilePath();
		try {
			// check is book existing
			bookExisting = isBookExisting(fm);

			logic = createLogic(conf, fm);
			logic.prepare();

			Map result = new HashMap();
			if(getContext().log().isFinfoEnabled()) {
				getContext().log().finfo(Messages.getString("write.start", getFilePath()));
			}

			// The workbook is written completely into the temporary file before the target output
			// stream is opened and filled by the copy below.
			try (OutputStream out = new JDK8054565WorkaroundBufferedOutputStream(fm.getOutputStream(tmpFilePath))) {
				// The cell data is read from the "main_data" entry of the input map.
				logic.write(out, inputData.get("main_data"));
			}
			try(InputStream in = new BufferedInputStream(fm.getInputStream(tmpFilePath)) ;
					OutputStream out = new BufferedOutputStream(getOutputStream())) {
				IOUtils.copy(in, out);
			}

			if(getContext().log().isInfoEnabled()) {
				getContext().log().info(Messages.getString("write.specific.cell.end"));
			}
			return result;
		} catch (Exception e) {
			// Recorded so that destroy can remove a workbook that this run created.
			failed = true;
			throw e;
		} finally {
			if(fm.exists(tmpFilePath)) {
				fm.rm(tmpFilePath, RM);
			}
		}
	}

	protected Logic createLogic(OperationConfiguration configuration, FileManager fm) throws Exception {
		return new DefaultLogic(configuration, fm);
	}

	private boolean isBookExisting(FileManager fm) throws Exception {
		// Without transaction support, existence is asked of the file manager. With it, existence
		// is tested by opening the input stream: FileNotFoundException means absent and any other
		// exception propagates.
		if (!supportsTXSelected) {
			return fm.exists(getFilePath());
		}

		try (InputStream in = getInputStream()){
			return true;
		} catch (FileNotFoundException e) {
			return false;
		}
	}

	@Override
	public void destroy() throws Exception {
		try {
			super.destroy();
		} finally {
			// Cleanup runs only after a failure, and the finally block lets it run even when
			// super.destroy throws.
			if(failed && logic != null) {
				logic.clean();
			}
		}
	}

	abstract class Logic {
		private final String filePath;
		private final OperationConfiguration configuration;
		private final FileManager fm;
		private final WorkBookAdapter workBook;

		/**
		 * The file path is captured once here, and clean later removes exactly this path.
		 */
		protected Logic(OperationConfiguration configuration, FileManager fm) throws Exception {
			this.filePath = getFilePath();
			this.configuration = configuration;
			this.fm = fm;
			// An existing book is read through a transactional zip data source over the
			// connection; a new book is built at the target path.
			if(bookExisting) {
				workBook = new Excel2007WorkBookAdapter(getContext(), new DSFileTransactionZipDataSource(getFileConnection()));
			} else {
				workBook = new Excel2007WorkBookAdapter(getContext(), filePath);
			}
		}
		protected abstract void write(OutputStream out, Object inputData) throws Exception;
		protected WorkBookAdapter getWorkBook() {
			return workBook;
		}
		protected OperationConfiguration getConfiguration() {
			return configuration;
		}
		private void prepare() throws Exception {
			if(!bookExisting) {
				// Sheet1 is removed only from a new book, before the sheets required by the
				// configuration are added.
				workBook.deleteSheet("Sheet1");
			}
			Configuration.Table table = conf.getTable("CELL_CONFIG");
			int rows = table.getRowCount();
			for (int i = 0; i < rows; i++) {
				String sheetName = table.getValue(i, "SHEET_NAME").toString();
				// The match ignores case, so "Data" and "data" count as one sheet, and a name
				// listed twice is created only once.
				if(!workBook.isExistsSheet(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE)) {
					workBook.createNewSheet(sheetName);
				}
			}
		}
		private void clean() throws Exception {
			// Removes the file only when the adapter reports a new file, so a workbook that
			// existed before this run is never deleted here.
			if(workBook.isNewFile() && fm.exists(filePath)) {
				fm.rm(filePath, RM);
			}
		}
	}

	private class DefaultLogic extends Logic {
		DefaultLogic(OperationConfiguration configuration, FileManager fm) throws Exception {
			super(configuration, fm);
		}

		@Override
		protected void write(OutputStream out, Object inputData) throws Exception {
			getWorkBook().setForceFormulaRecalculation();
			// The supplier builds a fresh TableRowIterator from the input each time it is called,
			// and CellToWrite::new builds each cell to write.
			getWorkBook().write(out, SheetToWrite.createSheetsToWrite(getConfiguration(), () -> getTableRowIterator(inputData), CellToWrite::new));
		}

		private TableRowIterator getTableRowIterator(Object inputData) {
			try {
				return DataParserFactory.newTableRowIterator(inputData);
			} catch (Exception e) {
				// Checked exceptions are wrapped because the supplier lambda cannot throw them.
				throw new RuntimeException(e);
			}
		}
	}
}
