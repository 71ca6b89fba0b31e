/*
 * Stand-in for the Notes client API (com.ize.notes); see NotesException. This class: a formula of
 * the Notes formula language, of which the stand-in understands this subset:
 *
 *   formula    := [SELECT] expression [;]
 *   expression := and { "|" and }             (or)
 *   and        := not { "&" not }
 *   not        := "!" not | comparison
 *   comparison := value [ ("=" | "!=" | "<>" | "<" | ">" | "<=" | ">=") value ]
 *   value      := "(" expression ")" | "text" | number | [date time] | @All | @True | @False
 *               | @TextToTime("text") | @Contains(value; value) | @IsAvailable(name) | item name
 *
 * Item names are case-insensitive; a missing item is "". Values are lists: a comparison holds
 * when any pair of values holds it (text compared case-sensitively, numbers by value, times by
 * instant); values of different kinds are not equal. Times in brackets and in @TextToTime are
 * yyyy/MM/dd [HH:mm[:ss[.SS]]] (also with "-"). A formula that does not fit the subset fails to
 * compile with ERR_FORMULA_COMPILATION. The compiled form is the formula text in UTF-8.
 */
package com.ize.notes;

import com.ize.notes.item.Item;

import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A formula: compiled from its text, evaluated against a document (see the subset above).
 */
public class Formula {

	private String text;

	/**
	 * Compiles the formula text.
	 *
	 * @throws NotesException ERR_FORMULA_COMPILATION when the text is not a formula of the subset
	 */
	public static Formula newFormula(String decompiledData) throws NotesException {
		Formula f = new Formula();
		f.compile(decompiledData);
		return f;
	}

	/**
	 * Takes a compiled formula (see get).
	 */
	public static Formula newFormula(byte[] fo) {
		Formula f = new Formula();
		f.text = fo == null ? null : new String(fo, StandardCharsets.UTF_8);
		return f;
	}

	/**
	 * Compiles the text; false for null or empty text.
	 *
	 * @throws NotesException ERR_FORMULA_COMPILATION when the text is not a formula of the subset
	 */
	public boolean compile(String decompiledData) throws NotesException {
		if (decompiledData == null || decompiledData.length() == 0) {
			return false;
		}
		new Parser(decompiledData).parse();
		text = decompiledData;
		return true;
	}

	/**
	 * Returns the formula text, null when nothing is compiled.
	 */
	public String decompile(boolean decompile) throws NotesException {
		return text;
	}

	/**
	 * Returns the compiled form, null when nothing is compiled.
	 */
	public byte[] get() {
		return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}

	/** Gives the values of a document's items, by name. */
	interface Items {
		/** Returns the values of the item, null when the document has none of the name. */
		List<Object> values(String name);
	}

	/**
	 * Evaluates the formula against the items of a document.
	 */
	List<Object> evaluate(Items items) throws NotesException {
		return new Parser(text).parse().eval(items);
	}

	/**
	 * Tells whether the formula selects the document (its value is a non-zero number).
	 */
	boolean selects(Items items) throws NotesException {
		for (Object v : evaluate(items)) {
			if (v instanceof Double && ((Double) v) != 0) {
				return true;
			}
		}
		return false;
	}

	/** A node of a parsed formula. */
	private interface Node {
		List<Object> eval(Items items) throws NotesException;
	}

	private static final List<Object> TRUE = Collections.<Object>singletonList(1.0);

	private static final List<Object> FALSE = Collections.<Object>singletonList(0.0);

	private static List<Object> bool(boolean b) {
		return b ? TRUE : FALSE;
	}

	private static boolean isTrue(List<Object> v) {
		for (Object o : v) {
			if (o instanceof Double && ((Double) o) != 0) {
				return true;
			}
		}
		return false;
	}

