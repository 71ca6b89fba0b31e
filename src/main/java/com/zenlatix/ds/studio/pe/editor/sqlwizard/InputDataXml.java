package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Input data of a database write, in the table XML form the DB adapters read
 * (tables/table[@name]/tablestructure/columns and tabledata/rows/row). The IN parameter wizard
 * offers its table names, and after a table is chosen, that table's column names.
 */
class InputDataXml {

	private static final String SCHEMA_TYPE_COLUMN_NAME = "COLUMN_NAME"; //$NON-NLS-1$
	private static final String SCHEMA_TYPE_COLUMN_NAME_AUTO = "COLUMN_NAME_AUTO"; //$NON-NLS-1$

	private final Element root;

	/**
	 * The root's schematype attribute: DEFAULT (column elements with a name attribute),
	 * COLUMN_NAME (the element name is the column name) or COLUMN_NAME_AUTO (name attribute, else
	 * the element name).
	 */
	private final String schemaType;

	private String targetTableName;

	/**
	 * Null until parseColumnNames has run.
	 */
	private String[] columnNames;

	/**
	 * Parses the document at once, so a malformed input fails here.
	 * 
	 * @param xml the input data as XML text
	 * @throws Exception when the text is not well-formed XML
	 */
	InputDataXml(String xml) throws Exception {
		Assert.notNull(xml, "xml"); //$NON-NLS-1$
		Document doc = XMLUtil.parseString(xml);
		this.root = doc.getDocumentElement();
		// getAttribute gives "" when the attribute is missing, which matches neither constant, so
		// such input is read as DEFAULT.
		this.schemaType = root.getAttribute("schematype"); //$NON-NLS-1$
	}

	/**
	 * Returns the names of the table elements in document order, or null when there are none.
	 */
	String[] getTableNames() {
		// Only direct children of the root named table count.
		Element[] tables = XMLUtil.getChildElementsByTagName(root, "table"); //$NON-NLS-1$
		if (tables.length == 0) {
			return null;
		}
		String[] names = new String[tables.length];
		for (int i = 0; i < tables.length; i++) {
			// A table without a name attribute gives "".
			names[i] = tables[i].getAttribute("name"); //$NON-NLS-1$
		}
		return names;
	}

	/**
	 * @param targetTableName the table whose columns parseColumnNames reads
	 */
	void setTargetTableName(String targetTableName) {
		this.targetTableName = targetTableName;
	}

	/**
	 * Reads the column names of the target table, matched by name ignoring case as the adapters
	 * do: from its table structure, or when that lists no columns, from the first data row. A
	 * table that is not in the input gives no column names.
	 */
	void parseColumnNames() throws Exception {
		// Cleared first, so a failed lookup never leaves the previous table's names.
		columnNames = null;
		Element table = findTargetTable();
		if (table == null) {
			return;
		}

		Element structure = XMLUtil.getChildElementByTagName(table, "tablestructure"); //$NON-NLS-1$
		Element columns = XMLUtil.getChildElementByTagName(structure, "columns"); //$NON-NLS-1$
		Element[] columnElements = XMLUtil.getChildElements(columns);
		if (columnElements.length == 0) {
			Element data = XMLUtil.getChildElementByTagName(table, "tabledata"); //$NON-NLS-1$
			Element rows = XMLUtil.getChildElementByTagName(data, "rows"); //$NON-NLS-1$
			Element row = XMLUtil.getChildElementByTagName(rows, "row"); //$NON-NLS-1$
			columnElements = XMLUtil.getChildElements(row);
		}
		// Neither the structure nor the first row gave columns, so columnNames stays null.
		if (columnElements.length == 0) {
			return;
		}

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < columnElements.length; i++) {
			names.add(toColumnName(columnElements[i]));
		}
		columnNames = names.toArray(new String[names.size()]);
	}

	/**
	 * Returns the column names read by parseColumnNames, or null when none were read.
	 */
	String[] getColumnNames() {
		return columnNames;
	}

	private Element findTargetTable() {
		if (targetTableName == null) {
			return null;
		}
		Element[] tables = XMLUtil.getChildElementsByTagName(root, "table"); //$NON-NLS-1$
		for (int i = 0; i < tables.length; i++) {
			// For example, "orders" matches name="ORDERS"; the first match in document order wins.
			if (targetTableName.equalsIgnoreCase(tables[i].getAttribute("name"))) { //$NON-NLS-1$
				return tables[i];
			}
		}
		return null;
	}

	/**
	 * For example, DEFAULT with <column name="ID"/> gives "ID", COLUMN_NAME with <ID/> gives "ID",
	 * and DEFAULT with a nameless element gives "".
	 */
	private String toColumnName(Element column) {
		if (SCHEMA_TYPE_COLUMN_NAME.equals(schemaType)) {
			return column.getTagName();
		}
		String name = column.getAttribute("name"); //$NON-NLS-1$
		// getAttribute gives "" for a missing attribute; only the auto type then falls back to the
		// element name.
		if (name.length() == 0 && SCHEMA_TYPE_COLUMN_NAME_AUTO.equals(schemaType)) {
			return column.getTagName();
		}
		return name;
	}
}
