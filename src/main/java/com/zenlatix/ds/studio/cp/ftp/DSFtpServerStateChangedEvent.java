/*
 * Event naming which state change occurred; the controller base creates one for each listener,
 * with itself as the source and a value from Type.
 */
package com.zenlatix.ds.studio.cp.ftp;

import java.util.EventObject;

/**
 * FTPサーバの状態が変化した事を通知するイベントです。
 */
class DSFtpServerStateChangedEvent extends EventObject {

	enum Type {
		RESTART, START, STOP,
	}

	private final Type type;

	/**
	 * コンストラクタ。
	 * 
	 * @param source
	 *            イベントの発行者。
	 * @param type
	 *            イベントの種別。
	 */
	DSFtpServerStateChangedEvent(Object source, Type type) {
		super(source);
		this.type = type;
	}

	Type getType() {
		return type;
	}
}
