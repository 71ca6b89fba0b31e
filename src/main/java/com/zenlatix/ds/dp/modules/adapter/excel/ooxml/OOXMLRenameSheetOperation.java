/*
 * Renames sheets of a workbook through a WorkBookAdapter supplied by the caller. execute builds
 * rename entries from the configuration and the context. It has the adapter write the renamed
 * workbook into a temporary file, then copies that file to the operation's output stream. The
 * temporary file is deleted in the finally block, whether the write or the copy succeeds or fails.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.excel.JDK8054565WorkaroundBufferedOutputStream;
import com.zenlatix.ds.dp.modules.adapter.excel.RenameSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.RenameSheetOperationConstants;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class OOXMLRenameSheetOperation extends FileAdapterOperation implements RenameSheetOperationConstants {

	/**
	 * One remove option, recursive, forced and indirect, is used to delete the temporary file.
	 */
	private static final RemoveOption RM = new RemoveOption();
	static {
		RM.setRecursive(true);
		RM.setForce(true);
		RM.setIndirect(true);
	}

	private final OperationConfiguration conf;
	private final FileManager fm;
	private final WorkBookAdapter excel2007;

	public OOXMLRenameSheetOperation(FileConnection conn, OperationConfiguration conf, OperationContext context, WorkBookAdapter excel2007) throws Exception {
		super(conn, context);
		this.conf = conf;
		this.fm = getContext().getProxy(FileManager.class);
		this.excel2007 = excel2007;
	}

	public Map execute(Map inputData) throws Exception {
		if(getContext().log().isFinfoEnabled()) {
			getContext().log().finfo(Messages.getString("OOXMLRenameSheetOperation.start.execution",getFilePath()));
		}
		// Generated before the try block so that finally can remove the file whatever step fails.
		final String tmpFilePath = Helper.generateTmpFilePath();
		try {
			try(OutputStream out = new JDK8054565WorkaroundBufferedOutputStream(fm.getOutputStream(tmpFilePath))) {
				excel2007.renameSheets(out, RenameSheetEntry.createRenameSheetEntries(conf, getContext()));
			}
			// The target output stream is opened only after the renamed workbook has been fully
			// written and closed in the temporary file.
			try(InputStream in = new BufferedInputStream(fm.getInputStream(tmpFilePath));
					OutputStream out = new BufferedOutputStream(getOutputStream())) {
				IOUtils.copy(in, out);
			}
			Map result = new HashMap();
			getContext().log().info(Messages.getString("OOXMLRenameSheetOperation.end.execution"));
			return result;
		} finally {
			if(fm.exists(tmpFilePath)) {
				fm.rm(tmpFilePath, RM);
			}
		}
	}
}
