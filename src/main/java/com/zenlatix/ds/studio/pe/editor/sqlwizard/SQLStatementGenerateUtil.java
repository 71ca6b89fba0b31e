/*
 * Builds the text of a SQL statement from the wizard model. The entry method picks one of four
 * generators from the model's statement type: select, insert, update or delete. Each generator
 * reads the arrays it needs from the model once, in its constructor. It then appends clause
 * strings in a fixed order. Every item goes on its own tab-indented line. List items get a comma
 * after every one but the last, and WHERE items get an AND or OR connector. The shared base class
 * supplies the connector that follows each WHERE or join item.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * create SQL Statement
 * 
 *
 */
class SQLStatementGenerateUtil {
	
	private static final String SELECT = "SELECT";  //$NON-NLS-1$
	private static final String FROM = "FROM";  //$NON-NLS-1$
	private static final String WHERE = "WHERE";  //$NON-NLS-1$
	private static final String ORDER_BY = "ORDER BY";  //$NON-NLS-1$
	private static final String GROUP_BY = "GROUP BY";  //$NON-NLS-1$
	private static final String INSERT_INTO = "INSERT INTO";  //$NON-NLS-1$
	private static final String VALUES = "VALUES";  //$NON-NLS-1$
	private static final String UPDATE = "UPDATE";  //$NON-NLS-1$
	private static final String SET = "SET";  //$NON-NLS-1$
	private static final String DELETE = "DELETE";  //$NON-NLS-1$
	
	private static final String COMMA = ",";  //$NON-NLS-1$
	private static final String AND = "AND";  //$NON-NLS-1$
	private static final String OR = "OR";  //$NON-NLS-1$
	private static final String EQUAL = "=";  //$NON-NLS-1$
	private static final String BRACKET_OPEN = "(";  //$NON-NLS-1$
	private static final String BRACKET_CLOSE = ")";  //$NON-NLS-1$
	private static final String SPACE = " ";  //$NON-NLS-1$
	private static final String TAB = "\t";  //$NON-NLS-1$
	private static final String NL = "\n";  //$NON-NLS-1$
	
	private SQLStatementGenerateUtil() {
	}
	
	/**
	 * Checks the statement type in the order select, insert, update, delete and returns the chosen
	 * generator's text; the assertion rejects a null model before any type is checked.
	 */
	static String generateStatement(SQLWizardModel model) {
		Assert.notNull(model, "model");  //$NON-NLS-1$
		
		SQLStatementGenerator generator = null;
		if (model.isSelect()) {
			generator = new SelectStatementGenerator(model);
		} else if (model.isInsert()) {
			generator = new InsertStatementGenerator(model);
		} else if (model.isUpdate()) {
			generator = new UpdateStatementGenerator(model);
		} else if (model.isDelete()) {
			generator = new DeleteStatementGenerator(model);
		}
		
		return generator.generateStatement();
	}		

	/**
	 * Subclasses keep the model and build their text only from the fields filled in their
	 * constructors.
	 */
	private static abstract class SQLStatementGenerator {
		protected final SQLWizardModel model;
		
		SQLStatementGenerator(SQLWizardModel model) {
			this.model = model;
		}
		
		protected abstract String generateStatement();	
		
		/**
		 * Returns the connector written after an item, with a leading space. A join relationship
		 * always gives " AND", and a condition gives " AND" or " OR" from its own isAnd flag. Any
		 * other object gives a lone space. The connector therefore comes from the item before it:
		 * conditions c1 (isAnd false) then c2 give "c1 OR" then "c2".
		 */
		protected String getAndOr(Object obj) {
			if (obj instanceof JoinRelationship) {
				return SPACE + AND;
			} else if (obj instanceof Condition) {
				Condition condition = (Condition) obj;
				boolean and = condition.isAnd();
				String andOr = and ? AND : OR;
				return SPACE + andOr;
			} else {
				return SPACE;
			}
		}	
	}

	/**
	 * Builds SELECT, FROM, optional joins, WHERE, GROUP BY and ORDER BY, one item per tabbed line,
	 * with a comma after every item but the last.
	 */
	private static class SelectStatementGenerator extends SQLStatementGenerator {
		
		private final SelectedColumn[] columns;
		private final Table[] tables;
		private final JoinRelationship[] joins;
		/**
		 * When true, joins are written as WHERE items and no join section follows FROM.
		 */
		private final boolean joinInWherePhrase;
		private final Condition[] conditions;
		private final OrderBy[] orderBys;
		private final SelectedColumn[] groupBys;
		/**
		 * When true, each join phrase is wrapped in parentheses that open in FROM and close in the
		 * join section.
		 */
		private final boolean needJoinBracket;
		
