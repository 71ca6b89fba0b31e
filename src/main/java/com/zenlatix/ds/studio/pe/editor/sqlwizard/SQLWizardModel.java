/*
 * Holds the editable state of a SQL wizard for one database: the statement type, the known tables,
 * and the tables, columns, joins, conditions, group-by and order-by entries in use. Each mutating
 * method changes one list and then notifies the listener kind kept for that list in a shared
 * EventListenerList. The model also listens to tables, selected columns, conditions and order-bys,
 * so edits inside those objects are re-fired as model events. Separate restore lists are filled
 * first and later appended to the live lists by the addXFromRestoreList methods. Removing a
 * selected table also removes the columns, conditions, order-bys and group-bys tied to it.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * The four listener interfaces let child objects report their own edits back to the model, which
 * turns them into model events.
 */
class SQLWizardModel implements Serializable, SelectedColumnListener, TableListener, ConditionListener, OrderByListener {
	/**
	 * Mode values form the range 0 to 2, and the constructor checks the mode against the first and
	 * last of them.
	 */
	static final int MODE_READ = 0;
	static final int MODE_WRITE = 1;
	static final int MODE_IN_PARAMETER = 2;
	
	/**
	 * Statement types run from 10 to 13 with no gaps, because setStatementType checks only the
	 * bounds TYPE_SELECT and TYPE_DELETE.
	 */
	static final int TYPE_SELECT = 10;
	static final int TYPE_INSERT = 11;
	static final int TYPE_UPDATE = 12;
	static final int TYPE_DELETE = 13;

	/**
	 * Joined with IN_PARAMETER, this gives "=?", the default condition value in in-parameter mode;
	 * "?" alone is the default selected-column value.
	 */
	private static final String EQUAL = "=";
	private static final String IN_PARAMETER = "?";
	private static final String TYPE_SELECT_STRING = "select";
	private static final String TYPE_INSERT_STRING = "insert";
	private static final String TYPE_UPDATE_STRING = "update";
	private static final String TYPE_DELETE_STRING = "delete";
	
	/**
	 * A single list holds all six model listener kinds, keyed by their listener class.
	 */
	private final EventListenerList listenerList = new EventListenerList();
	
	private final String dbName;
	private final int mode;

	/**
	 * Starts at 0, which matches no TYPE_ constant, so isSelect, isInsert, isUpdate and isDelete
	 * all return false until setStatementType is called.
	 */
	private int statementType;
	private final List tableList = new ArrayList();
	private final List selectedTableList = new LinkedList();
	private final List selectedColumnList = new LinkedList();
	/**
	 * Not final, because sortJoinRelationships replaces it with a newly built list.
	 */
	private List joinList = new LinkedList();
	private final List conditionList = new LinkedList();
	private final List groupByList = new LinkedList();
	private final List orderByList = new LinkedList();
	private boolean joinInWherePhrase = false;
	/**
	 * Becomes true on the first call to setJoinInWherePhrase, whatever value is passed, and
	 * nothing here resets it.
	 */
	private boolean joinInWherePhraseAsked = false;
	private boolean needJoinBracket = true;
	private boolean needJoinKeyExpression = false;
	/**
	 * Both test arrays are stored and returned as the same reference, with no copy.
	 */
	private String[][] sqlTestVariables;
	private String[][] sqlTestSQLParams;

	/**
	 * The restore type defaults to insert, not select.
	 */
	private int restoreStatementType = TYPE_INSERT;
	private final List restoreSelectedTableList = new LinkedList();
	private final List restoreSelectedColumnList = new LinkedList();
	private final List restoreConditionList = new LinkedList();
	private final List restoreOrderByList = new LinkedList();
	private final List restoreJoinList = new LinkedList();
	/**
	 * Both alias counters start from TableAliasUtil's reset values. The model only stores them and
	 * never advances them.
	 */
	private int restoreTableAliasUtilFirstCharIndex = TableAliasUtil.getResetFirstCharIndex();
	private int restoreTableAliasUtilIndex = TableAliasUtil.getResetIndex();

	/**
	 * dbName must be non-null and mode must lie between MODE_READ and MODE_IN_PARAMETER. Both are
	 * fixed for the model's lifetime.
	 */
	SQLWizardModel(String dbName, int mode) {
		Assert.notNull(dbName, "dbName");
		Assert.notLessThan(MODE_READ, mode, "mode");
		Assert.notMoreThan(MODE_IN_PARAMETER, mode, "mode");
		
		this.dbName = dbName;
		this.mode = mode;
	}
	
