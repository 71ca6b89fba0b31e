package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The SQL wizard's select statement, generated from the model.
 */
class SQLWizardTest {

	@Test
	void aSelectWithGroupByAndOrderByGroupsBeforeItSorts() {
		SQLWizardModel model = new SQLWizardModel("db", SQLWizardModel.MODE_READ);
		model.setStatementType(SQLWizardModel.TYPE_SELECT);
		Table table = new Table("orders");
		model.addSelectedTable(table);
		model.addSelectedColumn(table, "customer");
		SelectedColumn column = model.getSelectedColumnAt(0);
		model.addGroupBy(column);
		model.addOrderBy(column);

		assertEquals("SELECT\n\torders.customer\nFROM\n\torders\nGROUP BY\n\torders.customer\nORDER BY\n\torders.customer ASC\n",
				SQLStatementGenerateUtil.generateStatement(model));
	}
}
