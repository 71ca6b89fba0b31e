package com.zenlatix.ds.excel.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a {@link Format} from its text form: settings "name=value" separated by ';', a backslash
 * taking the next character literally (for ';', '=' or '\' in a font name or comment). An empty
 * value leaves the part unset. Names: fontName, fontStyle, fontSize, underline, struckOut,
 * scriptStyle, fontColor, borderLeft, borderRight, borderTop, borderBottom, cellColor, alignment,
 * indent, verticalAlignment, comment; enum values by their names (e.g. "fontStyle=BOLD"), colors as
 * the decimal ARGB value, struckOut as true/false. Example:
 * {@code fontName=Arial;fontSize=12;fontStyle=BOLD;borderBottom=THIN;cellColor=-256}.
 */
public class FormatConvertor {

	/**
	 * Thrown when the text is not a valid format.
	 */
	public static class ToFormatException extends Exception {
		private static final long serialVersionUID = 1L;

		public ToFormatException(String message) {
			super(message);
		}

		public ToFormatException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Reads the format; an empty text gives {@link Format#EMPTY}.
	 *
	 * @throws ToFormatException for an unknown name, a setting without '=', or a bad value
	 */
	public Format toFormat(String text) throws ToFormatException {
		if (text == null || text.isEmpty()) {
			return Format.EMPTY;
		}
		Map<String, String> settings = parse(text);
		try {
			Format.Borders borders = new Format.Borders(
					toEnum(Format.Borders.Style.class, settings.remove("borderLeft")),
					toEnum(Format.Borders.Style.class, settings.remove("borderRight")),
					toEnum(Format.Borders.Style.class, settings.remove("borderTop")),
					toEnum(Format.Borders.Style.class, settings.remove("borderBottom")));
			Format format = new Format(settings.remove("fontName"),
					toEnum(Format.FontStyle.class, settings.remove("fontStyle")),
					toInteger(settings.remove("fontSize")),
					toEnum(Format.Underline.class, settings.remove("underline")),
					toBoolean(settings.remove("struckOut")),
					toEnum(Format.ScriptStyle.class, settings.remove("scriptStyle")),
					toColor(settings.remove("fontColor")), borders, toColor(settings.remove("cellColor")),
					toEnum(Format.Alignment.class, settings.remove("alignment")),
					toInteger(settings.remove("indent")),
					toEnum(Format.VerticalAlignment.class, settings.remove("verticalAlignment")),
					settings.remove("comment"));
			if (!settings.isEmpty()) {
				throw new ToFormatException("unknown format setting " + settings.keySet() + ": " + text);
			}
			return format;
		} catch (IllegalArgumentException e) {
			throw new ToFormatException("invalid format value (" + e.getMessage() + "): " + text, e);
		}
	}

	private static Map<String, String> parse(String text) throws ToFormatException {
		Map<String, String> settings = new HashMap<String, String>();
		StringBuilder name = new StringBuilder();
		StringBuilder value = null;
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ';';
			if (c == '\\' && i + 1 < text.length()) {
				(value == null ? name : value).append(text.charAt(++i));
			} else if (c == '=' && value == null) {
				value = new StringBuilder();
			} else if (c == ';') {
				String key = name.toString().trim();
				if (value == null) {
					if (!key.isEmpty()) {
						throw new ToFormatException("format setting without '=': " + key);
					}
				} else if (value.length() > 0) {
					settings.put(key, value.toString());
				}
				name.setLength(0);
				value = null;
			} else {
				(value == null ? name : value).append(c);
			}
		}
		return settings;
	}

	private static <E extends Enum<E>> E toEnum(Class<E> type, String value) {
		return value == null ? null : Enum.valueOf(type, value.trim());
	}

	private static Integer toInteger(String value) {
		return value == null ? null : Integer.valueOf(value.trim());
	}

	private static Boolean toBoolean(String value) {
		if (value == null) {
			return null;
		}
		if (!"true".equalsIgnoreCase(value.trim()) && !"false".equalsIgnoreCase(value.trim())) {
			throw new IllegalArgumentException(value);
		}
		return Boolean.valueOf(value.trim());
	}

	private static Format.Color toColor(String value) {
		return value == null ? null : Format.Color.fromRgb((int) Long.parseLong(value.trim()));
	}
}
