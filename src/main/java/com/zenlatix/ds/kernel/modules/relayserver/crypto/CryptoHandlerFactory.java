/*
 * Builds two anonymous CommandHandlers. Each reads the command's "value" parameter and returns it
 * encrypted or decrypted, under "encrypted" or "decrypted". A value that contains a variable is
 * returned unchanged so it can be resolved later. On decryption, any failure also falls back to
 * the original text, so plain strings pass through.
 */
package com.zenlatix.ds.kernel.modules.relayserver.crypto;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * Crypto用のハンドラーファクトリークラスです。
 */
public class CryptoHandlerFactory {

	/**
	 * 文字列を暗号化する{@link CommandHandler}インスタンスを作成します。
	 * 
	 * @return
	 */
	public static CommandHandler encryptHandler() {

		return new CommandHandler() {

			@Override
			public Result handleCommand(CommandContext context, Command command) throws Exception {

				// The command must carry a "value" parameter; getText is called on it directly.
				String value = command.getParam("value").getText();

				//変数が含まれている場合は暗号化しない
				if (VariableUtil.isVariableIncluded(value)) {
					return new Result().param("encrypted", value);
				}

				String encrypted = Crypto.encrypt(value);
				return new Result().param("encrypted", encrypted);
			}
		};
	}

	/**
	 * 文字列を複合化する{@link CommandHandler}インスタンスを作成します。
	 * 
	 * @return
	 */
	public static CommandHandler decryptHandler() {
		return new CommandHandler() {
			@Override
			public Result handleCommand(CommandContext context, Command command) throws Exception {

				String value = command.getParam("value").getText();

				//変数が含まれている場合は複合化しない
				if (VariableUtil.isVariableIncluded(value)) {
					return new Result().param("decrypted", value);
				}

				String decrypted = null;
				try {
					// Any exception here is taken to mean the input is not an encrypted string,
					// and the input is returned as is.
					decrypted = Crypto.decrypt(value);
				} catch (Exception e) {
					//暗号化された文字列でない場合、そのまま返す
					decrypted = value;
				}

				return new Result().param("decrypted", decrypted);
			}
		};
	}

}
