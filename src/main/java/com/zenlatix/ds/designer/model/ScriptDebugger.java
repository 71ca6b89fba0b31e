/*
 * Renders a ScriptModel as readable text. One "[main]" line walks from the start component, and
 * then there is one "[ctrl]" line for each outgoing branch of every control-start component.
 * getNext steps over a control-start block by jumping straight to its associated end, so nested
 * blocks are not walked twice. Otherwise it follows the first successor. getName labels each step.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ScriptDebugger {

	/**
	 * Collects printScript's output in memory and returns it as one string.
	 */
	public static String toString(ScriptModel script) throws Exception {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		printScript(script, pw);
		return sw.toString();
	}
	
	
	public static void printScript(ScriptModel script, PrintWriter pw) throws Exception {
		Assert.notNull(script, "Script");
		Assert.notNull(pw, "PrintWriter");

		pw.print("[main]: ");
		int count = 0;
		for (ComponentModel next = script.getStart(); next != null; next = getNext(next)) {
			// The arrow goes only between steps, so no arrow comes before the first component.
			if (count != 0) {
				pw.print(" \u2192 ");
			}
			pw.print(getName(next));
			count++;
		}
		pw.println();
		
		// Control flow
		for (ComponentModel model : script.getComponents()) {
			if (model instanceof ControlComponentStartModel) {
				ControlComponentStartModel controlComponentStartModel = (ControlComponentStartModel)model;
				for (ComponentModel next : controlComponentStartModel.getNextComponents()) {
					pw.print("[ctrl]: ");
					pw.print(getName(controlComponentStartModel));
					
					// The walk stops at the block's associated end. If that end is never met, it
					// runs on until getNext returns null.
					for (; next != null; next = getNext(next)) {
						pw.print(" \u2192 ");
						pw.print(getName(next));
						if (next == controlComponentStartModel.getAssociatedEnd()) {
							break;
						}
						count++;
					}
					pw.println();
				}
			}
		}
		// Flushing pushes buffered text into the StringWriter before toString reads it.
		pw.flush();
	}

	
	private static ComponentModel getNext(ComponentModel comp) {
		if (comp instanceof ControlComponentStartModel) {
			ControlComponentStartModel controlComponentStartModel = (ControlComponentStartModel)comp;
			return controlComponentStartModel.getAssociatedEnd();
		}
		ComponentModel[] nextComponents = comp.getNextComponents();
		// Only the first successor is followed. An empty array ends the walk.
		if (nextComponents.length > 0) {
			return nextComponents[0];
		}
		return null;
	}

	private static String getName(ComponentModel processComp) {
		StringBuilder sb = new StringBuilder();
		sb.append(StringUtil.toClassName(processComp.getClass()));
		
		// A null or empty name leaves just the class-name text. Otherwise it becomes, for example,
		// that text followed by "[Load]".
		if (processComp.getName() != null && ! processComp.getName().equals("")) {
			sb.append("[");
			sb.append(processComp.getName());
			sb.append("]");
		}
		
		return sb.toString();
	}
}
