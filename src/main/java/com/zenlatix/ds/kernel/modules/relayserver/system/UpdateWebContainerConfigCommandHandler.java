/*
 * Applies the port, SSL flag, SSL port and key store password from the command's config parameter
 * to the WebContainer proxy, then echoes the resulting configuration back. The response is built
 * by WebContainerConfigUtil, so it also carries the outcome of a password check against the value
 * just stored.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class UpdateWebContainerConfigCommandHandler implements CommandHandler {

	public Result handleCommand(CommandContext ctx, Command command)
			throws Exception {
		Param configParam = command.getParam("config");
		//設定値の読み込み
		int port = Integer.parseInt(configParam.getAttribute("port"));
		// parseBoolean treats anything but "true" (case ignored) as false, so a missing or
		// misspelled flag turns SSL off.
		boolean isSslEnabled = Boolean.parseBoolean(configParam.getAttribute("isSslEnabled"));
		// Every attribute is parsed before the container is touched, so a non-numeric port throws
		// NumberFormatException and aborts with no partial update.
		int sslPort = Integer.parseInt(configParam.getAttribute("sslPort"));
		String keyStorePassword = configParam.getAttribute("keyStorePassword");
		//WebContainerを取得
		WebContainer webContainer = ctx.getDataSpiderShell()
				.getProxy(WebContainer.class);
		//各種設定値の設定
		//ポート
		webContainer.setPort(port);
		//SSLを使うか？
		webContainer.setUseSSL(isSslEnabled);
		//SSLポート
		webContainer.setSSLPort(sslPort);
		//キーストアのパスワード
		webContainer.setStoreRawPassword(keyStorePassword.toCharArray());
		// The Result holds one config parameter that reflects the container's values after the
		// setters have run.
		Result result = new Result();
		//パスワードの判定結果と各種設定値を結果に追加する
		result.addParam(WebContainerConfigUtil.createConfigParam(webContainer));
		return result;
	}

}
