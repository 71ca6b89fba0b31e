package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.sql.ResultSet;
import java.sql.Statement;

/** Statement wrapper
  */
public class BaseDBStatement implements DBStatement
{	private BaseDatabaseConnection con;
	private Statement statement;

	/**
	 * Rejects a null statement or connection up front, so every later call can rely on both being
	 * set until close().
	 */
	public BaseDBStatement(final Statement statement, final BaseDatabaseConnection con) throws Exception
	{	{	Assert.notNull(statement, "Statement");
			Assert.notNull(con, "DatabaseConnection");
		}

		this.statement = statement;
		this.con = con;
	}

	public int executeUpdate(String sql) throws Exception
	{	// assure the argument sql is not null or empty.
		Assert.notNullNorBlank(sql, "SQL statement");

		return getStatement().executeUpdate(sql);
	}

	public boolean execute(String sql) throws Exception
	{	// assure the argument sql is not null or empty.
		Assert.notNullNorBlank(sql, "SQL statement");
	
		return getStatement().execute(sql);
	}

	/**
	 * Unlike execute and executeUpdate, the SQL is not checked here; the result keeps this
	 * statement's connection for per-database metadata and value handling.
	 */
	public DBResult executeQuery(String sql, String name) throws Exception
	{	ResultSet result = getStatement().executeQuery(sql);

		return new BaseDBResult(result, name, con);
	}

	public DBResult selectTable(String tableName) throws Exception
	{	String validTableName = con.getValidTableName(tableName);

		// The caller's unescaped name is passed as the result name, while the escaped form goes
		// into the SQL.
		return executeQuery("SELECT * FROM " + validTableName, tableName);
	}

	// retrieve table structure using the database specific structure query
	public DBResult retrieveTableStructure(String tableName) throws Exception
	{	String validTableName = con.getValidTableName(tableName);

		String structureQuery = con.getTableStructureQuery(validTableName);

		return executeQuery(structureQuery, tableName);
	}

	/**
	 * Safe to call more than once; failures from the driver are swallowed, and both fields are
	 * cleared even when close throws.
	 */
	public void close()
	{	if (statement != null)
		{	try
			{	statement.close();
			}
			catch(Throwable t) { }
			finally
			{	statement = null;
				// Clearing the connection too means a closed wrapper holds no reference to its
				// owner.
				con = null;
			}
		}
	}

	// return statement if it is open or throw an IllegalStateException
	private Statement getStatement() throws Exception
	{	if (statement == null)
			throw new IllegalStateException("Statement is already closed.");

		return statement;
	}

	/**
	 * Closes the statement on collection if the caller never did.
	 */
	public void finalize()
	{	close();
	}
}
