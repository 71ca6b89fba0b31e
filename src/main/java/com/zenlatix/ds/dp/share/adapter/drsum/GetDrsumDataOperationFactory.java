/*
 * Builds the settings screen, the input/output description and the runtime operation for fetching
 * report data from a reporting-server resource, which is chosen through the "DRSUM" parameter.
 * createOperationConfigurator registers every parameter first and then attaches observers by
 * parameter key. When the connection, definition file or drillthrough value changes, an observer
 * calls getFirstLineColumnNames, which requests the report as CSV through the resource's HTTP
 * client and fills the columns table from the header row. The output-type observer and the
 * resource observer switch the download parameters between FILE and XML modes. createOperationIO
 * derives an XML schema from the configured column names unless the configuration is in
 * compatibility mode.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.drsum.compat.DrsumCompatPropertyConstraintUtil;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.text.CSVParser;

import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class GetDrsumDataOperationFactory extends GetDataOperationFactory {
	/**
	 * Used as the resource-name regex on the connection constraint, so the picker offers only
	 * resources whose names match it.
	 */
	private final String resourceName;

	public static final String KEY_DEFINE_FILE_NM = "DEFINE_FILE_NM";
	public static final String KEY_OUTPUT_TYPE = "OUTPUT_TYPE";

	/**
	 * Saved configurations store values under these string values, not under the constant names,
	 * so changing a string would stop existing settings from being found.
	 */
	public static final String KEY_DOWNLOAD_FIME_TYPE = "DOWNLOAD_FILE_TYPE";
	public static final String KEY_DOWNLOAD_FIME_NAME = "DOWNLOAD_FILE_NAME";

	public static final String KEY_COLUMNS = "COLUMNS";
	public static final String KEY_COLUMN_NAME = "COLUMN_NAME";

	public static final String KEY_DRILLTHROUGH = "DRILLTHROUGH";

	public static final String KEY_GROUP_CONDITION = "GROUP_CONDITION";
	public static final String KEY_CONDITION_TABLE = "CONDITION_TABLE";
	public static final String KEY_CONDITION_NAME = "CONDITION_NAME";
	public static final String KEY_CONDITION_VALUE = "CONDITION_VALUE";
	public static final String KEY_CONDITION_INPUT_FORMAT = "CONDITION_INPUT_FORMAT";
	public static final String KEY_CONDITION_LANG = "CONDITION_LANG";

	public static final String KEY_GROUP_SUMMARY = "GROUP_SUMMARY";
	public static final String KEY_SUMMARY_TABLE = "SUMMARY_TABLE";
	public static final String KEY_SUMMARY_NAME = "SUMMARY_NAME";

	/**
	 * Returned by getOperationName and also set as the metadata base name, so the two always
	 * agree.
	 */
	public static final String OPERATION_NAME = "drsum_get_data";

	public GetDrsumDataOperationFactory(String resourceName) {
		this.resourceName = resourceName;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		// Starts from the superclass metadata, then overrides the label and base name and turns on
		// PSP support.
		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(Messages.getString("GetDrsumDataOperationFactory.0"));
		meta.setBaseName(OPERATION_NAME);
		meta.setPSPSupported(true);
		return meta;
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
		// The parameters must all be registered before the observers at the end, because the
		// observers fetch them by key. The download and drillthrough builders read the saved
		// OUTPUT_TYPE and DRSUM values, so a reopened configuration starts in the right mode.
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		// Server Connection
		configurator.addResourceParameter("DRSUM", createResourceServerConstraint());

		// Report Definition
		configurator.addSimpleParameter(createDefineFileNmParameter());

		// Report Output Type
		configurator.addSimpleParameter(createOutputTypeParameter());

		// Its enabled state depends on the saved output type, and its item list depends on the
		// saved connection.
		configurator.addSimpleParameter(createDownloadFileTypeParameter(conf, context));

		configurator.addSimpleParameter(createDowloadFileNameParameter(conf));

		// Drill Through
		configurator.addSimpleParameter(createDrillthroughParameter(conf, context));

		// Output Columns
		configurator.addTableParameter(createColumnsTableParameter());

		// Report Conditions
		configurator.addGroup(new ParameterGroup(KEY_GROUP_CONDITION, Res
				.getString(LocalKeys.PROP_TITLE_REPORTING_CONDITION_TAB)));
		// The group is added before the table that names its key, and it places the condition
		// table on its own tab; the summary table below follows the same pattern.
		configurator.addTableParameter(KEY_GROUP_CONDITION, createConditionTableParameter());
		// Report Summaries
		configurator.addGroup(new ParameterGroup(KEY_GROUP_SUMMARY, Res
				.getString(LocalKeys.PROP_TITLE_REPORTING_SUMMARY_TAB)));
		configurator.addTableParameter(KEY_GROUP_SUMMARY, createSummaryTableParameter());
		// The compatibility constraints are added only when the migration kit reports that it is
		// installed.
		MigrationManager migrationManager = context.getProxy(MigrationManager.class);
		if (migrationManager.isMigrationKitInstalled()) {
			DrsumCompatPropertyConstraintUtil.addGetCompatConstraints(configurator);
		}
		// Set Observer
		configurator.setObserver("DRSUM", new ResourceObserver());
		configurator.setObserver(KEY_OUTPUT_TYPE, new OutputTypeObserver());
		configurator.setObserver(KEY_DEFINE_FILE_NM, new DefineFileNmObserver());
		configurator.setObserver(KEY_DRILLTHROUGH, new DrillthroughObserver());

		return configurator;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// The resource name comes from the DRSUM value, with an empty string as the default. The
		// cast requires the resource to be a ReportingServerResource.
		ReportingServerResource resource =
		                                   (ReportingServerResource) context.getResource(conf.getValue("DRSUM")
				                                   .toString(""));
		return new GetDrsumDataOperation(resource, context, conf);
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// Adds the XML output and the row count from getOutput, then the shared error constraint.
		io.addOutput(getOutput(conf, context));
		IOConstraint.addErrorConstraint(io);
	    return io;
	}

	static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		// In compatibility mode no schema is set. Otherwise the schema has one string column for
		// each formatted column name.
		if (!CompatibilityUtil.isCompatibility(conf)) {
			output.setSchema(createOutputSchema(DrsumUtil.getFormatColumnNames(conf)));
		}
		
		// The count output is always returned second, after the XML output.
		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		return new OutputValueConstraint[] { output, count };
	}

	/***
	 * Output XML Schema
	 * 
	 * @param columnNames
	 * @return
	 * @throws Exception
	 */
	static String createOutputSchema(String[] columnNames) throws Exception {
		// Every column is typed as a string, in array order; for example {"Date","Sales"} gives a
		// schema with two string columns, Date then Sales. A null array yields a schema with no
		// columns.
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();

		if (columnNames != null) {
			int i = 0;
			int length = columnNames.length;
			while (i < length) {
				schemaGenerator.addStringColumn(columnNames[i]);
				i++;
			}
		}
		return schemaGenerator.generateXMLSchema();
	}

	/***
	 * Parameter get GROUP_CONDITION
	 * 
	 * @return
	 */
	public static TableParameter createConditionTableParameter() {
		// Each row becomes one condition. getFirstLineColumnNames passes the rows through
		// DrsumUtil.getCondition into the report URL, so editing this table changes which header
		// the columns table receives.
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Res.getString(LocalKeys.PROP_TITLE_REPORTING_CONDITION_LABEL));
		constraint.setDescription(Res.getString(LocalKeys.PROP_TITLE_REPORTING_CONDITION_DESC));
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Key Index");
		constraint.setRowLabelFormat("Key[{0}]");
		constraint.setShortcut("K");

		TableParameter parameter = new TableParameter(KEY_CONDITION_TABLE, constraint);

		// Condition Key
		TableColumn col = new TableColumn(KEY_CONDITION_NAME, new Fillin());
		col.getConstraint().setLabel(Res.getString(LocalKeys.PROP_TITLE_REPORTING_CONDITION_NAME));
		// Only the name column is required. Value, input format and language may be left empty,
		// and the last two may be picked only from their fixed pairs of constants.
		col.getConstraint().setRequired(true);
		parameter.addColumn(col);

		// Condition Value
		col = new TableColumn(KEY_CONDITION_VALUE, new Fillin());
		col.getConstraint().setLabel(Res.getString(LocalKeys.PROP_TITLE_REPORTING_CONDITION_VALUE));
		col.getConstraint().setRequired(false);
		parameter.addColumn(col);

		// Condition Input Data Format
		col =
		       new TableColumn(KEY_CONDITION_INPUT_FORMAT, new Multi(new String[] { DrsumReaderConstants.KEY_NO_DATA_FORMATE,
				       DrsumReaderConstants.KEY_DATA_FORMATE }));
		col.getConstraint().setLabel(Res.getString(LocalKeys.PROP_TITLE_REPORTING_CONDITION_OUTPUT_TYPE));
		col.getConstraint().setRequired(false);
		parameter.addColumn(col);

		// Condition JAPANESE
		col =
		       new TableColumn(KEY_CONDITION_LANG, new Multi(new String[] { DrsumReaderConstants.KEY_USE_JAPANESE,
				       DrsumReaderConstants.KEY_NOT_USE_JAPANESE }));
		col.getConstraint().setLabel(Res.getString(LocalKeys.PROP_TITLE_REPORTING_CONDITION_ISJAPANESE));
		col.getConstraint().setRequired(false);
		parameter.addColumn(col);

		return parameter;
	}

	/***
	 * Parameter get Output Columns
	 * 
	 * @return
	 */
	public static TableParameter createColumnsTableParameter() {
		// A single required name column. getFirstLineColumnNames fills it with one cell per row,
		// and getOutput reads it back through DrsumUtil.getFormatColumnNames to build the schema.
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("ColumnsTableConstraint.Label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("ColumnsTableConstraint.Desc")); //$NON-NLS-1$
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Column Index");
		constraint.setRowLabelFormat("Column[{0}]");

		TableParameter parameter = new TableParameter(KEY_COLUMNS, constraint);

		TableColumn col = new TableColumn(KEY_COLUMN_NAME, new Fillin());
		col.getConstraint().setLabel(Messages.getString("ColumnNameConstraint.Label")); //$NON-NLS-1$
		col.getConstraint().setRequired(true);
		parameter.addColumn(col);

		return parameter;
	}

	/***
	 * Parameter get GROUP_SUMMARY
	 * 
	 * @return
	 */
	public static TableParameter createSummaryTableParameter() {
		// Each row names one summary item. The rows go through DrsumUtil.getSummary and into the
		// report URL when the columns are reloaded.
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Res.getString(LocalKeys.PROP_TITLE_REPORTING_SUMMARY_LABEL));
		constraint.setDescription(Res.getString(LocalKeys.PROP_TITLE_REPORTING_SUMMARY_DESC));
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Edit Index");
		constraint.setRowLabelFormat("Edit[{0}]");
		constraint.setShortcut("E");

		TableParameter parameter = new TableParameter(KEY_SUMMARY_TABLE, constraint);

		// Summaries ColumnsName
		TableColumn col = new TableColumn(KEY_SUMMARY_NAME, new Fillin());
		col.getConstraint().setLabel(Res.getString(LocalKeys.PROP_TITLE_REPORTING_SUMMARY_NAME));
		col.getConstraint().setRequired(true);
		parameter.addColumn(col);

		return parameter;
	}

	/***
	 * Parameter get Server Connection
	 * 
	 * @return
	 */
	private ResourceConstraint createResourceServerConstraint() {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("ConnectionConstratint.Label"));
		constraint.setDescription(Messages.getString("ConnectionConstratint.Desc"));
		constraint.setShortcut("o");
		// Required, and narrowed to resource names that match resourceName.
		constraint.setRequired(true);
		constraint.setResourceNameRegex(this.resourceName);
		return constraint;
	}

	/***
	 * Parameter get Report Definition
	 * 
	 * @return
	 */
	private SimpleParameter createDefineFileNmParameter() {
		// Required; DefineFileNmObserver reloads the columns table whenever this value changes.
		Fillin constraint = new Fillin();
		constraint.setLabel(PropertyKey.DRSUM_REPORT_DEFINE_FILE_NAME.toString());
		constraint.setRequired(true);
		constraint.setShortcut("e");
		constraint.setDescription(PropertyKey.DRSUM_REPORT_DEFINE_FILE_NAME.getDescription());
		return new SimpleParameter(KEY_DEFINE_FILE_NM, constraint);
	}

	/***
	 * Parameter get Report Output Type
	 * 
	 * @return
	 */
	private SimpleParameter createOutputTypeParameter() {
		// The observers compare against these exact strings: ResourceObserver and
		// OutputTypeObserver test equals("FILE") case-sensitively, while the builders below test
		// equalsIgnoreCase("XML").
		Multi constraint = new Multi(new String[] { "FILE", "XML" });
		constraint.setLabel(PropertyKey.OUTPUT_TYPE.toString());
		constraint.setRequired(true);
		constraint.setShortcut("p");
		constraint.setInitialValue("FILE");
		constraint.setDescription(PropertyKey.OUTPUT_TYPE.getDescription());
		return new SimpleParameter(KEY_OUTPUT_TYPE, constraint);
	}

	/***
	 * Parameter get Download File Type
	 * 
	 * @return
	 * @throws Exception
	 */
	private SimpleParameter createDownloadFileTypeParameter(OperationConfiguration conf, OperationContext context)
			throws Exception {
		String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString();
		Multi constraint = new Multi();
		constraint.setLabel(PropertyKey.DOWNLOAD_FILE_TYPE.toString());
		constraint.setRequired(false);
		constraint.setShortcut("t");
		// The item list is asked of the server through the resource factory. A missing resource is
		// turned into ResourceNotFoundException so that it lands in the same catch as any other
		// failure, and every failure falls back to CSV and EXCEL.
		try {
			String referenceName = conf.getValue("DRSUM").toString("");
			ReportingServerResource resource = (ReportingServerResource) context.getResource(referenceName);
			if (resource == null) {
				throw new ResourceNotFoundException(referenceName);
			}
			ReportingServerResourceFactory factory = resource.getFactory();
			Actions.GetOutputFileTypeList outputlistAction = factory.getOutputFileTypeList();
			constraint.setItems(outputlistAction.run());
		} catch (Exception e) {
			constraint.setItems(new Item[] { new Item("CSV"), new Item("EXCEL") });
		}
		// Starts at CSV whichever list was loaded.
		constraint.setInitialValue("CSV");
		constraint.setDescription(PropertyKey.DOWNLOAD_FILE_TYPE.getDescription());
		// In XML mode the parameter is only disabled; its value is kept.
		if (outputType.equalsIgnoreCase("XML")) {
			constraint.setEnabled(false);
		}
		return new SimpleParameter(KEY_DOWNLOAD_FIME_TYPE, constraint);
	}

	/***
	 * Parameter get Download File Name
	 * 
	 * @param conf
	 * @return
	 */
	private SimpleParameter createDowloadFileNameParameter(OperationConfiguration conf) {
		String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString();
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(PropertyKey.DOWNLOAD_FILE_NAME.toString());
		// Required in FILE mode. In XML mode it is both disabled and made optional, so validation
		// does not demand a file name that cannot be entered.
		constraint.setRequired(true);
		constraint.setShortcut("l");
		constraint.setFileExtensions(new String[] { "CSV", "EXCEL" });
		constraint.setDescription(PropertyKey.DOWNLOAD_FILE_NAME.getDescription());
		if (outputType.equalsIgnoreCase("XML")) {
			constraint.setEnabled(false);
			constraint.setRequired(false);
		}
		return new SimpleParameter(KEY_DOWNLOAD_FIME_NAME, constraint);
	}

	/***
	 * Parameter get Drillthrough
	 * 
	 * @param conf
	 * @return
	 * @throws Exception
	 */
	private SimpleParameter createDrillthroughParameter(OperationConfiguration conf, OperationContext context)
			throws Exception {
		// Hidden by default. It is shown only when a connection is selected, resolves to a
		// resource, and the server reports drillthrough support. Unlike the download-type lookup,
		// exceptions from this lookup are not caught and propagate out of
		// createOperationConfigurator.
		Fillin constraint = new Fillin();
		constraint.setLabel(PropertyKey.DRILLTHROUGH.toString());
		constraint.setRequired(false);
		constraint.setShortcut("i");
		constraint.setVisible(false);
		constraint.setDescription(PropertyKey.DRILLTHROUGH.getDescription());
		String referenceName = conf.getValue("DRSUM").toString();
		if (referenceName != null && referenceName.length() != 0) {
			ReportingServerResource resource = (ReportingServerResource) context.getResource(referenceName);
			if (resource != null) {
				ReportingServerResourceFactory factory = resource.getFactory();
				Actions.IsSupportedDrillthrough isSupportedDrillthrough = factory.getIsSupportedDrillthrough();
				constraint.setVisible(isSupportedDrillthrough.run());
			}
		}
		return new SimpleParameter(KEY_DRILLTHROUGH, constraint);
	}

	/***
	 * Observer When Resource Changed
	 */
	private class ResourceObserver implements ParameterObserver {
		/**
		 * Runs when the connection changes. It returns an empty array when no connection is
		 * selected or the lookup fails or returns null; otherwise it refreshes the download type,
		 * drillthrough visibility and columns table, and returns their keys so the configurator
		 * redraws them.
		 */
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			OperationContext context = opConfigurator.getContext();
			Configuration conf = opConfigurator.getConfiguration();
			String referenceName = conf.getValue("DRSUM").toString();
			if (referenceName == null || referenceName.length() == 0) {
				return new String[0];
			}

			ReportingServerResource resource = null;
			try {
				// A failed lookup is swallowed here and handled by the null check below.
				resource = (ReportingServerResource) context.getResource(referenceName);
			} catch (Exception e) {
			}
			if (resource == null) {
				return new String[0];
			}
			ReportingServerResourceFactory factory = resource.getFactory();			
			String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString();
			// The type list is reloaded only in FILE mode. In XML mode the download-type
			// constraint is left as it is.
			if (outputType != null && !outputType.equals("")) {
				SimpleParameter fileTypeParameter = (SimpleParameter) configurator.getParameter(KEY_DOWNLOAD_FIME_TYPE);
				Multi multiType = (Multi) fileTypeParameter.getConstraint();
				if (outputType.equals("FILE")) {
					multiType.setEnabled(true);
					try {
						Actions.GetOutputFileTypeList outputlistAction = factory.getOutputFileTypeList();
						multiType.setItems(outputlistAction.run());
					} catch (Exception e) {
						multiType.setItems(new Item[] { new Item("CSV"), new Item("EXCEL") });
					}
				}
			}

			SimpleParameter drillthrough = (SimpleParameter) configurator.getParameter(KEY_DRILLTHROUGH);
			Fillin fillinType = (Fillin) drillthrough.getConstraint();
			// Not wrapped in a try, so an exception from the server check propagates to the
			// configurator.
			Actions.IsSupportedDrillthrough isSupportedDrillthrough = factory.getIsSupportedDrillthrough();
			boolean setValue = isSupportedDrillthrough.run();
			fillinType.setVisible(setValue);

			// The columns table is replaced by the report header for the new connection. The value
			// may be null or empty, depending on which early return getFirstLineColumnNames takes.
			String[][] columnNames = getFirstLineColumnNames(opConfigurator);
			TableParameter tableParameter = (TableParameter) opConfigurator.getParameter(KEY_COLUMNS);
			tableParameter.setNewValues(columnNames);
			return new String[] { KEY_COLUMNS, KEY_DOWNLOAD_FIME_TYPE, KEY_DRILLTHROUGH };
		}
	}

	private class DrillthroughObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject paramObject, Configurator configurator) throws Exception {
			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			String[][] columnNames = getFirstLineColumnNames(opConfigurator);
			TableParameter tableParameter = (TableParameter) opConfigurator.getParameter(KEY_COLUMNS);
			tableParameter.setNewValues(columnNames);
			return new String[] { KEY_COLUMNS };
		}
	}

	/***
	 * Observer When DEFINE_FILE_NM Changed
	 */
	private class DefineFileNmObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject paramObject, Configurator configurator) throws Exception {
			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			String[][] columnNames = getFirstLineColumnNames(opConfigurator);
			TableParameter tableParameter = (TableParameter) opConfigurator.getParameter(KEY_COLUMNS);
			tableParameter.setNewValues(columnNames);
			return new String[] { KEY_COLUMNS };
		}
	}

	/**
	 * Returns a 0×0 array when the resource cannot be resolved. It returns null when the client,
	 * context name or definition file is missing, or when the CSV has no header. Otherwise it
	 * returns one single-cell row per header column.
	 */
	private String[][] getFirstLineColumnNames(OperationConfigurator opConfigurator) throws Exception {
		OperationContext context = opConfigurator.getContext();
		Configuration conf = opConfigurator.getConfiguration();

		ReportingServerResource resource = null;
		try {
			resource = (ReportingServerResource) context.getResource(conf.getValue("DRSUM").toString(""));
		} catch (Exception e) {
		}
		if (resource == null) {
			return new String[0][0];
		}		
		// Connects first; the client and context name are then read from the same reporting
		// server.
		resource.getReportingServer().connectServer();
		HttpClient client = resource.getReportingServer().getClient();
		if (client == null || "".equals(client)) {
			return null;
		}
		String contextName = resource.getReportingServer().getContextName();
		if (contextName == null || "".equals(contextName)) {
			return null;
		}

		String defineFileNm = conf.getValue(KEY_DEFINE_FILE_NM).toString();
		if (defineFileNm == null || "".equals(defineFileNm)) {
			return null;
		}

		// The definition name goes through DrsumUtil.chgDefineName before it is put into the URL.
		String encodeDefineVal = DrsumUtil.chgDefineName(defineFileNm);

		SimpleParameter simpleParameter = (SimpleParameter) opConfigurator.getParameter(KEY_DOWNLOAD_FIME_TYPE);
		simpleParameter.getCurrentValue();

		// Get Condition
		TableParameter tableParameter = (TableParameter) opConfigurator.getParameter(KEY_CONDITION_TABLE);
		// The current condition and summary rows are read from the configurator, so unsaved edits
		// in those tables affect the request.
		String[][] condition = tableParameter.getCurrentValues();
		ConditionField[] conditionFields = DrsumUtil.getCondition(condition);

		// Get Summary
		TableParameter summaryParameter = (TableParameter) opConfigurator.getParameter(KEY_SUMMARY_TABLE);
		String[][] summary = summaryParameter.getCurrentValues();
		String[] summaryItems = DrsumUtil.getSummary(summary);

		// Drillthrough
		String drillthroughtitle = conf.getValue(KEY_DRILLTHROUGH).toString();
		// An empty drillthrough title is turned into null, so the URL is built without a
		// drillthrough title.
		if (drillthroughtitle == null || "".equals(drillthroughtitle)) {
			drillthroughtitle = null;
		}
	
		ReportingServerResourceFactory factory = resource.getFactory();		
		StructureURL url = new StructureURL(factory, client, conditionFields, summaryItems);
		// Always requests CSV, whatever download type is selected, because only the header row is
		// read.
		String urlResult = url.getURL(contextName, encodeDefineVal, "CSV", drillthroughtitle);
	
		// Read the header line of the CSV report to get the column names
		GetMethod getmethod = new GetMethod(urlResult);
		client.executeMethod(getmethod);
		InputStream in = null;
		try {
			in = getmethod.getResponseBodyAsStream();
			// The response body is decoded as MS932.
			CSVParser parser = new CSVParser(in, "MS932");
	
			String[] formatColumnNames = parser.next(false);
			if (formatColumnNames != null && formatColumnNames.length > 0) {
				// The array is sized to the full header, but filling stops at the first name that
				// contains "<!". For example, the header {"Date","Sales","<!x>","Note"} gives rows
				// {"Date"}, {"Sales"}, {null}, {null}.
				String[][] data = new String[formatColumnNames.length][1];
				int i = 0;
				check: for (String formatColumnName : formatColumnNames) {
					int index = formatColumnName.indexOf("<!");
					if (index != -1) {
						break check;
					}
					data[i][0] = formatColumnName;
					i++;
				}
				return data;
			} else {
				return null;
			}
		} finally {
			// The stream is closed in finally even when parsing throws, because
			// getResponseBodyAsStream may already have opened it.
			if (in != null) {
				in.close();
			}
		}
	}
	
	/***
	 * Observer When OUTPUT_TYPE Changed
	 */
	private class OutputTypeObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject paramObject, Configurator configurator) throws Exception {
			// Get value of Report Ouput Type
			SimpleParameter OutputTypeParam = (SimpleParameter) paramObject;
			String outputType = OutputTypeParam.getCurrentValue();
			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			OperationContext context = opConfigurator.getContext();
			Configuration conf = opConfigurator.getConfiguration();
			if (outputType != null && !outputType.equals("")) {
				SimpleParameter fileTypeParameter = (SimpleParameter) configurator.getParameter(KEY_DOWNLOAD_FIME_TYPE);
				Multi multiType = (Multi) fileTypeParameter.getConstraint();

				SimpleParameter fileNameParameter = (SimpleParameter) configurator.getParameter(KEY_DOWNLOAD_FIME_NAME);
				FileInputFillin fileNm = (FileInputFillin) fileNameParameter.getConstraint();
				// FILE enables the type choice, reloads the type list, and makes the file name
				// enabled and required. Any other non-empty value disables both and makes the file
				// name optional.
				if (outputType.equals("FILE")) {
					multiType.setEnabled(true);
					// A null resource raises NullPointerException on getFactory, which this catch
					// also turns into the CSV and EXCEL fallback.
					try {
						ReportingServerResource resource =
						                                   (ReportingServerResource) context.getResource(conf.getValue(
								                                   "DRSUM").toString(""));
						ReportingServerResourceFactory factory = resource.getFactory();
						Actions.GetOutputFileTypeList outputlistAction = factory.getOutputFileTypeList();
						multiType.setItems(outputlistAction.run());
					} catch (Exception e) {
						multiType.setItems(new Item[] { new Item("CSV"), new Item("EXCEL") });
					}
					fileNm.setRequired(true);
					fileNm.setEnabled(true);
				} else {
					multiType.setEnabled(false);
					fileNm.setRequired(false);
					fileNm.setEnabled(false);
				}
			}
			return new String[] { KEY_DOWNLOAD_FIME_TYPE, KEY_DOWNLOAD_FIME_NAME };
		}
	}
}