		SelectStatementGenerator(SQLWizardModel model) {
			super(model);
			
			columns = model.getSelectedColumns();
			tables = model.getSelectedTables();
			joins = model.getJoinRelationships();
			joinInWherePhrase = model.isJoinInWherePhrase();
			needJoinBracket = model.needJoinBracket();
			conditions = model.getConditions();
			orderBys = model.getOrderBys();
			groupBys = model.getGroupByColumns();			
		}
		
		@Override
		public String generateStatement() {
			// Absent WHERE, GROUP BY and ORDER BY clauses append empty strings, so they leave no
			// blank lines.
			StringBuilder buffer = new StringBuilder(512);
			
			buffer.append(createSelectPhrase());
			
			buffer.append(createFromPhrase());
			
			buffer.append(createJoinPhrase());
	
			buffer.append(createWherePhrase());
			
			buffer.append(createGroupByPhrase());

			buffer.append(createOrderByPhrase());

			return buffer.toString();
		}	
		
		private String createSelectPhrase() {
			StringBuilder buffer = new StringBuilder(128);
			
			buffer.append(SELECT).append(NL);
			// Example: columns a and b give "SELECT\n\ta,\n\tb\n".
			for (int i = 0; i < columns.length; i++) {
				buffer.append(TAB);
				buffer.append(columns[i].getColumnNameForSelect());
				if (i != columns.length - 1) {
					buffer.append(COMMA);
				}
				buffer.append(NL);
			}
			
			return buffer.toString();
		}
		
		private String createFromPhrase() {
			StringBuilder buffer = new StringBuilder(64);
			
			buffer.append(FROM);
			// With a join section, only the first selected table is written here and the other
			// tables are not listed in FROM.
			if (needsJoinPhrase()) {
				buffer.append(SPACE);
				
				// Writes one "( " per non-key join, and createJoinPhrase writes one " )" per
				// phrase. Each phrase begins at exactly one non-key join, so the brackets balance.
				// Joins [non-key, key, non-key] give "FROM ( ( " here and two phrases that each
				// end with " )".
				if (needJoinBracket) {
					for (int i = 0; i < joins.length; i++) {
						if (joins[i].isJoinKey()) {
							continue;
						}
						
						buffer.append(BRACKET_OPEN).append(SPACE);
					}
				}
				
				buffer.append(NL);
				buffer.append(TAB).append(tables[0].getTableNameWithTableAlias()).append(NL);
			} else {
				buffer.append(NL);
				// Without a join section, every selected table is listed one per line, with a
				// comma after each but the last.
				for (int i = 0; i < tables.length; i++) {
					buffer.append(TAB).append(tables[i].getTableNameWithTableAlias());
					if (i != tables.length - 1) {
						buffer.append(COMMA);
					}
					buffer.append(NL);
				}
			}
			
			return buffer.toString();
		}
		
		private String createJoinPhrase() {
			// Returns an empty string when there are no joins or when the joins go into WHERE.
			if (needsJoinPhrase()) {
				StringBuilder buffer = new StringBuilder(128);
				
				String[] joinPhraseArray = createStringArrayForJoinPhrase();
				
				for (String joinPhrase : joinPhraseArray) {
					buffer.append(joinPhrase);
					if (needJoinBracket) {
						buffer.append(SPACE).append(BRACKET_CLOSE);
					}
					buffer.append(NL);
				}
				
				return buffer.toString();
			} else {
				return "";  //$NON-NLS-1$
			}
		}

		// each non-key join starts a new phrase; following join keys are chained to it with AND
		private String[] createStringArrayForJoinPhrase() {
			List<String> joinPhraseList = new ArrayList<String>();
			
			StringBuilder builder = null;
			for (int i = 0; i < joins.length; i++) {
				// A join key met before any non-key join has no phrase to attach to and is
				// dropped; it is also skipped when counting brackets.
				if (!joins[i].isJoinKey()) {
					if (builder != null) {
						joinPhraseList.add(builder.toString());
					}
					
					builder = new StringBuilder();
					// The builder is added to the list only when the next non-key join starts or
					// after the loop, so a phrase gathers every join key that follows it.
					builder.append(TAB).append(joins[i]);
					continue;
				} else {
					if (builder != null) {
						builder.append(getAndOr(joins[i]));
						builder.append(NL).append(TAB).append(joins[i]);
					}
				}
			}
			
			// The builder is still null when no non-key join exists, and the result is then an
			// empty array.
			if (builder != null) {
				joinPhraseList.add(builder.toString());
			}
			
			return joinPhraseList.toArray(new String[joinPhraseList.size()]);
		}	
		
