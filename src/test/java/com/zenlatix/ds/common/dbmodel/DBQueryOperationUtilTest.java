/*
 * Checks DBQueryOperationUtil's handling of ?{name} placeholders: finding them, detecting them,
 * rewriting them to JDBC ? markers, and merging rows of parameters and variables with earlier rows
 * or with a type table.
 */
package com.zenlatix.ds.common.dbmodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * SQL parameters (?{name}) of the database query operations.
 */
class DBQueryOperationUtilTest {

	/**
	 * name occurs twice, so it is listed twice in the result.
	 */
	private static final String QUERY = "SELECT * FROM emp WHERE id = ?{id} AND (name = ?{name} OR alias = ?{name})";

	@Test
	void findsTheParametersInOrderOncePerOccurrence() {
		assertArrayEquals(new String[] { "id", "name", "name" }, DBQueryOperationUtil.getSQLParameters(QUERY));
		assertTrue(DBQueryOperationUtil.isSqlParameterIncluded(QUERY));
		// A bare ? is not a named parameter.
		assertFalse(DBQueryOperationUtil.isSqlParameterIncluded("SELECT * FROM emp WHERE id = ?"));
		// null gives an empty array, not null.
		assertArrayEquals(new String[0], DBQueryOperationUtil.getSQLParameters(null));
	}

	@Test
	void normalizesTheParametersToJdbcPlaceholdersAndKeepsTheRest() {
		assertEquals("SELECT * FROM emp WHERE id = ? AND (name = ? OR alias = ?)", DBQueryOperationUtil.normalizeQuery(QUERY));
		// A ? with no {name} after it is left as it is.
		assertEquals("SELECT '?' FROM t", DBQueryOperationUtil.normalizeQuery("SELECT '?' FROM t"));
	}

	@Test
	void keepsTheTypesAndValuesGivenBeforeForNamesStillInTheQuery() {
		// Rows are {name, type, value}. id is still in the query and keeps its type and value,
		// gone is dropped, and the new name gets an empty type and value.
		String[][] previous = { { "id", "int4 (int)", "7" }, { "gone", "text (String)", "x" } };
		assertArrayEquals(new String[][] { { "id", "int4 (int)", "7" }, { "name", "", "" } },
				DBQueryOperationUtil.mergeSqlParamsIfSqlParamNameIsPresent(previous, new String[] { "id", "name" }));
		// With no earlier rows, each name gets a {name, ""} row.
		assertArrayEquals(new String[][] { { "a", "" } },
				DBQueryOperationUtil.mergeVariablesIfPresent(null, new String[] { "a" }));
	}

	@Test
	void takesNamesAndTypesFromTheTypeTableAndValuesFromTheCurrentParameters() {
		String[][] current = { { "id", "int4 (int)", "7" } };
		String[][] typeTable = { { "id", "int8 (long)" }, { "name", "varchar (String)" } };
		// The type table supplies names and types, so int4 becomes int8, while the value 7 is
		// taken from the current row of the same name.
		assertArrayEquals(new String[][] { { "id", "int8 (long)", "7" }, { "name", "varchar (String)", "" } },
				DBQueryOperationUtil.mergeSqlParamsIfNewSqlParamIsPresent(current, typeTable));
	}

	@Test
	void turnsVariableRowsIntoAMap() {
		// A later row for the same name overwrites the earlier one, so a ends as 3.
		Map<String, String> map = DBQueryOperationUtil.toVariableMap(new String[][] { { "a", "1" }, { "b", "2" }, { "a", "3" } });
		assertEquals(Map.of("a", "3", "b", "2"), map);
	}
}