	void addStatementTypeModelListener(StatementTypeModelListener l) {
		listenerList.add(StatementTypeModelListener.class, l);
	}
	
	void removeStatementTypeModelListener(StatementTypeModelListener l) {
		listenerList.remove(StatementTypeModelListener.class, l);
	}
	
	void addSelectedColumnModelListener(SelectedColumnModelListener l) {
		listenerList.add(SelectedColumnModelListener.class, l);
	}
	
	void removeSelectedColumnModelListener(SelectedColumnModelListener l) {
		listenerList.remove(SelectedColumnModelListener.class, l);
	}
	
	void addSelectedTableModelListener(SelectedTableModelListener l) {
		listenerList.add(SelectedTableModelListener.class, l);
	}
	
	void removeSelectedTableModelListener(SelectedTableModelListener l) {
		listenerList.remove(SelectedTableModelListener.class, l);
	}
	
	void addConditionModelListener(ConditionModelListener l) {
		listenerList.add(ConditionModelListener.class, l);
	}
	
	void removeConditionModelListener(ConditionModelListener l) {
		listenerList.remove(ConditionModelListener.class, l);
	}
	
	void addGroupByModelListener(GroupByModelListener l) {
		listenerList.add(GroupByModelListener.class, l);
	}
	
	void removeGroupByModelListener(GroupByModelListener l) {
		listenerList.remove(GroupByModelListener.class, l);
	}
	
	void addOrderByModelListener(OrderByModelListener l) {
		listenerList.add(OrderByModelListener.class, l);
	}
	
	void removeOrderByModelListener(OrderByModelListener l) {
		listenerList.remove(OrderByModelListener.class, l);
	}
	
	String getDBName() {
		return this.dbName;
	}

	boolean isReadMode() {
		return this.mode == MODE_READ;
	}

	boolean isWriteMode() {
		return this.mode == MODE_WRITE;
	}

	boolean isInParameterMode() {
		return this.mode == MODE_IN_PARAMETER;
	}

	/**
	 * The range is checked first, then the type is checked against the mode: read mode accepts
	 * only select, and write and in-parameter modes accept anything but select. For example, mode
	 * 1 with type 10 throws "mode: 1, statementType: 10". The event fires even when the type is
	 * unchanged.
	 */
	void setStatementType(int statementType) {
		Assert.notLessThan(TYPE_SELECT, statementType, "statementType");
		Assert.notMoreThan(TYPE_DELETE, statementType, "statementType");

		if ((isReadMode() && statementType != TYPE_SELECT) || (isWriteMode() && statementType == TYPE_SELECT) || (isInParameterMode() && statementType == TYPE_SELECT)) {
			throw new IllegalArgumentException("mode: " + this.mode + ", statementType: " + statementType);
		}

		this.statementType = statementType;
		
		fireStatementTypeChanged();
	}

	int getStatementType() {
		return this.statementType;
	}
	
	boolean isSelect() {
		return this.statementType == TYPE_SELECT;
	}

	boolean isInsert() {
		return this.statementType == TYPE_INSERT;
	}

	boolean isUpdate() {
		return this.statementType == TYPE_UPDATE;
	}

	boolean isDelete() {
		return this.statementType == TYPE_DELETE;
	}

	int getRestoreStatementType() {
		return this.restoreStatementType;
	}

	/**
	 * Any int is accepted here. A value outside the four types is rejected only later, by
	 * getRestoreStatementTypeName.
	 */
	void setRestoreStatementType(int restoreStatementType) {
		this.restoreStatementType = restoreStatementType;
	}

	/**
	 * Maps the restore type to its lowercase keyword. For example, TYPE_UPDATE gives "update".
	 */
	String getRestoreStatementTypeName() {
		if (isRestoreStatementTypeSelect()) {
			return TYPE_SELECT_STRING;
		} else if (isRestoreStatementTypeInsert()) {
			return TYPE_INSERT_STRING;
		} else if (isRestoreStatementTypeUpdate()) {
			return TYPE_UPDATE_STRING;
		} else if (isRestoreStatementTypeDelete()) {
			return TYPE_DELETE_STRING;
		} else {
			throw new IllegalArgumentException("restoreStatementType: " + this.restoreStatementType);
		}
	}

	boolean isRestoreStatementTypeSelect() {
		return this.restoreStatementType == TYPE_SELECT;
	}

