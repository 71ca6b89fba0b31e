/*
 * Removes the sheets named by the delete entries from the connected workbook and writes the result
 * to the connection's output. execute has the WorkBookAdapter write the reduced workbook into a
 * temporary file named by Helper, then copies that file to getOutputStream(). A finally block
 * removes the temporary file if it exists, whatever the outcome.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetOperationConstants;
import com.zenlatix.ds.dp.modules.adapter.excel.JDK8054565WorkaroundBufferedOutputStream;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class OOXMLDeleteSheetOperation extends FileAdapterOperation
    implements DeleteSheetOperationConstants {

    /**
     * Removal options shared by all instances and set once in the static block.
     */
    private static final RemoveOption RM = new RemoveOption();

    private final DeleteSheetEntry[] deleteSheetEntries;

    private final FileManager fm;

    private final WorkBookAdapter excel2007;

    static {
        RM.setRecursive(true);
        RM.setForce(true);
        RM.setIndirect(true);
    }

    public OOXMLDeleteSheetOperation(FileConnection conn, DeleteSheetEntry[] deleteSheetEntries,
            OperationContext context, WorkBookAdapter excel2007) throws Exception {
        super(conn, context);
        this.deleteSheetEntries = deleteSheetEntries;
        this.fm = getContext().getProxy(FileManager.class);
        this.excel2007 = excel2007;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Map execute(Map inputData) throws Exception {
        if (getContext().log().isFinfoEnabled()) {
            getContext().log().finfo(Messages.getString("OOXMLDeleteSheetOperation.start.execution",
                    getFilePath()));
        }

        // 書き込み先は一時ファイルに書き込む。
        // 最後に、IOUtilでOutputStreamへ書き込む。
        String tmpFilePath = Helper.generateTmpFilePath();
        try {
            try (OutputStream out = new JDK8054565WorkaroundBufferedOutputStream(
                    fm.getOutputStream(tmpFilePath))) {
                // The try-with-resources closes the temporary output before the copy below reads
                // it, so all buffered output reaches the file first.
                this.excel2007.deleteSheets(out, this.deleteSheetEntries);
            }

            try (InputStream in = new BufferedInputStream(fm.getInputStream(tmpFilePath));
                    OutputStream out = new BufferedOutputStream(getOutputStream())) {
                IOUtils.copy(in, out);
            }
            getContext().log()
                    .info(Messages.getString("OOXMLDeleteSheetOperation.end.execution"));
        } finally {
            // Checked so that a failure before the temporary file was created does not lead to
            // removing a missing path.
            if (fm.exists(tmpFilePath)) {
                fm.rm(tmpFilePath, RM);
            }
        }

        // An empty map is returned; the only result is the rewritten file.
        return new HashMap();
    }
}
