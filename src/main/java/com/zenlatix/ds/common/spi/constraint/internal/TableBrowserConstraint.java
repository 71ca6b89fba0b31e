package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * TableBrowserパネルと関連パネルが持つ状態を表わすクラス
 *
 */
public class TableBrowserConstraint extends ActionConstraint {

	/**
	 * 現在選択しているテーブル名を保持しておく変数
	 */
	private String currentTableName;

	/**
	 * テーブルの選択を許可するか否かのフラグ
	 */
	private boolean tableSelectEnabled;


	/**
	 * 現在選択されているテーブル名を返します
	 *
	 * @return String テーブル名
	 */
	public String getCurrentTableName() {
		return currentTableName;
	}

	/**
	 * 現在選択されているテーブル名を指定します
	 *
	 * @param name テーブル名
	 */
	public void setCurrentTableName(String name) {
		this.currentTableName = name;
	}

	/**
	 * テーブルの選択を許可するかどうかを返します
	 *
	 * @return boolean
	 */
	public boolean isTableSelectEnabled() {
		return tableSelectEnabled;
	}

	/**
	 * テーブルの選択を許可するか否かのフラグを設定します
	 *
	 * @param flag
	 */
	public void setTableSelectEnabled(boolean flag) {
		tableSelectEnabled = flag;
	}
}
