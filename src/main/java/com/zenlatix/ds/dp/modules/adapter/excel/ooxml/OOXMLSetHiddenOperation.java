/*
 * Applies sheet states and row/column hiding to an OOXML workbook in three phases. First, the
 * workbook adapter writes the changed workbook into a temporary file. Next, that file is copied to
 * the operation's output stream. Last, the temporary file is removed, whether or not the earlier
 * phases succeed. Sheet states and row/column hiddens are built from the configuration on each
 * execute call, and the file manager from the context handles all access to the temporary file.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.excel.JDK8054565WorkaroundBufferedOutputStream;
import com.zenlatix.ds.dp.modules.adapter.excel.SetHiddenOperationConstants;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.RowColHiddens;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.SheetState;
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

public class OOXMLSetHiddenOperation extends FileAdapterOperation implements
		SetHiddenOperationConstants {
	/**
	 * Remove options shared by all instances; the static block sets them once, turning on
	 * recursive, force and indirect removal of the temporary file.
	 */
	private final static RemoveOption RM;
	static {
		RM = new RemoveOption();
		RM.setRecursive(true);
		RM.setForce(true);
		RM.setIndirect(true);
	}
	private final OperationConfiguration conf;
	private final FileManager fm;
	private final WorkBookAdapter excel2007;
	public OOXMLSetHiddenOperation(FileConnection conn,
			OperationConfiguration conf, OperationContext context, WorkBookAdapter excel2007)
			throws Exception {
		super(conn, context);
		this.conf = conf; 
		// The file manager is looked up once at construction and is then used for writing,
		// reading, checking and removing the temporary file.
		this.fm = getContext().getProxy(FileManager.class);
		this.excel2007 = excel2007;
	}
	
	/**
	 * Always returns a new empty map, and inputData is not read. Any failure in phases 1 or 2
	 * propagates after the cleanup in finally.
	 */
	public Map execute(Map inputData) throws Exception {
		if (getContext().log().isFinfoEnabled())
			getContext().log().finfo(Messages.getString("OOXMLSetHiddenOperation.start.execution", getFilePath())); //$NON-NLS-1$
		final String tmpFilePath = Helper.generateTmpFilePath();
		try {
			/* setHidden phase 1: set sheet/col/row state */
			try (OutputStream out = new JDK8054565WorkaroundBufferedOutputStream(fm.getOutputStream(tmpFilePath))) {
				excel2007.setSheetStateAndHideRowCol(out, SheetState.createSheetStates(conf, getContext()), RowColHiddens.createRowColHiddens(conf, getContext()));
			}
			/* setHidden phase 2: copy temporary file to the output */
			try (InputStream in = new BufferedInputStream(fm.getInputStream(tmpFilePath));
				OutputStream out = new BufferedOutputStream(getOutputStream())) {
					IOUtils.copy(in, out);
			}
			
			getContext().log().info(Messages.getString("OOXMLSetHiddenOperation.end.execution")); //$NON-NLS-1$
			return new HashMap();
		} finally {
			/* setHidden phase 3: remove temporary file */
			if (fm.exists(tmpFilePath)) 
				fm.rm(tmpFilePath, RM);
		}
	}
}
