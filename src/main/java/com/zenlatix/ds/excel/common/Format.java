package com.zenlatix.ds.excel.common;

import java.util.Arrays;

/**
 * The cell format given with a value to the Excel adapter's put-with-format operations (font,
 * borders, cell color, alignment, indent, comment). Each part may be unset ("has..." false), in
 * which case the cell keeps what it has. Made by {@link FormatConvertor} from the text that the
 * mapper's Excel format logic produces.
 */
public final class Format {

	/** The format that sets nothing. */
	public static final Format EMPTY = new Format();

	/** Horizontal alignment. */
	public enum Alignment {
		GENERAL, LEFT, CENTER, RIGHT, FILL, JUSTIFY;

		/**
		 * Whether an indent can go with the alignment of this name (LEFT or RIGHT).
		 */
		public static boolean supportsIndent(String name) {
			return LEFT.name().equals(name) || RIGHT.name().equals(name);
		}
	}

	/** Vertical alignment. */
	public enum VerticalAlignment {
		TOP, CENTER, BOTTOM, JUSTIFY
	}

	/** Bold and italic. */
	public enum FontStyle {
		NONE, ITALIC, BOLD, BOLD_ITALIC
	}

	/** Underline of the font. */
	public enum Underline {
		NONE, SINGLE, DOUBLE, SINGLE_ACCOUNTING, DOUBLE_ACCOUNTING
	}

	/** Superscript or subscript. */
	public enum ScriptStyle {
		NONE, SUPERSCRIPT, SUBSCRIPT
	}

	/**
	 * A color of the workbook's standard palette of 56 colors (palette index 8 to 63).
	 */
	public static final class Color {
		/** RGB of palette indexes 8..63 of the standard palette. */
		private static final int[] PALETTE = { 0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF,
				0x00FFFF, 0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080, 0x9999FF,
				0x993366, 0xFFFFCC, 0xCCFFFF, 0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF, 0x000080, 0xFF00FF, 0xFFFF00,
				0x00FFFF, 0x800080, 0x800000, 0x008080, 0x0000FF, 0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF,
				0xFF99CC, 0xCC99FF, 0xFFCC99, 0x3366FF, 0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699,
				0x969696, 0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333 };
		private static final int FIRST_INDEX = 8;

		private final int index;

		private Color(int index) {
			this.index = index;
		}

		/**
		 * Returns the palette color nearest to the RGB value (alpha ignored).
		 */
		public static Color fromRgb(int argb) {
			int rgb = argb & 0xFFFFFF;
			int best = 0;
			long bestDistance = Long.MAX_VALUE;
			for (int i = 0; i < PALETTE.length; i++) {
				long d = distance(PALETTE[i], rgb);
				if (d < bestDistance) {
					bestDistance = d;
					best = i;
				}
			}
			return new Color(FIRST_INDEX + best);
		}

		private static long distance(int a, int b) {
			long dr = ((a >> 16) & 0xFF) - ((b >> 16) & 0xFF);
			long dg = ((a >> 8) & 0xFF) - ((b >> 8) & 0xFF);
			long db = (a & 0xFF) - (b & 0xFF);
			return dr * dr + dg * dg + db * db;
		}

		/**
		 * Returns the palette index (8..63).
		 */
		public int getIndex() {
			return index;
		}

		/**
		 * Returns the RGB value of the color.
		 */
		public int getRgb() {
			return PALETTE[index - FIRST_INDEX];
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Color && ((Color) obj).index == index;
		}

		@Override
		public int hashCode() {
			return index;
		}

		@Override
		public String toString() {
			return String.format("#%06X", getRgb());
		}
	}

	/**
	 * The border lines of the four sides; a side is null when unset.
	 */
	public static final class Borders {
		/** Line style of a border. */
		public enum Style {
			NONE, HAIR, DOTTED, DASH_DOT_DOT, DASH_DOT, DASHED, THIN, MEDIUM_DASH_DOT_DOT, SLANTED_DASH_DOT,
			MEDIUM_DASH_DOT, MEDIUM_DASHED, MEDIUM, THICK, DOUBLE
		}

		private final Style left;
		private final Style right;
		private final Style top;
		private final Style bottom;

		public Borders(Style left, Style right, Style top, Style bottom) {
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;
		}

