package com.zenlatix.ds.common.spi.constraint.internal;

/**
 * Tableをプレビューするための状態を表わすクラス<br>
 * 現在選択されているテーブル名などを保持するのに使う
 *
 */
public class TablePreviewerConstraint extends PreviewerConstraint {

	private static final long serialVersionUID = 4464413687531297885L;

	/**
	 * 現在選択されているテーブル名を保持する変数
	 */
	private String currentTableName = "";

	/**
	 * Tableの名前を返す
	 *
	 * @return String テーブルの名前
	 */
	public String getCurrentTableName() {
		return currentTableName;
	}

	/**
	 * Tableの名前を指定
	 *
	 * @param name テーブルの名前
	 */
	public void setCurrentTableName(String name) {
		currentTableName = name;
	}

}
