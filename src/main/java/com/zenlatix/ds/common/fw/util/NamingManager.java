/*
 * Produces a name not found among a fixed set of existing names by appending a counter between a
 * start string and an end string. The set is filled once in the constructor and never changed, so
 * newName returns the same result for the same input on the same instance. hasIndex decides
 * whether a counter already ends the given name, so that the counter is replaced rather than
 * stacked.
 */
package com.zenlatix.ds.common.fw.util;

import java.util.HashSet;
import java.util.Set;

/**
 * 重複しない名前を作り出す。<br>
 * 名前を連番にし、既存の名前と重複しないようにする。<br><br>
 * 使い方：（namesは既存の名前の配列）<br>
 * <pre>NamingManager manager = new NamingManager(names);</pre>
 * newNameメソッドを呼び、重複しない名前を入手する。<br>
 * <pre>String name = manager.newName(baseName);</pre>
 * 例：baseNameが"test"の場合<br>
 * "test"が既存のnamesに含まれていなければ、戻り値として"test"が返る<br>
 * "test"が既存のnamesに含まれていれば、戻り値として"test(1)"が返る<br>
 * "test(1)"が既存のnamesに含まれていれば、戻り値として"test(2)"が返る<br>
 * といった具合に、重複しない名前を返す<br><br>
 * indexStartStrとindexEndStrにてbaseNameからつなぐ文字列を指定できる<br>
 * 標準では、baseNameから"("でつながれ、")"で名前が閉じられる<br>
 * <br>baseNameが"test"の場合
 * <br>"test" ⇒つなぐ文字列は？　⇒"(" ⇒　"test(" ⇒ 次の番号を求める ⇒ "1" ⇒ 返り値 "test(1)"
 * <br>"test(1)" ⇒名前がつぶされていないか？　つながれた文字列の中の連番の番号を取得 ⇒ "1" ⇒ 次の番号を求める "2" ⇒ 返り値 "test(2)"
 * 
 *
 */
public class NamingManager {
	/**
	 * 初期設定。名前に添付される連番の開始。
	 */
	public static final String DEFAULT_INDEX_START_STR = "(";
	/**
	 * 初期設定。名前に添付される連番の終了。
	 */
	public static final String DEFAULT_INDEX_END_STR = ")";

	private String indexStartStr = DEFAULT_INDEX_START_STR;
	private String indexEndStr = DEFAULT_INDEX_END_STR;
	
	private final Set nameDB;

	/**
	 * インスタンスの生成。namesが既存の名前
	 * @param names　既存の名前
	 */
	public NamingManager(String[] names) {
		nameDB = new HashSet();
		for (int i = 0; i < names.length; i++) {
			// Null and blank names are left out, so newName returns such names as they are.
			if (names[i] != null && !names[i].trim().equals("")) {
				nameDB.add(names[i]);
			}
		}
	}

	/**
	 * 名前につなぐ文字列を設定する。初期設定は"("<br>
	 * （例）baseNameが"test"の場合<br>
	 * "test"が既存のnamesに含まれていれば、戻り値として"test{連番の開始文字列}1{連番の終了文字列}"が返る
	 */
	public void setIndexStartStr(String s) {
		indexStartStr = s;
	}

	/**
	 * 名前につなぐ文字列を取得する。
	 */
	public String getIndexStartStr() {
		return indexStartStr;
	}

	/**
	 * 名前に付加する文字列の終了文字列を設定する。初期設定は")"<br>
	 * 具体的な使い方はsetIndexStartStrを参照のこと。
	 */
	public void setIndexEndStr(String s) {
		indexEndStr = s;
	}

	/**
	 * 名前に付加する文字列の終了文字列を取得する。
	 */
	public String getIndexEndStr() {
		return indexEndStr;
	}

	/**
	 * 既存の名前と重複しない名前の作成。
	 * @param name ベースとなる名前
	 * @return 重複しない名前
	 */
	public String newName(String name) {
		
		// 名前がnameDBに含まれていなければそのまま返す
		if (!nameDB.contains(name)) {
			return name;
		}
		
		// Counting always starts at 1, even for a name that already carries a counter.
		short index = 1;
		String nameBody = "";
		
		// 名前が連番付きかチェック
		if (hasIndex(name)) {
			// 連番の"("より手前までを取得する
			nameBody = name.substring(0, name.lastIndexOf(indexStartStr));
		}
		else {
			// 番号無しの名前なのでそのまま
			nameBody = name;
		}
		
		// nameDBに名前が存在している間はループ
		while (nameDB.contains(name)) {
			// インデックスのショートオーバーフローチェック（番号が尽きる前に重複の無い名前にならなければ番号を一周する）
			short newIndex = (short) (index + 1);
			// When index reaches Short.MAX_VALUE, the cast makes newIndex negative. The last
			// counter is then folded into the body and counting restarts, so the candidates
			// continue as body(32767)(1).
			if (newIndex <= 0 || newIndex > Short.MAX_VALUE) {
				nameBody = nameBody + indexStartStr + index + indexEndStr;
				// 番号を1からに戻す
				index = 1;
				newIndex = 1;
			}
			
			// 次の名前候補を作成
			name = nameBody + indexStartStr + index + indexEndStr;
			
			// 次の番号の保持
			index = newIndex;
		}
		// Example: with test and test(1) existing, newName("test") tries test(1), then test(2),
		// and returns test(2); newName("test(1)") gives the same result.
		return name;
	}
	
	// nameに連番の形の添付があるか
	private boolean hasIndex(String name) {
		// name内に"("と")"が両方含まれているか
		if (name.indexOf(indexStartStr) > -1 && name.indexOf(indexEndStr) > -1) {
			// "("から")"の順に並び、")"で終わっているか
			if (name.lastIndexOf(indexStartStr) < name.lastIndexOf(indexEndStr)
					&& name.lastIndexOf(indexEndStr) + indexEndStr.length() == name.length()) {
				// 文字列の連番部（"("から")"の間）のチェック
				String numberCheckStr = name.substring(name.lastIndexOf(indexStartStr) + indexStartStr.length(),
						name.lastIndexOf(indexEndStr));
				try {
					// The counter must parse as a short greater than zero and must end the name,
					// so test(0), test(x) and test(1)a do not count as numbered names.
					short index = Short.parseShort(numberCheckStr);
					if (index > 0) { // 連番部が正の短整数値であれば、連番の形とする
						return true;
					}
					else {
						return false;
					}
				} catch (NumberFormatException e) {
					return false;
				}
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
}
