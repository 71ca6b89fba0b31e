/*
 * ResourceStrings with no entries: every lookup returns the key unchanged and ignores any
 * parameters.
 */
package com.zenlatix.ds.common.fw.i18n;

/**
 * 空のテキストリソースストリングス。
 */
public class EmptyResourceStrings implements ResourceStrings {
	private final static long serialVersionUID = 5696115210594368602L;

	public EmptyResourceStrings() {
	}

	@Override
	public String getString(String key) {
		return key;
	}

	@Override
	public String getString(String key, Object param) {
		return key;
	}

	@Override
	public String getString(String key, Object[] params) {
		return key;
	}
}
