/*
 * Writes one message to the named logger through the LoggingManager proxy from the context. A null
 * or empty logger is rejected as a configuration error before the proxy is loaded.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;

public class RuntimeLogging extends RuntimeBusinessComponent {

	private static final long serialVersionUID = 7445688468666681777L;

	public RuntimeLogging(RuntimeScript script, String id) {
		super(script, id);
	}

	public RuntimeLogging(RuntimeScript script, String id, String name) {
		super(script, id, name);
	}

	/**
	 * 指定されたカテゴリにログを出力する。
	 * 
	 * @param logger ログ出力先
	 * @param category カテゴリ
	 * @param level ログ出力レベル
	 * @param message ログメッセージ
	 * @param context 実行時コンテキスト
	 * @throws Throwable
	 */
	public void execute(final String logger, final String category, final String level,
						final String message, final RuntimeContext context) throws Throwable {

		if (logger == null || "".equals(logger)) {
			throw new InvalidPropertyConfigurationException(Messages.getString("RuntimeLogging.NO_LOGGER_SPECIFIED"));
		}

		final LoggingManager loggingManager = context.loadProxy(LoggingManager.class);
		// The level is parsed as a decimal int, so a null or non-numeric level throws
		// NumberFormatException.
		loggingManager.appendMessage(logger, category, Integer.parseInt(level), message);

	}

}
