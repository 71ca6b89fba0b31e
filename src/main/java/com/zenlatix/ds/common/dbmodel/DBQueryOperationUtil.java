package com.zenlatix.ds.common.dbmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the SQL parameters of database query operations. An SQL parameter is written in the
 * query as <code>?{name}</code>; before the query is prepared each one becomes a plain JDBC
 * placeholder <code>?</code> and its value is bound by position.
 * <p>
 * The tables handled here are rows of strings: variables are {name, value}, SQL parameters are
 * {name, type, value}, and the type table of an operation is {name, type}.
 */
public final class DBQueryOperationUtil {

	/**
	 * An SQL parameter in the query text; group 1 is its name, up to the first closing brace.
	 */
	private static final Pattern SQL_PARAMETER = Pattern.compile("\\?\\{(.+?)\\}", Pattern.DOTALL);

	private DBQueryOperationUtil() {
	}

	/**
	 * Returns the names of the SQL parameters of a query in the order they occur, one entry per
	 * occurrence (a name used twice is returned twice, as it is bound twice).
	 *
	 * @param query the query; null gives an empty array
	 * @return the parameter names
	 */
	public static String[] getSQLParameters(String query) {
		List<String> names = new ArrayList<>();
		if (query != null) {
			// Matches are reluctant: "?{a} = ?{b}" gives a and b, not one name "a} = ?{b". An
			// empty "?{}" is not a parameter.
			Matcher matcher = SQL_PARAMETER.matcher(query);
			while (matcher.find()) {
				names.add(matcher.group(1));
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Tells whether the query holds at least one SQL parameter.
	 *
	 * @param query the query; null gives false
	 * @return true if the query has an SQL parameter
	 */
	public static boolean isSqlParameterIncluded(String query) {
		return query != null && SQL_PARAMETER.matcher(query).find();
	}

	/**
	 * Replaces every SQL parameter <code>?{name}</code> of a query with a JDBC placeholder
	 * <code>?</code>; the rest of the text is kept as written.
	 *
	 * @param query the query
	 * @return the query ready to be prepared
	 */
	public static String normalizeQuery(String query) {
		if (query == null) {
			return null;
		}
		// "x = ?{a} or y = ?{a}" becomes "x = ? or y = ?". That is two placeholders, matching the
		// two names getSQLParameters returns. "?" holds no $ or \, so replaceAll inserts it
		// literally.
		return SQL_PARAMETER.matcher(query).replaceAll("?");
	}

	/**
	 * Builds the variable rows {name, value} for the given names, keeping the value a name had
	 * in the previous rows and giving new names an empty value.
	 *
	 * @param previousVariables the rows given last time; may be null
	 * @param variableNames the names now in the query
	 * @return one row per name, in the order of the names
	 */
	public static String[][] mergeVariablesIfPresent(String[][] previousVariables, String[] variableNames) {
		if (variableNames == null) {
			// An empty array, never null, so callers can loop without a check.
			return new String[0][];
		}
		String[][] result = new String[variableNames.length][];
		for (int i = 0; i < variableNames.length; i++) {
			// If a name is repeated in the previous rows, the first row wins.
			String[] previous = findRow(previousVariables, variableNames[i]);
			// A name not found gets "" as value, since cell reads a null row as empty.
			result[i] = new String[] { variableNames[i], cell(previous, 1) };
		}
		return result;
	}

	/**
	 * Builds the SQL parameter rows {name, type, value} for the given names, keeping the type and
	 * value a name had in the previous rows and leaving both empty for new names.
	 *
	 * @param previousSqlParams the rows given last time; may be null
	 * @param sqlParamNames the SQL parameter names now in the query
	 * @return one row per name, in the order of the names
	 */
	public static String[][] mergeSqlParamsIfSqlParamNameIsPresent(String[][] previousSqlParams, String[] sqlParamNames) {
		if (sqlParamNames == null) {
			// An empty array, never null.
			return new String[0][];
		}
		String[][] result = new String[sqlParamNames.length][];
		for (int i = 0; i < sqlParamNames.length; i++) {
			String[] previous = findRow(previousSqlParams, sqlParamNames[i]);
			// A name occurring twice gets two rows with the same type and value.
			result[i] = new String[] { sqlParamNames[i], cell(previous, 1), cell(previous, 2) };
		}
		return result;
	}

	/**
	 * Builds the SQL parameter rows {name, type, value} from the type table of an operation: the
	 * names and types come from the type table, the value a name had in the current SQL parameter
	 * rows is kept and new names get an empty value.
	 *
	 * @param currentSqlParams the current SQL parameter rows; may be null
	 * @param typeTable the rows {name, type} of the type table; may be null
	 * @return one row per row of the type table
	 */
	public static String[][] mergeSqlParamsIfNewSqlParamIsPresent(String[][] currentSqlParams, String[][] typeTable) {
		if (typeTable == null) {
			return new String[0][];
		}
		String[][] result = new String[typeTable.length][];
		for (int i = 0; i < typeTable.length; i++) {
			String name = cell(typeTable[i], 0);
			String[] current = findRow(currentSqlParams, name);
			// The type always comes from the type table; only the value is carried over.
			result[i] = new String[] { name, cell(typeTable[i], 1), cell(current, 2) };
		}
		return result;
	}

	/**
	 * Turns variable rows {name, value} into a map; with a duplicate name the last value wins.
	 *
	 * @param variables the rows; may be null
	 * @return name to value
	 */
	public static Map<String, String> toVariableMap(String[][] variables) {
		Map<String, String> map = new HashMap<>();
		if (variables != null) {
			for (String[] variable : variables) {
				// A null or short row puts "" as key or value, so the map never holds null.
				map.put(cell(variable, 0), cell(variable, 1));
			}
		}
		return map;
	}

	/**
	 * Returns the first row whose first cell is the name, or null.
	 */
	private static String[] findRow(String[][] rows, String name) {
		// A null name matches nothing.
		if (rows == null || name == null) {
			return null;
		}
		for (String[] row : rows) {
			// Null and empty rows are skipped.
			if (row != null && row.length > 0 && name.equals(row[0])) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Returns a cell of a row, or "" when the row is null, too short or the cell is null.
	 */
	private static String cell(String[] row, int index) {
		// Never returns null, so merged rows hold no null cells.
		if (row == null || row.length <= index || row[index] == null) {
			return "";
		}
		return row[index];
	}
}
