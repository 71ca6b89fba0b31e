/*
 * Stand-in for the Notes client API (com.ize.notes); see NotesException. This class: rich text
 * translated to records of HTML text. The stand-in keeps rich text as paragraphs of plain text
 * (the values of the rich text item); each becomes one record, a paragraph with the text escaped.
 */
package com.ize.notes;

import java.util.ArrayList;
import java.util.List;

/**
 * The translated rich text of a document: a title and the HTML text of each record.
 */
public class TreeNode {

	private final String title;

	private final List<String> records = new ArrayList<String>();

	/**
	 * @param subject the title (the document's Subject)
	 * @param resources the resources of the document
	 * @param nameTranslator gives the names by which records refer to the resources
	 */
	public TreeNode(String subject, Resource[] resources, ResourceNameTranslator nameTranslator) {
		this.title = subject;
	}

	void addParagraph(String text) {
		StringBuilder sb = new StringBuilder("<p>");
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\n':
				sb.append("<br>");
				break;
			default:
				sb.append(c);
			}
		}
		records.add(sb.append("</p>\n").toString());
	}

	/**
	 * Returns the title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Returns the number of records.
	 */
	public int getRecCount() {
		return records.size();
	}

	/**
	 * Returns the HTML text of the record.
	 */
	public String getRecText(int recNum) {
		return records.get(recNum);
	}
}
