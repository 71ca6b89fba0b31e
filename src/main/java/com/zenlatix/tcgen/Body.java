package com.zenlatix.tcgen;

/**
 * The statements of a generated method or constructor. Text is added piece by piece:
 * {@link #code(String)} appends source as written, {@link #string(String)} appends a Java string
 * literal, {@link #end()} closes a statement with a semicolon and {@link #ln()} ends a line.
 */
public class Body {

	private final StringBuilder src = new StringBuilder();

	/**
	 * Appends source code as written.
	 * @param code the code; null appends nothing
	 * @return this body
	 */
	public Body code(String code) {
		if (code != null) {
			src.append(code);
		}
		return this;
	}

	/**
	 * Appends a Java string literal of the text (quotes, backslashes and control characters
	 * escaped), or the literal null for null.
	 * @param text the text
	 * @return this body
	 */
	public Body string(String text) {
		src.append(TClass.toLiteral(text));
		return this;
	}

	/**
	 * Ends the current statement with a semicolon and a line break.
	 * @return this body
	 */
	public Body end() {
		src.append(";").append(TClass.LN);
		return this;
	}

	/**
	 * Ends the current line.
	 * @return this body
	 */
	public Body ln() {
		src.append(TClass.LN);
		return this;
	}

	/**
	 * @return whether nothing has been added
	 */
	public boolean isEmpty() {
		return src.length() == 0;
	}

	/**
	 * @return the source added so far
	 */
	public String toString() {
		return src.toString();
	}

	/**
	 * @param indent text put before every non-empty line
	 * @return the source added so far, indented
	 */
	String toString(String indent) {
		StringBuilder sb = new StringBuilder();
		// A limit of -1 keeps trailing empty strings, so a trailing line break survives as an
		// empty last line.
		for (String line : src.toString().split(TClass.LN, -1)) {
			if (sb.length() > 0) {
				sb.append(TClass.LN);
			}
			// Empty lines get no indent; with indent "\t", "a\n\nb" becomes "\ta\n\n\tb".
			if (line.length() > 0) {
				sb.append(indent);
			}
			sb.append(line);
		}
		return sb.toString();
	}
}
