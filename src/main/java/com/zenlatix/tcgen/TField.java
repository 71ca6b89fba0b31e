package com.zenlatix.tcgen;

import java.io.PrintStream;

/**
 * A field of a generated class.
 */
public class TField extends TMember {

	private final String type;
	private final String initializer;

	/**
	 * Package-private; callers outside the package use createField.
	 */
	TField(int modifiers, String type, String name, String initializer, String comment) {
		super(modifiers, name, comment);
		this.type = type;
		this.initializer = initializer;
	}

	/**
	 * Creates a field without comment.
	 * @param modifiers {@link java.lang.reflect.Modifier} bits
	 * @param type the declared type
	 * @param name the field name
	 * @param initializer the initialising expression, or null for none
	 * @return the field
	 */
	public static TField createField(int modifiers, String type, String name, String initializer) {
		return createField(modifiers, type, name, initializer, null);
	}

	/**
	 * Creates a field.
	 * @param modifiers {@link java.lang.reflect.Modifier} bits
	 * @param type the declared type
	 * @param name the field name
	 * @param initializer the initialising expression, or null for none
	 * @param comment the Javadoc text, or null
	 * @return the field
	 */
	public static TField createField(int modifiers, String type, String name, String initializer, String comment) {
		return new TField(modifiers, type, name, initializer, comment);
	}

	/**
	 * @return the declared type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Writes one line per field without a blank line after it; TClass adds a single blank line
	 * after all fields.
	 */
	void generate(PrintStream out) {
		printComment(out, "\t");
		// The type is written as given, so a generic type needs its full source text, e.g.
		// List<String>.
		out.print("\t" + modifierText() + type + " " + name);
		// The initializer is pasted as source, so a string value needs its own quotes, e.g.
		// "\"abc\"" writes = "abc".
		if (initializer != null) {
			out.print(" = " + initializer);
		}
		out.print(";" + TClass.LN);
	}
}
