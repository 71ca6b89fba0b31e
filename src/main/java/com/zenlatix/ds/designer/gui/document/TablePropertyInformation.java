package com.zenlatix.ds.designer.gui.document;

/**
 * テーブル形式で情報を出力するためのインタフェースです。
 */
public interface TablePropertyInformation {

	/**
	 * テーブルのヘッダを取得します。
	 * @return ヘッダ
	 */
	public String[] getHeaders();

	/**
	 * テーブルの各セルの値を取得します。
	 * @return セルの値
	 */
	public String[][] getValues();
}
