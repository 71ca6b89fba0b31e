package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.awt.Point;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the SQL wizard's model as the XML that {@link SQLWizardModelRestore} reads back when the
 * wizard is opened again on the same statement: the generated statement, the statement type, the
 * table alias counter (SELECT), one statement element per selected table (its position, alias and
 * its columns, conditions and sort orders) and the joins.
 */
final class SQLStatementGenerateXmlUtil {

	private SQLStatementGenerateXmlUtil() {
	}

	/**
	 * @param model the wizard's model
	 * @return the XML form of the model's statement
	 * @throws IllegalStateException if the XML cannot be built
	 */
	static String generateStatementXml(SQLWizardModel model) {
		try {
			return generateStatementXml0(model);
		} catch (XMLException e) {
			// XMLException is wrapped, so callers see only an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	private static String generateStatementXml0(SQLWizardModel model) throws XMLException {
		Document doc = XMLUtil.createDocument();
		Element root = doc.createElement("sqlWizard"); //$NON-NLS-1$
		doc.appendChild(root);

		appendCData(doc, root, "sqlStatement", SQLStatementGenerateUtil.generateStatement(model)); //$NON-NLS-1$
		appendCData(doc, root, "statementType", String.valueOf(model.getStatementType())); //$NON-NLS-1$

		// The type name is resolved before any table is written, so an unknown statement type
		// throws even when no table is selected.
		String typeName = getStatementTypeName(model);
		// Only SELECT statements save the alias counter state.
		if (model.isSelect()) {
			Element alias = doc.createElement("tableAliasUtil"); //$NON-NLS-1$
			appendCData(doc, alias, "firstCharIndex", String.valueOf(TableAliasUtil.getFirstCharIndex())); //$NON-NLS-1$
			appendCData(doc, alias, "index", String.valueOf(TableAliasUtil.getIndex())); //$NON-NLS-1$
			root.appendChild(alias);
		}

		for (Table table : model.getSelectedTables()) {
			// One element per selected table, named after the statement type, for example select
			// or update.
			Element statement = doc.createElement(typeName);
			Element tableElement = doc.createElement("table"); //$NON-NLS-1$
			Point point = table.getPoint();
			// A table without a position is saved at 0,0.
			tableElement.setAttribute("x", String.valueOf(point == null ? 0 : point.x)); //$NON-NLS-1$
			tableElement.setAttribute("y", String.valueOf(point == null ? 0 : point.y)); //$NON-NLS-1$
			appendCData(doc, tableElement, "name", table.getTableName()); //$NON-NLS-1$
			appendCData(doc, tableElement, "alias", table.getTableAlias()); //$NON-NLS-1$
			statement.appendChild(tableElement);

			// INSERT and UPDATE save their columns under "set" and SELECT under "get"; DELETE
			// saves no column list.
			if (model.isInsert() || model.isUpdate()) {
				statement.appendChild(createColumns(doc, "set", table, model.getSelectedColumns())); //$NON-NLS-1$
			} else if (model.isSelect()) {
				statement.appendChild(createColumns(doc, "get", table, model.getSelectedColumns())); //$NON-NLS-1$
			}
			// Every type except INSERT saves WHERE conditions. Only SELECT saves sort orders.
			if (!model.isInsert()) {
				statement.appendChild(createConditions(doc, table, model.getConditions()));
			}
			if (model.isSelect()) {
				statement.appendChild(createOrderBys(doc, table, model.getOrderBys()));
			}
			root.appendChild(statement);
		}

		JoinRelationship[] joins = model.getJoinRelationships();
		if (joins.length > 0) {
			Element joinElement = doc.createElement("join"); //$NON-NLS-1$
			joinElement.setAttribute("count", String.valueOf(joins.length)); //$NON-NLS-1$
			int i = 1;
			for (JoinRelationship join : joins) {
				// Each join gets numbered keys from 1, for example 2::left and 2::right for the
				// second join. Only the left element carries the join mode.
				Element left = createJoinTable(doc, i + "::left", join.getLeftTable(), join.getLeftRow()); //$NON-NLS-1$
				left.setAttribute("mode", String.valueOf(join.getJoinMode())); //$NON-NLS-1$
				joinElement.appendChild(left);
				joinElement.appendChild(createJoinTable(doc, i + "::right", join.getRightTable(), join.getRightRow())); //$NON-NLS-1$
				i++;
			}
			root.appendChild(joinElement);
		}
		return XMLUtil.toString(doc);
	}

	private static String getStatementTypeName(SQLWizardModel model) {
		if (model.isSelect()) {
			return "select"; //$NON-NLS-1$
		} else if (model.isInsert()) {
			return "insert"; //$NON-NLS-1$
		} else if (model.isUpdate()) {
			return "update"; //$NON-NLS-1$
		} else if (model.isDelete()) {
			return "delete"; //$NON-NLS-1$
		}
		throw new IllegalArgumentException("statementType: " + model.getStatementType()); //$NON-NLS-1$
	}

	/**
	 * The columns of table among columns: 1::name, 1::value, 2::name ...
	 */
	private static Element createColumns(Document doc, String name, Table table, SelectedColumn[] columns) {
		Element element = doc.createElement(name);
		int count = 0;
		for (SelectedColumn column : columns) {
			// Columns are matched to the table by identity, so only columns that hold this exact
			// Table instance are written.
			if (column.getTable() == table) {
				count++;
				// Keys are numbered from 1 within each table. The third matching column is written
				// as 3::name and 3::value, and the count attribute ends up as the highest number.
				appendKeyedCData(doc, element, count + "::name", column.getColumnName()); //$NON-NLS-1$
				appendKeyedCData(doc, element, count + "::value", column.getValue()); //$NON-NLS-1$
			}
		}
		element.setAttribute("count", String.valueOf(count)); //$NON-NLS-1$
		return element;
	}

	private static Element createConditions(Document doc, Table table, Condition[] conditions) {
		Element element = doc.createElement("where"); //$NON-NLS-1$
		int count = 0;
		for (Condition condition : conditions) {
			if (condition.getSelectedColumn().getTable() == table) {
				count++;
				appendKeyedCData(doc, element, count + "::name", condition.getSelectedColumn().getColumnName()); //$NON-NLS-1$
				appendKeyedCData(doc, element, count + "::value", condition.getValue()); //$NON-NLS-1$
				// The connector is stored with a leading space, " AND" or " OR", exactly as
				// written here.
				appendKeyedCData(doc, element, count + "::andor", condition.isAnd() ? " AND" : " OR"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		element.setAttribute("count", String.valueOf(count)); //$NON-NLS-1$
		return element;
	}

	private static Element createOrderBys(Document doc, Table table, OrderBy[] orderBys) {
		Element element = doc.createElement("orderby"); //$NON-NLS-1$
		int count = 0;
		for (OrderBy orderBy : orderBys) {
			if (orderBy.getSelectedColumn().getTable() == table) {
				count++;
				appendKeyedCData(doc, element, count + "::name", orderBy.getSelectedColumn().getColumnName()); //$NON-NLS-1$
				appendKeyedCData(doc, element, count + "::value", orderBy.isAsc() ? "ASC" : "DESC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		element.setAttribute("count", String.valueOf(count)); //$NON-NLS-1$
		return element;
	}

	private static Element createJoinTable(Document doc, String key, Table table, int row) {
		Element element = doc.createElement("table"); //$NON-NLS-1$
		element.setAttribute("key", key); //$NON-NLS-1$
		appendCData(doc, element, "name", table.getTableName()); //$NON-NLS-1$
		appendCData(doc, element, "alias", table.getTableAlias()); //$NON-NLS-1$
		appendCData(doc, element, "row", String.valueOf(row)); //$NON-NLS-1$
		return element;
	}

	private static void appendCData(Document doc, Element parent, String name, String value) {
		Element element = doc.createElement(name);
		// A null value is stored as empty CDATA, so when read back it cannot be told apart from an
		// empty string.
		element.appendChild(doc.createCDATASection(value == null ? "" : value)); //$NON-NLS-1$
		parent.appendChild(element);
	}

	private static void appendKeyedCData(Document doc, Element parent, String key, String value) {
		Element element = doc.createElement("column"); //$NON-NLS-1$
		element.setAttribute("key", key); //$NON-NLS-1$
		element.appendChild(doc.createCDATASection(value == null ? "" : value)); //$NON-NLS-1$
		parent.appendChild(element);
	}
}
