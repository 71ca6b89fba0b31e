/*
 * Writes the table data found under the "main_data" input entry to a CSV file through the file
 * adapter connection. The constructor resolves charset, delimiter, newline, overwrite mode, header
 * settings and per-column quote flags once. It also checks whether the target file already exists
 * to decide whether the header row is suppressed. execute applies the FORBIDDEN overwrite rule,
 * then either writes rows itself with CSVWriter, running each header name and value through
 * createColumnValue, or on the "COMPATIBILITY" path hands the data to XML2CSV. The result map
 * holds only the line count under "count".
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.modules.adapter.csv.compat.XML2CSV;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVUtil;
import com.zenlatix.ds.text.CSVWriter;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

class PutCSVDataOperation extends FileAdapterOperation implements PutCSVDataOperationConstants
{
    private final OperationConfiguration configuration;
    private final OperationContext context;
    /**
     * Header names, written in this order as the first line when the header is enabled.
     */
    private final String[] formatColumnNames;
    private final boolean insertFirstLine;
    /**
     * The header is written only when insertFirstLine is set and this is not.
     */
    private final boolean notInsertFirstLine;
    /**
     * Per-position force-quote flags from the COLUMN_QUOTED cell of each COLUMNS row; positions
     * beyond its length are never forced.
     */
    private final boolean[] formatColumnQuote;
    private final String charset;
    private final char delimiterChar;
    private final String newLine;
    private final OverwriteMode.Mode mode;
    /**
     * True only for APPEND mode; passed to getOutputStream and to XML2CSV.
     */
    private final boolean isAppend;

    PutCSVDataOperation(OperationConfiguration conf, OperationContext context) throws Exception
    {
        super(FileAdapterUtil.getConnection(conf.getValue("FILE_PATH").toString(), context, conf), context);

        Assert.notNull(conf, "Configuration");
        Assert.notNull(context, "Context");

        this.configuration = conf;
        this.context = context;
        this.charset = conf.getValue("CHARSET").toString();
        this.delimiterChar = CSVAdapterUtil.getDelimiter(conf, "DELIMITER_MODE", "DELIMITER_CHAR", "DELIMITER_DIRECT", "DELIMITER_CHARSET", this.charset);
        this.newLine = Newline.getNewline(conf.getValue("NEW_LINE").toString()).toString();
        this.insertFirstLine = conf.getValue("INSERT_FIRST_LINE").toBoolean();
        boolean notInsertFirstLineFileExist = this.configuration.getValue("NOT_INSERT_FIRST_LINE_FILE_EXIST").toBoolean(false);

        // Evaluated once at construction; existFile is reached only when the flag is set, because
        // of the short-circuit. Example: flag set and file present gives true, so putData skips
        // the header.
        this.notInsertFirstLine = (notInsertFirstLineFileExist && existFile());
        this.mode = CSVAdapterUtil.getMode(conf);
        this.formatColumnNames = CSVAdapterUtil.getFormatColumnNames(conf, "COLUMNS");
        this.formatColumnQuote = getFormatColumnQuote(conf);
        this.isAppend = this.mode == OverwriteMode.Mode.APPEND;

        if (this.charset == null || this.charset.equals(""))
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.no.encoding.specified"));

        if (this.context.log().isDebugEnabled()) {
            String delimiterMode = conf.getValue("DELIMITER_MODE").toString();
            this.context.log().debug(Messages.getString("prop.charset.label") + '=' + '[' + this.charset + ']');
            this.context.log().debug(Messages.getString("prop.delimiter.mode.label") + '=' + '[' + delimiterMode + ']');
            String displayString;
            if (CSVDelimiterMode.isDirect(delimiterMode) || CSVDelimiterMode.isCharset(delimiterMode))
                displayString = String.valueOf(this.delimiterChar);
            else
                displayString = CSVDelimiter.getDisplayString(conf.getValue("DELIMITER_CHAR").toString(CSVDelimiter.COMMA.getValue()));
            this.context.log().debug(Messages.getString("prop.delimiter.label") + '=' + '[' + displayString + ']');
            this.context.log().debug(Messages.getString("prop.newline.label") + '=' + '[' + conf.getValue("NEW_LINE").toString() + ']');
            this.context.log().debug(Messages.getString("prop.overwrite.label") + '=' + '[' + conf.getValue("OVER_WRITE_MODE").toString() + ']');
            this.context.log().debug(Messages.getString("prop.insert.label") + '=' + '[' + this.isAppend + ']');
            this.context.log().debug(Messages.getString("prop.insert.first.line.label") + '=' + '[' + this.insertFirstLine + ']');
            this.context.log().debug(Messages.getString("prop.not.insert.first.line.file.exist.label") + '=' + '[' + notInsertFirstLineFileExist + ']');

            int length = this.formatColumnNames.length;
            this.context.log().debug(Messages.getString("prop.format.table.label") + '=' + '[' + length + ']');

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                sb.setLength(0);
                sb.append(Messages.getString("prop.format.table.column.name.label"));
                sb.append('=').append('[').append(this.formatColumnNames[i]).append(']');
                sb.append(' ');
                sb.append(Messages.getString("prop.format.table.column.quote.label"));
                // Indexed with the same i as formatColumnNames, since both are read from the
                // COLUMNS configuration.
                sb.append('=').append('[').append(this.formatColumnQuote[i]).append(']');
                this.context.log().debug(sb.toString());
            }
        }
    }

    public Map execute(Map inputData) throws Exception
    {
        FileManager fm = this.context.getProxy(FileManager.class);
        this.context.log().finfo(Messages.getString("log.write.start", new String[]{getFilePath()}));
        // Runs before the FORBIDDEN check and before either write path touches the file.
        fm.checkGetOutputStream(getFilePath(), null);
        // FORBIDDEN refuses an existing file; the other modes continue, with isAppend passed on to
        // choose how the output stream is opened.
        if ((this.mode == OverwriteMode.Mode.FORBIDDEN) && (fm.exists(getFilePath()))) {
            throw new FileAlreadyExistedException(getFilePath());
        }
        if (this.configuration.getValue("COMPATIBILITY").toBoolean()) {
            return putDataCompat(inputData);
        }
        return putData(inputData);
    }

    private Map putData(Map inputData) throws Exception
    {
        OperationContext context = getContext();
        Map<String,Object> ret = new HashMap<String,Object>();
        CSVWriter writer = null;
        try {
            OutputStream out = getOutputStream(this.isAppend);
            Object data = inputData.get("main_data");
            writer = new CSVWriter(out, this.charset, this.newLine, this.delimiterChar);

            // Header names go through createColumnValue with their position, so quote flags and
            // quoting rules apply to them as to data.
            if ((this.insertFirstLine) && (!this.notInsertFirstLine)) {
                if (context.log().isFinestEnabled())
                    context.log().finest(Messages.getString("log.write.0"));
                writer.startRow();
                int i = 0;
                StringBuilder sb = new StringBuilder();
                for (String formatColumnName : this.formatColumnNames) {
                    String columnValue = createColumnValue(formatColumnName, i);
                    writer.column(columnValue);
                    i++;

                    if (context.log().isDebugEnabled()) {
                        if (sb.length() > 0)
                            sb.append(this.delimiterChar);
                        sb.append(columnValue);
                    }
                }
                writer.endRow();

                if (context.log().isDebugEnabled()) {
                    context.log().debug(Messages.getString("log.write.1") + sb.toString() + Messages.getString("log.write.2"));
                }
            }

            if (context.log().isFinestEnabled())
                context.log().finest(Messages.getString("log.write.3"));
            // The row iterator is closed in its own finally, before the outer finally closes the
            // writer.
            TableRowIterator i = null;
            try {
                StringBuilder sb = new StringBuilder();
                i = DataParserFactory.newTableRowIterator(data);
                while (i.hasNext()) {
                    writer.startRow();
                    Row record = i.next();
                    sb.setLength(0);
                    // Each row writes as many columns as it actually has, regardless of the format
                    // column count; positions beyond the quote flags get no forced quoting.
                    int columnCount = record.getColumnCount();
                    for (int j = 0; j < columnCount; j++) {
                        Column column = record.getColumn(j);
                        String columnValue = createColumnValue(column.getStringValue(), j);
                        writer.column(columnValue);

                        if (context.log().isDebugEnabled()) {
                            if (sb.length() > 0)
                                sb.append(this.delimiterChar);
                            sb.append(columnValue);
                        }
                    }
                    writer.endRow();

                    if (context.log().isDebugEnabled()) {
                        context.log().debug(writer.getNumberOfLines() + Messages.getString("log.write.4") + sb.toString() + Messages.getString("log.write.5"));
                    }

                    // Checked once per written row, so the write can be interrupted between rows.
                    DataProcessingUtil.checkInterrupted();
                }
            } finally {
                if (i != null)
                    i.close();
            }
            // The reported count is the writer's line count, not a count of iterated rows.
            int count = writer.getNumberOfLines();
            context.log().info(Messages.getString("log.write.end", new String[] { String.valueOf(count) }));
            ret.put("count", String.valueOf(count));
        } finally {
            if (writer != null)
                writer.close();
        }
        return ret;
    }

    private Map putDataCompat(Map inputData) throws Exception
    {
        Object data = inputData.get("main_data");
        XmlParser parser = DataParserFactory.newXmlParser(data);
        // The compatibility writer receives the file connection, append flag, charset, newline and
        // header flag; the delimiter and the per-column quote flags are not passed to it.
        XML2CSV handler = new XML2CSV(getFileConnection(), this.isAppend, this.charset, this.newLine, this.insertFirstLine);
        parser.parse(new XmlParserHelper(handler));

        int count = handler.getRowCount();
        this.context.log().info(Messages.getString("log.write.end", new String[] { String.valueOf(count) }));
        Map ret = new HashMap();
        ret.put("count", String.valueOf(count));
        return ret;
    }

    /**
     * Null becomes empty, then a value that CSVUtil reports as needing quotes for this delimiter
     * is quoted, then a COLUMN_QUOTED flag can force quoting. columnCount is the zero-based
     * position: with flags [false, true], position 1 is always quoted and position 5 only if
     * CSVUtil requires it.
     */
    private String createColumnValue(String columnData, int columnCount) {
        if (columnData == null) {
            columnData = "";
        }
        if (CSVUtil.isQuoteNeeded(columnData, this.delimiterChar)) {
            return CSVUtil.toQuotedString(columnData);
        }
        if (formatColumnQuote(columnCount)) {
            return CSVUtil.toQuotedString(columnData);
        }
        return columnData;
    }

    private boolean[] getFormatColumnQuote(OperationConfiguration conf) {
        Configuration.Table table = conf.getTable("COLUMNS");
        // One flag per COLUMNS row, in row order.
        boolean[] quote = new boolean[table.getRowCount()];
        int length = table.getRowCount();
        for (int i = 0; i < length; i++) {
            quote[i] = table.getValue(i, "COLUMN_QUOTED").toBoolean();
        }
        return quote;
    }

    private boolean formatColumnQuote(int columnCount) {
        // Positions outside the configured flags default to unquoted.
        if (this.formatColumnQuote.length > columnCount) {
            return this.formatColumnQuote[columnCount];
        }
        return false;
    }

    /**
     * Tests existence by opening the input stream: FileNotFoundException means absent, any other
     * exception propagates, and an opened stream is closed before returning.
     */
    private boolean existFile()
            throws Exception
    {
        InputStream is = null;
        try {
            is = getInputStream();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            if (is != null)
                is.close();
        }
    }
}
