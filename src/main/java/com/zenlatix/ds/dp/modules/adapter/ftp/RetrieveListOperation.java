/*
 * Lists the files under the configured remote paths and returns the listing as an XML document
 * without file contents. getFiles picks one of three executors from the compatibility flags, runs
 * it against the operation's client, context, configuration and schema settings, stores the
 * executor's counts on the operation and returns the schema's document.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.RetrieveListExecutorCompat150;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.RetrieveListExecutorCompat232;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.RetrieveListExecutor;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.w3c.dom.Document;

/**
 * リストを取得するオペレーションクラスです。
 * このクラスは GetFTPDataOperation を継承し、指定したパス配下のリストをXML形式で取得するオペレーションです。
 *
 */
public class RetrieveListOperation extends GetFTPDataOperation {

	/**
	 * コンストラクタです。
	 * 
	 * @param context コンテキストオブジェクト
	 * @param conf オペレーションの設定情報
	 * @param schemaConfiguration スキーマの設定
	 * @throws Exception 例外が発生した場合
	 */
	RetrieveListOperation(OperationContext context, OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration)
		throws Exception {

		super(context, conf, schemaConfiguration);
	}

	/**
	 * リストデータのみ取得します。
	 */
	@Override
	protected Document getFiles(boolean isGet, LoggingContext log) throws Exception {
		final FTPSchema schema;
		// The 1.50 flag is tested first, so it wins if both compatibility flags are true. The
		// default executor runs only when neither is set.
		if (getCompatibility150()) {
			final RetrieveListExecutorCompat150 executor =
				new RetrieveListExecutorCompat150(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(isGet, log);
		} else if (getCompatibility232()) {
			final  RetrieveListExecutorCompat232 executor =
				new RetrieveListExecutorCompat232(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(isGet, log);
		} else {
			final RetrieveListExecutor executor =
				new RetrieveListExecutor(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			// The default executor takes no arguments, so isGet and log are not passed to it,
			// unlike the two compatibility executors.
			schema = executor.execute();
		}
		// The counts are stored before returning so they can later be read from the operation, for
		// example for the count outputs.
		setResultCount(schema.getResultCount());
		return schema.getDocument();
	}
}
