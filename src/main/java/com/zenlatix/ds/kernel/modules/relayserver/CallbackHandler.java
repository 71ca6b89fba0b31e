package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.scriptexecute.ExecutionEvent;

import java.util.concurrent.BlockingQueue;

/**
 * コマンドを処理後の画面に表示するコントローラーです。
 *
 * @param <M> 画面
 */
public interface CallbackHandler<M> {

	/**
	 * コマンドの初期化を行います。
	 * 
	 * @param context {@link CommandContext}
	 * @param command コマンド
	 * @throws Exception 処理中に発生した例外
	 */
	public void initProcess(CommandContext context, Command command) throws Exception;

	/**
	 * コマンドを処理後の画面に表示する処理を開始します。
	 * 
	 * @param m {@link ExecutionEvent}
	 * @throws Exception 処理中に発生した例外
	 */
	public void startProcess(BlockingQueue<ExecutionEvent> m) throws Exception;

	/**
	 * コマンドを処理後の画面処理を終了します。
	 * 
	 * @throws Exception 処理中に発生した例外
	 */
	public void stopProcess() throws Exception;
	
	/**
	 * 解放処理を行います。
	 * 
	 * @throws Exception 処理中に発生した例外
	 */
	public void dispose() throws Exception;

}
