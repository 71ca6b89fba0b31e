package com.zenlatix.ds.mapper.document;

/**
 * ドキュメント生成処理用にアイコン情報を保持するクラス
 */
final class MapperIconInfo {
	private final String displayName;
	/**
	 * Stays 0 and the anchor stays null until the setters are called.
	 */
	private int number;
	private String anchorName;

	/**
	 * コンストラクタ
	 * @param displayName 表示名
	 */
	MapperIconInfo(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * 表示名を返す。
	 * 
	 * @return 表示名
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * 通し番号を設定する。
	 * 
	 * @param number 通し番号
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * ドキュメントのリンク名を設定する。
	 * 
	 * @param linkName リンク名
	 */
	public void setAnchorName(String linkName) {
		this.anchorName = linkName;
	}

	/**
	 * 通し番号を返す。
	 * 
	 * @return 通し番号
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * ドキュメントのリンク名を返す。
	 * 
	 * @return ドキュメントのリンク名
	 */
	public String getAnchorName() {
		return anchorName;
	}

}
