/*
 * Base class for upload operations. execute hands the real upload to the subclass's putFiles and
 * wraps the returned XML document and the operation's result counts into a map under "main_data",
 * "count", "directory_count" and "file_count". Those last two names match the integer outputs
 * declared by PutFTPDataOperationFactory.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * 登録ファミリーの抽象クラスです。
 */
abstract class PutFTPDataOperation extends FTPAdapterOperation {

	/** FTPv1.50との互換性を考慮した動作か */
	private boolean compatibility;

	protected PutFTPDataOperation(
		OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration)
		throws Exception {
		super(context, conf, schemaConfiguration);
	}

	/**
	 * 登録を行うオペレーションです。
	 * 登録を行い、その登録されたものに対する情報を返すメソッドです。
	 * 
	 * @param log ロギングコンテキスト
	 * @return データ
	 * @throws Exception 例外が発生した場合
	 */
	protected abstract Document putFiles(LoggingContext log) throws Exception;

	/**
	 * 登録を実行するためのメソッドです。
	 * 引数のパラメータ情報などを使ってオペレーションを行います。
	 * 
	 * @param inputData 引数のプロパティ
	 * @return 登録されたものの情報
	 * @throws Exception 例外が発生した場合
	 */
	public Map execute(Map inputData) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		OperationContext context = getContext();
		LoggingContext log = context.log();

		// putFiles runs before the counts are read, so any counts it records through the inherited
		// result-count state appear in the returned map.
		result.put("main_data", putFiles(log)); //$NON-NLS-1$

		FTPSchema.ResultCount count = getResultCount();
		result.put("count", count.getCount()); //$NON-NLS-1$
		result.put("directory_count", count.getDirectoryCount()); //$NON-NLS-1$
		result.put("file_count", count.getFileCount()); //$NON-NLS-1$

		return result;
	}

	@Override
	boolean getCompatibility150() {
		return this.compatibility;
	}

	@Override
	public void destroy() throws Exception {
		super.destroy();
	}
}