	boolean isRestoreStatementTypeInsert() {
		return this.restoreStatementType == TYPE_INSERT;
	}

	boolean isRestoreStatementTypeUpdate() {
		return this.restoreStatementType == TYPE_UPDATE;
	}

	boolean isRestoreStatementTypeDelete() {
		return this.restoreStatementType == TYPE_DELETE;
	}

	/**
	 * Despite the "Save" name, this reads the restore field written by
	 * setRestoreTableAliasUtilFirstCharIndex.
	 */
	int getSaveAliasFirstCharIndex() {
		return this.restoreTableAliasUtilFirstCharIndex;
	}
	
	void setRestoreTableAliasUtilFirstCharIndex(int index) {
		this.restoreTableAliasUtilFirstCharIndex = index;
	}
	
	int getSaveAliasIndex() {
		return this.restoreTableAliasUtilIndex;
	}
	
	void setRestoreTableAliasUtilIndex(int index) {
		this.restoreTableAliasUtilIndex = index;
	}

	String[][] getSQLTestVariables() {
		return this.sqlTestVariables;
	}

	String[][] getSQLTestSQLParams() {
		return this.sqlTestSQLParams;
	}

	void setSQLTestVariables(String[][] sqlTestVariables) {
		this.sqlTestVariables = sqlTestVariables;
	}

	void setSQLTestSQLParams(String[][] sqlTestSQLParams) {
		this.sqlTestSQLParams = sqlTestSQLParams;
	}
	
	/**
	 * Returns a new array each call, so changing the array does not change tableList.
	 */
	Table[] getTables() {
		return (Table[])this.tableList.toArray(new Table[0]);
	}
	
	/**
	 * The model registers as the table's listener before storing it, so a later alias change
	 * reaches tableAliasChanged and fires a selected-column event. Duplicates are not rejected.
	 */
	void addTable(Table table) {
		table.addTableListener(this);
		this.tableList.add(table);
	}

	/**
	 * Removes the first equal entry and fires no event.
	 */
	boolean removeTable(Table table) {
		return this.tableList.remove(table);
	}
	
	/**
	 * A linear search that compares names with equals, so the match is case-sensitive. It returns
	 * the first match, or null when none matches.
	 */
	Table getTable(String tableName) {
		Iterator it = this.tableList.iterator();
		while (it.hasNext()) {
			Table table = (Table)it.next();
			if (table.getTableName().equals(tableName)) {
				return table;
			}
		}
		return null;
	}

	boolean containsTable(String tableName) {
		return getTable(tableName) != null;
	}
	
	// Used Table
	Table[] getSelectedTables() {
		return (Table[])this.selectedTableList.toArray(new Table[0]);
	}

	/**
	 * No duplicate check is made; the table is appended and the table event fires.
	 */
	void addSelectedTable(Table table) {
		this.selectedTableList.add(table);
		fireSelectedTableChanged();
	}

	boolean containsSelectedTable(Table table) {
		return this.selectedTableList.contains(table);
	}
	
	/**
	 * Dependent entries are removed in a set order: columns, then conditions, then order-bys, then
	 * group-bys. Each removed item fires its own event, and the table event fires last. Nothing
	 * changes and nothing fires if the table was not selected.
	 */
	boolean removeSelectedTable(Table table) {
		boolean removed = this.selectedTableList.remove(table);
		if (removed) {

			removeRelatedSelectedColumns(table);
			removeRelatedConditions(table);
			removeRelatedOrderBys(table);
			removeRelatedGroupBys(table);

			fireSelectedTableChanged();
		}
		return removed;
	}

	/**
	 * Only the selected-table list is emptied and only the table event fires, unlike the cascade
	 * in removeSelectedTable.
	 */
	void clearSelected() {
		this.selectedTableList.clear();
		fireSelectedTableChanged();
	}

	/**
	 * Returns the table's position in the selected list, or -1 if it is not there.
	 */
	int indexOf(Table table) {
		return this.selectedTableList.indexOf(table);
	}

	void addRestoreSelectedTable(Table table) {
		this.restoreSelectedTableList.add(table);
	}

	Table[] getRestoreSelectedTables() {
		return (Table[])this.restoreSelectedTableList.toArray(new Table[0]);
	}

