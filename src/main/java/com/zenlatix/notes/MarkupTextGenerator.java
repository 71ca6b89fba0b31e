/*
 * Writes all of a node's records as one HTML page declaring the Shift-JIS charset, with the node's
 * title in the title tag and each record's text appended in order.
 */
package com.zenlatix.notes;

import java.io.PrintWriter;

public class MarkupTextGenerator {
	
	public static void generate(TreeNode node, PrintWriter out){
		
		int length = node.getRecCount();
		// A node with no records produces no output at all.
		if(length == 0)
			return;
		
		out.write("<html>");
		out.write("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=Shift-JIS\">\n");
		out.write("<title>" + node.getTitle() + "</title>\n");

		out.write("<body style=\"font-size:10pt\">");
		for (int i = 0; i < length; i++) {
			out.write(node.getRecText(i));
		}
		out.write("</body></html>\n");
	}
}
