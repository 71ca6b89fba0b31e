/*
 * Describes and creates the "get area data" Excel operation. The constructor reads two
 * compatibility flags from component properties. createOperation copies the COLUMNS table, target
 * name, skip-first-line and read-metadata settings, plus those flags, into ExcelAdapterProperties.
 * It then delegates to a handler chosen by file type. setupConfigurator adds the area-name and
 * info parameters and two observers: a new file path refreshes the area list and metadata option,
 * and a new target name enables schema refresh only when format data is found.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class GetAreaDataOperationFactory extends GetExcelDataOperationFactory {

    /**
     * Both flags default to false and change only when component properties are supplied.
     */
    private boolean getNumberCellContentCompatEnabled = false;

    private boolean emptyDateCellNotNull = false;

    public GetAreaDataOperationFactory(ComponentProperties props) {
        if (props != null) {
            getNumberCellContentCompatEnabled = props.getBooleanProperty(
                    KEY_GET_NUMBER_CELL_CONTENT_COMPAT_ENABLED, Boolean.FALSE.toString());
            emptyDateCellNotNull = props.getBooleanProperty(
                    KEY_EMPTY_DATE_CELL_NOT_NULL, Boolean.FALSE.toString());
        }
    }

    public String getOperationName() {
        return GET_AREA_DATA_OPERATION_NAME;
    }

    /**
     * Declares the data, count and file-path outputs and then the shared error constraint.
     */
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        io.addOutput(getOutput(conf));
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * Each COLUMNS row gives one schema column, taken in table order. The outputs come back as
     * main XML data, row count and file path, in that order.
     */
    private static OutputValueConstraint[] getOutput(OperationConfiguration conf)
            throws Exception {
        XMLOutput mainData = IOConstraint.createXmlOutputConstraint();
        IntegerOutput outputCount = IOConstraint.createCountOutputConstraint();
        StringOutput outputFilePath = IOConstraint.createFilePathOutputConstraint();

        Configuration.Table format = conf.getTable("COLUMNS");
        String[] columnTypes = new String[format.getRowCount()];
        String[] columnNames = new String[format.getRowCount()];
        int count = format.getRowCount();
        for (int i = 0; i < count; i++) {
            columnTypes[i] = format.getValue(i, "COLUMN_TYPE").toString();
            columnNames[i] = format.getValue(i, "COLUMN_NAME").toString();
        }
        mainData.setSchema(ExcelAdapterUtil.createInXMLSchema(columnTypes, columnNames));

        return new OutputValueConstraint[] { mainData, outputCount, outputFilePath};
    }

    /**
     * The COLUMN_NAME and COLUMN_TYPE arrays are stored as String arrays. GetAreaDataOperation
     * casts COLUMN_TYPE back to String[], so the stored type must stay an array. The handler, and
     * so the operation's class, depends on whether FILE_PATH is detected as OOXML.
     */
    public Operation createOperation(OperationConfiguration conf, OperationContext context)
        throws Exception {
        ExcelAdapterProperties props = new ExcelAdapterProperties();
        Configuration.Table format = conf.getTable("COLUMNS");
        String[] columnNames = new String[format.getRowCount()];
        String[] columnTypes = new String[format.getRowCount()];
        int count = format.getRowCount();
        for (int i = 0; i < count; i++) {
            columnNames[i] = format.getValue(i, "COLUMN_NAME").toString();
            columnTypes[i] = format.getValue(i, "COLUMN_TYPE").toString();
        }
        props.setProperty("COLUMN_NAME", columnNames);
        props.setProperty("COLUMN_TYPE", columnTypes);
        props.setProperty(KEY_TARGET_NAME, conf.getValue(KEY_TARGET_NAME).toString());
        props.setProperty(KEY_SKIP_FIRST_LINE, conf
            .getValue(KEY_SKIP_FIRST_LINE).toBoolean());
        props.setProperty(KEY_READ_METADATA, conf
            .getValue(KEY_READ_METADATA).toBoolean());

        // Copies the constructor's flags into every operation's properties, so each operation sees
        // the factory-wide settings.
        initComponentProperties(props);

        String filePath = conf.getValue("FILE_PATH").toString();
        FileConnection con = FileAdapterUtil.getConnection(
            filePath, context, conf);
        boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);

        GetAreaDataOperationHandler handler = GetAreaDataOperationHandler.newInstance(filePath);
        Operation op = handler.createOperation(con, context, largeData, props);

        return op;
    }

    /**
     * PSP support is declared because GetAreaDataOperation has a parallel-stream branch.
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData metaData = super.getOperationMetaData(context);
        metaData.setLabel(Messages.getString("operation.excel_area"));
        metaData.setBaseName("excel_area");
        metaData.setEditSchemaSupported(false);
        metaData.setPSPSupported(true);
        return metaData;
    }

    public void setupConfigurator(OperationConfigurator configurator, OperationContext context)
            throws Exception {
        OperationConfiguration conf = configurator.getConfiguration();
        configurator.addSimpleParameter(createAreaParameter(conf, context));
        configurator.addInformationParameter(createAreaInfoParameter());
        // Both observers are keyed by parameter name and return the names of the parameters they
        // updated.
        configurator.setObserver("FILE_PATH", new FilePathObserver());
        configurator.setObserver(KEY_TARGET_NAME, new TargetNameObserver());
    }

    /**
     * Returns null when the path is null, because newInstance then gives no handler;
     * TargetNameObserver treats null as "no format" and disables schema refresh.
     */
    public String[][] getFormatData(OperationConfigurator configurator, String filePath)
            throws Exception {
        GetAreaDataOperationHandler handler = GetAreaDataOperationHandler.newInstance(filePath);
        if (handler == null) {
            return null;
        }
        return handler.getFormatData(configurator, filePath);
    }

    /**
     * The area list is filled only when a handler exists for the current file path; with a null
     * path the parameter stays empty but still required.
     */
    private SimpleParameter createAreaParameter(
        OperationConfiguration conf, OperationContext context) throws Exception {
        FillinMulti constraint = new FillinMulti();
        constraint.setLabel(Messages.getString("prop.area.name.label"));
        constraint.setShortcut("G");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("prop.area.name.desc"));

        SimpleParameter parameter = new SimpleParameter(KEY_TARGET_NAME, constraint);

        String filePath = conf.getValue("FILE_PATH").toString();
        GetAreaDataOperationHandler handler = GetAreaDataOperationHandler.newInstance(filePath);
        if (handler != null) {
            handler.setAreaNames(context, parameter, filePath);
        }
        return parameter;
    }

    private InformationParameter createAreaInfoParameter() {
        InformationConstraint constraint = new InformationConstraint(
                Messages.getString("prop.area.info.title"),
                Messages.getString("prop.area.info.text"));
        return new InformationParameter(KEY_AREA_INFO, constraint);
    }

    /**
     * Called once per createOperation, after the column and read settings are stored.
     */
    private void initComponentProperties(ExcelAdapterProperties props) {
        props.setProperty(KEY_GET_NUMBER_CELL_CONTENT_COMPAT_ENABLED, getNumberCellContentCompatEnabled);
        props.setProperty(KEY_EMPTY_DATE_CELL_NOT_NULL, emptyDateCellNotNull);
    }

    /**
     * On a new file path, reloads the area names and updates the read-metadata option. It returns
     * an empty array when the path is null, so no parameter is marked as changed.
     */
    private class FilePathObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator)
                throws Exception {
            OperationConfigurator oc = (OperationConfigurator) configurator;
            SimpleParameter filePathParam = (SimpleParameter) parameter;
            String filePath = filePathParam.getCurrentValue();
            GetAreaDataOperationHandler handler = GetAreaDataOperationHandler.newInstance(filePath);
            if (handler == null) {
                return new String[] {};
            }
            SimpleParameter areaNameParam = (SimpleParameter) configurator
                .getParameter(KEY_TARGET_NAME);
            handler.setAreaNames(oc.getContext(), areaNameParam, filePath);

            SimpleParameter metadataParam = (SimpleParameter) configurator
                .getParameter(KEY_READ_METADATA);
            setReadMetaDataEnable(metadataParam, filePath);
            return new String[] { KEY_TARGET_NAME, KEY_READ_METADATA };
        }
    }

    /**
     * Rereads FILE_PATH from the configuration and looks up format data for the chosen area, which
     * may open the file.
     */
    private class TargetNameObserver implements ParameterObserver {
        public String[] valueChanged(ParameterObject parameter, Configurator configurator)
                throws Exception {
            OperationConfigurator oc = (OperationConfigurator) configurator;
            OperationConfiguration conf = oc.getConfiguration();
            String filePath = conf.getValue("FILE_PATH").toString();
            String[][] format = getFormatData(oc, filePath);
            ActionParameter refreshSchemaParam = (ActionParameter) oc
                .getParameter(KEY_REFRESH_SCHEMA);
            // Schema refresh stays disabled until the handler can return format data.
            refreshSchemaParam.getConstraint().setEnabled(format != null);
            return new String[] { KEY_REFRESH_SCHEMA };
        }
    }
}
