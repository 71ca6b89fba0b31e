/*
 * Turns a Format description into jxl cell formatting. applyCellFormat changes the given
 * WritableCellFormat in place, setting only the properties whose has-flag is true, and returns
 * that same object. The font is rebuilt by createWritableFont from the font base already carries,
 * so unset font properties keep the base's values. The private getJxl methods map each Format enum
 * constant to its jxl counterpart. An indent above 15 is rejected with IndentExceedsMaxException.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.excel.common.Format;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.format.Font;
import jxl.format.Orientation;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

final class FormatHelper {
	/**
	 * The value of {@code WritableFont.BOLD}.
	 */
	private static final int VALUE_OF_WRITABLE_FONT_BOLD = 700;

	private static final int MAX_INDENT = 15;

	private FormatHelper() {
	}

	/**
	 * WritableCellFormat の各種プロパティを設定します。
	 * 
	 * @param base
	 * @param format
	 * @return
	 * @throws WriteException
	 * @throws IndentExceedsMaxException setIndent の指定値が上限を超えている場合
	 */

	static CellFormat applyCellFormat(WritableCellFormat base, Format format) //
		throws WriteException, IndentExceedsMaxException {

		// Alignment
		if (format.hasAlignment()) {
			base.setAlignment(getJxlAlignment(format.getAlignment()));

			// 埋め草設定のときだけ jxl.format.Orientation#HORIZONTAL を設定
			if (format.getAlignment() == Format.Alignment.FILL) {
				base.setOrientation(Orientation.HORIZONTAL);
			}
		}

		// インデント
		if (format.hasIndent()) {
			// Only the upper bound is checked. With MAX_INDENT 15, an indent of 15 is applied and
			// 16 throws; the alignment set above is already on base when that happens.
			int indent = format.getIndentAsInt();
			if (MAX_INDENT < indent) {
				throw new IndentExceedsMaxException(Messages.getString("FormatHelper.msg.indent.exceeds.max",
					MAX_INDENT, indent));
			}
			base.setIndentation(indent);
		}

		// VerticalAlignment
		if (format.hasVerticalAlignment()) {
			base.setVerticalAlignment(getJxlVerticalAlignment(format.getVerticalAlignment()));
		}

		// Font
		base.setFont(createWritableFont(base, format));

		// セルの色
		if (format.hasCellColor()) {
			// getInternalColour looks up the jxl colour by the index carried in the Format colour.
			base.setBackground(Colour.getInternalColour(format.getCellColor().getIndex()));
		}

		// 罫線
		if (format.hasBorders()) {
			// Each side is set only when its style is non-null. A NONE style still calls setBorder
			// and sets that side's line style to none, while null leaves the side as base had it.
			Format.Borders borders = format.getBorders();
			Format.Borders.Style st;

			st = borders.getLeft();
			if (st != null) {
				base.setBorder(Border.LEFT, getJxlBorderLineStyle(st));
			}

			st = borders.getRight();
			if (st != null) {
				base.setBorder(Border.RIGHT, getJxlBorderLineStyle(st));
			}

			st = borders.getTop();
			if (st != null) {
				base.setBorder(Border.TOP, getJxlBorderLineStyle(st));
			}

			st = borders.getBottom();
			if (st != null) {
				base.setBorder(Border.BOTTOM, getJxlBorderLineStyle(st));
			}
		}

		// 現時点では、base がオブジェクトそのものなので、WritableCellFormat をそのまま返すでも良い。
		return base;
	}

	/**
	 * Starts from a copy of the base cell's font, renamed when a font name is given, then
	 * overrides each property whose has-flag is set. Font style is applied as a combination: NONE
	 * clears both bold and italic, ITALIC sets only italic and BOLD only bold. So a bold base font
	 * given ITALIC becomes bold italic.
	 */
	private static WritableFont createWritableFont(CellFormat originalFormat, Format format) throws WriteException {
		WritableFont font = format.hasFontName() ? copyFontWithFontName(originalFormat.getFont(), format.getFontName())
			: new WritableFont(originalFormat.getFont());

		// Font Style
		if (format.hasFontStyle()) {
			switch (format.getFontStyle()) {
				case NONE:
					font.setBoldStyle(WritableFont.NO_BOLD);
					font.setItalic(false);
					break;
				case ITALIC:
					font.setItalic(true);
					break;
				case BOLD:
					font.setBoldStyle(WritableFont.BOLD);
					break;
				case BOLD_ITALIC:
					font.setBoldStyle(WritableFont.BOLD);
					font.setItalic(true);
					break;
				default:
					Assert.fail("Unexpected FontStyle: " + format.getFontStyle());
					break;
			}
		}

		// The renaming copy is built with a WritableFont constructor that takes no struck-out
		// flag, so this branch is what sets struck-out on a renamed font.
		if (format.hasStruckOut()) {
			font.setStruckout(format.isStruckOut());
		}

		// Font Color
		if (format.hasFontColor()) {
			font.setColour(Colour.getInternalColour(format.getFontColor().getIndex()));
		}

		// Font Size
		if (format.hasFontSize()) {
			// The integer size is passed as the point size.
			font.setPointSize(format.getFontSizeAsInt());
		}

		if (format.hasUnderline()) {
			font.setUnderlineStyle(getJxlUnderlineStyle(format.getUnderline()));
		}

		if (format.hasScriptStyle()) {
			font.setScriptStyle(getJxlScriptStyle(format.getScriptStyle()));
		}

		return font;
	}

	/**
	 * Keeps the original's point size, italic, underline, colour and script style under the new
	 * name. Weight collapses to BOLD or NO_BOLD through isBold, so a weight of 600 becomes
	 * NO_BOLD.
	 */
	private static WritableFont copyFontWithFontName(Font original, String fontName) {
		return new WritableFont(WritableFont.createFont(fontName), original.getPointSize(), //
			isBold(original) ? WritableFont.BOLD : WritableFont.NO_BOLD, //
			original.isItalic(), //
			original.getUnderlineStyle(), //
			original.getColour(), //
			original.getScriptStyle() //
		);
	}

	/**
	 * @param font
	 * @return
	 * @see WritableFont#getBoldWeight()
	 */
	private static boolean isBold(Font font) {
		// Only an exact weight of 700 counts as bold; any other weight is treated as not bold.
		return font.getBoldWeight() == VALUE_OF_WRITABLE_FONT_BOLD;
	}

	/**
	 * CENTER maps to jxl's CENTRE spelling. A null argument throws NullPointerException at the
	 * switch. A constant not listed reaches Assert.fail, and the method returns null if that call
	 * returns.
	 */
	private static Alignment getJxlAlignment(Format.Alignment alignment) {
		switch (alignment) {
			case GENERAL:
				return Alignment.GENERAL;
			case LEFT:
				return Alignment.LEFT;
			case CENTER:
				return Alignment.CENTRE;
			case RIGHT:
				return Alignment.RIGHT;
			case FILL:
				return Alignment.FILL;
			case JUSTIFY:
				return Alignment.JUSTIFY;
		}
		Assert.fail("Unexpected Alignment: " + alignment);
		return null;
	}

	/**
	 * CENTER maps to CENTRE; the null and unlisted-constant cases behave as in getJxlAlignment.
	 */
	private static VerticalAlignment getJxlVerticalAlignment(Format.VerticalAlignment verticalAlignment) {
		switch (verticalAlignment) {
			case TOP:
				return VerticalAlignment.TOP;
			case CENTER:
				return VerticalAlignment.CENTRE;
			case BOTTOM:
				return VerticalAlignment.BOTTOM;
			case JUSTIFY:
				return VerticalAlignment.JUSTIFY;
		}
		Assert.fail("Unexpected VerticalAlignment: " + verticalAlignment);
		return null;
	}

	/**
	 * NONE maps to NO_UNDERLINE; the accounting styles map to the jxl constants of the same name.
	 */
	private static UnderlineStyle getJxlUnderlineStyle(Format.Underline underline) {
		switch (underline) {
			case NONE:
				return UnderlineStyle.NO_UNDERLINE;
			case SINGLE:
				return UnderlineStyle.SINGLE;
			case DOUBLE:
				return UnderlineStyle.DOUBLE;
			case SINGLE_ACCOUNTING:
				return UnderlineStyle.SINGLE_ACCOUNTING;
			case DOUBLE_ACCOUNTING:
				return UnderlineStyle.DOUBLE_ACCOUNTING;
		}
		Assert.fail("Unexpected Underline: " + underline);
		return null;
	}
	
	/**
	 * NONE maps to NORMAL_SCRIPT, jxl's name for ordinary text position.
	 */
	private static ScriptStyle getJxlScriptStyle(Format.ScriptStyle scriptStyle) {
		switch (scriptStyle) {
			case NONE:
				return ScriptStyle.NORMAL_SCRIPT;
			case SUBSCRIPT:
				return ScriptStyle.SUBSCRIPT;
			case SUPERSCRIPT:
				return ScriptStyle.SUPERSCRIPT;
		}
		Assert.fail("Unexpected ScriptStyle: " + scriptStyle);
		return null;
	}

	/**
	 * Returns BorderLineStyle for jxl corresponding to Format.Borders.Style.
	 * 
	 * @param style Format.Borders.Style
	 * @return BorderLineStyle for jxl
	 */
	private static BorderLineStyle getJxlBorderLineStyle(Format.Borders.Style style) {
		// Each constant maps to the jxl style of the same name; NONE yields BorderLineStyle.NONE,
		// which applyCellFormat passes to setBorder for that side.
		switch (style) {
			case NONE:
				return BorderLineStyle.NONE;
			case DASH_DOT:
				return BorderLineStyle.DASH_DOT;
			case DASH_DOT_DOT:
				return BorderLineStyle.DASH_DOT_DOT;
			case DASHED:
				return BorderLineStyle.DASHED;
			case DOTTED:
				return BorderLineStyle.DOTTED;
			case DOUBLE:
				return BorderLineStyle.DOUBLE;
			case HAIR:
				return BorderLineStyle.HAIR;
			case MEDIUM:
				return BorderLineStyle.MEDIUM;
			case MEDIUM_DASH_DOT:
				return BorderLineStyle.MEDIUM_DASH_DOT;
			case MEDIUM_DASH_DOT_DOT:
				return BorderLineStyle.MEDIUM_DASH_DOT_DOT;
			case MEDIUM_DASHED:
				return BorderLineStyle.MEDIUM_DASHED;
			case SLANTED_DASH_DOT:
				return BorderLineStyle.SLANTED_DASH_DOT;
			case THICK:
				return BorderLineStyle.THICK;
			case THIN:
				return BorderLineStyle.THIN;
		}
		Assert.fail("Unexpected BorderStyle: " + style);
		return null;
	}
}
