/*
 * Rebuilds an SQL wizard model from XML that was saved earlier, but only when that XML still
 * matches the current SQL statement. The constructor parses the XML and decides between PREVIOUS
 * and CREATE_NEW. restore() then walks the root's child elements in order. Each statement element
 * adds a selected table and, depending on the restored statement type, its columns, conditions and
 * order-bys to the model. Each join element adds join relationships between tables already added.
 * Values are read from CDATA sections, and repeated entries are matched by a "key" attribute of
 * the form "n::name".
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.awt.Point;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SQLWizardModelRestore {

    private final SQLWizardModel model;

    /**
     * True only when the saved XML holds a non-empty statement that differs from the statement
     * being opened; it then forces CREATE_NEW.
     */
    private boolean sqlStatementEdited = false;
    /**
     * Stays null unless init parses non-empty XML, so the rest of the class relies on restoreType
     * being PREVIOUS before it reads from this.
     */
    private Element rootElement = null;
    private SQLWizardRestoreType restoreType;

    SQLWizardModelRestore (SQLWizardModel model, String operationSqlStatement)
        throws Exception {
        this(model, operationSqlStatement, null);
    }

    /**
     * When restoredXml is null, the XML is taken from DatabaseConnector instead; an empty string
     * is not replaced and leads to CREATE_NEW.
     */
    SQLWizardModelRestore (SQLWizardModel model, String operationSqlStatement,
        String restoredXml) throws Exception {

        Assert.notNull(model, "model");
        this.model = model;

        if (restoredXml == null) {
            restoredXml = DatabaseConnector.getRestoredXml();
        }

        init(operationSqlStatement, restoredXml);
    }

    /**
     * Does nothing for CREATE_NEW, so a caller can call setRestoreType first to skip or force a
     * restore. The alias index must be set before any tables are added.
     */
    void restore () throws Exception {

        if (restoreType == SQLWizardRestoreType.CREATE_NEW) {
            return;
        }

        setTableAliasUtilIndex();

        // Statement elements are recognised by this name, which comes from the statement type
        // already read in init.
        String statementTypeString = model.getRestoreStatementTypeName();
        Element statementElement = null;
        int tableCount = 0;

        for (Node node = rootElement.getFirstChild(); node != null;
            node = node.getNextSibling()) {


            // Text and whitespace between elements are skipped.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals(statementTypeString)) {
                    // tableCount counts the matching elements seen so far, so getChildElement
                    // returns the n-th one, which is this same node.
                    tableCount++;
                    statementElement = getChildElement(rootElement,
                        statementTypeString, tableCount);
                    Table table = null;
                    if (statementElement != null) {
                        Element tableElement = getFirstChildElement(
                            statementElement, "table");

                        if (tableElement != null) {
                            table = createSelectedTable(tableElement);
                        }

                        // Exactly one branch runs, chosen by the statement type restored in init.
                        // An unknown type still adds the table, but nothing else.
                        if (model.isRestoreStatementTypeInsert()) {
                            createInsertStatement(statementElement, table);
                        } else if (model.isRestoreStatementTypeUpdate()) {
                            createUpdateStatement(statementElement, table);
                        } else if (model.isRestoreStatementTypeDelete()) {
                            createDeleteStatement(statementElement, table);
                        } else if (model.isRestoreStatementTypeSelect()) {
                            createSelectStatement(statementElement, table);
                        }
                    }

                } else if (node.getNodeName().equals("join")) {
                    // This looks up the first "join" child of the root, not the current node.
                    Element joinElement = getFirstChildElement(rootElement,
                        "join");

                    if (joinElement != null) {
                        createJoinRelationship(joinElement);
                    }
                }
            }
        }
    }

    boolean isSqlStatementEdited () {
        return sqlStatementEdited;
    }

    /**
     * Starts as CREATE_NEW with statement type TYPE_INSERT; only a non-empty statement plus non-empty XML
     * with a root element can switch it to PREVIOUS. Parse errors propagate to the caller.
     */
    private void init (String operationSqlStatement, String restoredXml)
        throws Exception {
        // These defaults hold whenever the statement or the XML is null or empty, or the document
        // has no root.
        model.setRestoreStatementType(SQLWizardModel.TYPE_INSERT);
        this.restoreType = SQLWizardRestoreType.CREATE_NEW;

        if ((operationSqlStatement != null)
            && !operationSqlStatement.equals("")) {

            if ((restoredXml != null) && !restoredXml.equals("")) {
                Document doc = XMLUtil.parseString(restoredXml);
                rootElement = doc.getDocumentElement();

                if (rootElement != null) {
                    // The edit check must run before the restore type is chosen below. Both
                    // helpers throw IllegalStateException when their element is missing, and a
                    // non-numeric statement type throws NumberFormatException.
                    setEditSqlStatement(operationSqlStatement);
                    setStatementType();
                    // Example: if the saved statement is "SELECT * FROM A" and the open one is
                    // "SELECT * FROM B", the statement counts as edited and the wizard starts
                    // over.
                    this.restoreType = sqlStatementEdited ? SQLWizardRestoreType.CREATE_NEW
                            : SQLWizardRestoreType.PREVIOUS;
                }
            }
        }
    }

    private void setEditSqlStatement (String operationSqlStatement) {

        Element sqlStatementElement = getFirstChildElement(rootElement,
            "sqlStatement");
            
            
        if (sqlStatementElement == null) {
            throw new IllegalStateException("sqlStatement element is null.");
        }

        String statement = getCDATA(sqlStatementElement);


        // An empty saved statement leaves sqlStatementEdited false, so it counts as unchanged.
        if ((statement != null) && !statement.equals("")) {
            sqlStatementEdited = !statement.equals(operationSqlStatement);
        }
    }

    private void setStatementType () {

        Element statementTypeElement = getFirstChildElement(rootElement,
            "statementType");

        if (statementTypeElement == null) {
            throw new IllegalStateException("statementType element is null.");
        }

        String statementType = getCDATA(statementTypeElement);

        model.setRestoreStatementType(Integer.parseInt(statementType));
    }

    private void setTableAliasUtilIndex () {

        // Table alias counters are restored only for SELECT; other types keep whatever the model
        // already holds.
        if (!model.isRestoreStatementTypeSelect()) {
            return;
        }

        Element tableAliasElement = getFirstChildElement(rootElement,
            "tableAliasUtil");

        if (tableAliasElement == null) {
            return;
        }

        // Both values must be integer CDATA; a missing child gives null and parseInt throws.
        String firstCharIndexString = getCDATA(tableAliasElement,
            "firstCharIndex");
        model.setRestoreTableAliasUtilFirstCharIndex(Integer.parseInt(
                firstCharIndexString));

        String indexString = getCDATA(tableAliasElement, "index");
        model.setRestoreTableAliasUtilIndex(Integer.parseInt(indexString));
    }

    void setRestoreType (SQLWizardRestoreType restoreType) {
        this.restoreType = restoreType;
    }

    /**
     * INSERT keeps only its set columns.
     */
    private void createInsertStatement (Element statementElement, Table table)
        throws Exception {

        Element setElement = getFirstChildElement(statementElement, "set");

        if (setElement != null) {
            createSelectedColumns(table, setElement);
        }
    }

    /**
     * UPDATE keeps set columns plus where conditions, all tied to the one table.
     */
    private void createUpdateStatement (Element statementElement, Table table)
        throws Exception {

        Element setElement = getFirstChildElement(statementElement, "set");

        if (setElement != null) {
            createSelectedColumns(table, setElement);
        }

        Element conditionElement = getFirstChildElement(statementElement,
            "where");

        if (conditionElement != null) {
            createSelectedConditions(table, conditionElement);
        }
    }

    private void createDeleteStatement (Element statementElement, Table table)
        throws Exception {

        Element conditionElement = getFirstChildElement(statementElement,
            "where");

        if (conditionElement != null) {
            createSelectedConditions(table, conditionElement);
        }
    }

    /**
     * SELECT reads the get, where and orderby sections, each of which may be absent.
     */
    private void createSelectStatement (Element statementElement, Table table)
        throws Exception {

        Element getElement = getFirstChildElement(statementElement, "get");

        if (getElement != null) {
            createSelectedColumns(table, getElement);
        }

        Element conditionElement = getFirstChildElement(statementElement,
            "where");

        if (conditionElement != null) {
            createSelectedConditions(table, conditionElement);
        }

        Element orderbyElement = getFirstChildElement(statementElement,
            "orderby");

        if (orderbyElement != null) {
            createSelectedOrderBys(table, orderbyElement);
        }
    }

    private Table createSelectedTable (Element tableElement)
        throws Exception {

        // A missing name or alias child gives null here.
        String tableName = getCDATA(tableElement, "name");
        String tableAlias = getCDATA(tableElement, "alias");
        // getAttribute returns an empty string for a missing attribute, so parseInt below throws
        // when x or y is absent.
        String x = tableElement.getAttribute("x");
        String y = tableElement.getAttribute("y");

        // A copy of the model's table is used, so the restored position, alias and columns do not
        // change the model's own table.
        Table table = model.getTable(tableName).copy();
        table.setPoint(new Point(Integer.parseInt(x), Integer.parseInt(y)));
        table.setTableAlias(tableAlias);

        // Column names are fetched fresh from the connection, not read from the XML.
        String[] columnNames = DatabaseConnector.getColumnNamesFor(tableName);
        table.setColumnNames(columnNames, model.isReadMode());

        model.addRestoreSelectedTable(table);

        return table;
    }

    private void createSelectedColumns (Table table, Element setElement)
        throws Exception {

        // The count attribute drives the loop. For example, count=2 reads the columns keyed
        // "1::name", "1::value", "2::name" and "2::value"; a key that is not found gives null.
        int count = Integer.parseInt(setElement.getAttribute("count"));

        for (int i = 1; i <= count; i++) {
            String columnName = getFirstChildElementCData(setElement, "column",
                    i + "::name");
            String value = getFirstChildElementCData(setElement, "column",
                    i + "::value");

            SelectedColumn selectedColumn = new SelectedColumn(table,
                    columnName);
            selectedColumn.setValue(value);

            model.addRestoreSelectedColumn(selectedColumn);
        }
    }

    private void createSelectedConditions (Table table,
        Element conditionElement) throws Exception {

        int count = Integer.parseInt(conditionElement.getAttribute("count"));

        for (int i = 1; i <= count; i++) {
            String columnName = getFirstChildElementCData(conditionElement,
                    "column", i + "::name");
            String value = getFirstChildElementCData(conditionElement, "column",
                    i + "::value");
            String andOr = getFirstChildElementCData(conditionElement, "column",
                    i + "::andor");

            SelectedColumn selectedColumn = new SelectedColumn(table,
                    columnName);

            Condition condition = new Condition(selectedColumn);
            condition.setValue(value);

            // Only the exact string " AND", with its leading space, sets AND; any other non-empty
            // text sets it false, and null or empty leaves the Condition default.
            if ((andOr != null) && !andOr.equals("")) {
                condition.setAnd(" AND".equals(andOr));
            }

            model.addRestoreCondition(condition);
        }
    }

    private void createSelectedOrderBys (Table table, Element orderbyElement)
        throws Exception {

        int count = Integer.parseInt(orderbyElement.getAttribute("count"));

        for (int i = 1; i <= count; i++) {
            String columnName = getFirstChildElementCData(orderbyElement,
                    "column", i + "::name");
            String value = getFirstChildElementCData(orderbyElement, "column",
                    i + "::value");
            SelectedColumn selectedColumn = new SelectedColumn(table,
                    columnName);
            // Ascending only for exactly "ASC"; any other value, including null, is passed as
            // false.
            model.addRestoreOrderBy(selectedColumn, "ASC".equals(value));
        }
    }

    /**
     * Tables are looked up by name and alias among the tables restore() has already added, so
     * joins depend on the statement elements that came before them.
     */
    private void createJoinRelationship (Element joinElement) {

        int count = Integer.parseInt(joinElement.getAttribute("count"));

        for (int i = 1; i <= count; i++) {
            // Each join i has two table children keyed "i::left" and "i::right"; the join mode is
            // read only from the left one.
            Element leftTableElement = getFirstChildElement(joinElement,
                    "table", i + "::left");

            int joinMode = Integer.parseInt(leftTableElement.getAttribute(
                        "mode"));
            String leftTableName = getCDATA(leftTableElement, "name");
            String leftTableAlias = getCDATA(leftTableElement, "alias");
            String leftRow = getCDATA(leftTableElement, "row");

            Table leftTable = model.getRestoreSelectedTable(leftTableName,
                    leftTableAlias);

            Element rightTableElement = getFirstChildElement(joinElement,
                    "table", i + "::right");

            String rightTableName = getCDATA(rightTableElement, "name");
            String rightTableAlias = getCDATA(rightTableElement, "alias");
            String rightRow = getCDATA(rightTableElement, "row");

            Table rightTable = model.getRestoreSelectedTable(rightTableName,
                    rightTableAlias);

            // The row strings are parsed as integers and passed with each table.
            JoinRelationship join = new JoinRelationship(leftTable,
                    Integer.parseInt(leftRow), rightTable,
                    Integer.parseInt(rightRow));
            join.setJoinMode(joinMode);
            model.addRestoreJoinRelationship(join);
        }
    }

    /**
     * Returns the targetCount-th direct child element with this name, counting from 1, or null if
     * there are fewer.
     */
    private Element getChildElement (Element element, String name,
        int targetCount) {


        int count = 0;

        for (Node node = element.getFirstChild(); node != null;
            node = node.getNextSibling()) {
            // Type 1 is Node.ELEMENT_NODE.
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equals(name)) {
                    count++;

                    if (count == targetCount) {
                        return (Element) node;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Searches only direct children and returns the first element whose tag name matches, or null.
     */
    private Element getFirstChildElement (Element element, String name) {


        for (Node node = element.getFirstChild(); node != null;
            node = node.getNextSibling()) {
            if (node.getNodeType() == 1) {

                if (node.getNodeName().equals(name)) {
                    return (Element) node;
                }
            }
        }

        return null;
    }

    /**
     * Matches both the tag name and an exact "key" attribute value; it returns the first such
     * element or null.
     */
    private Element getFirstChildElement (Element parentElement, String name,
        String targetKey) {

        for (Node node = parentElement.getFirstChild(); node != null;
            node = node.getNextSibling()) {
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equals(name)) {
                    Element element = (Element) node;
                    String key = element.getAttribute("key");

                    if ((key != null) &&
                            targetKey.equals(key)) {
                        return element;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as the keyed getFirstChildElement, but returns that element's CDATA text, or
     * null when no child matches.
     */
    private String getFirstChildElementCData (Element parentElement,
        String name, String targetKey) {

        for (Node node = parentElement.getFirstChild(); node != null;
            node = node.getNextSibling()) {
            if (node.getNodeType() == 1) {
                if (node.getNodeName().equals(name)) {
                    Element element = (Element) node;
                    String key = element.getAttribute("key");

                    if ((key != null) &&
                            targetKey.equals(key)) {
                        return getCDATA(element);
                    }
                }
            }
        }

        return null;
    }

    private String getCDATA (Element element) {
        CDATASection cdata = getFirstCDATA(element);

        return cdata.getTextContent();
    }

    /**
     * Returns null when the named child is missing, so callers that parse the result get an
     * exception.
     */
    private String getCDATA (Element parentElement, String name) {
        Element element = getFirstChildElement(parentElement, name);

        if (element != null) {
            return getCDATA(element);
        }

        return null;
    }

    /**
     * Looks only at direct children and ignores plain text nodes, so a value must be wrapped in a
     * CDATA section to be read.
     */
    private CDATASection getFirstCDATA (Element element) {
        for (Node node = element.getFirstChild(); node != null;
            node = node.getNextSibling()) {

            if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
                return (CDATASection) node;
            }
        }

        return null;
    }
}
