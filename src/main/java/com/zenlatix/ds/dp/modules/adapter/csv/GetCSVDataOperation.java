/*
 * Reads a CSV file through the file adapter connection and turns its lines into the data the
 * operation returns under "main_data". The constructor resolves charset, delimiter,
 * skip-first-line and the format column names from the configuration once. execute then picks one
 * of two paths. The default path sends parser callbacks to the inner CSVHandler, which passes
 * fields on to a TableDataBuilder, and the "COMPATIBILITY" path hands them to CSV2XML and an
 * XmlBuilder. With parallel stream processing the parse runs on a separate thread that owns the
 * input stream, and the result is taken from the builder while that thread is still producing
 * rows.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.modules.adapter.csv.compat.CSV2XML;
import com.zenlatix.ds.dp.modules.adapter.csv.compat.CSVCompatConstants;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.text.FieldParserHandler;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class GetCSVDataOperation extends FileAdapterOperation implements GetCSVDataOperationConstants
{
    private final OperationConfiguration configuration;
    private final OperationContext context;
    /**
     * Format column names from the COLUMNS table; their count caps how many fields per line reach
     * the builder, and a count of zero stops any row from being built.
     */
    private final String[] columnNames;
    private final String charset;
    private final char delimiterChar;
    private final boolean skipFirstLine;
    /**
     * Consulted only on the compatibility path, where it selects the kind of XmlBuilder.
     */
    private final boolean largeData;

    GetCSVDataOperation(OperationConfiguration conf, OperationContext context) throws Exception
    {
        // The superclass receives the connection for the FILE_PATH value; getFilePath,
        // getInputStream and getContext used below are inherited from FileAdapterOperation.
        super(FileAdapterUtil.getConnection(conf.getValue(KEY_FILE_PATH).toString(), context, conf), context);

        Assert.notNull(conf, "Configuration");
        Assert.notNull(context, "Context");

        this.configuration = conf;
        this.context = context;

        this.columnNames = CSVAdapterUtil.getFormatColumnNames(conf, KEY_COLUMNS);
        this.charset = conf.getValue(KEY_CHARSET).toString();
        this.delimiterChar = CSVAdapterUtil.getDelimiter(conf, KEY_DELIMITER_MODE, KEY_DELIMITER_CHAR, KEY_DELIMITER_DIRECT, KEY_DELIMITER_CHARSET, charset);
        this.skipFirstLine = conf.getValue(KEY_SKIP_FIRST_LINE).toBoolean();

        this.largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);

        // Checked after the delimiter lookup has already been given charset; an empty or null
        // value stops construction with InvalidPropertyConfigurationException.
        if (charset == null || charset.equals(""))
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.no.encoding.specified"));

        if (this.context.log().isDebugEnabled()) {
            String delimiterMode = conf.getValue(KEY_DELIMITER_MODE).toString();
            this.context.log().debug(Messages.getString("prop.charset.label") + '=' + '[' + charset + ']');
            this.context.log().debug(Messages.getString("prop.delimiter.mode.label") + '=' + '[' + delimiterMode + ']');
            String displayString;
            // Direct and charset modes log the resolved character itself; other modes log the
            // display name of the configured DELIMITER_CHAR, falling back to the comma value when
            // it is unset.
            if (CSVDelimiterMode.isDirect(delimiterMode) || CSVDelimiterMode.isCharset(delimiterMode))
                displayString = String.valueOf(this.delimiterChar);
            else
                displayString = CSVDelimiter.getDisplayString(conf.getValue(KEY_DELIMITER_CHAR).toString(CSVDelimiter.COMMA.getValue()));
            this.context.log().debug(Messages.getString("prop.delimiter.label") + '=' + '[' + displayString + ']');
            this.context.log().debug(Messages.getString("prop.skip.firstline.label") + '=' + '[' + skipFirstLine + ']');

            int length = this.columnNames.length;
            this.context.log().debug(Messages.getString("prop.format.table.label") + '=' + '[' + length + ']');
            for (int i = 0; i < length; i++) {
                this.context.log().debug(Messages.getString("prop.format.table.column.name.label") + '=' + '[' + this.columnNames[i] + ']');
            }
        }
    }

    public Map execute(Map inputData) throws Exception
    {
        OperationContext context = this.getContext();

        context.log().finfo(Messages.getString("log.read.start", new String[]{this.getFilePath()}));

        // COMPATIBILITY selects the CSV2XML path; otherwise the table builder path is used.
        if (this.configuration.getValue("COMPATIBILITY").toBoolean()) {
            return getDataCompat();
        }
        return getData();
    }

    private Map getData() throws Exception
    {
        Map ret = new HashMap();

        InputStream in = null;

        // Cleared once the parsing thread takes over the stream, so the finally block below does
        // not close it while that thread is still reading.
        boolean closeInputStream = true;
        try {
            ret.put("filePath", getFilePath());
            in = getInputStream();

            final CSVParser parser = new CSVParser(in, this.charset, this.delimiterChar);

            // Every format column gets the same type code 9; CSVHandler uses only the array
            // length, to limit columns per line.
            int[] columnTypes = new int[this.columnNames.length];
            Arrays.fill(columnTypes, 9);

            if (this.context.log().isFinestEnabled())
                this.context.log().finest(Messages.getString("log.read.0"));

            TableDataBuilder builder = null;

            // Parallel mode uses the PSP builder and parses on its own thread, so rows can be
            // consumed while the file is still being read.
            if (this.context.isParallelStreamProcessing()) {
                builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes, this.configuration, this.context);
                final TableDataBuilder pspBuilder = builder;
                final CSVHandler handler = new CSVHandler(builder, columnTypes);
                final InputStream inCopy = in;
                // Parse and close failures are handed to the builder through
                // setProducerThreadException rather than thrown, since nothing on this thread
                // would catch them; the stream is closed here whether parsing succeeds or not.
                Thread parsingThread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            try {
                                parser.parse(handler);
                                int count = handler.getRowCount();
                                GetCSVDataOperation.this.context.log().info(Messages.getString("log.read.end", new String[] { String.valueOf(count) }));
                            } catch (Exception e) {
                                pspBuilder.setProducerThreadException(e);
                            }
                        } finally {
                            try {
                                inCopy.close();
                            } catch (Exception e) {
                                pspBuilder.setProducerThreadException(e);
                            }
                        }
                    }
                });
                // The thread is returned under the Thread.class key; no "count" entry is added on
                // this path because the row total is only known when the thread finishes.
                ret.put(Thread.class, parsingThread);
                parsingThread.start();

                closeInputStream = false;
            } else {
                // Sequential mode parses the whole file before returning, so the row count is
                // final and is reported under "count".
                builder = DataBuilderFactory.newTableDataBuilder(columnTypes, this.configuration, this.context);
                CSVHandler handler = new CSVHandler(builder, columnTypes);
                parser.parse(handler);
                int count = handler.getRowCount();
                this.context.log().info(Messages.getString("log.read.end", new String[] { String.valueOf(count) }));
                ret.put("count", String.valueOf(count));
            }

            // In parallel mode this runs right after the thread starts, so the result is taken
            // from the builder while rows may still be arriving.
            Object result = builder.getResult();
            ret.put("main_data", result);
        } finally {
            if (in != null && closeInputStream)
                in.close();
        }

        return ret;
    }

    private Map getDataCompat() throws Exception
    {
        Map ret = new HashMap();
        InputStream in = null;
        try {
            in = getInputStream();
            // The compatibility parser is created with the charset alone; the configured delimiter
            // is not passed to it.
            CSVParser parser = new CSVParser(in, this.charset);

            boolean ignoreInvalidChar =
                    XmlFrameworkConstraints.isIgnoreInvalidCharSelected(this.configuration, this.context);
            XmlBuilder builder = DataBuilderFactory.newXmlBuilder(this.largeData, ignoreInvalidChar);

            // An empty schema type or column name type falls back to the CSVCompatConstants
            // defaults.
            String schemaType = this.configuration.getValue(CSVCompatConstants.KEY_SCHEMA_TYPE).toString();
            if (schemaType == null || schemaType.equals("")) {
                schemaType = CSVCompatConstants.VALUE_SCHEMA_TYPE_DEFAULT;
            }
            String columnNameType = this.configuration.getValue(CSVCompatConstants.KEY_COLUMN_NAME_TYPE).toString();
            if (columnNameType == null || columnNameType.equals("")) {
                columnNameType = CSVCompatConstants.VALUE_COLUMN_NAME_AUTO;
            }
            Configuration.Table manualColumnNameTable =
                    this.configuration.getTable(CSVCompatConstants.KEY_MANUAL_COLUMN_NAMES);
            // A missing manual-name table yields an empty array; otherwise the first cell of each
            // row becomes a name, in row order.
            int manualColumnCount = 0;
            if (manualColumnNameTable != null)
                manualColumnCount = manualColumnNameTable.getRowCount();
            String[] manualColumnNames = new String[manualColumnCount];
            for (int i = 0; i < manualColumnCount; i++)
                manualColumnNames[i] =
                        manualColumnNameTable.getValue(i, 0).toString();

            CSV2XML csv2xml =
                    new CSV2XML(builder, schemaType, this.skipFirstLine, columnNameType, manualColumnNames);
            parser.parse(csv2xml);
            int count = csv2xml.getRowCount();
            this.context.log().info(Messages.getString("log.read.end", new String[] { String.valueOf(count) }));
            ret.put("filePath", getFilePath());
            ret.put("count", String.valueOf(csv2xml.getRowCount()));
            ret.put("main_data", builder.getResult());
        } finally {
            // Unlike the parallel path, this path always closes the stream itself.
            if (in != null)
                in.close();
        }
        return ret;
    }

    /**
     * Receives parser callbacks for file, line and field and replays them into the
     * TableDataBuilder, applying skip-first-line and the format column limit.
     */
    private class CSVHandler
            implements FieldParserHandler
    {
        private final TableDataBuilder builder;
        private final int formatColumnCount;
        /**
         * Flipped only in endOfLine when skipFirstLine is set; with skipFirstLine off it stays
         * true, but every check also tests skipFirstLine.
         */
        private boolean isFirstLine = true;
        private int rowCount = 0;
        /**
         * 1-based position of the next field in the current line, reset in startOfLine.
         */
        private int columnCount;
        /**
         * Debug-only text of the current row's values, cleared after each row is logged.
         */
        private StringBuilder columnsString = new StringBuilder();

        CSVHandler(TableDataBuilder builder, int[] columnTypes) throws Exception {
            this.builder = builder;
            formatColumnCount = columnTypes.length;
        }

        public void startOfFile(char delimChar, char quoteChar) throws Exception {
            this.builder.startConstruction();
        }

        public void endOfFile() throws Exception {
            this.builder.endConstruction();
        }

        public void startOfLine() throws Exception {
            // With no format columns every line callback returns at once, so only
            // startConstruction and endConstruction reach the builder and the row count stays 0.
            if (this.formatColumnCount < 1) {
                return;
            }
            // The skipped first line opens no row, which matches endOfLine returning before endRow
            // for that line.
            if ((!this.isFirstLine) || (!skipFirstLine)) {
                this.builder.startRow();
            }
            this.columnCount = 1;
        }

        public void endOfLine() throws Exception {
            if (this.formatColumnCount < 1) {
                return;
            }
            // For the skipped header the flag is cleared and the line is neither closed as a row
            // nor counted.
            if ((this.isFirstLine) && (skipFirstLine)) {
                this.isFirstLine = false;
                return;
            }
            this.builder.endRow();
            this.rowCount += 1;

            if (GetCSVDataOperation.this.context.log().isDebugEnabled()) {
                GetCSVDataOperation.this.context.log().debug(this.rowCount +
                        Messages.getString("log.read.1") + this.columnsString.toString() + Messages.getString("log.read.2"));
                this.columnsString.setLength(0);
            }

            // Checked once per completed row so a long read can be interrupted between rows.
            DataProcessingUtil.checkInterrupted();
        }

        public void column(String content, boolean quoted) throws Exception {
            if (this.formatColumnCount < 1) {
                return;
            }
            if ((!this.isFirstLine) || (!skipFirstLine)) {
                // Fields past the format width are dropped: with 3 format columns a 5-field line
                // passes fields 1 to 3, and fields 4 and 5 are skipped because columnCount has
                // reached 4 and 5.
                if (this.formatColumnCount < this.columnCount) {
                    return;
                }
                // Empty fields reach the builder as null, and that null is also what the debug
                // text shows.
                if (content.length() <= 0) {
                    content = null;
                }
                this.builder.column(content);

                if (GetCSVDataOperation.this.context.log().isDebugEnabled()) {
                    if (this.columnsString.length() != 0)
                        this.columnsString.append(GetCSVDataOperation.this.delimiterChar);
                    this.columnsString.append(content);
                }
            }
            // Advanced for every field, including those on the skipped first line; the next
            // startOfLine resets it to 1.
            this.columnCount += 1;
        }

        public int getRowCount() {
            return this.rowCount;
        }
    }
}