	/**
	 * A null alias returns the first table with that name. Otherwise both name and alias must
	 * match. For example, with A/"a1" and A/"a2" stored, ("A","a2") gives the second and
	 * ("A",null) gives the first.
	 */
	Table getRestoreSelectedTable(String tableName, String alias) {
		Table[] tables = getRestoreSelectedTables();
		for (int i = 0; i < tables.length; i++) {
			if (tables[i].getTableName().equals(tableName)) {
				if (alias == null) {
					return tables[i];
				} else {
					if (tables[i].getTableAlias().equals(alias)) {
						return tables[i];
					}
				}
			}
		}
		return null;
	}

	/**
	 * A new SelectedColumn is created each call, so the same table and column can appear twice.
	 * The model listens to it so that value edits fire selected-column events.
	 */
	void addSelectedColumn(Table table, String columnName) {
		SelectedColumn selectedColumn = new SelectedColumn(table, columnName);
		if (isInParameterMode()) {
			selectedColumn.setValue(IN_PARAMETER);
		}
		selectedColumn.addSelectedColumnListener(this);
		this.selectedColumnList.add(selectedColumn);
		fireSelectedColumnChanged();
	}

	/**
	 * Only the first entry matching both table and name is removed. The event fires only when an
	 * entry was actually removed.
	 */
	boolean removeSelectedColumn(Table table, String columnName) {
		boolean removed = false;
		SelectedColumn selectedColumn = null;
		Iterator it = this.selectedColumnList.iterator();
		while (it.hasNext()) {
			SelectedColumn col = (SelectedColumn)it.next();
			if (col.getTable().equals(table) && col.getColumnName().equals(columnName)) {
				selectedColumn = col;
				break;
			}
		}
		if (selectedColumn != null) {
			removed = this.selectedColumnList.remove(selectedColumn);

			if (removed) {
				fireSelectedColumnChanged();
			}
		}
		return removed;
	}

	/**
	 * The target index applies after the removal. For example, [a,b,c] with from 0 and to 2
	 * becomes [b,c] and then [b,c,a]. A bad index makes the List call throw
	 * IndexOutOfBoundsException.
	 */
	void moveSelectedColumn(int from, int to) {
		SelectedColumn col = (SelectedColumn)this.selectedColumnList.remove(from);
		this.selectedColumnList.add(to, col);
		fireSelectedColumnChanged();
	}

	SelectedColumn[] getSelectedColumns() {
		return (SelectedColumn[])this.selectedColumnList.toArray(new SelectedColumn[0]);
	}
	
	SelectedColumn getSelectedColumnAt(int index) {
		return (SelectedColumn)this.selectedColumnList.get(index);
	}
	
	void addRestoreSelectedColumn(SelectedColumn selectedColumn) {
		this.restoreSelectedColumnList.add(selectedColumn);
	}

	SelectedColumn[] getRestoreSelectedColumns() {
		return (SelectedColumn[])this.restoreSelectedColumnList.toArray(new SelectedColumn[0]);
	}

	/**
	 * Restored columns are appended after the current ones, with the model attached as listener.
	 * One event fires for the batch, and the restore list is then cleared, so a second call adds
	 * nothing.
	 */
	void addSelectedColumnFromRestoreList() {
		SelectedColumn[] selectedColumns = getRestoreSelectedColumns();
		for (int i = 0; i < selectedColumns.length; i++) {
			selectedColumns[i].addSelectedColumnListener(this);
			this.selectedColumnList.add(selectedColumns[i]);
		}

		fireSelectedColumnChanged();
		
		this.restoreSelectedColumnList.clear();
	}

	/**
	 * Joins are appended in stored order with no sort and no event, and restoreJoinList keeps its
	 * entries.
	 */
	void addJoinRelationshipFromRestoreList() {
		JoinRelationship[] joins = getRestoreJoinRelationships();
		for (int i = 0; i < joins.length; i++) {
			this.joinList.add(joins[i]);
		}
	}
	
	/**
	 * A duplicate needs the same left table, left row, right table and right row, so the same pair
	 * in reverse counts as a new join. The list is re-sorted after each add, and no event fires.
	 */
	boolean addJoinRelationship(Table leftTable, int leftRow, Table rightTable, int rightRow) {
		//check duplicate
		if (hasJoinRelationship(leftTable, leftRow, rightTable, rightRow)) {
			return false;
		}

		JoinRelationship join = new JoinRelationship(leftTable, leftRow, rightTable, rightRow);
		this.joinList.add(join);

		sortJoinRelationships();

		return true;
	}

