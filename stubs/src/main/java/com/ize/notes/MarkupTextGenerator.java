/*
 * Stand-in for the Notes client API (com.ize.notes); see NotesException. This class: writes
 * translated rich text as an HTML page.
 */
package com.ize.notes;

import java.io.PrintWriter;

/**
 * Writes a TreeNode as an HTML page.
 */
public class MarkupTextGenerator {

	/**
	 * Writes the page: the title and every record; nothing when the tree is null or has no records.
	 */
	public static void generate(TreeNode node, PrintWriter out) {
		if (node == null || node.getRecCount() == 0) {
			return;
		}
		out.write("<html>");
		out.write("<head><meta http-equiv=\"Content-Type\" content=\"text/html\">\n");
		out.write("<title>" + (node.getTitle() == null ? "" : node.getTitle()) + "</title></head>\n");
		out.write("<body style=\"font-size:10pt\">");
		for (int i = 0; i < node.getRecCount(); i++) {
			out.write(node.getRecText(i));
		}
		out.write("</body></html>\n");
	}
}
