package com.zenlatix.tcgen;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A method of a generated class: signature, thrown exceptions and a {@link Body}.
 */
public class TMethod extends TMember {

	/** The declared return type. */
	public final String returnType;

	/**
	 * Each entry is {type, name, comment}; comment may be null.
	 */
	private final List<String[]> parameters = new ArrayList<String[]>();
	/**
	 * Written in the order added; duplicates are not removed.
	 */
	private final List<String> exceptions = new ArrayList<String>();
	private final Body body = new Body();

	/**
	 * @param modifiers {@link java.lang.reflect.Modifier} bits
	 * @param returnType the return type ("void" for none)
	 * @param name the method name
	 * @param comment the Javadoc text, or null
	 */
	public TMethod(int modifiers, String returnType, String name, String comment) {
		super(modifiers, name, comment);
		this.returnType = returnType;
	}

	/**
	 * Adds a parameter at the end of the parameter list.
	 * @param type the parameter type
	 * @param name the parameter name
	 */
	public void addParameter(String type, String name) {
		addParameter(type, name, null);
	}

	/**
	 * Adds a parameter at the end of the parameter list, with a comment written beside it.
	 * @param type the parameter type
	 * @param name the parameter name
	 * @param comment text written as a comment after the parameter, or null
	 */
	public void addParameter(String type, String name, String comment) {
		parameters.add(new String[] {type, name, comment});
	}

	/**
	 * Adds a type to the throws clause.
	 * @param type the exception type
	 */
	public void addException(String type) {
		exceptions.add(type);
	}

	/**
	 * @return the body, to add statements to
	 */
	public Body body() {
		return body;
	}

	/**
	 * The signature part after the modifiers and return type, e.g. "name(int a) throws Exception".
	 */
	String signature() {
		StringBuilder sb = new StringBuilder(name).append("(");
		for (int i = 0; i < parameters.size(); i++) {
			String[] p = parameters.get(i);
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(p[0]).append(" ").append(p[1]);
			if (p[2] != null && p[2].length() > 0) {
				sb.append(" /* ").append(p[2].replace("*/", "* /").replace('\n', ' ').replace('\r', ' ')).append(" */");
			}
		}
		sb.append(")");
		for (int i = 0; i < exceptions.size(); i++) {
			// The first type gets " throws " and the rest ", ", e.g. throws IOException,
			// SQLException.
			sb.append(i == 0 ? " throws " : ", ").append(exceptions.get(i));
		}
		return sb.toString();
	}

	void generate(PrintStream out) {
		printComment(out, "\t");
		out.print("\t" + modifierText() + returnType + " " + signature() + " {" + TClass.LN);
		// Two tabs: one for the class level, one for the method body.
		out.print(body.toString("\t\t"));
		// This break follows the last body line, so a body ending in end() or ln(), or an empty
		// body, leaves a blank line before the brace.
		out.print(TClass.LN + "\t}" + TClass.LN + TClass.LN);
	}
}
