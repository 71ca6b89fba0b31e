/*
 * Builds the shared parameters of the Excel cell operations and turns their saved values into
 * per-cell properties. A factory calls the create methods to assemble its configurator: a
 * file-path field with a verifier, a cell table whose columns differ between reading and writing,
 * a hidden check parameter, and an observer that reloads sheet names. Validation of the cell table
 * lives in verifyRowCount, verifySheetName and verifyCellAddress, which both the hidden
 * parameter's verifier and getPropertiesForSpecificCells call, so the same rules apply when
 * editing and when the operation is built. The KEY_ constants name the parameters and columns read
 * back from the configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OperationConfiguratorUtil {

    /**
     * FILE_PATH keys the workbook path parameter; SHEET_NAME and CELL_ADDRESS key cell-table
     * columns and are reused unchanged as property keys, and DELETE_SHEET is used only as a
     * property key, set to false for writes.
     */
    public static final String KEY_FILE_PATH = "FILE_PATH";
    public static final String KEY_SHEET_NAME = "SHEET_NAME";
    public static final String KEY_CELL_ADDRESS = "CELL_ADDRESS";
    public static final String KEY_DELETE_SHEET = "DELETE_SHEET";

    /**
     * CELL_CONFIG names the cell table; CELL_NAME, CELL_TYPE_CONFIG, CELL_TYPE and CELL_FORMAT
     * name its columns.
     */
    public static final String KEY_CELL_CONFIG = "CELL_CONFIG";
    public static final String KEY_CELL_NAME = "CELL_NAME";
    public static final String KEY_CELL_TYPE_CONFIG = "CELL_TYPE_CONFIG";
    public static final String KEY_CELL_TYPE = "CELL_TYPE";
    public static final String KEY_CELL_FORMAT = "CELL_FORMAT";

    public static final String KEY_PARAM_CHECK = "PARAM_CHECK";

    /**
     * The COLUMN_ keys are property keys: each row's cell name, type, format and write mode are
     * stored under them as single-element arrays.
     */
    public static final String KEY_COLUMNS = "COLUMNS";
    public static final String KEY_COLUMN_NAME = "COLUMN_NAME";
    public static final String KEY_COLUMN_TYPE = "COLUMN_TYPE";
    public static final String KEY_COLUMN_FORMAT = "COLUMN_FORMAT";

    public static final String KEY_COLUMN_TYPE_CONFIG = "COLUMN_TYPE_CONFIG";

    public static final String KEY_MAP_FORMAT = "MAP_FORMAT";

    /**
     * Excel does not accept sheet names longer than 31 characters; verifySheetName enforces this
     * when writing.
     */
    private static final int SHEET_NAME_MAX_LENGTH = 31;


    private OperationConfiguratorUtil() {
        // no op
    }

    static SimpleParameter createFilePathParameter() {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("prop.file.label"));
        constraint.setShortcut("P");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("prop.file.desc"));
        // The three extensions cover the legacy binary workbook and the OOXML workbook and
        // macro-enabled workbook formats.
        constraint.setFileExtensions(new String[] {
                "xls", "xlsx", "xlsm"
        });
        constraint.setFileDescription("Excel File (*.xls; *.xlsx; *.xlsm)");

        return new SimpleParameter(KEY_FILE_PATH, constraint);
    }

    /**
     * Checks run in order: empty, contains a variable, exists, is a directory, readable; the first
     * failure stops with its own message, so a missing file never reports a directory error.
     */
    static SimpleParameter createFilePathParameterWithVerifier(final OperationContext context) {
        SimpleParameter parameter = createFilePathParameter();
        parameter.setVerifier(new Verifier() {

            @Override
            public void verify(String value, Configurator configurator)
                    throws Exception {

                if (value == null || value.equals("")) {
                    throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.not.input"));
                }

                // A value that includes a variable is accepted without touching the file system.
                if (VariableUtil.isVariableIncluded(value)) {
                    return;
                }

                // The file manager is fetched at each verification from the context captured when
                // the parameter was made.
                FileManager fileManager = context.getProxy(FileManager.class);

                if (!fileManager.exists(value)) {
                    throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.not.found"));
                }

                if (fileManager.isDirectory(value)) {
                    throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.is.directory"));
                }

                if (!fileManager.canRead(value)) {
                    throw new InvalidPropertyConfigurationException(Messages.getString("msg.invalid.file"));
                }
            }
        });
        return parameter;
    }

    static SimpleParameter createMapFormatCheckBoxParameter() {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("prop.map.format.label"));
        constraint.setShortcut("M");
        constraint.setRequired(false);
        constraint.setDescription(Messages.getString("prop.map.format.desc"));

        return new SimpleParameter(KEY_MAP_FORMAT, constraint);
    }

    /**
     * Columns are added in this order: sheet name, cell address, cell name, then for writing the
     * format mode, then cell type, then for writing the format string; a read table thus has four
     * columns and a write table six.
     */
    static TableParameter createCellConfigParameter(OperationConfiguration conf,OperationContext context, boolean toWrite)
    throws Exception{
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("prop.cell.setting.label"));
        constraint.setDescription(toWrite ? Messages.getString("prop.cell.setting.desc") :
                                            Messages.getString("prop.cell.setting.read.desc"));

        constraint.setLayoutType(1);

        TableParameter parameter = new TableParameter(KEY_CELL_CONFIG, constraint);

        TableColumn sheetNameColumn = new TableColumn(KEY_SHEET_NAME,
                createSheetNameFillin(conf, context, toWrite));
        parameter.addColumn(sheetNameColumn);


        Fillin cellAddress = new Fillin();
        cellAddress.setLabel(Messages.getString("prop.read.start.celladdr.label"));
        // Required at entry; verifyCellAddress also rejects an empty value whenever the table is
        // checked.
        cellAddress.setRequired(true);
        TableColumn cellAddressColumn = new TableColumn(KEY_CELL_ADDRESS, cellAddress);
        parameter.addColumn(cellAddressColumn);


        // Optional at entry, yet its value becomes the output column name in the read factory's
        // schema.
        Fillin cellName = new Fillin();
        cellName.setLabel(Messages.getString("prop.cell.name.label"));
        TableColumn nameColumn = new TableColumn(KEY_CELL_NAME, cellName);
        parameter.addColumn(nameColumn);

        if (toWrite) {
            Multi cellTypeConfig = new Multi();
            cellTypeConfig.setLabel(Messages.getString("prop.format.style.label"));
            cellTypeConfig.setRequired(true);
            // Writing offers two format modes, with USE_TARGETCELL as the initial choice.
            Item itemOverWrite = new Item(WriteFormatMode.OVERWRITE.getKey(), WriteFormatMode.OVERWRITE.getDispName());
            Item itemTargetCell = new Item(WriteFormatMode.USE_TARGETCELL.getKey(), WriteFormatMode.USE_TARGETCELL.getDispName());

            cellTypeConfig.setItems(new Item[]{itemOverWrite, itemTargetCell});
            cellTypeConfig.setInitialValue(itemTargetCell.getValue());
            TableColumn typeConfigColumn = new TableColumn(KEY_CELL_TYPE_CONFIG, cellTypeConfig);
            parameter.addColumn(typeConfigColumn);
        }

        Multi cellType = new Multi();
        cellType.setLabel(Messages.getString("prop.format.type.label"));
        cellType.setRequired(true);
        cellType.setItems(createTypeItems());
        // Each new row starts as GENERAL.
        cellType.setInitialValue(DSExcelType.GENERAL.getValue());
        TableColumn typeColumn = new TableColumn(KEY_CELL_TYPE, cellType);
        parameter.addColumn(typeColumn);


        if (toWrite) {
            FillinMulti formats = new FillinMulti();
            formats.setLabel(Messages.getString("prop.format.string.label"));
            formats.setRequired(false);
            formats.setItems(FormatItems.FORMAT_ITEMS);

            TableColumn formatColumn = new TableColumn(KEY_CELL_FORMAT, formats);
            parameter.addColumn(formatColumn);
        }

        return parameter;
    }

    /**
     * Sheet names are required only when writing. Choices are loaded from the file while the
     * configurator is built; any failure there is logged as a warning and the field is returned
     * without choices, so building the configurator does not fail.
     */
    private static FillinMulti createSheetNameFillin(final OperationConfiguration conf,
            final OperationContext context, boolean toWrite)
            throws Exception {
        FillinMulti constraint = new FillinMulti();
        constraint.setLabel(Messages.getString("prop.sheetname.label"));
        constraint.setRequired(toWrite);

        final String filePath = conf.getValue(KEY_FILE_PATH).toString();

        try {
            GetSpecificCellDataOperationHandler handler =
                GetSpecificCellDataOperationHandler.newInstance(filePath);

            // A null handler means no path is set, so there is nothing to load.
            if (handler != null) {
                handler.setSheetNames(context, constraint, filePath);
            }
        } catch (Exception e) {
            context.log().fwarn(Messages.getString("log.message.get.sheet.failure") + e.getMessage());
        }
        return constraint;
    }

    /**
     * Four types in display order: GENERAL, STRING, NUMERIC, DATE; the item value is what
     * getPropertiesForSpecificCells converts back with DSExcelType.toDSType.
     */
    static Item[] createTypeItems() {
        return new Item[] {
                new Item(DSExcelType.GENERAL.getValue(), DSExcelType.GENERAL.getDispType()),
                new Item(DSExcelType.STRING.getValue(), DSExcelType.STRING.getDispType()),
                new Item(DSExcelType.NUMERIC.getValue(), DSExcelType.NUMERIC.getDispType()),
                new Item(DSExcelType.DATE.getValue(), DSExcelType.DATE.getDispType())
        };
    }

    /*
     * Dummy parameter for triggering parameter verification or observation.
     * This parameter is invisible on user interface.
     */
    static SimpleParameter createSpecificCellsTableParamCheckParameter(final boolean toWrite) {
        // The field's own value is never read; the verifier inspects the cell table through the
        // configurator instead.
        Fillin constraint = new Fillin();
        constraint.setVisible(false);

        SimpleParameter parameter = new SimpleParameter(KEY_PARAM_CHECK, constraint);

        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                // The cast relies on the verifier being run by an OperationConfigurator, as in the
                // factory that registers it.
                final OperationConfigurator oc = (OperationConfigurator) configurator;
                final Configuration.Table table  = oc.getConfiguration().getTable(KEY_CELL_CONFIG);

                int rowCount = table.getRowCount();

                verifyRowCount(rowCount, toWrite);

                // For reading, sheet names are not checked, so an empty one passes; the cell
                // address must be non-empty in every row.
                for (int i = 0; i < rowCount; i++) {
                    String sheetName = table.getValue(i, KEY_SHEET_NAME).toString();
                    String cellAddress = table.getValue(i, KEY_CELL_ADDRESS).toString();

                    if (toWrite) {
                        verifySheetName(sheetName);
                    }

                    verifyCellAddress(cellAddress);
                }
            }
        });

        return parameter;
    }

    /**
     * An empty table is rejected with a message that depends on the mode.
     */
    private static void verifyRowCount(int rowCount, boolean toWrite) throws InvalidPropertyConfigurationException {
        if (rowCount == 0) {
            throw new InvalidPropertyConfigurationException(Messages.getString(
                    toWrite ? "OperationConfiguratorUtil.write.cell.not.defined" : "OperationConfiguratorUtil.read.cell.not.defined"));
        }
    }

    /**
     * Empty is rejected before the variable test, and a name with a variable then skips the length
     * limit: a 31-character name passes, a 32-character one fails, and any name containing a
     * variable passes.
     */
    static void verifySheetName(String sheetName) throws InvalidPropertyConfigurationException {
        if (sheetName.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.sheet.not.defined"));
        }

        if (VariableUtil.isVariableIncluded(sheetName)) {
            return;
        }

        if (sheetName.length() > SHEET_NAME_MAX_LENGTH) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.sheet.name.too.long"));
        }
    }

    /**
     * Only emptiness is checked; the address format itself is not validated here.
     */
    private static void verifyCellAddress(String cellAddress) throws InvalidPropertyConfigurationException {
        if (cellAddress.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.address.not.defined"));
        }
    }

    /**
     * Builds one ExcelAdapterProperties per table row, in row order, repeating the row checks so
     * an invalid table throws before any operation exists. For a read row with sheet Sheet1,
     * address B2 and name total, the result holds SHEET_NAME Sheet1, CELL_ADDRESS B2, COLUMN_NAME
     * {total} and COLUMN_TYPE holding the converted type.
     */
    static ExcelAdapterProperties[] getPropertiesForSpecificCells(OperationConfiguration conf, boolean toWrite)
            throws InvalidPropertyConfigurationException {

        final Configuration.Table table  = conf.getTable(KEY_CELL_CONFIG);
        int rowCount = table.getRowCount();

        verifyRowCount(rowCount, toWrite);

        ExcelAdapterProperties[] props = new ExcelAdapterProperties[rowCount];

        for (int i = 0; i < rowCount; i++) {
            String sheetName = table.getValue(i, KEY_SHEET_NAME).toString();
            String cellAddress = table.getValue(i, KEY_CELL_ADDRESS).toString();

            if (toWrite) {
                verifySheetName(sheetName);
            }
            verifyCellAddress(cellAddress);

            props[i] = new ExcelAdapterProperties();
            props[i].setProperty(KEY_SHEET_NAME, sheetName);
            props[i].setProperty(KEY_CELL_ADDRESS, cellAddress);

            // Wrapped in one-element arrays under the COLUMN_ keys, so each cell is described like
            // a single-column table.
            props[i].setProperty(KEY_COLUMN_NAME,
                        new String[] {table.getValue(i, KEY_CELL_NAME).toString()});

            props[i].setProperty(KEY_COLUMN_TYPE,
                        new DSExcelType[] {DSExcelType.toDSType(table.getValue(i, KEY_CELL_TYPE).toString())});

            if (toWrite) {
                props[i].setProperty(KEY_COLUMN_TYPE_CONFIG,
                            new WriteFormatMode[] {WriteFormatMode.getInstance(table.getValue(i, KEY_CELL_TYPE_CONFIG).toString())});

                // The first FORMAT_ITEMS value is passed to toString as the default; the chosen
                // string is then converted by toJxlFormatString before it is stored.
                props[i].setProperty(KEY_COLUMN_FORMAT,
                            new String[] {FormatItems.toJxlFormatString(
                                table.getValue(i, KEY_CELL_FORMAT).toString(FormatItems.FORMAT_ITEMS[0].getValue()))});

                // Every write row gets DELETE_SHEET false.
                props[i].setProperty(KEY_DELETE_SHEET, false);
            }
        }
        return props;
    }

    /**
     * Reacts to a file-path change by reloading the sheet-name choices into the constraint of the
     * cell table's sheet-name column. It returns an empty array when the path is null, and
     * otherwise the single key SHEET_NAME, naming the column whose choices changed.
     */
    static class FilePathObserverForSpecificCells implements ParameterObserver {
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter filePathParam = (SimpleParameter) parameter;

            final String filePath = filePathParam.getCurrentValue();

            GetSpecificCellDataOperationHandler handler = GetSpecificCellDataOperationHandler.newInstance(filePath);

            if (handler == null) {
                return new String[] {};
            }

            OperationConfigurator oc = (OperationConfigurator) configurator;

            OperationContext context = oc.getContext();

            // Updates the constraint of the existing sheet-name column in place rather than
            // creating a new column.
            TableParameter cellConfigParam = (TableParameter) oc.getParameter(OperationConfiguratorUtil.KEY_CELL_CONFIG);
            TableColumn sheetNameColumn = cellConfigParam.getColumn(OperationConfiguratorUtil.KEY_SHEET_NAME);
            handler.setSheetNames(context, sheetNameColumn.getConstraint(), filePath);

            return new String[] {OperationConfiguratorUtil.KEY_SHEET_NAME};
        }
    }
}
