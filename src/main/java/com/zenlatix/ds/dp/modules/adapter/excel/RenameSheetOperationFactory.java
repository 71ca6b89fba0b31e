/*
 * Builds both the editor settings and the runtime operation for renaming sheets in an Excel
 * workbook. The configurator holds a file path parameter and a two-column table that pairs
 * existing (source) sheet names with new (target) names. An observer on FILE_PATH refills the
 * source column's choices whenever the path changes. The target column's verifier rejects a name
 * that already exists in the workbook. At run time, createOperation checks the file and hands off
 * to the handler that RenameSheetOperationHandler.newInstance picks by file format; newInstance
 * returns an OOXML handler for OOXML paths and null for any other path.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.util.stream.Stream;

/**
 * Returns the "Rename Sheet" operation
 * <p>
 * Rename a sheet specified by the name given.
 * 
 */
public class RenameSheetOperationFactory implements OperationFactory, RenameSheetOperationConstants
{
    /**
     * The name of the applicable operation
     */
    static final String      OPERATION_NAME = "rename_sheet";

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception
    {
        // The path comes from the saved configuration. A file connection is opened and the file is
        // checked through the context's FileManager proxy, and only after that is the
        // format-specific handler created and asked to build the operation.
        String filePath = conf.getValue("FILE_PATH").toString();
        FileConnection conn = FileAdapterUtil.getConnection(filePath, context, conf);
        FileManager fm = context.getProxy(FileManager.class);
        ExcelAdapterUtil.checkOOXMLFileForOperation(fm, filePath);
        RenameSheetOperationHandler handler = RenameSheetOperationHandler.newInstance(filePath);
        return handler.createOperation(conn, conf, context);
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception
    {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        configurator.addSimpleParameter(createFilePathParameter());
        configurator.addTableParameter(createSheetTableParameter());
        SupportsTXConstraint.addSupportsTXParameter(configurator);
        // The observer is registered only after both parameters exist, because FilePathObserver
        // looks up SHEET_TABLE by name when it runs.
        configurator.setObserver("FILE_PATH", new FilePathObserver());

        // When the configuration is reopened with a path already set, this fills the source sheet
        // choices straight away rather than waiting for a path change; for a non-OOXML path
        // newInstance returns null and the column is left unfilled.
        String filePath = conf.getValue("FILE_PATH").toString();
        RenameSheetOperationHandler handler = RenameSheetOperationHandler.newInstance(filePath);
        if (handler != null)
            setSheetNames(configurator, handler, filePath);
        return configurator;
    }


    private TableParameter createSheetTableParameter()
    {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("RenameSheetOperationFactory.sheet.label"));
        constraint.setDescription(Messages.getString("RenameSheetOperationFactory.sheet.desc"));

        TableParameter parameter = new TableParameter("SHEET_TABLE", constraint);
        // The source column uses FillinMulti, and setSheetNames later loads the workbook's sheet
        // names into this column's constraint.
        TableColumn sourceSheetColumn = new TableColumn("SOURCE_SHEET_NAME", new FillinMulti());
        sourceSheetColumn.getConstraint().setLabel(Messages.getString("prop.rename.source.sheetname.label"));
        sourceSheetColumn.getConstraint().setDescription(Messages.getString("prop.rename.source.sheetname.desc"));
        sourceSheetColumn.getConstraint().setRequired(true);
        parameter.addColumn(sourceSheetColumn);

        // The target column is a plain Fillin, since the new name is free text and is checked only
        // by the verifier below.
        TableColumn targetSheetColumn = new TableColumn("TARGET_SHEET_NAME", new Fillin());
        targetSheetColumn.getConstraint().setLabel(Messages.getString("prop.rename.target.sheetname.label"));
        targetSheetColumn.getConstraint().setDescription(Messages.getString("prop.rename.target.sheetname.desc"));
        targetSheetColumn.getConstraint().setRequired(true);
        // The verifier throws only on a definite clash with an existing sheet. It returns without
        // error when the value or the path contains a variable, when the path fails its own
        // verifier, when the path is not OOXML, or when reading the sheet names fails.
        targetSheetColumn.setVerifier((value, configurator) -> {
            if (VariableUtil.isVariableIncluded(value))
                return;
            // The sheet name rules are checked before any file access, so an invalid name is
            // reported even when no usable file is set.
            OperationConfiguratorUtil.verifySheetName(value);
            SimpleParameter filePathParam = (SimpleParameter) configurator.getParameter("FILE_PATH");
            String filePath = filePathParam.getCurrentValue();
            if (VariableUtil.isVariableIncluded(filePath))
                return;
            try
            {
                // This reruns the FILE_PATH verifier. If the file cannot pass it, the duplicate
                // check is skipped and only the name check above applies.
                filePathParam.getVerifier().verify(filePath, configurator);
            }
            catch (Exception ignore)
            {
                // ignore verifier exceptions
                return;
            }
            RenameSheetOperationHandler handler = RenameSheetOperationHandler.newInstance(filePath);
            if (handler == null)
                return;
            // The cast assumes the verifier is called with an OperationConfigurator, whose context
            // is needed to read the workbook.
            OperationContext oc = ((OperationConfigurator) configurator).getContext();
            String[] existingSheetNames;
            try
            {
                existingSheetNames = handler.getSheetNames(oc, filePath);
            }
            catch (Exception ignore)
            {
                // ignore exceptions occurred by getSheetNames
                return;
            }
            // The match uses String.equals, so it is exact and case-sensitive. For example, a
            // target "data" is not rejected here when the workbook has a sheet "Data".
            if (Stream.of(existingSheetNames).anyMatch(value::equals))
                throw new InvalidPropertyConfigurationException(Messages.getString("msg.sheet.already.exists"));
        });
        parameter.addColumn(targetSheetColumn);
        return parameter;
    }


