/*
 * Holds at most one DraggingObjectModel in a static field shared by all callers; each set replaces
 * the previous content, and clear empties it so get returns null.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.gui.comp.dnd.DraggingObjectModel;

/**
 * クリップボードデータを1つのみ保持可能なクリップボードユーティリティクラス。
 * 
 */
public class DesignerClipboard {
	private static DraggingObjectModel content;
	
	/**
	 * @param content 保持する内容
	 * @return content
	 */
	public static DraggingObjectModel set(DraggingObjectModel content) {
		DesignerClipboard.content = content;
		return DesignerClipboard.content;
	}

	/**
	 * @return clipboard内容
	 */
	public static DraggingObjectModel get() {
		return content;
	}
	
	/**
	 * clipboard内容を破棄します。
	 */
	public static void clear() {
		content = null;
	}

	/**
	 * @return clipboard内容の有無
	 */
	public static boolean contains() {
		return content != null;
	}
	
	/**
	 * 隠しコンストラクタ
	 */
	private DesignerClipboard() {
	}
}
