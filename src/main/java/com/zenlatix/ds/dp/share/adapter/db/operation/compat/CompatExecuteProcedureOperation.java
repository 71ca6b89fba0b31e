/*
 * Runs a stored procedure through a callable statement and returns the generated XML under the
 * "main_data" key. execute creates a fresh XML builder and generator, prepares the call from the
 * formula set beforehand, and registers out parameters. With a target table configured, the input
 * XML is parsed and the inner row handler binds each matching row's columns to named parameters,
 * runs the procedure once per row, and writes its result tables into the shared generator. Without
 * one, the procedure runs once and only its results are written. setStoredProcedureFormula must be
 * called before execute. The statement, generator, builder and table counter are instance fields
 * shared with the handler and reset at the start of each execute.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.compat.CallableStatementDataTypeHandler;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBCallableStatResultsGenerator;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBCallableStatement;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBProcedure;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBXmlGenerator;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBXmlHelperHandler;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.share.adapter.db.compat.ExecuteCallableStatementProperties;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CompatExecuteProcedureOperation extends CompatDBOperation {

	private final ExecuteCallableStatementProperties execProps;
	private final OperationConfiguration configuration;
	private final OperationContext context;
	private final boolean largeData;
	private final CallableStatementDataTypeHandler customHander;

	private DBCallableStatResultsGenerator dbCallStatGen;
	private String storedProcedureFormula;
	private DBCallableStatement dbCstmt;
	private DBXmlGenerator generator;
	private XmlBuilder builder;

	/**
	 * Counts how many times the parsed XML began a table whose name matches the target table;
	 * execute checks it after parsing to log a warning when it stays zero.
	 */
	private int processedTable;
	
	/**
	 * Both constraint methods ignore their arguments, so the declared IO never depends on a chosen
	 * procedure; the input is a single XML constraint.
	 */
	static InputValueConstraint[] getInput(OperationConfiguration conf,DBProcedure[] parameters) throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint();
		return new InputValueConstraint[] { input };
	}
	
	/**
	 * Outputs are declared as the count constraint first, then the XML document.
	 */
	static OutputValueConstraint[] getOutput(OperationConfiguration conf,DBProcedure[] parameters) throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		return new OutputValueConstraint[] { 
			IOConstraint.createCountOutputConstraint(), output};
	}

	protected CompatExecuteProcedureOperation(DatabaseConnection resource,
			OperationConfiguration configuration, OperationContext context,
			boolean largeData) throws Exception {
		super(resource, context);
		Assert.notNull(configuration, "configuration");
		Assert.notNull(context, "context");
		this.configuration = configuration;
		this.context = context;
		this.largeData = largeData;

		execProps = new ExecuteCallableStatementProperties(configuration);

		// Fetched once per operation and may be null; execute installs it on the results generator
		// only when it is non-null.
		customHander = resource.getActionHolder()
				.getGetCallableStatementDataTypeHandlerAction().run();
	}

	public String getStoredProcedureFormula() {
		return storedProcedureFormula;
	}

	public void setStoredProcedureFormula(String storedProcedureFormula) {
		this.storedProcedureFormula = storedProcedureFormula;
	}

	public Map execute(Map inputData) throws Exception {
		try {
			// Reset here because a previous execute on the same instance may have left a count
			// behind.
			processedTable = 0;
			builder = DataBuilderFactory.newXmlBuilder(largeData);
			generator = new DBXmlGenerator(builder);

			String targetTableName = execProps.getTargetTable();
			DatabaseConnection conn = getConnection();

			/*
			 * Use JDBC to execute the given stored procedure
			 */
			log().finest(
					"[PROCEDURE]: " + storedProcedureFormula);
			dbCstmt = conn
					.prepareCall(storedProcedureFormula);
			dbCallStatGen = DBCallableStatResultsGenerator.getGenerator();
			if (customHander != null) {
				dbCallStatGen.setCustomDataTypeHandler(customHander);
			}

			/*
			 * Register Out parameters into dbCalStatGen
			 */
			dbCallStatGen.registerOutParameter(execProps, dbCstmt);
			// A null, empty or whitespace-only target table selects the single-call branch below.
			if (targetTableName != null && !targetTableName.trim().equals("")) {
				// Input data is required only in target table mode; a missing "main_data" entry
				// raises InputDataNotFoundException before anything is executed.
				Object input = inputData.get("main_data");
				if (input == null)
					throw new InputDataNotFoundException();
				XmlParser xmlParser = DataParserFactory.newXmlParser(input);
				DataHandlerImpl dataHandler = new DataHandlerImpl();
				// The helper handler gets the target table name and the inner data handler, which
				// does the parameter binding; its other arguments are null.
				DBXmlHelperHandler dbXMLHandler = new DBXmlHelperHandler(execProps.getTargetTable(),
																		 null,
																		 dataHandler,
																		 (String[][])null);
				XmlParserHelper helper = new XmlParserHelper(dbXMLHandler);
				
				// Construction must be open before parsing, because row callbacks write result
				// tables into this generator while the parser runs.
				generator.beginConstruction(conn.getType(),0,(String [][])null);
				xmlParser.parse(helper);
				generator.endConstruction();
				
				// Zero means no table in the XML matched the target name, so the procedure never
				// ran and the output holds only the empty construction.
				if(processedTable == 0){
					context.log().warn(Messages.getString("log.no.target.table.found.in.xml"));
				}
		        						
			} else {
				// Runs exactly once with no input values bound; only registered out parameters and
				// result sets feed the XML.
				dbCstmt.executeQuery();
				DBResult[] resultArray ;
				/*
				 * No target table: only the procedure's results are turned
				 * into XML.
				 */
				resultArray = dbCallStatGen.generateDBResults(dbCstmt,
						execProps.getParameters(), getConnection());
				try {
					generator.beginConstruction(conn.getType(),0,(String [][])null);
					// Each result is closed and nulled as soon as it is written, so the finally
					// block closes only results left unwritten when an exception stops the loop.
					for (int i = 0; i < resultArray.length; i++) {
						generator.startTable(resultArray[i]
								.getTableName());
						generator.buildStructure(resultArray[i]);
						generator.buildData(resultArray[i]);
						generator.endTable();
						resultArray[i].close();
						resultArray[i] = null;
					}
					generator.endConstruction();
				} finally {
					for (int i = 0; i < resultArray.length; i++) {
						if(resultArray[i] != null){
						resultArray[i].close();
						resultArray[i] = null;
						}
					}
				}
			}
			Map ret = new HashMap();
			// The builder holds the whole document only after endConstruction, which both branches
			// call before reaching this point.
			ret.put("main_data", builder.getResult());
			return ret;
		} finally {
			// Closes the statement on success and on exceptions, in either branch.
			if (dbCstmt != null)
				dbCstmt.close();
		}
	}

	/**
	 * Receives parser callbacks: setTableName when a table starts, row for each row, endTable when
	 * it ends. Only rows between a target table start and its end are bound and executed; rows of
	 * other tables are ignored.
	 */
	private class DataHandlerImpl implements DBXmlHelperHandler.DataHandler {

		private boolean isTargetable = false;
		/**
		 * Number of procedure executions since the latest target table start; reported as the
		 * update count.
		 */
		private int count;			
		ExecuteCallableStatementProperties.Parameter[] paramArray;

		/**
		 * One entry per named procedure parameter, rebuilt each time a target table starts; row
		 * relies on it being set, which isTargetable guarantees.
		 */
		ToBeSetValueInParameter[] setFlags = null;

		public DataHandlerImpl() {
		}

		public void setDBType(String dbType) {
		}

		public void setTableName(String tableName) {
			// Case-insensitive match. Positions are 1-based and unnamed parameters are skipped:
			// names ["ID", "", "NAME"] give entries (1, ID) and (3, NAME), so position 2 never
			// receives a value.
			if (tableName.equalsIgnoreCase(execProps.getTargetTable())) {
				ExecuteCallableStatementProperties.Parameter[] paramArray = execProps.getParameters();
				isTargetable = true;
				count = 0;
				processedTable++;
				List list = new ArrayList();
				for (int i = 0; i < paramArray.length; i++) {
					String paraName = paramArray[i].getName();
					if (paraName != null && !paraName.trim().equalsIgnoreCase("")) {
						list.add(new ToBeSetValueInParameter((i + 1), paraName, false));
					}
				}
				setFlags = (ToBeSetValueInParameter[]) list
						.toArray(new ToBeSetValueInParameter[list
								.size()]);
			}
		}

		public void row(long rowNumber, DBXmlHelperHandler.Column[] columns)
				throws Exception {

			// Rows outside a target table are skipped entirely, with no binding or execution.
			if (!isTargetable) {
				return;
			}

			// Bind each named parameter to the first column with the same name
			for (int i = 0; i < setFlags.length; i++) {
				boolean isNotFound = true;

				// Column names are compared case-insensitively and the first matching column wins
				// because of the break.
				for (int j = 0, jfin = columns.length; j < jfin; j++) {

					if (columns[j].getName().equalsIgnoreCase(
							setFlags[i].getParamName())) {
						if (context.log().isDebugEnabled())
							context.log().debug(
									"Setting value for the No."
											+ setFlags[i].getIndexOfParam()
											+ " parameter, "
											+ setFlags[i].getParamName()
											+ " Value is: "
											+ columns[j].getValue());
						setFlags[i].setSet(true);
						dbCstmt.setParam(rowNumber, setFlags[i]
								.getIndexOfParam(), columns[j].getSQLType(),
								columns[j].getNativeType(), columns[j]
										.getValue());
						isNotFound = false;
						break;
					}
				}

				// A parameter with no matching column only logs a warning; the procedure still
				// runs for this row without a value for that position.
				if (isNotFound) {
					context.log().warn(
							"Parameter[" + setFlags[i].getIndexOfParam() + "]["
									+ setFlags[i].getParamName()
									+ "] not set.");
				}
			}

			// The procedure runs once per row, and its result tables are appended to the same
			// generator, so the XML holds one set of result tables per input row, in row order.
			dbCstmt.executeUpdate();
			count++;
			
			DBResult[] resultArray = dbCallStatGen.generateDBResults(dbCstmt,execProps.getParameters(),getConnection());
			try{
				for (int i = 0; i < resultArray.length; i++) {
					generator.startTable(resultArray[i].getTableName());						
					generator.buildStructure(resultArray[i]);
			    		generator.buildData(resultArray[i]);
					generator.endTable();
					resultArray[i].close();
					resultArray[i] = null;
				}
			}finally{
				for (int i = 0; i < resultArray.length; i++) {
					if(resultArray[i] != null){
						resultArray[i].close();
						resultArray[i] = null;
					}
				}
			}
			// Cleared so values bound for this row do not carry over into the next row.
			dbCstmt.clearParameters();
		}

		/**
		 * Stops processing until another table start matches the target name.
		 */
		public void endTable() {
			isTargetable = false;
		}

		/**
		 * Batching is disabled, so every row is executed individually inside row; the -1 batch
		 * start index goes with that.
		 */
		public boolean supportsBatch() {
			return false;
		}

		public int getBatchStartRowIndex() {
			return -1;
		}

		/**
		 * Pairs a 1-based parameter position with the column name used to find its value.
		 */
		private class ToBeSetValueInParameter {

			private int indexOfParam;
			private String paramName;
			private boolean isSet;

			public int getIndexOfParam() {
				return indexOfParam;
			}

			public void setIndexOfParam(int indexOfParam) {
				this.indexOfParam = indexOfParam;
			}

			public String getParamName() {
				return paramName;
			}

			public void setParamName(String paramName) {
				this.paramName = paramName;
			}

			public boolean isSet() {
				return isSet;
			}

			public void setSet(boolean set) {
				isSet = set;
			}

			public ToBeSetValueInParameter(int indexOfParam, String paramName,
					boolean isSet) {
				this.indexOfParam = indexOfParam;
				this.paramName = paramName;
				this.isSet = isSet;
			}

		}

		/**
		 * Always zero, since rows are only executed as updates and counted in getUpdateCount.
		 */
		public int getInsertCount() {
			return 0;
		}

		public int getUpdateCount() {
			return count;
		}

	}
}
