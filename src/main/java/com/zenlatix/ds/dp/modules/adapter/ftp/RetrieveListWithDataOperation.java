/*
 * Fetches the listing of the configured remote paths together with their file data and returns it
 * as an XML document. getFiles selects an executor from the compatibility flags, runs it, records
 * its result counts on the operation and returns the schema's document. Unlike the list-only
 * operation, every executor variant here receives isGet and the logging context.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.RetrieveListWithDataExecutorCompat150;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.RetrieveListWithDataExecutorCompat232;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.RetrieveListWithDataExecutor;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.w3c.dom.Document;

/**
 * リスト、及び、データを取得するオペレーションクラスです。
 * 
 *
 */
public class RetrieveListWithDataOperation extends GetFTPDataOperation {

	/**
	 * コンストラクタです。
	 * 
	 * @param context コンテキストオブジェクト
	 * @param conf オペレーションの設定情報
	 * @param schemaConfiguration スキーマの設定
	 * @throws Exception 例外が発生した場合
	 */
	RetrieveListWithDataOperation(
			OperationContext context,
			OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) throws Exception {

		super(context, conf, schemaConfiguration);
	}

	@Override
	protected Document getFiles(boolean isGet, LoggingContext log) throws Exception {
		final FTPSchema schema;

		// The 1.50 check comes first, so it takes precedence when both compatibility flags are
		// true.
		if (getCompatibility150()) {
			RetrieveListWithDataExecutorCompat150 executor =
				new RetrieveListWithDataExecutorCompat150(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(isGet, log);
		} else if(getCompatibility232()) {
			final RetrieveListWithDataExecutorCompat232 executor =
				new RetrieveListWithDataExecutorCompat232(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(isGet, log);
		} else {
			final RetrieveListWithDataExecutor executor =
				new RetrieveListWithDataExecutor(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(isGet, log);
		}
		// The counts are stored on the operation before returning, so they are available once
		// getFiles completes.
		setResultCount(schema.getResultCount());
		return schema.getDocument();
	}
}
