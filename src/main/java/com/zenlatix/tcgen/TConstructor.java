package com.zenlatix.tcgen;

import java.io.PrintStream;

/**
 * A constructor of a generated class; its name is the class name.
 */
public class TConstructor extends TMethod {

	TConstructor(int modifiers, String className, String comment) {
		// No return type; generate below never prints returnType, so it stays null here.
		super(modifiers, null, className, comment);
	}

	void generate(PrintStream out) {
		printComment(out, "\t");
		out.print("\t" + modifierText() + signature() + " {" + TClass.LN);
		out.print(body().toString("\t\t"));
		out.print(TClass.LN + "\t}" + TClass.LN + TClass.LN);
	}
}
