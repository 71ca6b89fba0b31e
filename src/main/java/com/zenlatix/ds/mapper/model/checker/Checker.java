package com.zenlatix.ds.mapper.model.checker;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.mapper.model.ElementIcon;

import org.w3c.dom.Element;

/**
 * Tells whether a schema is a table schema: a "table" element with exactly one "row" element
 * whose child elements are all "column" (a row without columns counts too).
 */
public final class Checker {

	private static final String TABLE = "table"; //$NON-NLS-1$
	private static final String ROW = "row"; //$NON-NLS-1$
	private static final String COLUMN = "column"; //$NON-NLS-1$

	private Checker() {
	}

	/**
	 * @param root the root element icon of a schema, or null
	 * @return whether the schema is a table schema; false for null
	 */
	public static boolean isTableSchemaInMemory(ElementIcon root) {
		// Names are compared by full qName, so a prefixed name such as x:table does not count.
		if (root == null || !TABLE.equals(root.getQName())) {
			return false;
		}
		ElementIcon[] rows = root.getElements();
		// Exactly one child is required, so two row elements or any sibling next to the row reject
		// the table.
		if (rows.length != 1 || !ROW.equals(rows[0].getQName())) {
			return false;
		}
		for (ElementIcon column : rows[0].getElements()) {
			if (!COLUMN.equals(column.getQName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param root the root "element" element of a schema in a stored mapping (its qName attribute
	 *            holds the name), or null
	 * @return whether the schema is a table schema; false for null
	 */
	public static boolean isTableSchemaInFile(Element root) {
		if (root == null || !TABLE.equals(root.getAttribute("qName"))) { //$NON-NLS-1$
			return false;
		}
		// Only child tags named element are counted; attribute entries and other tags never
		// disqualify the table.
		Element[] rows = XMLUtil.getChildElementsByTagName(root, "element"); //$NON-NLS-1$
		if (rows.length != 1 || !ROW.equals(rows[0].getAttribute("qName"))) { //$NON-NLS-1$
			return false;
		}
		for (Element column : XMLUtil.getChildElementsByTagName(rows[0], "element")) { //$NON-NLS-1$
			if (!COLUMN.equals(column.getAttribute("qName"))) { //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}
}
