/*
 * Writes rows from an XML document into database tables, and can create missing tables and update
 * rows that already exist. execute parses the input through an XmlParserHelper whose
 * DBXmlHelperHandler calls back into two handlers. The structure handler records each table's
 * columns, keys, constraints and indices and creates the table when it is absent. The data handler
 * feeds every row to a Query subclass: the plain one inserts singly or in JDBC batches, with or
 * without AUTO_FIX metadata, while the update-supporting one tries an UPDATE by configured key
 * columns and inserts only when nothing changed. Afterwards, tables created in this run are
 * altered in two passes, and the counts are returned as strings.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.compat.BasicTableColumnInfo;
import com.zenlatix.ds.dp.share.adapter.db.compat.BasicTableMetaInfo;
import com.zenlatix.ds.dp.share.adapter.db.compat.BatchInsertErrorRecordsDumper;
import com.zenlatix.ds.dp.share.adapter.db.compat.CheckConstraints;
import com.zenlatix.ds.dp.share.adapter.db.compat.Columns;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBXmlHelperHandler;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.share.adapter.db.compat.ForeignKeys;
import com.zenlatix.ds.dp.share.adapter.db.compat.IncompatibleTargetTableException;
import com.zenlatix.ds.dp.share.adapter.db.compat.NormalIndices;
import com.zenlatix.ds.dp.share.adapter.db.compat.PrimaryKeys;
import com.zenlatix.ds.dp.share.adapter.db.compat.UniqueKeys;
import com.zenlatix.ds.dp.share.adapter.db.compat.UnmachedColumnNameException;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * execute uses tableName only for its opening log message and uses batchInsertSize to choose
 * batching and to size the error dump; the rest of its behaviour comes from OperationConfiguration
 * values read during the run.
 */
