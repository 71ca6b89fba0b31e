/*
 * Applies workbook write-reservation, sheet protection, or both to an OOXML file and writes the
 * result back through the file connection. execute builds an Excel2007Filesharing and an
 * Excel2007SheetProtection from configuration and has the workbook adapter write the protected
 * workbook to a temporary file. It then copies that file to the connection's output stream. The
 * adapter field and the failed flag are shared with destroy, which removes the target when the
 * copy failed and the adapter reports a new file.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.excel.JDK8054565WorkaroundBufferedOutputStream;
import com.zenlatix.ds.dp.modules.adapter.excel.ProtectBookAndSheetOperationConstants;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Filesharing;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007SheetProtection;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class OOXMLProtectBookAndSheetOperation extends FileAdapterOperation implements ProtectBookAndSheetOperationConstants {

    private static final RemoveOption RM = new RemoveOption(7);

	private final OperationConfiguration conf;
	private final boolean supportsTXSelected;
	private final FileManager fm;
	/**
	 * Assigned in execute and consulted by destroy to decide whether the target was a newly
	 * created file.
	 */
	private WorkBookAdapter excel2007;
	/**
	 * Set only when copying the temporary file to the connection fails; errors during protection
	 * leave it false.
	 */
	private boolean failed = false;

    public OOXMLProtectBookAndSheetOperation(FileConnection conn,
			OperationConfiguration conf, OperationContext context, boolean supportsTXSelected)
            throws Exception {
		super(conn, context);
		this.conf = conf;
		this.supportsTXSelected = supportsTXSelected;
		this.fm = getContext().getProxy(FileManager.class);
	}

	public Map execute(Map inputData) throws Exception {
		boolean allowWriteProtectWorkbook = conf
				.getValue("ALLOW_WRITE_PROTECT_WORKBOOK").toBoolean();
		boolean allowSheetProtect = conf
				.getValue("ALLOW_SHEET_PROTECT").toBoolean();
		// With both switches off, nothing is read or written and an empty map is returned.
		if (!allowWriteProtectWorkbook && !allowSheetProtect)
			return new HashMap();

		// The start message is formatted only when finfo logging is on.
		if (getContext().log().isFinfoEnabled()) {
			String filePath = getFilePath();
			getContext().log()
					.finfo(Messages
							.getString(
									"OOXMLProtectBookAndSheetOperation.message.start.operation", //$NON-NLS-1$
									filePath));
		}

		// The temporary file is created before the try block. The finally block removes it whether
		// protection succeeds or throws, including on configuration errors.
		final String tmpFilePath = Helper.generateTmpFilePath();
		fm.createNewFile(tmpFilePath);

		// An existing book is read through the transaction-aware zip source on the connection;
		// otherwise the adapter is built from the path alone.
		if (isBookExist(fm)) {
			excel2007 = new Excel2007WorkBookAdapter(getContext(),
					new DSFileTransactionZipDataSource(getFileConnection()));
		} else {
			excel2007 = new Excel2007WorkBookAdapter(getContext(), getFilePath());
		}

		try {
			Excel2007Filesharing filesharing = null;
			if (allowWriteProtectWorkbook) {
				String userName = conf.getValue("USER_NAME").toString();
				// Both the user name and the password must be non-empty; either check throws
				// before anything is written to the temporary file.
				if (userName.isEmpty())
					throw new InvalidPropertyConfigurationException(Messages
							.getString("OOXMLProtectBookAndSheetOperation.error.message.username.is.empty")); //$NON-NLS-1$
				Configuration.Value passwordValue =
						conf.getValue("WRITE_PROTECT_WORKBOOK_PASSWORD");
				// Encrypted settings are decrypted; plain ones are used as stored.
				String reservationPassword = passwordValue.isEncrypted() ?
						passwordValue.decryptPassword() :
						passwordValue.toString();
				if (reservationPassword.isEmpty())
					throw new InvalidPropertyConfigurationException(Messages
							.getString("OOXMLProtectBookAndSheetOperation.error.message.password.is.empty")); //$NON-NLS-1$
				filesharing = new Excel2007Filesharing(userName, reservationPassword);
				if (getContext().log().isFinestEnabled())
					getContext().log().finest(Messages
							.getString("OOXMLProtectBookAndSheetOperation.message.workbook.protection.enabled", //$NON-NLS-1$
							userName));
			}

			Excel2007SheetProtection sheetProtection = null;
			if (allowSheetProtect) {
				sheetProtection = SheetProtectionUtil.createSheetProtection(conf);
				if (getContext().log().isFinestEnabled()) {
					getContext().log().finest(Messages
							.getString("OOXMLProtectBookAndSheetOperation.message.worksheet.protection.enabled", //$NON-NLS-1$
							sheetProtection.getSheetName()));
					// The option listing is built only when finest and debug logging are both
					// enabled, because this check sits inside the finest block.
					if (getContext().log().isDebugEnabled()) {
						String sheetProtectionOptionString = toSheetProtectionOptionString();
						if (sheetProtectionOptionString != null)
							getContext().log().debug(sheetProtectionOptionString);
					}
				}
			}

			// The protected workbook goes to the temporary file first, so the connection's output
			// stream is opened only after protection has completed.
			try (final OutputStream out = new JDK8054565WorkaroundBufferedOutputStream(
					fm.getOutputStream(tmpFilePath))) {
				excel2007.protectWorkbookAndSheet(out, filesharing, sheetProtection);
			}

			try (final InputStream in = new BufferedInputStream(
					fm.getInputStream(tmpFilePath))) {
				try (final OutputStream out = new BufferedOutputStream(getOutputStream())) {
					IOUtils.copy(in, out);
				}
			} catch (Exception e) {
				failed = true;
				throw e;
			}
			getContext().log()
					.info(Messages
							.getString("OOXMLProtectBookAndSheetOperation.message.end.operation")); //$NON-NLS-1$

			return new HashMap();
		} finally {
			if (fm.exists(tmpFilePath))
				fm.rm(tmpFilePath, RM);
		}
	}

	private boolean isBookExist(FileManager fm) throws Exception {
		// Without transaction support, the file system decides whether the book exists. With it,
		// the book exists if the connection's input stream can be opened: a FileNotFoundException
		// means absent, and any other error propagates.
		if (!supportsTXSelected)
			return fm.exists(getFilePath());
		try {
			try (final InputStream in = getInputStream()) {
				return true;
			}
		} catch (FileNotFoundException e) {
			return false;
		}
	}

	/**
	 * Splits the SHEET_PROTECT_OPTIONS_TABLE rows into unlocked and locked option names, then
	 * renders each list under its localized heading, unlocked first.
	 */
	private String toSheetProtectionOptionString() {
		Configuration.Table sheetProtectionOptionTable =
				conf.getTable("SHEET_PROTECT_OPTIONS_TABLE");
		List<String> lockedOperationNameList = new ArrayList<String>();
		List<String> unlockedOperationNameList = new ArrayList<String>();
		{
			int length = sheetProtectionOptionTable.getRowCount();
			for (int i = 0; i < length; i++) {
				boolean unlocked = sheetProtectionOptionTable
						.getValue(i, "SHEET_PROTECT_OPTION_UNLOCKED_COLUMN")
						.toBoolean();
				String operationName = sheetProtectionOptionTable
						.getValue(i, "SHEET_PROTECT_OPTION_NAME_COLUMN")
						.toString();
				if (unlocked)
					unlockedOperationNameList.add(operationName);
				else
					lockedOperationNameList.add(operationName);
			}
		}

		StringBuilder builder = new StringBuilder(Messages
				.getString("OOXMLProtectBookAndSheetOperation.message.sheet.protection.unlocked")); //$NON-NLS-1$
		builder.append(toSheetProtectionOptionString(unlockedOperationNameList));
		builder.append("\n"); //$NON-NLS-1$
		builder.append(Messages
				.getString("OOXMLProtectBookAndSheetOperation.message.sheet.protection.locked")); //$NON-NLS-1$
		builder.append(toSheetProtectionOptionString(lockedOperationNameList));
		return builder.toString();
	}

	/**
	 * Formats the names as a bracketed, indented list of localized labels looked up with the
	 * prefix SheetProtectionUtil.sheet.protection. For example, two names a and b give :\n[\n
	 * label-a,\n  label-b\n], while an empty list gives :\n[].
	 */
	private String toSheetProtectionOptionString(List<String> sheetProtectionOptionList) {
		StringBuilder builder = new StringBuilder();
		builder.append(":\n["); //$NON-NLS-1$
		if (sheetProtectionOptionList.size() > 0) {
			builder.append("\n"); //$NON-NLS-1$
		}
		{
			int length = sheetProtectionOptionList.size();
			for (int i = 0; i < length; i++) {
				if (i > 0) {
					builder.append(",\n"); //$NON-NLS-1$
				}
				builder.append("  "); //$NON-NLS-1$
				builder.append(Messages
						.getString("SheetProtectionUtil.sheet.protection." + //$NON-NLS-1$
								sheetProtectionOptionList.get(i)));
			}
		}
		if (sheetProtectionOptionList.size() > 0) {
			builder.append("\n"); //$NON-NLS-1$
		}
		builder.append("]"); //$NON-NLS-1$
		return builder.toString();
	}

	@Override
	public void destroy() throws Exception {
		super.destroy();
		// Only a failed copy into a newly created book removes the target file; an existing book
		// is left on its own.
		if (failed && excel2007.isNewFile())
			fm.rm(getFilePath(), RM);
	}
}