		public Style getLeft() {
			return left;
		}

		public Style getRight() {
			return right;
		}

		public Style getTop() {
			return top;
		}

		public Style getBottom() {
			return bottom;
		}

		boolean isEmpty() {
			return left == null && right == null && top == null && bottom == null;
		}

		@Override
		public String toString() {
			return "left=" + left + ", right=" + right + ", top=" + top + ", bottom=" + bottom;
		}
	}

	private String fontName;
	private FontStyle fontStyle;
	private Integer fontSize;
	private Underline underline;
	private Boolean struckOut;
	private ScriptStyle scriptStyle;
	private Color fontColor;
	private Borders borders;
	private Color cellColor;
	private Alignment alignment;
	private Integer indent;
	private VerticalAlignment verticalAlignment;
	private String comment;

	/**
	 * Builds a format; null leaves a part unset.
	 */
	public Format(String fontName, FontStyle fontStyle, Integer fontSize, Underline underline, Boolean struckOut,
			ScriptStyle scriptStyle, Color fontColor, Borders borders, Color cellColor, Alignment alignment,
			Integer indent, VerticalAlignment verticalAlignment, String comment) {
		this.fontName = fontName;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.underline = underline;
		this.struckOut = struckOut;
		this.scriptStyle = scriptStyle;
		this.fontColor = fontColor;
		this.borders = borders == null || borders.isEmpty() ? null : borders;
		this.cellColor = cellColor;
		this.alignment = alignment;
		this.indent = indent;
		this.verticalAlignment = verticalAlignment;
		this.comment = comment;
	}

	private Format() {
	}

	public boolean hasFontName() {
		return fontName != null;
	}

	public String getFontName() {
		return fontName;
	}

	public boolean hasFontStyle() {
		return fontStyle != null;
	}

	public FontStyle getFontStyle() {
		return fontStyle;
	}

	public boolean hasFontSize() {
		return fontSize != null;
	}

	/**
	 * Returns the font size in points.
	 */
	public int getFontSizeAsInt() {
		return fontSize.intValue();
	}

	public boolean hasUnderline() {
		return underline != null;
	}

	public Underline getUnderline() {
		return underline;
	}

	public boolean hasStruckOut() {
		return struckOut != null;
	}

	public boolean isStruckOut() {
		return struckOut.booleanValue();
	}

	public boolean hasScriptStyle() {
		return scriptStyle != null;
	}

	public ScriptStyle getScriptStyle() {
		return scriptStyle;
	}

	public boolean hasFontColor() {
		return fontColor != null;
	}

	public Color getFontColor() {
		return fontColor;
	}

	/**
	 * Whether at least one side has a border set.
	 */
	public boolean hasBorders() {
		return borders != null;
	}

	public Borders getBorders() {
		return borders;
	}

	public boolean hasCellColor() {
		return cellColor != null;
	}

	public Color getCellColor() {
		return cellColor;
	}

	public boolean hasAlignment() {
		return alignment != null;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public boolean hasIndent() {
		return indent != null;
	}

	public int getIndentAsInt() {
		return indent.intValue();
	}

	public boolean hasVerticalAlignment() {
		return verticalAlignment != null;
	}

	public VerticalAlignment getVerticalAlignment() {
		return verticalAlignment;
	}

	/**
	 * Whether a cell comment is given.
	 */
	public boolean hasComment() {
		return comment != null;
	}

	public String getComment() {
		return comment;
	}

	@Override
	public String toString() {
		if (this == EMPTY) {
			return "Format[]";
		}
		Object[][] parts = { { "fontName", fontName }, { "fontStyle", fontStyle }, { "fontSize", fontSize },
				{ "underline", underline }, { "struckOut", struckOut }, { "scriptStyle", scriptStyle },
				{ "fontColor", fontColor }, { "borders", borders }, { "cellColor", cellColor },
				{ "alignment", alignment }, { "indent", indent }, { "verticalAlignment", verticalAlignment },
				{ "comment", comment } };
		StringBuilder sb = new StringBuilder("Format[");
		for (Object[] part : parts) {
			if (part[1] != null) {
				if (sb.length() > 7) {
					sb.append(", ");
				}
				sb.append(part[0]).append('=').append(part[1]);
			}
		}
		return sb.append(']').toString();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Format && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { toString() });
	}
}
