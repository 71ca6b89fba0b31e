package com.zenlatix.ds.studio;

public class MnemonicUtils {
	private MnemonicUtils(){}
	/**
	 * ニーモニックを文字列から取得する。(文字列の先頭の一文字をニーモニックとする)
	 *
	 * @param message
	 *            格納された文字列
	 * @return ニーモニック
	 */
	public static char getMnemonic(String message){
		return message.charAt(0);
	}
}