	/**
	 * The sort runs whether or not anything was removed.
	 */
	boolean removeJoinRelationship(Table leftTable, int leftRow, Table rightTable, int rightRow) {
		boolean removed = false;

		JoinRelationship join = getJoinRelationship(leftTable, leftRow, rightTable, rightRow);
		if (join != null) {
			removed = this.joinList.remove(join);
		}

		sortJoinRelationships();

		return removed;
	}

	JoinRelationship[] getJoinRelationships() {
		return (JoinRelationship[])this.joinList.toArray(new JoinRelationship[0]);
	}

	// Groups joins by right table in first-seen order, then orders each group by right row.
	void sortJoinRelationships() {
		// An empty list returns early and keeps the same list instance.
		if (this.joinList.size() == 0) {
			return;
		}

		// The LinkedHashMap keeps right tables in first-seen order. For example, T2 row 5, T3 row
		// 1, T2 row 2 groups into T2:[5,2] and T3:[1], and ends as T2/2, T2/5, T3/1.
		LinkedHashMap joinMap = new LinkedHashMap();
		Iterator it = this.joinList.iterator();
		while (it.hasNext()) {
			JoinRelationship j = (JoinRelationship)it.next();
			Table joinTable = j.getRightTable();
			if (!joinMap.containsKey(joinTable)) {
				List joinList = new LinkedList();
				joinList.add(j);
				joinMap.put(joinTable, joinList);
			} else {
				((List)joinMap.get(joinTable)).add(j);
			}
		}

		List newJoinList = new LinkedList();
		Iterator it2 = joinMap.keySet().iterator();
		while (it2.hasNext()) {
			Table joinTable = (Table)it2.next();
			List joinList = (List)joinMap.get(joinTable);
			JoinRelationship[] joins = (JoinRelationship[])((List)joinMap.get(joinTable)).toArray(new JoinRelationship[joinList.size()]);
			// Arrays.sort on objects is stable, so joins with equal right rows keep their relative
			// order within a group.
			Arrays.sort(joins, new Comparator() {
		    	public int compare(Object o1, Object o2) {
		    		JoinRelationship jr1 = (JoinRelationship)o1;
		    		JoinRelationship jr2 = (JoinRelationship)o2;
		    		if (jr1 == null || jr2 == null) {
		    			return 0;
		    		} else {
		    			return jr1.getRightRow() - jr2.getRightRow();
		    		}
		    	}
		    });

			newJoinList.addAll(Arrays.asList(joins));
		}
		// The rebuilt list replaces the field instead of being copied back into the old list.
		this.joinList = newJoinList;
	}

	/**
	 * Finds the first join matching all four fields exactly, or returns null.
	 */
	JoinRelationship getJoinRelationship(Table leftTable, int leftRow, Table rightTable, int rightRow) {
		JoinRelationship join = null;
		Iterator it = this.joinList.iterator();
		while (it.hasNext()) {
			JoinRelationship j = (JoinRelationship)it.next();
			if (j.getLeftTable().equals(leftTable) &&
					j.getLeftRow() == leftRow &&
					j.getRightTable().equals(rightTable) &&
					j.getRightRow() == rightRow) {
				join = j;
				break;
			}
		}
		return join;
	}

	/**
	 * A join is included when the table is on either side. The results keep joinList order.
	 */
	JoinRelationship[] getRelatedJoinRelationships(Table table) {
		List list = new ArrayList();
		Iterator it = this.joinList.iterator();
		while (it.hasNext()) {
			JoinRelationship j = (JoinRelationship)it.next();
			if (j.getLeftTable().equals(table) || j.getRightTable().equals(table)) {
				list.add(j);
			}
		}
		return (JoinRelationship[])list.toArray(new JoinRelationship[0]);
	}

	void addRestoreJoinRelationship(JoinRelationship join) {
		this.restoreJoinList.add(join);
	}

	JoinRelationship[] getRestoreJoinRelationships() {
		return (JoinRelationship[])this.restoreJoinList.toArray(new JoinRelationship[0]);
	}
	
	/**
	 * Records both the choice and the fact that it was made.
	 */
	void setJoinInWherePhrase(boolean joinInWherePhrase) {
		this.joinInWherePhrase = joinInWherePhrase;
		this.joinInWherePhraseAsked = true;
	}

	boolean isJoinInWherePhrase() {
		return this.joinInWherePhrase;
	}

	void setNeedJoinBracket(boolean needJoinBracket) {
		this.needJoinBracket = needJoinBracket;
	}