		private String createWherePhrase() {
			// When joins go into WHERE they count as items, so the clause is written if either
			// joins or conditions are non-empty.
			int count = this.joinInWherePhrase ? this.joins.length + this.conditions.length : 
				this.conditions.length;
			
			if (count == 0) {
				return "";  //$NON-NLS-1$
			}
			
			// Join relationships come first, then conditions.
			Object[] array = getObjectArrayForWherePhrase(count);
			
			StringBuilder buffer = new StringBuilder(64);
			buffer.append(WHERE).append(NL);
			for (int i = 0; i < array.length; i++) {
				buffer.append(TAB).append(array[i].toString());
				
				// Example: join j and conditions c1 (isAnd false) and c2 give "WHERE\n\tj
				// AND\n\tc1 OR\n\tc2\n"; the flag of the last item is never read.
				if (i != array.length - 1) {
					buffer.append(getAndOr(array[i]));
				}
				
				buffer.append(NL);
			}
			
			return buffer.toString();
		}
		
		private String createOrderByPhrase() {
			if (orderBys.length == 0) {
				return "";  //$NON-NLS-1$
			}
			
			StringBuilder buffer = new StringBuilder(64);
			buffer.append(ORDER_BY);
			buffer.append(NL);
			
			for (int i = 0; i < orderBys.length; i++) {
				buffer.append(TAB).append(orderBys[i]);
				if (i != orderBys.length - 1) {
					buffer.append(COMMA);
				}
				buffer.append(NL);
			}
			
			return buffer.toString();
		}

		private String createGroupByPhrase() {
			if (groupBys.length == 0) {
				return "";  //$NON-NLS-1$
			}
			
			StringBuilder buffer = new StringBuilder(64);
			buffer.append(GROUP_BY);
			buffer.append(NL);
			
			for (int i = 0; i < groupBys.length; i++) {
				// Group-by columns use the table-qualified name, while the select list uses
				// getColumnNameForSelect.
				buffer.append(TAB).append(groupBys[i].getColumnNameWithTableName());
				if (i != groupBys.length - 1) {
					buffer.append(COMMA);
				}
				buffer.append(NL);
			}
			
			return buffer.toString();
		}		
		
		
		/**
		 * True only when at least one join exists and joins are not placed in WHERE.
		 */
		private boolean needsJoinPhrase() {
			int count = joins.length;
			if (count > 0) {
				return !this.joinInWherePhrase;
			} else {
				return false;
			}
		}

		private Object[] getObjectArrayForWherePhrase(int count) {
			Object[] array = new Object[count];
			int pos = 0;
			
			if (this.joinInWherePhrase) {
				// Here count is joins.length plus conditions.length, so the two copies fill the
				// array exactly.
				System.arraycopy(this.joins, 0, array, pos, this.joins.length);
				pos += this.joins.length;
			}
			
			System.arraycopy(this.conditions, 0, array, pos, this.conditions.length);
			
			return array;
		}	
	}

	private static class InsertStatementGenerator extends SQLStatementGenerator {
		
		private final Table[] tables;
		private final SelectedColumn[] columns;
		

		InsertStatementGenerator(SQLWizardModel model) {
			super(model);
			
			tables = model.getSelectedTables();
			columns = model.getSelectedColumns();
		}
		
		@Override
		public String generateStatement() {
			StringBuilder buffer = new StringBuilder(256);
			
			buffer.append(createInsertPhrase());
			
			buffer.append(createColumnPhrase());
			
			buffer.append(createValuesPhrase());
	
			return buffer.toString();
		}
		
		/**
		 * Only the first selected table is used, so at least one table must be selected.
		 */
		private String createInsertPhrase() {
			StringBuilder buffer = new StringBuilder(32);
			
			buffer.append(INSERT_INTO);
			buffer.append(SPACE);
			buffer.append(tables[0]);
			buffer.append(SPACE);
			buffer.append(BRACKET_OPEN);  
			buffer.append(NL);
			
			return buffer.toString();
		}
		
		private String createColumnPhrase() {
			StringBuilder buffer = new StringBuilder(64);
			for (int i = 0; i < columns.length; i++) {
				buffer.append(TAB).append(columns[i].getColumnName());
				if (i != columns.length - 1) {
					buffer.append(COMMA);
				}
				buffer.append(NL);
			}
			
			return buffer.toString();
		}
		
