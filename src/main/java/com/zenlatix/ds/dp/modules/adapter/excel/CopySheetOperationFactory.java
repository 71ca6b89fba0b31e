/*
 * Builds the copy_sheet operation, its settings form and its I/O description. The form has a
 * source path, a target path, a sheet table and a transaction option. Changing the source path
 * refills the source-sheet choices through an observer, and the target-name column rejects names
 * already present in the target workbook. At run time both paths are checked as OOXML files, a
 * connection is opened on the target, and the handler chosen from the target path receives the
 * entries built from the sheet table.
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

public class CopySheetOperationFactory implements OperationFactory, CopySheetOperationConstants {

    static final String OPERATION_NAME = "copy_sheet";

    public CopySheetOperationFactory() {
    }

    /**
     * The format checks on both paths run before the connection is opened, and the handler is
     * picked by the target path because the operation writes into that workbook.
     */
    @Override
    public Operation createOperation(final OperationConfiguration conf,
        final OperationContext context) throws Exception {

        final String sourceFilePath = conf.getValue(KEY_SOURCE_FILE_PATH).toString();
        final String targetFilePath = conf.getValue(KEY_TARGET_FILE_PATH).toString();

        FileManager fm = context.getProxy(FileManager.class);
        ExcelAdapterUtil.checkOOXMLFileForOperation(fm, sourceFilePath);
        ExcelAdapterUtil.checkOOXMLFileForOperation(fm, targetFilePath);

        FileConnection conn = FileAdapterUtil.getConnection(targetFilePath, context, conf);
        CopySheetOperationHandler handler = CopySheetOperationHandler.newInstance(targetFilePath);
        return handler.createOperation(
            conn,
            CopySheetEntry.createCopySheetEntries(conf, context),
            context);
    }

    @Override
    public OperationConfigurator createOperationConfigurator(
        final OperationConfiguration conf,
        final OperationContext context) throws Exception {

        // Parameters are added before the observer and sheet-name setup below, because both look
        // up KEY_SOURCE_FILE_PATH and KEY_SHEET_TABLE on this configurator.
        final OperationConfigurator configurator = new OperationConfigurator(conf, context);
        configurator.addSimpleParameter(createSourceFilePathParameter());
        configurator.addSimpleParameter(createTargetFilePathParameter());
        configurator.addTableParameter(createSheetTableParameter());

        SupportsTXConstraint.addSupportsTXParameter(configurator);

        configurator.setObserver(KEY_SOURCE_FILE_PATH, new FilePathObserver());

        // Prefills the source-sheet choices from the already stored source path; when newInstance
        // finds no supported format it returns null and the choices stay empty.
        final String filePath = conf.getValue(KEY_SOURCE_FILE_PATH).toString();
        final CopySheetOperationHandler handler = CopySheetOperationHandler.newInstance(filePath);
        if(handler != null) {
            setSheetNames(configurator, handler, filePath);
        }
        return configurator;
    }

    /**
     * The source column takes choices that setSheetNames fills from the source workbook. The
     * target column is free text with a verifier that checks the name against the workbook at the
     * current target path.
     */
    private TableParameter createSheetTableParameter() {
        final TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("CopySheetOperationFactory.sheet.label"));
        constraint.setDescription(Messages.getString("CopySheetOperationFactory.sheet.desc"));

        final TableParameter parameter = new TableParameter(KEY_SHEET_TABLE, constraint);

        final TableColumn sourceSheetColumn = new TableColumn(KEY_SOURCE_SHEET_NAME, new FillinMulti());
        sourceSheetColumn.getConstraint().setLabel(Messages.getString("prop.copy.source.sheetname.label"));
        sourceSheetColumn.getConstraint().setDescription(Messages.getString("prop.copy.source.sheetname.desc"));
        sourceSheetColumn.getConstraint().setRequired(true);
        parameter.addColumn(sourceSheetColumn);

        final TableColumn targetSheetColumn = new TableColumn(KEY_TARGET_SHEET_NAME, new Fillin());
        targetSheetColumn.getConstraint().setLabel(Messages.getString("prop.copy.target.sheetname.label"));
        targetSheetColumn.getConstraint().setDescription(Messages.getString("prop.copy.target.sheetname.desc"));
        targetSheetColumn.getConstraint().setRequired(true);
        // The checks run in order and stop early. A value containing a variable is accepted as is.
        // Otherwise the name format is verified, and the duplicate lookup is skipped when the
        // target path holds a variable, fails its own verifier, has no matching handler, or cannot
        // be read. Only a successful read that finds an exact, case-sensitive match raises the
        // error.
        targetSheetColumn.setVerifier((value, configurator) -> {
            if(VariableUtil.isVariableIncluded(value)) {
                return;
            }
            OperationConfiguratorUtil.verifySheetName(value);

            // Uses the target path currently typed in the form, not the stored configuration, so
            // the check follows the user's edits.
            SimpleParameter  filePathParam = (SimpleParameter) configurator.getParameter(KEY_TARGET_FILE_PATH);
            String filePath = filePathParam.getCurrentValue();

            if(VariableUtil.isVariableIncluded(filePath)) {
                return;
            }

            // Reuses the path parameter's own verifier, so a missing or non-OOXML target skips the
            // duplicate check instead of failing this column.
            try {
                filePathParam.getVerifier().verify(filePath, configurator);
            } catch(Exception ignore) {
                // skip the duplicate check if the target file path is invalid
                return;
            }

            CopySheetOperationHandler handler = CopySheetOperationHandler.newInstance(filePath);
            if(handler == null) {
                return;
            }

            final OperationContext oc = ((OperationConfigurator) configurator).getContext();

            final String [] existingSheetNames;
            try {
                existingSheetNames = handler.getSheetNames(oc, filePath);
            } catch(Exception ignore) {
                // skip the duplicate check if the sheet names can't be read
                return;
            }

            // For example, existing names {"Sheet1", "Data"} reject "Data" but accept "data".
            if(Stream.of(existingSheetNames).anyMatch(value::equals)) {
                throw new InvalidPropertyConfigurationException(
                    Messages.getString("msg.sheet.already.exists"));
            }
        });
        parameter.addColumn(targetSheetColumn);
        return parameter;
    }

    /**
     * The file picker offers the xlsx and xlsm extensions, and the verifier rejects a path that
     * checkOOXMLFileForConfigurator does not accept, reaching the file manager through the
     * configurator's context.
     */
    private SimpleParameter createTargetFilePathParameter() {
        final FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("prop.copy.target.file.label"));
        constraint.setShortcut("Q");
        constraint.setBrowseButtonShortcut("O");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("prop.copy.target.file.desc"));
        constraint.setFileExtensions(new String[] { "xlsx", "xlsm" });
        constraint.setFileDescription("Excel File (*.xlsx; *.xlsm)");

        final SimpleParameter parameter = new SimpleParameter(KEY_TARGET_FILE_PATH, constraint);
        parameter.setVerifier((value, configurator) -> {
            final FileManager fm = ((OperationConfigurator) configurator)
                .getContext().getProxy(FileManager.class);
            ExcelAdapterUtil.checkOOXMLFileForConfigurator(fm, value);
        });
        return parameter;
    }

    /**
     * Same setup as the target path, except that this parameter has no browse-button shortcut; the
     * observer registered on this key reacts when its value changes.
     */
    private SimpleParameter createSourceFilePathParameter() {
        final FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("prop.copy.source.file.label"));
        constraint.setShortcut("P");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("prop.copy.source.file.desc"));
        constraint.setFileExtensions(new String[] { "xlsx", "xlsm" });
        constraint.setFileDescription("Excel File (*.xlsx; *.xlsm)");

        final SimpleParameter parameter = new SimpleParameter(KEY_SOURCE_FILE_PATH, constraint);
        parameter.setVerifier((value, configurator) -> {
            final FileManager fm = ((OperationConfigurator) configurator)
                .getContext().getProxy(FileManager.class);
            ExcelAdapterUtil.checkOOXMLFileForConfigurator(fm, value);
        });
        return parameter;
    }

    /**
     * Reacts to a new source path by reloading the source-sheet choices. It returns the keys of
     * parameters to refresh: KEY_SHEET_TABLE when it updated them, or an empty array when the path
     * has no supported handler.
     */
    private class FilePathObserver implements ParameterObserver {
        @Override
        public String[] valueChanged(final ParameterObject parameter,
            final Configurator configurator) throws Exception {

            final SimpleParameter filePathParam = (SimpleParameter) parameter;
            final String filePath = filePathParam.getCurrentValue();

            final CopySheetOperationHandler handler = CopySheetOperationHandler.newInstance(filePath);
            if(handler == null) {
                return new String[0];
            }
            setSheetNames(((OperationConfigurator) configurator), handler, filePath);
            return new String[] { KEY_SHEET_TABLE };
        }
    }

    /**
     * Only the source-sheet column constraint receives the workbook's sheet names; the target
     * column stays free text.
     */
    private void setSheetNames(final OperationConfigurator configurator,
        final CopySheetOperationHandler handler, final String filePath) throws Exception {
        final TableParameter sheetTableParam = (TableParameter) configurator.getParameter(KEY_SHEET_TABLE);
        handler.setSheetNames(configurator.getContext(), filePath,
            sheetTableParam.getColumn(KEY_SOURCE_SHEET_NAME).getConstraint());
    }

    /**
     * Declares no data inputs or outputs here, only the error constraint added by IOConstraint.
     */
    @Override
    public OperationIO createOperationIO(final OperationConfiguration conf,
        final OperationContext context) throws Exception {
        final OperationIO io = new OperationIO();
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * The metadata's base name is the same as getOperationName, so both identify the operation by
     * one name.
     */
    @Override
    public OperationMetaData getOperationMetaData(final OperationContext context)
        throws Exception {
        final OperationMetaData meta = new OperationMetaData(this, context);
        meta.setBaseName(OPERATION_NAME);
        meta.setLabel(Messages.getString("CopySheetOperationFactory.operation.label"));
        return meta;
    }

    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }
}