public class CompatPutTableDataOperation extends CompatDBOperation {
	/**
	 * Declares one XML input constraint; conf is not consulted.
	 */
	static InputValueConstraint[] getInput(OperationConfiguration conf)
			throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint();
		return new InputValueConstraint[] { input };
	}

	/**
	 * Declares four outputs: the XML output followed by the total, insert and update count
	 * constraints, matching the three count entries execute puts in its result map.
	 */
	static OutputValueConstraint[] getOutput(OperationConfiguration conf)
			throws Exception {

		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		return new OutputValueConstraint[] { output,
				IOConstraint.createCountOutputConstraint(),
				IOConstraint.createInsertCountConstraint(),
				IOConstraint.createUpdateCountConstraint() };
	}

	private String tableName;
	private ColumnObject[] columns;
	private int insertMode = 0;
	/**
	 * Rows per JDBC batch. Batching is chosen only when this is above 1, and a batch variant
	 * executes whenever the row number is a multiple of it.
	 */
	private int batchInsertSize = 500;
	private final DatabaseConnection resource;
	private final OperationContext context;
	private final OperationConfiguration configuration;
	@SuppressWarnings("unused")
	private final int wherePlaceHolderNumber = 0;
	@SuppressWarnings("unused")
	private final static String NULL_FLAG = "1";
	@SuppressWarnings("unused")
	private final static String NOTNULL_FLAG = "0";
	/**
	 * Recomputed by setColumns as the number of columns whose isKey is true.
	 */
	private int keyCount;//number of key columns

	//constructor
	protected CompatPutTableDataOperation(DatabaseConnection resource,
			OperationContext context, OperationConfiguration configuration)
			throws Exception {
		// The super constructor receives resource and context before the null checks below run.
		super(resource, context);
		Assert.notNull(configuration, "configuration");
		Assert.notNull(context, "context");
		this.resource = resource;
		this.context = context;
		this.configuration = configuration;
	}

	//getter and setter
	public String getTableName() {
		return tableName;
	}

	public void setTableName(final String newTableName) {
		tableName = newTableName;
	}

	public ColumnObject[] getColumns() {
		return columns;
	}

	public void setColumns(final ColumnObject[] newColumns) {
		// Replacing the columns also recounts keyCount; for example, three columns with two marked
		// as key give 2. A null array fails when its length is read.
		columns = newColumns;

		//calculate key number again
		int count = 0;
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].isKey()) {
				count++;
			}
		}
		this.keyCount = count;
	}

	public int getInsertMode() {
		return insertMode;
	}

	public void setInsertMode(final int newMode) {
		this.insertMode = newMode;
	}

	public int getInsertSize() {
		return batchInsertSize;
	}

	public void setInsertSize(final int newBatchInsertSize) {
		this.batchInsertSize = newBatchInsertSize;
	}

	/**
	 * Flow: pick a data handler from SUPPORTS_UPDATE and an optional structure handler from
	 * CREATE_FLAG, then parse main_data so the handlers receive structure and rows. After that,
	 * run the deferred ALTER passes and report the counts.
	 */
	public Map execute(final Map inputData) throws Exception {
		OperationContext context = getContext();
		context.log().finfo(
				Messages.getString("CompatPutTableDataOperation.4", tableName));

		// The same data object is handed to the error dumper if parsing fails.
		Object data = inputData.get("main_data");
		XmlParser xmlParser = DataParserFactory.newXmlParser(data);
		DBXmlHelperHandler.DataHandler dataHandler = null;
		if (!configuration.getValue("SUPPORTS_UPDATE")
				.toBoolean()) {
			dataHandler = new DataHandlerImpl();
		} else {

			// Each TABLE_NAMES row names a table in column 0, and the update handler later reads
			// that row's column 1 for key names. A missing table gives an empty array, so no table
			// gets an update statement.
			Configuration.Table targetTable = configuration.getTable("TABLE_NAMES");
			int targetTableCount = 0;
			if (targetTable != null) {
				targetTableCount = targetTable.getRowCount();
			}
			String[] targetTables = new String[targetTableCount];
			for (int i = 0; i < targetTableCount; i++) {
				targetTables[i] = targetTable.getValue(i, 0).toString();
			}
			dataHandler = new DataHandlerImplUpdateSupported(targetTables);
		}

		StructureHandlerImpl structureHandler = null;
		// CREATE_FLAG defaults to true here when unset, so the structure handler exists unless the
		// flag is false; its endTable re-reads the flag without this default.
		if (configuration.getValue("CREATE_FLAG").toBoolean(true)) {
			structureHandler = new StructureHandlerImpl();
		}
		// toStringArray is called without a null check, so COLUMN_NAMES_FROM must be present in
		// the configuration.
		Configuration.Table columnNamesTable = configuration.getTable("COLUMN_NAMES_FROM");
		DBXmlHelperHandler handler = new DBXmlHelperHandler(null,
				structureHandler, dataHandler, columnNamesTable.toStringArray());
		XmlParserHelper helper = new XmlParserHelper(handler);
		try {
			// While the XML is read, the handlers receive their setDBType, setTableName,
			// structure, row and endTable calls, so every insert and update happens inside this
			// call.
			xmlParser.parse(helper);
		} catch (Exception e) {

			// Only the insert-only handler reports batch support. It passes its insertCount, the
			// rows already counted by executed batches, as the start index, together with the
			// batch size and the exception, to the dumper.
			if (dataHandler.supportsBatch()) {
				final BatchInsertErrorRecordsDumper dumper = new BatchInsertErrorRecordsDumper(
						data, dataHandler.getBatchStartRowIndex(),
						batchInsertSize, e);
				// Each failure gets its own directory under the logs directory, made distinct by
				// GID.nextID().
				final String errorLogDirectory = LocalSystem.getLogsDir()
						+ "/error/db_" + GID.nextID();
				context.log().error(
						Messages.getString("put.data.batch.error.file",
								errorLogDirectory));
				dumper.dump(errorLogDirectory);
			}
			// The parse failure is rethrown, with a BatchUpdateException reduced to a plain
			// SQLException.
			throw convertException(e);
		}
		// Alterations run only after all data is loaded, and only for tables created during this
		// run.
		if (structureHandler != null) {
			structureHandler.executeAlterTables();
		}

		int updateCount = dataHandler.getUpdateCount();
		int insertCount = dataHandler.getInsertCount();

		// For example, 3 updated and 7 inserted rows give a count of 10; all three values are
		// stored in the map as strings.
		int count = insertCount + updateCount;
		context.log().info(
				Messages.getString("CompatPutTableDataOperation.7", String
						.valueOf(updateCount))
						+ Messages.getString("CompatPutTableDataOperation.8",
								String.valueOf(insertCount)));

		Map ret = new HashMap();
		ret.put("update_count", String.valueOf(updateCount));
		ret.put("insert_count", String.valueOf(insertCount));
		ret.put("count", String.valueOf(count));

		return ret;
	}

	/**
	 * Copies the message, SQL state, vendor code and stack trace into a new SQLException. The
	 * batch's next exception becomes both the next exception and the cause, so the underlying
	 * driver error stays reachable; other exceptions pass through unchanged.
	 */
	private Exception convertException(final Exception e) {
		if (e instanceof BatchUpdateException) {
			BatchUpdateException batch = (BatchUpdateException) e;
			SQLException sql = new SQLException(batch.getMessage(), batch
					.getSQLState(), batch.getErrorCode());
			sql.setStackTrace(e.getStackTrace());
			if (batch.getNextException() != null) {
				sql.setNextException(batch.getNextException());
				sql.initCause(batch.getNextException());
			}
			return sql;
		} else {
			return e;
		}
	}

	/**
	 * Per-table snapshot of the parsed structure, filled piecemeal by StructureHandlerImpl and
	 * later passed to createTableIfNotExists and alterTable. A null dbType becomes an empty
	 * string, and a null or blank table name fails at once.
	 */
	private final static class Structure {
		final String dbType;
		final String tableName;
		Columns columns;
		PrimaryKeys primaryKeys;
		ForeignKeys foreignKeys;
		UniqueKeys uniqueKeys;
		CheckConstraints constraints;
		NormalIndices indices;

		Structure(final String dbType, final String tableName) {
			if (dbType == null) {
				this.dbType = "";
			} else {
				this.dbType = dbType;
			}
			Assert.notNullNorBlank(tableName, "TableName");
			this.tableName = tableName;
		}
	}

	/**
	 * Collects one Structure per table from the parser callbacks. setTableName starts a new
	 * Structure, so the handle methods for a table must follow it, and dbType must already be set
	 * for it to be captured.
	 */
	private final class StructureHandlerImpl implements DBXmlHelperHandler.StructureHandler {
		private String dbType;
		private Structure structure;
		private final List createdTables = new ArrayList();
		/**
		 * Taken from the outer operation when the handler is constructed.
		 */
		private final OperationContext context = getContext();

		StructureHandlerImpl() {
		}

		public void setDBType(final String dbType) {
			this.dbType = dbType;
		}

		public void setTableName(final String tableName) throws Exception {
			this.structure = new Structure(dbType, tableName);
		}

		public void handleColumns(final Columns columns) throws Exception {
			this.structure.columns = columns;
			// Debug logging walks the cursor to its end, so beforeFirst afterwards rewinds it for
			// table creation; without debug output the cursor is not moved here.
			if (context.log().isDebugEnabled()) {
				context.log().debug("[Table Structure]");
				context.log().debug("[Columns]");
				while (columns.next()) {
					context.log().debug("----------------------");
					context.log().debug("column Name: " + columns.getName());
					context.log().debug(
							"column SQL Type: " + columns.getSQLType());
					context.log().debug(
							"column Native Type: " + columns.getNativeType());
					context.log().debug(
							"column Length" + columns.getLength());
					context.log().debug(
							"column Precision: " + columns.getPrecision());
					context.log().debug("column Scale: " + columns.getScale());
					context.log().debug(
							"column Nullable: " + columns.getNullable());
				}
				columns.beforeFirst();
			}
		}

		public void handlePrimaryKeys(final PrimaryKeys keys) throws Exception {
			this.structure.primaryKeys = keys;
			if (context.log().isDebugEnabled()) {
				context.log().debug("[PrimaryKeys]");
				context.log().debug("----------------------");
				while (keys.next()) {
					context
							.log()
							.debug("Primarykey Name:" + keys.getPrimaryKeyName());
					context.log().debug(
							"PrimaryKey Column Name: " + keys.getColumnName());
					context.log().debug("----------------------");
				}
			}
			// Unlike the other handlers, this rewind runs whether or not debug logging is on.
			keys.beforeFirst();
		}

		public void handleForeignKeys(final ForeignKeys keys) throws Exception {
			this.structure.foreignKeys = keys;
			if (context.log().isDebugEnabled()) {
				context.log().debug("[ForeignKeys]");
				context.log().debug("----------------------");
				while (keys.next()) {
					context.log().debug("ForeignKey Name: " + keys.getName());
					context.log().debug(
							"ForeignKey Column Name: " + keys.getColumnName());
					context.log().debug(
							"ForeignKey Table Name: " + keys.getTableName());
					context.log().debug("PK Name: " + keys.getPKName());
					context.log()
							.debug("PK Column Name: " + keys.getPKColumnName());
					context.log().debug(
							"PK Table Name: " + keys.getPKTableName());
					context.log().debug("----------------------");
				}
				keys.beforeFirst();
			}
		}

		public void handleUniqueKeys(final UniqueKeys keys) throws Exception {
			this.structure.uniqueKeys = keys;
			if (context.log().isDebugEnabled()) {
				context.log().debug("[UniqueKeys]");
				context.log().debug("----------------------");
				while (keys.next()) {
					context.log().debug(
							"UniqueKey Name: " + keys.getConstraintName());
					context.log().debug(
							"UniqueKey Column Name: " + keys.getColumnName());
					context.log()
							.debug("UniqueKey Status: " + keys.getStatus());
					context.log().debug(
							"UniqueKey Table Name: " + keys.getTableName());
					context.log().debug("----------------------");
				}
				keys.beforeFirst();
			}
		}

		public void handleCheckConstraints(final CheckConstraints constraints)
				throws Exception {
			this.structure.constraints = constraints;
			if (context.log().isDebugEnabled()) {
				context.log().debug("[CheckConstraints]");
				context.log().debug("----------------------");
				while (constraints.next()) {
					context.log().debug(constraints.getName());
					context.log().debug(constraints.getCondition());
					context.log().debug(constraints.getStatus());
					context.log().debug(constraints.getTableName());
					context.log().debug("----------------------");
				}
				constraints.beforeFirst();
			}
		}

		public void handleNormalIndices(final NormalIndices indices)
				throws Exception {
			this.structure.indices = indices;
			if (context.log().isDebugEnabled()) {
				context.log().debug("[Indices]");
				context.log().debug("----------------------");
				while (indices.next()) {
					context.log().debug("Index Name: " + indices.getName());
					context.log().debug(
							"Index Column Name: " + indices.getColumnName());
					context.log().debug(
							"Index Non-Unique: " + indices.getNonunique());
					context.log().debug("Index Type: " + indices.getType());
					context.log().debug(
							"Index Table Name: " + indices.getTableName());
					context.log().debug("----------------------");
				}
				indices.beforeFirst();
			}
		}

		/**
		 * Creation is skipped when DISABLE_CREATE_TABLE is true or CREATE_FLAG is false, with no
		 * default here. When no column structure arrived for the table, it is skipped with only a
		 * warning.
		 */
		public void endTable() throws Exception {
			if (configuration.getValue("DISABLE_CREATE_TABLE")
					.toBoolean()) {
				return;
			}
			if (!configuration.getValue("CREATE_FLAG").toBoolean()) {
				return;
			}
			if (this.structure.columns == null) {
				context.log().fwarn(
						Messages.getString(
								"put.data.by.xml.no.structure.not.create.table",
								this.structure.tableName));
			} else {
				DatabaseConnection con = getConnection();
				// Only a table that did not exist yet is recorded, so tables that already existed
				// are not altered later.
				boolean tableCreated = con.createTableIfNotExists(dbType,
						this.structure.tableName, this.structure.columns,
						this.structure.primaryKeys);
				if (tableCreated) {
					context
							.log()
							.finest(
									Messages.getString(
											"put.data.by.xml.created.table",
											this.structure.tableName));
					// createTableIfNotExists reads both cursors, so they are rewound before the
					// Structure is kept for the ALTER passes.
					this.structure.columns.beforeFirst();
					this.structure.primaryKeys.beforeFirst();
					createdTables.add(this.structure);
				}
			}
		}

		/**
		 * Runs alterTable with pass 1 over every created table, in creation order, before pass 2
		 * runs over any of them. Merging the two loops would interleave the passes table by table.
		 */
		void executeAlterTables() throws Exception {
			DatabaseConnection con = getConnection();
			{//first pass
				Iterator iterator = createdTables.iterator();
				Structure structure;
				while (iterator.hasNext()) {
					structure = (Structure) iterator.next();
					context.log().finest(
							Messages.getString(
									"put.data.by.xml.alter.table",
									structure.tableName));
					con.alterTable(structure.dbType, structure.tableName,
							structure.primaryKeys, structure.foreignKeys,
							structure.uniqueKeys, structure.constraints,
							structure.indices, structure.columns,
							1);
				}
			}
			{//second pass
				Iterator iterator = createdTables.iterator();
				Structure structure;
				while (iterator.hasNext()) {
					structure = (Structure) iterator.next();
					context.log().finest(
							Messages.getString(
									"put.data.by.xml.alter.table",
									structure.tableName));
					con.alterTable(structure.dbType, structure.tableName,
							structure.primaryKeys, structure.foreignKeys,
							structure.uniqueKeys, structure.constraints,
							structure.indices, structure.columns,
							2);
				}
			}
		}
	}

	/**
	 * Insert-only handler. The insert strategy is chosen at the first row of each table and
	 * discarded at endTable, so each table can get a different strategy.
	 */
	private final class DataHandlerImpl implements DBXmlHelperHandler.DataHandler {
		private String dbType;
		private String tableName;
		private Insert insert;
		private int insertCount = 0;

		DataHandlerImpl() throws Exception {
		}

		public void setDBType(final String dbType) {
			this.dbType = dbType;
		}

		public void setTableName(final String tableName) throws Exception {
			// A null or empty table name is rejected here, before any row arrives.
			if ((tableName == null) || (tableName.equals(""))) {
				throw new IllegalArgumentException(Messages
						.getString("put.data.by.xml.table.name.not.defined"));
			}
			this.tableName = tableName;
		}

		public void row(final long rowNumber, final DBXmlHelperHandler.Column[] columns)
				throws Exception {
			// Decided at the first row. With AUTO_FIX, the handler asks the connection for the
			// target table's metadata. If that throws, the warning is logged and tableInfo stays
			// null, which falls back to the plain variants.
			if (insert == null) {
				BasicTableMetaInfo tableInfo = null;
				if (configuration.getValue("AUTO_FIX").toBoolean()) {
					context.log().debug(
							"AutoFix is required. Obtaining the target DB table,"
									+ tableName + " metadata info....");
					DatabaseConnection con = getConnection();
					try {
						tableInfo = con.getBasicTableMetaInfo(tableName);
					} catch (Exception e) {
						context.log().warn(
								Messages.getString("log.auto.fix.not.enabled"),
								e);
					}
				}
				// Batching needs batchInsertSize above 1 and every column of this first row
				// accepted by isBatchSupportedFor. With the default of 500 and all types accepted,
				// a BatchInsert or AutoFixBatchInsert is used.
				if ((batchInsertSize > 1) && isBatchSupported(columns)) {
					if (tableInfo == null) {
						insert = new BatchInsert(dbType, tableName,
								batchInsertSize);
					} else {
						insert = new AutoFixBatchInsert(dbType, tableName,
								tableInfo, batchInsertSize);
					}
				} else {
					if (tableInfo == null) {
						insert = new SingleLineInsert(dbType, tableName);
					} else {
						insert = new AutoFixSingleLineInsert(dbType, tableName,
								tableInfo);
					}
				}
			}

			// Batch variants add 0 here until a batch executes; the remainder is counted by the
			// flush in endTable.
			insertCount = insertCount + insert.execute(rowNumber, columns);
		}

		/**
		 * Stops at the first column whose SQL and native type pair the connection cannot batch.
		 */
		private boolean isBatchSupported(final DBXmlHelperHandler.Column[] columns)
				throws Exception {
			DatabaseConnection con = getConnection();
			for (int i = 0; i < columns.length; i++) {
				if (!con.isBatchSupportedFor(columns[i].getSQLType(), columns[i]
						.getNativeType())) {
					return false;
				}
			}
			return true;
		}

		public void endTable() throws Exception {
			// Flushing executes the pending partial batch before the statement is closed. insert
			// is reset so the next table chooses again; a table with no rows leaves insert null
			// and only logs.
			if (insert != null) {
				insertCount = insertCount + insert.flush();
				insert.close();
				insert = null;
			}
			context.log().info(
					Messages.getString("put.data.by.xml.result.in.total",
							String.valueOf(insertCount),
							String.valueOf(insertCount)));
		}

		public boolean supportsBatch() {
			return true;
		}

		/**
		 * The rows already counted by executed batches, which is where the failing batch starts
		 * when parsing throws.
		 */
		public int getBatchStartRowIndex() {
			return insertCount;
		}

		public int getInsertCount() {
			return insertCount;
		}

		public int getUpdateCount() {
			return 0;
		}
	}

	/**
	 * Upsert handler. Statements are set up per table in setTableName, inserts never batch, and an
	 * update is attempted only for tables listed in TABLE_NAMES.
	 */
	private final class DataHandlerImplUpdateSupported implements DBXmlHelperHandler.DataHandler {
		private final String[] updateSupportedTargetTables;
		private String dbType;
		private Insert insert = null;
		private Update update = null;
		private int insertCount = 0;
		private int updateCount = 0;

		DataHandlerImplUpdateSupported(
				final String[] updateSupportedTargetTables) throws Exception {
			// A null list is treated as empty.
			this.updateSupportedTargetTables = (updateSupportedTargetTables != null) ? updateSupportedTargetTables
					: new String[0];
		}

		public void setDBType(final String dbType) {
			this.dbType = dbType;
		}

		public void setTableName(final String tableName) throws Exception {
			// dbType is read here, so setDBType must come before setTableName for the statements
			// to receive it.
			BasicTableMetaInfo tableInfo = null;
			if (configuration.getValue("AUTO_FIX").toBoolean()) {
				context.log().debug(
						"AutoFix is required. Obtaining the target DB table,"
								+ tableName + " metadata info....");
				DatabaseConnection con = getConnection();
				try {
					tableInfo = con.getBasicTableMetaInfo(tableName);
				} catch (Exception e) {
					context.log().warn(
							Messages.getString("log.auto.fix.not.enabled"), e);
				}
			}
			// Always single-line inserts, which is why supportsBatch is false and no error dump is
			// written for this handler.
			if (tableInfo == null) {
				insert = new SingleLineInsert(dbType, tableName);
			} else {
				insert = new AutoFixSingleLineInsert(dbType, tableName,
						tableInfo);
			}

			int i = 0;
			for (int length = updateSupportedTargetTables.length; i < length; i++) {
				// Table names match case-insensitively, and index i selects the same TABLE_NAMES
				// row. Its column 1 holds comma-separated key names, so "ID,CODE" gives two keys;
				// names are not trimmed, so a space after a comma stays part of the name.
				if (updateSupportedTargetTables[i]
						.equalsIgnoreCase(tableName)) {
					Configuration.Table table = configuration.getTable("TABLE_NAMES");
					String primaryKey = table.getValue(i, 1).toString();
					String[] primaryKeys = primaryKey.split(",");
					Assert.notNull(primaryKeys, "PrimaryKeys of [" + i + "]");
					update = new Update(dbType, tableName, primaryKeys);
					break;
				}
			}
		}

		public void row(final long rowNumber, final DBXmlHelperHandler.Column[] columns)
				throws Exception {
			// An update that touches at least one row is counted and the insert is skipped. Zero
			// updated rows, or a table without configured keys, falls through to an insert.
			if (update != null) {
				int updated = update.execute(rowNumber, columns);
				if (updated > 0) {
					updateCount = updateCount + updated;
					return;
				}
			}
			insertCount = insertCount + insert.execute(rowNumber, columns);
		}

		/**
		 * Both flushes return 0 for the single-line statements used here, so they only close. The
		 * logged total is inserts plus updates.
		 */
		public void endTable() throws Exception {
			if (insert != null) {
				insertCount = insertCount + insert.flush();
				insert.close();
				insert = null;
			}
			if (update != null) {
				updateCount = updateCount + update.flush();
				update.close();
				update = null;
			}
			context.log().info(
					Messages.getString("put.data.by.xml.result.in.total",
							String.valueOf(insertCount + updateCount),
							String.valueOf(insertCount)));
		}

		public boolean supportsBatch() {
			return false;
		}

		/**
		 * Returns -1 because nothing is batched, so there is no batch start to report.
		 */
		public int getBatchStartRowIndex() {
			return -1;
		}

		public int getInsertCount() {
			return insertCount;
		}

		public int getUpdateCount() {
			return updateCount;
		}
	}

	/**
	 * Base for every statement. It prepares lazily from the first row's columns and binds later
	 * rows by position, so each row of a table must carry the same columns in the same order.
	 */
	abstract class Query {
		private final String dbType;
		private final String tableName;
		private DBPreparedStatement preparedStatement = null;

		Query(final String dbType, final String tableName) {
			this.dbType = dbType;
			this.tableName = tableName;
		}

		String getDBType() {
			return dbType;
		}

		String getTableName() {
			return tableName;
		}

		int execute(final long rowNumber, final DBXmlHelperHandler.Column[] columns)
				throws Exception {
			if (preparedStatement == null) {
				for (int i = 0, length = columns.length; i < length; i++) {
					String name = columns[i].getName();
					// Every column name must be non-blank before SQL is built, since the names are
					// concatenated directly into it.
					if ((name == null) || (name.trim().equals(""))) {
						throw new IllegalArgumentException(Messages
								.getString("put.data.by.xml.column.name.not.defined"));
					}
				}
				// The connection may adjust the table name before it is placed in the SQL.
				String validTableName = getConnection()
						.getValidTableName(tableName);
				preparedStatement = prepareStatement(columns, dbType,
						validTableName);
			}

			return doProcess(preparedStatement, rowNumber, columns);
		}

		/**
		 * A query that never saw a row has no statement and reports 0.
		 */
		int flush() throws Exception {
			if (preparedStatement == null) {
				return 0;
			}
			return flush(preparedStatement);
		}

		void close() {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
			preparedStatement = null;
		}

		/**
		 * Closes the statement if the query is garbage-collected without close having been called.
		 */
		public void finalize() {
			close();
		}

		abstract DBPreparedStatement prepareStatement(
				DBXmlHelperHandler.Column[] columns, String dbType, String tableName)
				throws Exception;

		abstract int doProcess(DBPreparedStatement preparedStatement,
				long rowNumber, DBXmlHelperHandler.Column[] columns) throws Exception;

		abstract int flush(DBPreparedStatement preparedStatement) throws Exception;
	}

	abstract class Insert extends Query {
		Insert(final String dbType, final String tableName) {
			super(dbType, tableName);
		}

		/**
		 * For example, columns A and B on table T give "insert into T (A, B) values ( ?, ?)".
		 */
		DBPreparedStatement prepareStatement(
				final DBXmlHelperHandler.Column[] columns, final String dbType,
				final String tableName) throws Exception {
			int columnLength = columns.length;
			Assert.notLessThan(0, columnLength, "columns");

			StringBuilder sql = new StringBuilder();

			sql.append("insert into ");
			sql.append(tableName);
			sql.append(" (");
			sql.append(columns[0].getName());
			for (int i = 1; i < columnLength; i++) {
				sql.append(", ");
				sql.append(columns[i].getName());
			}
			sql.append(") values ( ?");
			for (int i = 1; i < columnLength; i++) {
				sql.append(", ?");
			}
			sql.append(")");

			DBPreparedStatement preparedStatement = getConnection()
					.prepareStatement(sql.toString());
			preparedStatement.setDBTypeForParam(dbType);
			return preparedStatement;
		}

		/**
		 * Binds parameters 1-based in column order using each input column's own SQL and native
		 * types, then lets the subclass execute or queue the row.
		 */
		int doProcess(final DBPreparedStatement preparedStatement,
				final long rowNumber, final DBXmlHelperHandler.Column[] columns) throws Exception {
			int length = columns.length;
			for (int i = 0; i < length; i++) {
				preparedStatement.setParam(rowNumber, i + 1,
						columns[i].getSQLType(), columns[i].getNativeType(),
						columns[i].getValue());
			}
			return doProcess(preparedStatement, rowNumber);
		}

		abstract int doProcess(DBPreparedStatement preparedStatement,
				long rowNumber) throws Exception;
	}

	/**
	 * Binds each value with the target column's JDBC type, native type and precision, looked up by
	 * input column name, instead of the types carried in the input.
	 */
	abstract class AutoFixInsert extends Insert {
		private final BasicTableMetaInfo targetTableInfo;

		AutoFixInsert(final String dbType, final String tableName,
				final BasicTableMetaInfo targetTableInfo) {
			super(dbType, tableName);
			this.targetTableInfo = targetTableInfo;
		}

		int doProcess(final DBPreparedStatement preparedStatement,
				final long rowNumber, final DBXmlHelperHandler.Column[] columns) throws Exception {
			for (int i = 0; i < columns.length; i++) {
				BasicTableColumnInfo targetColumn = targetTableInfo
						.getTheMatchedColumn(columns[i].getName());
				// A column absent from the target table aborts the row with
				// IncompatibleTargetTableException; parameters already bound for earlier columns
				// of that row remain set.
				if (targetColumn == null) {
					throw new IncompatibleTargetTableException(
							"The target database table's structure is incompatible with"
									+ "the input data: \n The input data's column: "
									+ columns[i].getName()
									+ "\n can not be found in the target table."
									+ getTableName()
									+ "\nCorrect the input column name first.");
				}
				preparedStatement.autoFixSetParam(rowNumber, i + 1,
						targetColumn.getJDBCType(), targetColumn
								.getNativeType(), targetColumn.getPrecision(),
						columns[i].getValue());
			}
			return doProcess(preparedStatement, rowNumber);
		}
	}

	final class BatchInsert extends Insert {
		private final int batchInsertSize;

		BatchInsert(final String dbType, final String tableName,
				final int batchInsertSize) {
			super(dbType, tableName);

			Assert.greaterThan(0, batchInsertSize, "batchInsertSize");
			this.batchInsertSize = batchInsertSize;
		}

		int doProcess(final DBPreparedStatement preparedStatement, final long rowNumber)
				throws Exception {
			// Every row is queued. With size 500, rows numbered 500, 1000 and so on trigger
			// executeBatch, whose array has one entry per queued statement, so 500 is counted
			// rather than the rows each statement affected.
			preparedStatement.addBatch();
			if ((rowNumber % batchInsertSize) != 0) {
				return 0;
			}

			int[] result = preparedStatement.executeBatch();
			return result.length;
		}

		int flush(final DBPreparedStatement preparedStatement) throws Exception {
			// Executes whatever was queued since the last multiple; for example, 200 rows remain
			// after row 1000 in a 1200-row table.
			int[] result = preparedStatement.executeBatch();
			return result.length;
		}
	}

	final class SingleLineInsert extends Insert {
		SingleLineInsert(final String dbType, final String tableName) {
			super(dbType, tableName);
		}

		int doProcess(final DBPreparedStatement preparedStatement, final long rowNumber)
				throws Exception {
			// executeUpdate returns the affected row count, and clearing the parameters keeps this
			// row's values from carrying into the next.
			int i = preparedStatement.executeUpdate();
			preparedStatement.clearParameters();
			return i;
		}

		/**
		 * Nothing is ever queued, so there is nothing to flush.
		 */
		int flush(final DBPreparedStatement preparedStatement) {
			return 0;
		}
	}

	final class AutoFixBatchInsert extends AutoFixInsert {
		private final int batchInsertSize;

		AutoFixBatchInsert(final String dbType, final String tableName,
				final BasicTableMetaInfo targetTableInfo, final int batchInsertSize) {
			super(dbType, tableName, targetTableInfo);

			Assert.greaterThan(0, batchInsertSize, "batchInsertSize");
			this.batchInsertSize = batchInsertSize;
		}

		int doProcess(final DBPreparedStatement preparedStatement, final long rowNumber)
				throws Exception {
			// Same batching rule as BatchInsert, with values bound through the AutoFix metadata
			// path.
			preparedStatement.addBatch();
			if ((rowNumber % batchInsertSize) != 0) {
				return 0;
			}
			int[] result = preparedStatement.executeBatch();
			return result.length;
		}

		int flush(final DBPreparedStatement preparedStatement) throws Exception {
			int[] result = preparedStatement.executeBatch();
			return result.length;
		}
	}

	final class AutoFixSingleLineInsert extends AutoFixInsert {
		AutoFixSingleLineInsert(final String dbType, final String tableName,
				final BasicTableMetaInfo targetTableInfo) {
			super(dbType, tableName, targetTableInfo);
		}

		int doProcess(final DBPreparedStatement preparedStatement, final long rowNumber)
				throws Exception {
			// Executes each row at once, like SingleLineInsert, but with values bound through the
			// AutoFix metadata.
			int i = preparedStatement.executeUpdate();
			preparedStatement.clearParameters();
			return i;
		}

		int flush(final DBPreparedStatement preparedStatement) {
			return 0;
		}
	}

	/**
	 * An UPDATE keyed by the configured primary key columns; every other input column goes into
	 * the SET list.
	 */
	final class Update extends Query {
		private final String[] primaryKeys;
		private int[] primaryKeyIndices;
		private int[] valueIndices;

		Update(final String dbType, final String tableName,
				final String[] primaryKeys) {
			super(dbType, tableName);
			this.primaryKeys = primaryKeys;
		}

		DBPreparedStatement prepareStatement(
				final DBXmlHelperHandler.Column[] columns, final String dbType,
				final String tableName) throws Exception {
			int columnLength = columns.length;
			// At least one non-key column is required, so two keys need at least three columns.
			if (columnLength <= primaryKeys.length) {
				throw new IllegalArgumentException(
						"Parameter length must be greater than PrimaryKey length["
								+ primaryKeys.length + "].");
			}
			this.primaryKeyIndices = new int[primaryKeys.length];

			boolean[] keyColumns = new boolean[columnLength];
			int i = 0;
			// Each key name must match an input column case-insensitively. Its position is stored
			// in primaryKeyIndices, and the column is marked so it is left out of the SET list.
			for (int length = primaryKeys.length; i < length; i++) {
				boolean found = false;
				for (int j = 0; j < columnLength; j++) {
					if (primaryKeys[i].equalsIgnoreCase(columns[j].getName())) {
						this.primaryKeyIndices[i] = j;
						keyColumns[j] = true;
						found = true;
						break;
					}
				}
				if (!found) {
					throw new UnmachedColumnNameException(
							"Input Xml must contain the column elemnet named ["
									+ primaryKeys[i] + "]");
				}
			}

			this.valueIndices = new int[columnLength - primaryKeys.length];
			String[] valueColumnNames = new String[this.valueIndices.length];
			int columnIndex = 0;
			int valueCount = this.valueIndices.length;
			// Collects the non-key positions in order, and the asserts keep columnIndex inside the
			// column array while key columns are skipped. For example, columns ID, NAME and AGE
			// with key ID give valueIndices 1 and 2.
			for (int k = 0; k < valueCount; k++) {
				Assert.lessThan(keyColumns.length, columnIndex, "columnIndex");
				while (keyColumns[columnIndex]) {
					columnIndex++;
					Assert
							.lessThan(keyColumns.length, columnIndex,
									"columnIndex");
				}
				this.valueIndices[k] = columnIndex;
				valueColumnNames[k] = columns[columnIndex].getName();
				columnIndex++;
			}
			StringBuilder sql = new StringBuilder();
			sql.append("update ");
			sql.append(tableName);
			sql.append(" set ");
			sql.append(valueColumnNames[0]);
			sql.append(" = ?");

			for (int k = 1, valueNameCount = valueColumnNames.length; k < valueNameCount; k++) {
				sql.append(", ");
				sql.append(valueColumnNames[k]);
				sql.append(" = ?");
			}
			// The WHERE clause uses the key names as configured, not the input's spelling.
			// Continuing the example, the SQL is "update T set NAME = ?, AGE = ? where ID = ?".
			sql.append(" where ");
			sql.append(primaryKeys[0]);
			sql.append(" = ?");
			for (int k = 1, primaryKeyCount = primaryKeys.length; k < primaryKeyCount; k++) {
				sql.append(" and ");
				sql.append(primaryKeys[k]);
				sql.append(" = ?");
			}

			DBPreparedStatement preparedStatement = getConnection()
					.prepareStatement(sql.toString());
			preparedStatement.setDBTypeForParam(dbType);
			return preparedStatement;
		}

		int doProcess(final DBPreparedStatement preparedStatement,
				final long rowNumber, final DBXmlHelperHandler.Column[] columns) throws Exception {
			// SET parameters take positions 1..n in valueIndices order, and key parameters follow
			// from n+1; in the example, NAME is 1, AGE is 2 and ID is 3.
			for (int i = 0, length = this.valueIndices.length; i < length; i++) {
				DBXmlHelperHandler.Column target = columns[this.valueIndices[i]];
				preparedStatement.setParam(rowNumber, i + 1, target
						.getSQLType(), target.getNativeType(), target.getValue());
			}
			int pkStartIndex = this.valueIndices.length + 1;
			for (int i = 0; i < this.primaryKeyIndices.length; i++) {
				DBXmlHelperHandler.Column target = columns[this.primaryKeyIndices[i]];
				preparedStatement.setParam(rowNumber, pkStartIndex + i, target
						.getSQLType(), target.getNativeType(), target.getValue());
			}
			// The affected row count decides whether the upsert handler inserts instead, since
			// zero means no matching row.
			int i = preparedStatement.executeUpdate();
			preparedStatement.clearParameters();
			return i;
		}

		int flush(final DBPreparedStatement preparedStatement) {
			return 0;
		}
	}
}
