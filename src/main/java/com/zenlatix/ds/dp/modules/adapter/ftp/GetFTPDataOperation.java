package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * ファイル操作用 FTPOperation です.
 */
abstract class GetFTPDataOperation extends FTPAdapterOperation {

    /**
     * 構築子
     *
     * @param context {@link OperationContext}
     * @param conf {@link OperationConfiguration}
     * @param schemaConfiguration {@link FTPSchemaConfiguration}
     */
    protected GetFTPDataOperation(OperationContext context,
            OperationConfiguration conf,
            FTPSchemaConfiguration schemaConfiguration) throws Exception {
        super(context, conf, schemaConfiguration);
    }

    /** ファイル一覧と件数を結果として返します. */
    public Map execute(Map inputData) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        LoggingContext log = getContext().log();
        // Passing true means a missing path does not fail the operation.
        result.put("main_data", getFiles(true, log));
        // The count is read after getFiles has filled the schema; reading it first would give
        // zero.
        FTPSchema.ResultCount count = getResultCount();
        // These keys match the output constraints declared by the factory.
        result.put("count", count.getCount());
        result.put("directory_count", count.getDirectoryCount());
        result.put("file_count", count.getFileCount());
        return result;
    }

    /**
     * ファイル/ディレクトリの一覧を取得します.
     *
     * @param ignoreNotFound not found を無視するか true なら無視する
     * @param log {@link LoggingContext}
     * @return {@link Document}
     */
    protected abstract Document getFiles(boolean ignoreNotFound, LoggingContext log) throws Exception;

    @Override
    public void destroy() throws Exception {
        // Adds nothing to the parent cleanup.
        super.destroy();
    }

}
