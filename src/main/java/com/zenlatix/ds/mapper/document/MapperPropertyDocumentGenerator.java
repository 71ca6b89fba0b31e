package com.zenlatix.ds.mapper.document;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.PropertyTableModel;

import java.io.PrintWriter;

/**
 * マッピングアイコンのプロパティドキュメント生成クラス。
 * プロパティ
 * <br>
 * <ul>
 * <li>テーブルを作成する。
 * </ul>
 */
public class MapperPropertyDocumentGenerator {
	
	/**
	 * プロパティドキュメントを生成する。
	 * 
	 * @param pw 出力
	 * @param table PropertyTableModel
	 * @param y 行番号
	 * @param logic LogicIcon
	 * @throws Exception エラーが起きた場合
	 */
	public static void createDocument(PrintWriter pw, PropertyTableModel table, int y, LogicIcon logic) throws Exception {
		// Writes one td cell per column of row y, colouring the cell when the value is a Color;
		// the caller supplies the enclosing tr.
		int columnCount = table.getColumnCount();
		for (int x = 0; x < columnCount; x++) {
			Object value = table.getValueAt(y, x);
			pw.println(MapperDocumentGeneratorUtil.getTdStartTag(value));
			pw.print(MapperDocumentGeneratorUtil.cleansePropertyValue(value, logic));
			pw.println("</td>");
		}
	}

}
