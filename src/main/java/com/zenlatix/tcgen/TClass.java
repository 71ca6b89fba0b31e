package com.zenlatix.tcgen;

import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A Java class built in memory and written out as source with {@link #generate(PrintStream)}:
 * package, imports, super class, fields, constructors and methods in the order they were added.
 */
public class TClass {

	/**
	 * Generated source always uses this break, whatever the platform separator.
	 */
	static final String LN = "\n";

	private final int modifiers;
	private final String packageName;
	private final String name;
	private String superClass;
	private final List<String> imports = new ArrayList<String>();
	private final List<TField> fields = new ArrayList<TField>();
	private final List<TConstructor> constructors = new ArrayList<TConstructor>();
	private final List<TMethod> methods = new ArrayList<TMethod>();

	/**
	 * @param modifiers {@link java.lang.reflect.Modifier} bits of the class
	 * @param packageName the package, or null for the unnamed package
	 * @param name the simple class name
	 */
	public TClass(int modifiers, String packageName, String name) {
		this.modifiers = modifiers;
		this.packageName = packageName;
		this.name = name;
	}

	/**
	 * @return the simple class name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Imports every class of a package ("import pkg.*").
	 * @param packageName the package
	 */
	public void addImportPackage(String packageName) {
		addImport(packageName + ".*");
	}

	/**
	 * Imports one class.
	 * @param className the fully qualified class name
	 */
	public void addImportClass(String className) {
		addImport(className);
	}

	private void addImport(String s) {
		// Duplicates are dropped; imports are written in the order first added.
		if (!imports.contains(s)) {
			imports.add(s);
		}
	}

	/**
	 * @param superClass the class extended, or null for none
	 */
	public void setSuperClass(String superClass) {
		this.superClass = superClass;
	}

	/**
	 * Adds a constructor and returns it, to add parameters and statements to.
	 * @param modifiers {@link java.lang.reflect.Modifier} bits
	 * @param comment the Javadoc text, or null
	 * @return the new constructor
	 */
	public TConstructor createConstructor(int modifiers, String comment) {
		// It is stored before being filled; generate reads it only when writing, so parameters and
		// statements added later still appear.
		TConstructor c = new TConstructor(modifiers, name, comment);
		constructors.add(c);
		return c;
	}

	/**
	 * @param field the field to add
	 */
	public void addField(TField field) {
		fields.add(field);
	}

	/**
	 * @param method the method to add
	 */
	public void addMethod(TMethod method) {
		methods.add(method);
	}

	/**
	 * Writes the class source.
	 * @param out the stream written to; it is flushed, not closed
	 */
	public void generate(PrintStream out) {
		// A null or empty package writes no package line, which leaves the class in the unnamed
		// package.
		if (packageName != null && packageName.length() > 0) {
			out.print("package " + packageName + ";" + LN + LN);
		}
		for (String s : imports) {
			out.print("import " + s + ";" + LN);
		}
		out.print(LN);
		// Modifier.toString gives the keywords in its canonical order, e.g. public abstract; with
		// no bits it gives "" and no leading space is written.
		String mod = Modifier.toString(modifiers);
		out.print((mod.length() == 0 ? "" : mod + " ") + "class " + name);
		if (superClass != null) {
			out.print(" extends " + superClass);
		}
		out.print(" {" + LN + LN);
		for (TField f : fields) {
			f.generate(out);
		}
		// This blank line is written even when the class has no fields.
		out.print(LN);
		for (TConstructor c : constructors) {
			c.generate(out);
		}
		for (TMethod m : methods) {
			m.generate(out);
		}
		out.print("}" + LN);
		out.flush();
	}

	/**
	 * @return the text as a Java string literal, or "null" for null
	 */
	static String toLiteral(String text) {
		// Returns the unquoted word null, so the generated expression is a null reference.
		if (text == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20 || c > 0x7e) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}
}