	boolean needJoinBracket() {
		return this.needJoinBracket;
	}
	
	boolean wasJoinInWherePhraseAsked() {
		return this.joinInWherePhraseAsked;
	}

	void setNeedJoinKeyExpression(boolean needJoinKeyExpression) {
		this.needJoinKeyExpression = needJoinKeyExpression;
	}
	
	boolean needJoinKeyExpression() {
		return this.needJoinKeyExpression;
	}


	/**
	 * In in-parameter mode the new condition starts as "=?". The model listens to it so that value
	 * edits fire condition events.
	 */
	void addCondition(SelectedColumn selectedColumn) {
		Condition condition = new Condition(selectedColumn);
		if (isInParameterMode()) {
			condition.setValue(EQUAL + IN_PARAMETER);
		}
		condition.addConditionListener(this);
		
		this.conditionList.add(condition);
		fireConditionChanged();
	}

	/**
	 * Builds the conditions like addCondition but fires one event for the whole batch. An empty
	 * array still fires it.
	 */
	void addConditions(SelectedColumn[] selectedColumns) {
		for (int i = 0; i < selectedColumns.length; i++) {
			Condition condition = new Condition(selectedColumns[i]);
			if (isInParameterMode()) {
				condition.setValue(EQUAL + IN_PARAMETER);
			}
			condition.addConditionListener(this);
			this.conditionList.add(condition);
		}
		fireConditionChanged();
	}
	
	/**
	 * LinkedList.remove(int) throws for an out-of-range index, so false is returned only when the
	 * stored element itself is null.
	 */
	boolean removeConditionAt(int index) {
		Object condition = this.conditionList.remove(index);
		if (condition != null) {
			fireConditionChanged();
		}
		return condition != null;
	}

	boolean removeCondition(Condition condition) {
		boolean removed = this.conditionList.remove(condition);
		if (removed) {
			fireConditionChanged();
		}
		return removed;
	}

	Condition[] getConditions() {
		return (Condition[])this.conditionList.toArray(new Condition[0]);
	}
	
	/**
	 * As with moveSelectedColumn, the target index applies after the removal.
	 */
	void moveCondition(int from, int to) {
		Condition condition = (Condition)this.conditionList.remove(from);
		this.conditionList.add(to, condition);
		fireConditionChanged();
	}

	void addRestoreCondition(Condition condition) {
		this.restoreConditionList.add(condition);
	}

	/**
	 * In in-parameter mode each restored value is overwritten with "=?". The restored conditions
	 * are appended, one event fires, and the restore list is cleared.
	 */
	void addConditionsFromRestoreList() {
		Condition[] conditions = getRestoreConditions();
		for (int i = 0; i < conditions.length; i++) {
			if (isInParameterMode()) {
				conditions[i].setValue(EQUAL + IN_PARAMETER);
			}
			conditions[i].addConditionListener(this);
			this.conditionList.add(conditions[i]);
		}
		
		fireConditionChanged();
		
		this.restoreConditionList.clear();
	}

	Condition[] getRestoreConditions() {
		return (Condition[])this.restoreConditionList.toArray(new Condition[0]);
	}

	void addOrderBy(SelectedColumn selectedColumn) {
		OrderBy orderBy = new OrderBy(selectedColumn);
		this.orderByList.add(orderBy);
		fireOrderByChanged();
	}

	void addOrderBy(SelectedColumn[] selectedColumns) {
		for (int i = 0; i < selectedColumns.length; i++) {
			OrderBy orderBy = new OrderBy(selectedColumns[i]);
			this.orderByList.add(orderBy);
		}
		fireOrderByChanged();
	}

	/**
	 * The event fires even if the removed element is null.
	 */
	boolean removeOrderByAt(int index) {
		Object orderBy = this.orderByList.remove(index);
		fireOrderByChanged();
		return orderBy != null;
	}

	/**
	 * The event fires whether or not the entry was found.
	 */
	boolean removeOrderBy(OrderBy orderBy) {
		boolean removed = this.orderByList.remove(orderBy);
		fireOrderByChanged();
		return removed;
	}

	/**
	 * Always returns true, and the event fires even when the list was already empty.
	 */
	boolean removeAllOrderBy() {
		this.orderByList.clear();
		fireOrderByChanged();
		return true;
	}

