package com.zenlatix.tcgen;

import java.io.PrintStream;
import java.lang.reflect.Modifier;

/**
 * Common part of generated fields, methods and constructors: modifiers, name and a comment
 * written as Javadoc above the member.
 */
abstract class TMember {

	/**
	 * Package-private so the generate methods of subclasses read them directly.
	 */
	final int modifiers;
	final String name;
	final String comment;

	TMember(int modifiers, String name, String comment) {
		this.modifiers = modifiers;
		this.name = name;
		this.comment = comment;
	}

	/**
	 * @return the member name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Writes the comment as a Javadoc block; line breaks and comment ends in it are neutralised.
	 */
	void printComment(PrintStream out, String indent) {
		if (comment == null || comment.length() == 0) {
			return;
		}
		String text = comment.replace("*/", "* /").replace("\r", " ").replace("\n", " ");
		out.print(indent + "/** " + text + " */" + TClass.LN);
	}

	/**
	 * @return the modifiers as source text followed by a space, or "" for none
	 */
	String modifierText() {
		String s = Modifier.toString(modifiers);
		return s.length() == 0 ? "" : s + " ";
	}

	abstract void generate(PrintStream out);
}
