/*
 * Turns one SAX c (cell) element into an Excel2007Cell. The constructor takes the r, t and s
 * attributes, the parser then streams v and t element text in through appendV and appendT, and
 * getCell is called last to choose the type. An inlineStr cell uses the t text; otherwise an empty
 * v gives an empty cell; and the t value, then the style's number format code, decides the type.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;

/**
 * セルの内容を読み出すクラス。1つのセルに対して1つインスタンスを生成して使う想定
 */
class XlReadCellBuilder {

	private final String r;
	private final String t;
	private final String s;
	/**
	 * Created on first text only, so null means no text arrived; getCell treats a null v the same
	 * as an empty one.
	 */
	private StringBuilder vBuilder, tBuilder;
	private final XlSharedStrings xlSharedStrings;
	private final XlStyles xlStyles;
	private final Excel2007Log log;
	// 計算式が入っているCellをgetCell()で取得時に目印を付ける
	private boolean formulaCell = false;

	XlReadCellBuilder(Attributes attributes, XlSharedStrings xlSharedStrings, XlStyles xlStyles) {
		this.r = attributes.getValue("r");
		this.t = attributes.getValue("t");
		this.s = attributes.getValue("s");
		// The position is required; a c element without r fails at construction.
		if (r == null) {
			throw new IllegalStateException(
					Messages.getString("XlReadCellBuilder.REQUIRE_ATTR_R_HAS_CELL_POSITION_ALWAYS"));
		}
		this.xlSharedStrings = xlSharedStrings;
		this.xlStyles = xlStyles;
		this.log = xlStyles.getLog();
	}

	void appendV(char[] ch, int start, int len) {
		if (vBuilder == null) {
			vBuilder = new StringBuilder();
		}
		// Appends rather than replaces because SAX may deliver one element's text in several
		// characters calls.
		vBuilder.append(ch, start, len);
	}

	void appendT(char[] ch, int start, int len) {
		if (tBuilder == null) {
			tBuilder = new StringBuilder();
		}
		tBuilder.append(ch, start, len);
	}

	String getPosition() {
		return r;
	}

	Excel2007Cell getCell() {
		// inlineStr で来た時は t 要素の中身のみを取得する
		if ("inlineStr".equals(t)) {
			// An inlineStr cell with no t text yields a STRING cell whose value is null.
			return new Excel2007Cell(r, tBuilder == null ? null : tBuilder.toString(),
					Excel2007Cell.Type.STRING, log);
		}

		String v = null;
		if (vBuilder != null) {
			v = vBuilder.toString();
		}
		if (StringUtils.isEmpty(v)) {
			// 値がないセル
			return Excel2007Cell.getEmptyCell(r, log);
		}
		// 値がある場合
		if (t == null && s == null) {
			// t: type, s: style
			Excel2007Cell cell = new Excel2007Cell(r, v, Excel2007Cell.Type.INTEGER, XlStylesNumFmt.EMPTY, log); // s=nullの場合、標準なのでそのまま
			cell.setFormulaCell(formulaCell);
			return cell;

		} else if (t != null && t.equals("s")) {
			// t=s: sharedString参照型
			return new Excel2007Cell(r, xlSharedStrings.find(v), Excel2007Cell.Type.STRING, log);

		} else if ("str".equals(t)) {
			// str: 文字列
			return new Excel2007Cell(r, v, Excel2007Cell.Type.STRING, log); // 文字列

		} else if ("e".equals(t)) {
			// e: エラー
			return new Excel2007Cell(r, v, Excel2007Cell.Type.STRING, log); // エラーはとりあえず文字列。#N/Aとかなるっぽい

		} else if ("b".equals(t)) {
			// b: ブーリアン
			return new Excel2007Cell(r,
					"1".equals(v) ? Boolean.TRUE.toString() : Boolean.FALSE.toString(), Excel2007Cell.Type.STRING, log);

		} else if (s != null) {
			// スタイル指定がある場合
			// cellXfのnumFmtIdに対応するnumFmtから型を決定する
			XlStylesXf xf = xlStyles.findXf(Integer.parseInt(s));
			if (xf == null) {
				throw new IllegalStateException(s);
			}
			XlStylesNumFmt numFmt = xlStyles.collectNumFmts().get(xf.getNumFmtId());
			String format = numFmt.getFormatCode();

			// Checks run in order, date-time before time before date, so a format that matches
			// several is typed by the first that matches.
			if (StringUtils.isBlank(format)) {
				return new Excel2007Cell(r, v, Excel2007Cell.Type.INTEGER, numFmt, log); // 整数型
			} else if (ExcelData.isDateTimeFormat(format)) {
				return new Excel2007Cell(r, v, Excel2007Cell.Type.DATETIME, numFmt, log); // 日付時間型
			} else if (ExcelData.isTimeFormat(format)) {
				return new Excel2007Cell(r, v, Excel2007Cell.Type.TIME, numFmt, log); // 時間型
			} else if (ExcelData.isDateFormat(format)) {
				return new Excel2007Cell(r, v, Excel2007Cell.Type.DATE, numFmt, log); // 日付型
			} else {
				// 数字
				Excel2007Cell cell = new Excel2007Cell(r, v, Excel2007Cell.Type.NUMERIC, numFmt, log); // 数字型(小数、分数)
				// The formula flag is carried only here and in the no-type, no-style branch; other
				// cell types drop it.
				cell.setFormulaCell(formulaCell);
				return cell;
			}
		} else {
			// Reached when t has a value not handled above and s is null; the value is kept as a
			// string and logged.
			log.info(Messages.getString("XlReadCellBuilder.UNDEFINED_ATTR_COMBINATION", r, t, s, v));
			return new Excel2007Cell(r, v, Excel2007Cell.Type.STRING, log); // とりあえず文字列
		}
	}

	void setFormulaCell(boolean formulaCell) {
		this.formulaCell = formulaCell;
	}

}