	/** Compares two values of the same kind; null when the kinds differ. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Integer compare(Object a, Object b) {
		if (a instanceof Double && b instanceof Double || a instanceof String && b instanceof String
				|| a instanceof Date && b instanceof Date) {
			return ((Comparable) a).compareTo(b);
		}
		return null;
	}

	static Date parseTime(String s) throws NotesException {
		String t = s.trim().replace('-', '/');
		String[] patterns = { "yyyy/MM/dd HH:mm:ss.SS", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd" };
		for (String p : patterns) {
			SimpleDateFormat f = new SimpleDateFormat(p);
			f.setLenient(false);
			ParsePosition at = new ParsePosition(0);
			Date d = f.parse(t, at);
			if (d != null && at.getIndex() == t.length()) {
				return d;
			}
		}
		throw new NotesException(NotesException.ERR_FORMULA_COMPILATION, "time " + s);
	}

	/** Recursive-descent parser of the subset. */
	private static class Parser {
		private final String s;
		private int pos;

		Parser(String s) {
			this.s = s;
		}

		private NotesException error(String what) {
			return new NotesException(NotesException.ERR_FORMULA_COMPILATION, what + " at " + pos + " in " + s);
		}

		private void skip() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
				pos++;
			}
		}

		private boolean eat(String token) {
			skip();
			if (s.regionMatches(true, pos, token, 0, token.length())) {
				pos += token.length();
				return true;
			}
			return false;
		}

		Node parse() throws NotesException {
			skip();
			if (s.regionMatches(true, pos, "SELECT", 0, 6) && (pos + 6 == s.length() || !Character.isLetterOrDigit(s.charAt(pos + 6)))) {
				pos += 6;
			}
			Node n = or();
			eat(";");
			skip();
			if (pos != s.length()) {
				throw error("unexpected text");
			}
			return n;
		}

		private Node or() throws NotesException {
			Node left = and();
			while (eat("|")) {
				final Node l = left;
				final Node r = and();
				left = items -> bool(isTrue(l.eval(items)) || isTrue(r.eval(items)));
			}
			return left;
		}

		private Node and() throws NotesException {
			Node left = not();
			while (eat("&")) {
				final Node l = left;
				final Node r = not();
				left = items -> bool(isTrue(l.eval(items)) && isTrue(r.eval(items)));
			}
			return left;
		}

		private Node not() throws NotesException {
			skip();
			if (pos < s.length() && s.charAt(pos) == '!' && !s.startsWith("!=", pos)) {
				pos++;
				final Node n = not();
				return items -> bool(!isTrue(n.eval(items)));
			}
			return comparison();
		}

		private Node comparison() throws NotesException {
			final Node left = value();
			final String op;
			if (eat("<=")) {
				op = "<=";
			} else if (eat(">=")) {
				op = ">=";
			} else if (eat("!=") || eat("<>")) {
				op = "!=";
			} else if (eat("=")) {
				op = "=";
			} else if (eat("<")) {
				op = "<";
			} else if (eat(">")) {
				op = ">";
			} else {
				return left;
			}
			final Node right = value();
			return items -> {
				List<Object> a = left.eval(items);
				List<Object> b = right.eval(items);
				for (Object x : a) {
					for (Object y : b) {
						Integer c = compare(x, y);
						boolean holds;
						if (c == null) {
							holds = op.equals("!=");
						} else if (op.equals("=")) {
							holds = c == 0;
						} else if (op.equals("!=")) {
							holds = c != 0;
						} else if (op.equals("<")) {
							holds = c < 0;
						} else if (op.equals(">")) {
							holds = c > 0;
						} else if (op.equals("<=")) {
							holds = c <= 0;
						} else {
							holds = c >= 0;
						}
						if (holds) {
							return TRUE;
						}
					}
				}
				return FALSE;
			};
		}

		private String quoted() throws NotesException {
			StringBuilder sb = new StringBuilder();
			pos++;
			while (pos < s.length()) {
				char c = s.charAt(pos++);
				if (c == '\\' && pos < s.length()) {
					sb.append(s.charAt(pos++));
				} else if (c == '"') {
					return sb.toString();
				} else {
					sb.append(c);
				}
			}
			throw error("unterminated text");
		}

		private Node value() throws NotesException {
			skip();
			if (pos >= s.length()) {
				throw error("value expected");
			}
			char c = s.charAt(pos);
			if (c == '(') {
				pos++;
				Node n = or();
				if (!eat(")")) {
					throw error("')' expected");
				}
				return n;
			}
			if (c == '"') {
				final List<Object> v = Collections.<Object>singletonList(quoted());
				return items -> v;
			}
			if (c == '[') {
				int end = s.indexOf(']', pos);
				if (end < 0) {
					throw error("']' expected");
				}
				final List<Object> v = Collections.<Object>singletonList(parseTime(s.substring(pos + 1, end)));
				pos = end + 1;
				return items -> v;
			}
			if (Character.isDigit(c) || c == '-' || c == '.') {
				int start = pos++;
				while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.' || s.charAt(pos) == 'E'
						|| s.charAt(pos) == 'e')) {
					pos++;
				}
				try {
					final List<Object> v = Collections.<Object>singletonList(Double.valueOf(s.substring(start, pos)));
					return items -> v;
				} catch (NumberFormatException e) {
					throw error("number expected");
				}
			}
			if (c == '@') {
				return function();
			}
			final String name = name();
			return items -> {
				List<Object> v = items.values(name);
				return v == null ? Collections.<Object>singletonList("") : v;
			};
		}

		private String name() throws NotesException {
			skip();
			int start = pos;
			while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_' || s.charAt(pos) == '$')) {
				pos++;
			}
			if (start == pos) {
				throw error("name expected");
			}
			return s.substring(start, pos);
		}

		private List<Node> arguments() throws NotesException {
			List<Node> args = new ArrayList<Node>();
			if (eat("(")) {
				if (!eat(")")) {
					do {
						args.add(or());
					} while (eat(";"));
					if (!eat(")")) {
						throw error("')' expected");
					}
				}
			}
			return args;
		}

		private Node function() throws NotesException {
			pos++;
			String fn = name();
			if (fn.equalsIgnoreCase("All") || fn.equalsIgnoreCase("True")) {
				arguments();
				return items -> TRUE;
			}
			if (fn.equalsIgnoreCase("False")) {
				arguments();
				return items -> FALSE;
			}
			if (fn.equalsIgnoreCase("IsAvailable")) {
				if (!eat("(")) {
					throw error("'(' expected");
				}
				final String item = name();
				if (!eat(")")) {
					throw error("')' expected");
				}
				return items -> bool(items.values(item) != null);
			}
			final List<Node> args = arguments();
			if (fn.equalsIgnoreCase("TextToTime") && args.size() == 1) {
				return items -> {
					List<Object> out = new ArrayList<Object>();
					for (Object v : args.get(0).eval(items)) {
						out.add(v instanceof Date ? v : parseTime(String.valueOf(v)));
					}
					return out;
				};
			}
			if (fn.equalsIgnoreCase("Contains") && args.size() == 2) {
				return items -> {
					for (Object v : args.get(0).eval(items)) {
						for (Object w : args.get(1).eval(items)) {
							if (String.valueOf(v).contains(String.valueOf(w))) {
								return TRUE;
							}
						}
					}
					return FALSE;
				};
			}
			throw error("function @" + fn + " not supported");
		}
	}

	/**
	 * Returns an Item of the right type for formula values.
	 */
	static Item toItem(List<Object> values) {
		int type = Item.TYPE_TEXT;
		if (!values.isEmpty() && values.get(0) instanceof Double) {
			type = Item.TYPE_NUMBER;
		} else if (!values.isEmpty() && values.get(0) instanceof Date) {
			type = Item.TYPE_TIME;
		}
		return new Item(values.size() > 1 ? type + 1 : type, values);
	}
}
