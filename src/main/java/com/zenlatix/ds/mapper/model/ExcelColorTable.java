package com.zenlatix.ds.mapper.model;

import org.apache.poi.hssf.util.HSSFColor.HSSFColorPredefined;

import java.awt.Color;

/**
 * The cell and font colours of Excel's standard palette (indexes 8 to 63 without repeats), in
 * palette order; the colour values come from Apache POI's predefined palette.
 */
public enum ExcelColorTable implements ColorTable {

	/** Palette index 8. */
	BLACK(HSSFColorPredefined.BLACK),
	/** Palette index 9. */
	WHITE(HSSFColorPredefined.WHITE),
	/** Palette index 10. */
	RED(HSSFColorPredefined.RED),
	/** Palette index 11. */
	BRIGHT_GREEN(HSSFColorPredefined.BRIGHT_GREEN),
	/** Palette index 12. */
	BLUE(HSSFColorPredefined.BLUE),
	/** Palette index 13. */
	YELLOW(HSSFColorPredefined.YELLOW),
	/** Palette index 14. */
	PINK(HSSFColorPredefined.PINK),
	/** Palette index 15. */
	TURQUOISE(HSSFColorPredefined.TURQUOISE),
	/** Palette index 16. */
	DARK_RED(HSSFColorPredefined.DARK_RED),
	/** Palette index 17. */
	GREEN(HSSFColorPredefined.GREEN),
	/** Palette index 18. */
	DARK_BLUE(HSSFColorPredefined.DARK_BLUE),
	/** Palette index 19. */
	DARK_YELLOW(HSSFColorPredefined.DARK_YELLOW),
	/** Palette index 20. */
	VIOLET(HSSFColorPredefined.VIOLET),
	/** Palette index 21. */
	TEAL(HSSFColorPredefined.TEAL),
	/** Palette index 22. */
	GREY_25_PERCENT(HSSFColorPredefined.GREY_25_PERCENT),
	/** Palette index 23. */
	GREY_50_PERCENT(HSSFColorPredefined.GREY_50_PERCENT),
	/** Palette index 24. */
	CORNFLOWER_BLUE(HSSFColorPredefined.CORNFLOWER_BLUE),
	/** Palette index 25. */
	MAROON(HSSFColorPredefined.MAROON),
	/** Palette index 26. */
	LEMON_CHIFFON(HSSFColorPredefined.LEMON_CHIFFON),
	/** Palette index 28. */
	ORCHID(HSSFColorPredefined.ORCHID),
	/** Palette index 29. */
	CORAL(HSSFColorPredefined.CORAL),
	/** Palette index 30. */
	ROYAL_BLUE(HSSFColorPredefined.ROYAL_BLUE),
	/** Palette index 31. */
	LIGHT_CORNFLOWER_BLUE(HSSFColorPredefined.LIGHT_CORNFLOWER_BLUE),
	/** Palette index 40. */
	SKY_BLUE(HSSFColorPredefined.SKY_BLUE),
	/** Palette index 41. */
	LIGHT_TURQUOISE(HSSFColorPredefined.LIGHT_TURQUOISE),
	/** Palette index 42. */
	LIGHT_GREEN(HSSFColorPredefined.LIGHT_GREEN),
	/** Palette index 43. */
	LIGHT_YELLOW(HSSFColorPredefined.LIGHT_YELLOW),
	/** Palette index 44. */
	PALE_BLUE(HSSFColorPredefined.PALE_BLUE),
	/** Palette index 45. */
	ROSE(HSSFColorPredefined.ROSE),
	/** Palette index 46. */
	LAVENDER(HSSFColorPredefined.LAVENDER),
	/** Palette index 47. */
	TAN(HSSFColorPredefined.TAN),
	/** Palette index 48. */
	LIGHT_BLUE(HSSFColorPredefined.LIGHT_BLUE),
	/** Palette index 49. */
	AQUA(HSSFColorPredefined.AQUA),
	/** Palette index 50. */
	LIME(HSSFColorPredefined.LIME),
	/** Palette index 51. */
	GOLD(HSSFColorPredefined.GOLD),
	/** Palette index 52. */
	LIGHT_ORANGE(HSSFColorPredefined.LIGHT_ORANGE),
	/** Palette index 53. */
	ORANGE(HSSFColorPredefined.ORANGE),
	/** Palette index 54. */
	BLUE_GREY(HSSFColorPredefined.BLUE_GREY),
	/** Palette index 55. */
	GREY_40_PERCENT(HSSFColorPredefined.GREY_40_PERCENT),
	/** Palette index 56. */
	DARK_TEAL(HSSFColorPredefined.DARK_TEAL),
	/** Palette index 57. */
	SEA_GREEN(HSSFColorPredefined.SEA_GREEN),
	/** Palette index 58. */
	DARK_GREEN(HSSFColorPredefined.DARK_GREEN),
	/** Palette index 59. */
	OLIVE_GREEN(HSSFColorPredefined.OLIVE_GREEN),
	/** Palette index 60. */
	BROWN(HSSFColorPredefined.BROWN),
	/** Palette index 61. */
	PLUM(HSSFColorPredefined.PLUM),
	/** Palette index 62. */
	INDIGO(HSSFColorPredefined.INDIGO),
	/** Palette index 63. */
	GREY_80_PERCENT(HSSFColorPredefined.GREY_80_PERCENT);

	/**
	 * Built once per constant from the POI triplet and shared by every caller.
	 */
	private final Color color;

	private ExcelColorTable(HSSFColorPredefined predefined) {
		// The triplet holds red, green and blue in that order, each from 0 to 255. A value outside
		// that range would make the Color constructor throw.
		short[] rgb = predefined.getTriplet();
		this.color = new Color(rgb[0], rgb[1], rgb[2]);
	}

	public Color getColor() {
		return color;
	}

	/**
	 * @return the colour as an ARGB int (as stored in the logic's colour fields)
	 */
	public int getArgb() {
		// The colour is built without alpha, so the alpha byte is always 255 and the int is
		// negative. For example, red (255, 0, 0) gives 0xFFFF0000, which is -65536.
		return color.getRGB();
	}

	/**
	 * @return the name shown to the user, e.g. "Grey 25 Percent"
	 */
	public String toString() {
		StringBuilder b = new StringBuilder();
		// No constant name has a leading underscore or two in a row, so every word has a first
		// character. Digits pass through toUpperCase unchanged. LIGHT_CORNFLOWER_BLUE becomes
		// "Light Cornflower Blue".
		for (String word : name().toLowerCase().split("_")) { //$NON-NLS-1$
			if (b.length() > 0) {
				b.append(' ');
			}
			b.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return b.toString();
	}
}