	/**
	 * The result is index-aligned with getOrderBys.
	 */
	SelectedColumn[] getOrderByColumns() {
		OrderBy[] orderBys = getOrderBys();
		SelectedColumn[] columns = new SelectedColumn[orderBys.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = orderBys[i].getSelectedColumn();
		}
		return columns;
	}

	OrderBy[] getOrderBys() {
		return (OrderBy[])this.orderByList.toArray(new OrderBy[0]);
	}
	
	void moveOrderBy(int from, int to) {
		OrderBy orderBy = (OrderBy)this.orderByList.remove(from);
		this.orderByList.add(to, orderBy);
		fireOrderByChanged();
	}
	
	/**
	 * Creates a new SelectedColumn for each actual column of each selected table, in table order
	 * and then column order. These objects are not in selectedColumnList and have no model
	 * listener.
	 */
	SelectedColumn[] getOrderByColumnCandidates() {
		Table[] tables = getSelectedTables();
		List list = new ArrayList();
		
		for (int i = 0; i < tables.length; i++) {
			String[] columns = tables[i].getActualColumnNames();
			for (int j = 0; j < columns.length; j++) {
				list.add(new SelectedColumn(tables[i], columns[j]));
			}
		}
		
		return (SelectedColumn[])list.toArray(new SelectedColumn[0]);
	}

	/**
	 * Unlike addOrderBy, this sets the sort direction on the restored entry.
	 */
	void addRestoreOrderBy(SelectedColumn selectedColumn, boolean isAsc) {
		OrderBy orderBy = new OrderBy(selectedColumn);
		orderBy.setAsc(isAsc);
		this.restoreOrderByList.add(orderBy);
	}
	
	/**
	 * Appends the restored order-bys, fires one event, then clears the restore list.
	 */
	void addOrderByFromRestoreList() {
		OrderBy[] orderBys = getRestoreOrderBys();
		for (int i = 0; i < orderBys.length; i++) {
			this.orderByList.add(orderBys[i]);
		}
		fireOrderByChanged();
		
		this.restoreOrderByList.clear();
	}
	
	OrderBy[] getRestoreOrderBys() {
		return (OrderBy[])this.restoreOrderByList.toArray(new OrderBy[0]);
	}
	

	/**
	 * Group-by entries are the SelectedColumn objects themselves, with no wrapper.
	 */
	void addGroupBy(SelectedColumn selectedColumn) {
		this.groupByList.add(selectedColumn);
		fireGroupByChanged();
	}

	void addGroupBy(SelectedColumn[] selectedColumns) {
		for (int i = 0; i < selectedColumns.length; i++) {
			this.groupByList.add(selectedColumns[i]);
		}
		fireGroupByChanged();
	}
	
	/**
	 * The event fires regardless, and a bad index throws from List.remove.
	 */
	boolean removeGroupByAt(int index) {
		Object selectedColumn = this.groupByList.remove(index);
		fireGroupByChanged();
		return selectedColumn != null;
	}

	/**
	 * The event fires whether or not the column was found.
	 */
	boolean removeGroupBy(SelectedColumn selectedColumn) {
		boolean removed = this.groupByList.remove(selectedColumn);
		fireGroupByChanged();
		return removed;
	}

	/**
	 * Always returns true, and the event fires even when the list was already empty.
	 */
	boolean removeAllGroupBy() {
		this.groupByList.clear();
		fireGroupByChanged();
		return true;
	}

	SelectedColumn[] getGroupByColumns() {
		return (SelectedColumn[])this.groupByList.toArray(new SelectedColumn[0]);
	}
	
	void moveGroupBy(int from, int to) {
		SelectedColumn selectedColumn = (SelectedColumn)this.groupByList.remove(from);
		this.groupByList.add(to, selectedColumn);
		fireGroupByChanged();
	}
	

	/**
	 * Called by a SelectedColumn whose value changed.
	 */
	public void valueChanged() {
		fireSelectedColumnChanged();
	}

	/**
	 * Called by a Table whose alias changed. Column display depends on the alias, so it fires a
	 * selected-column event.
	 */
	public void tableAliasChanged() {
		fireSelectedColumnChanged();
	}
	
	/**
	 * Called by a Condition whose value changed.
	 */
	public void conditionValueChanged() {
		fireConditionChanged();
	}

	/**
	 * Called by an OrderBy whose direction changed.
	 */
	public void sortOrderChanged() {
		fireOrderByChanged();
	}