    /**
     * The file chooser offers only .xlsx and .xlsm, matching the OOXML-only handler selection.
     */
    private SimpleParameter createFilePathParameter()
    {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("prop.file.label"));
        constraint.setShortcut("P");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("prop.file.desc"));
        constraint.setFileExtensions(new String[]
        { "xlsx", "xlsm" });
        constraint.setFileDescription("Excel File (*.xlsx; *.xlsm)");

        SimpleParameter parameter = new SimpleParameter("FILE_PATH", constraint);
        // The verifier gets the FileManager from the configurator's context, so it too relies on
        // being called with an OperationConfigurator.
        parameter.setVerifier((value, configurator) -> {
            FileManager fm = ((OperationConfigurator) configurator).getContext().getProxy(FileManager.class);
            ExcelAdapterUtil.checkOOXMLFileForConfigurator(fm, value);
        });
        return parameter;
    }

    /**
     * The observer to be invoked when the "file path" parameter is changed
     */
    private class FilePathObserver implements ParameterObserver
    {
        /**
         * The return value lists the parameters that need refreshing after a path change. An empty
         * array means the source column's choices stay as they were.
         */
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception
        {
            SimpleParameter filePathParam = (SimpleParameter) parameter;
            String filePath = filePathParam.getCurrentValue();
            RenameSheetOperationHandler handler = RenameSheetOperationHandler.newInstance(filePath);
            if (handler == null)
                return new String[0];

            setSheetNames((OperationConfigurator) configurator, handler, filePath);
            // SHEET_TABLE is reported because its source column constraint has just been refilled.
            return new String[]
            { "SHEET_TABLE" };
        }
    }


    /**
     * Assigns the sheet names of the specified file in the specified operation configurator
     * 
     * @param configurator An operation configurator
     * @param handler An operation handler corresponding to the file format of the given file
     * @param filePath A file path
     * @throws Exception
     * @see RenameSheetOperationHandler#setSheetNames(OperationContext, String, com.zenlatix.ds.common.spi.constraint.PropertyConstraint...)
     */
    private void setSheetNames(OperationConfigurator configurator, RenameSheetOperationHandler handler, String filePath) throws Exception
    {
        // Only the SOURCE_SHEET_NAME column's constraint is passed to the handler, because the
        // target column is not limited to existing names.
        TableParameter sheetTableParam = (TableParameter) configurator.getParameter("SHEET_TABLE");
        handler.setSheetNames(configurator.getContext(), filePath, sheetTableParam.getColumn("SOURCE_SHEET_NAME").getConstraint());
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration,
     * com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception
    {
        // The operation's IO has only the error constraint added by IOConstraint, and no other
        // inputs or outputs.
        OperationIO io = new OperationIO();
        IOConstraint.addErrorConstraint(io);
        return io;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception
    {
        // The base name is the same OPERATION_NAME constant that getOperationName returns, so the
        // metadata and the factory name stay in step.
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setBaseName(OPERATION_NAME);
        meta.setLabel(Messages.getString("RenameSheetOperationFactory.operation.label"));
        return meta;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
     */
    public String getOperationName()
    {
        return OPERATION_NAME;
    }
}
