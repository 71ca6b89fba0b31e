package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * コマンドを実行するクラスが実装するインタフェースです。
 *
 *
 */
public interface CommandHandler {

	/**
	 * コマンドを実行します。
	 *
	 * @param context {@link CommandContext}
	 * @param command コマンド
	 * @return コマンド実行結果
	 * @throws Exception 処理中に発生した例外
	 */
	public Result handleCommand(CommandContext context, Command command) throws Exception;

}