	/**
	 * Matches are collected first and removed in a second pass, because removing from
	 * selectedColumnList while iterating it would throw ConcurrentModificationException. Each
	 * removal fires its own event.
	 */
	private void removeRelatedSelectedColumns(Table table) {
		List list = new ArrayList();
		Iterator it = this.selectedColumnList.iterator();
		while (it.hasNext()) {
			SelectedColumn col = (SelectedColumn)it.next();
			if (col.getTable().equals(table)) {
				list.add(col);
			}
		}
		it = list.iterator();
		while (it.hasNext()) {
			SelectedColumn col = (SelectedColumn)it.next();
			removeSelectedColumn(col.getTable(), col.getColumnName());
		}
	}

	/**
	 * Same two-pass pattern, matching on the table of each condition's selected column.
	 */
	private void removeRelatedConditions(Table table) {
		List list = new ArrayList();
		Iterator it = this.conditionList.iterator();
		while (it.hasNext()) {
			Condition condition = (Condition)it.next();
			if (condition.getSelectedColumn().getTable().equals(table)) {
				list.add(condition);
			}
		}
		it = list.iterator();
		while (it.hasNext()) {
			Condition condition = (Condition)it.next();
			removeCondition(condition);
		}
	}
	
	/**
	 * Same two-pass pattern, matching on the table of each order-by's column.
	 */
	private void removeRelatedOrderBys(Table table) {
		List list = new ArrayList();
		Iterator it = this.orderByList.iterator();
		while (it.hasNext()) {
			OrderBy orderBy = (OrderBy)it.next();
			if (orderBy.getSelectedColumn().getTable().equals(table)) {
				list.add(orderBy);
			}
		}
		it = list.iterator();
		while (it.hasNext()) {
			OrderBy orderBy = (OrderBy)it.next();
			removeOrderBy(orderBy);
		}
	}

	/**
	 * Same two-pass pattern over the group-by columns.
	 */
	private void removeRelatedGroupBys(Table table) {
		List list = new ArrayList();
		Iterator it = this.groupByList.iterator();
		while (it.hasNext()) {
			SelectedColumn col = (SelectedColumn)it.next();
			if (col.getTable().equals(table)) {
				list.add(col);
			}
		}
		it = list.iterator();
		while (it.hasNext()) {
			SelectedColumn col = (SelectedColumn)it.next();
			removeGroupBy(col);
		}
	}
	
	
	/**
	 * Uses the same four-field match as getJoinRelationship, reduced to a yes or no answer.
	 */
	private boolean hasJoinRelationship(Table leftTable, int leftRow, Table rightTable, int rightRow) {
		JoinRelationship join = null;
		Iterator it = this.joinList.iterator();
		while (it.hasNext()) {
			JoinRelationship j = (JoinRelationship)it.next();
			if (j.getLeftTable().equals(leftTable) &&
					j.getLeftRow() == leftRow &&
					j.getRightTable().equals(rightTable) &&
					j.getRightRow() == rightRow) {
				join = j;
				break;
			}
		}
		if (join != null) {
			return true;
		}
		return false;
	}


	/**
	 * getListeners returns an array, so a listener added or removed during notification does not
	 * affect this loop. Each listener gets its own new event object.
	 */
	private void fireStatementTypeChanged() {
		StatementTypeModelListener[] listeners = this.listenerList.getListeners(StatementTypeModelListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].statementTypeChanged(new SQLWizardModelEvent(this));
		}
	}

	private void fireSelectedColumnChanged() {
		SelectedColumnModelListener[] listeners = this.listenerList.getListeners(SelectedColumnModelListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].selectedColumnChanged(new SQLWizardModelEvent(this));
		}
	}

	private void fireSelectedTableChanged() {
		SelectedTableModelListener[] listeners = this.listenerList.getListeners(SelectedTableModelListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].selectedTableChanged(new SQLWizardModelEvent(this));
		}
	}

	private void fireConditionChanged() {
		ConditionModelListener[] listeners = this.listenerList.getListeners(ConditionModelListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].conditionChanged(new SQLWizardModelEvent(this));
		}
	}
	
	private void fireGroupByChanged() {
		GroupByModelListener[] listeners = this.listenerList.getListeners(GroupByModelListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].groupByChanged(new SQLWizardModelEvent(this));
		}
	}

	private void fireOrderByChanged() {
		OrderByModelListener[] listeners = this.listenerList.getListeners(OrderByModelListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].orderByChanged(new SQLWizardModelEvent(this));
		}
	}
}
