/*
 * A RelayServerServlet that, on init, registers the encrypt and decrypt handlers from
 * CryptoHandlerFactory under the command names "encrypt" and "decrypt", keyed by this servlet
 * class.
 */
package com.zenlatix.ds.kernel.modules.relayserver.crypto;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

/**
 * 文字列を変換するクライアント向けの{@link CryptoManagerServlet}クラスです。
 */
public class CryptoManagerServlet extends RelayServerServlet {

	/**
	 * コンストラクタです。
	 */
	public CryptoManagerServlet() {
		super();
	}

	@Override
	public void init() throws ServletException {
		// Registration happens in init, so the commands become available only once the container
		// initializes the servlet.
		RequestHandler.register(
				CryptoManagerServlet.class,
				new KeyValue<CommandHandler>("encrypt", CryptoHandlerFactory.encryptHandler()),
				new KeyValue<CommandHandler>("decrypt", CryptoHandlerFactory.decryptHandler()));
	}
}