		/**
		 * Values are read from the same columns array as the column list, so both lists have the
		 * same length. Columns a and b give "INSERT INTO t (\n\ta,\n\tb\n) VALUES
		 * (\n\tva,\n\tvb\n)".
		 */
		private String createValuesPhrase() {
			StringBuilder buffer = new StringBuilder(128);
			buffer.append(BRACKET_CLOSE);
			buffer.append(SPACE);
			buffer.append(VALUES);
			buffer.append(SPACE);
			buffer.append(BRACKET_OPEN);  
			buffer.append(NL);
			
			for (int i = 0; i < columns.length; i++) {
				buffer.append(TAB).append(columns[i].getValue());
				if (i != columns.length - 1) {
					buffer.append(COMMA);
				}
				buffer.append(NL);
			}
			buffer.append(BRACKET_CLOSE);  
			
			return buffer.toString();
		}	
	}
	
	private static class UpdateStatementGenerator extends SQLStatementGenerator {
		
		private final Table[] tables;
		private final SelectedColumn[] columns;
		private final Condition[] conditions;
	
		
		UpdateStatementGenerator(SQLWizardModel model) {
			super(model);
			
			tables = model.getSelectedTables();
			columns = model.getSelectedColumns();
			conditions = model.getConditions();
		}
		
		@Override
		public String generateStatement() {
			StringBuilder buffer = new StringBuilder(256);
			
			buffer.append(createUpdatePhrase());			
			buffer.append(createSetPhrase());
			buffer.append(createWherePhrase());
			
			return buffer.toString();
		}
		
		private String createUpdatePhrase() {
			StringBuilder buffer = new StringBuilder(32);
					
			buffer.append(UPDATE);
			// Only the first selected table is updated.
			buffer.append(SPACE).append(tables[0]);
			buffer.append(NL);
			
			return buffer.toString();
		}
		
		private String createSetPhrase() {
			StringBuilder buffer = new StringBuilder(64);
			
			buffer.append(SET).append(NL);
			
			// Example: "SET\n\tc1 = v1,\n\tc2 = v2\n".
			for (int i = 0; i < columns.length; i++) {
				buffer.append(TAB).append(columns[i].getColumnName()).append(SPACE).
					append(EQUAL).append(SPACE).append(columns[i].getValue());
				if (i != columns.length - 1) {
					buffer.append(COMMA);
				}
				buffer.append(NL);
			}
			
			return buffer.toString();
		}		
		
		/**
		 * Uses the same layout as the select WHERE clause but with conditions only. With no
		 * conditions the statement gets no WHERE clause.
		 */
		private String createWherePhrase() {
			if (conditions.length == 0) {
				return "";  //$NON-NLS-1$
			}
			
			StringBuilder buffer = new StringBuilder(64);
			buffer.append(WHERE).append(NL);		
			
			for (int i = 0; i < conditions.length; i++) {
				buffer.append(TAB).append(conditions[i]);
				if (i != conditions.length - 1) {
					buffer.append(getAndOr(conditions[i]));
				}
				buffer.append(NL);
			}	
			return buffer.toString();
		}
	}	

	private static class DeleteStatementGenerator extends SQLStatementGenerator {
		
		private final Table[] tables;
		private final Condition[] conditions;
		
		DeleteStatementGenerator(SQLWizardModel model) {
			super(model);
			
			tables = model.getSelectedTables();
			conditions = model.getConditions();
		}
		
		@Override
		public String generateStatement() {
			StringBuilder buffer = new StringBuilder(128);
			
			buffer.append(createDeletePhrase());
			buffer.append(createWherePhrase());
			
			return buffer.toString();
		}
		
		private String createDeletePhrase() {
			StringBuilder buffer = new StringBuilder(32);
						
			buffer.append(DELETE);
			buffer.append(SPACE).append(FROM);
			// Only the first selected table is used.
			buffer.append(SPACE).append(tables[0]);
			buffer.append(NL);
			
			return buffer.toString();
		}
		
		/**
		 * Matches the update generator's WHERE clause line for line.
		 */
		private String createWherePhrase() {
			if (conditions.length == 0) {
				return "";  //$NON-NLS-1$
			}
			
			StringBuilder buffer = new StringBuilder(64);
			buffer.append(WHERE).append(NL);		
			
			for (int i = 0; i < conditions.length; i++) {
				buffer.append(TAB).append(conditions[i]);
				if (i != conditions.length - 1) {
					buffer.append(getAndOr(conditions[i]));
				}
				buffer.append(NL);
			}	
			return buffer.toString();
		}		
	}	
}
