/*
 * Writes table rows from the "main_data" input into a Notes form, choosing between two pipelines
 * by the configured compatibility flag. The default path copies settings into Properties, builds
 * the field and key descriptors, connects the server and streams each row through
 * LotusNotesHelperHandler, returning the handler's counts. The compatibility path maps the update
 * type to compat constants, encodes keys as numbered properties and lets an XML parser drive the
 * compat handler. Both paths open the server connection only when it is not already open and
 * terminate it in a finally block, whether the work ends normally or fails.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatConstants;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PutFormDataOperation extends LotusNotesOperation
{
    /**
     * Passes the configuration before the context to the superclass, the reverse of this
     * constructor's own parameter order.
     */
    public PutFormDataOperation(OperationContext context, OperationConfiguration conf)
        throws Exception
    {
        super(conf, context);
    }

    public Map execute(Map inputData) throws Exception
    {
        Assert.notNull(inputData, "inputData");

        // false is passed as the fallback for an unset flag, so the default path is taken unless
        // the flag is turned on.
        boolean isCompat = getConf().getValue(LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);

        if (isCompat)
        {
            return putDataCompat(inputData);
        }
        else
        {
            return putData(inputData);
        }
    }

    private Map putData(Map inputData) throws Exception
    {
        Map<String, Object> ret = new HashMap<String, Object>();
        LotusNotesConnectionResource resource = getResource();
        OperationConfiguration conf = getConf();

        Properties props = new Properties();
        props.setProperty("VALIDATION", conf.getValue("VALIDATION").toString());
        props.setProperty("UPDATE_TYPE", conf.getValue("UPDATE_TYPE").toString());

        // NULL_UPDATE_OPTION is not included in the PropertyKey.
        boolean nullUpdateOptionEnabled = conf.getValue("NULL_UPDATE_OPTION").toBoolean(false);
        // Stored as the text "true" or "false", since Properties holds only strings.
        props.setProperty("NULL_UPDATE_OPTION", Boolean.toString(nullUpdateOptionEnabled));

        LotusNotesServer server = resource.getNotesServer();
        String formName = conf.getValue("FORM").toString();
        // An empty or blank form name is accepted only when the server reports the form name as
        // optional; otherwise the operation stops before any connection is made.
        if (server.isFormNameOptional() == false &&
            (formName == null || formName.trim().length() == 0))
        {
            throw new InvalidPropertyConfigurationException(
                Messages.getString("NotesFormulaOperation.exception.empty.formname"));
        }
        props.setProperty("FORM", formName);
        props.setProperty("MATCH_WITH_PROPERTY", conf.getValue(
            "MATCH_WITH_PROPERTY").toString());
        props.setProperty("SEPARATOR_CHAR", conf.getValue("SEPARATOR_CHAR")
            .toString());

        String[][] fieldTable = conf.getTable("FORM_FIELD_TABLE").toStringArray();
        // Two extra slots come first: fields 0 and 1 are the string fields unid and noteid, and
        // table row r lands at index r + 2. A two-row field table therefore yields four fields
        // (unid, noteid, row 0, row 1), each taking column 0 as its name and column 1 as its type.
        NotesField[] fields = new NotesField[fieldTable.length + 2];
        fields[0] = new NotesField("unid", NotesField.Type.STRING.toString());
        fields[1] = new NotesField("noteid", NotesField.Type.STRING.toString());
        for (int i = 2; i < fields.length; i++)
        {
            String name = fieldTable[i - 2][0];
            String type = fieldTable[i - 2][1];
            fields[i] = new NotesField(name, type);
        }

        String[][] keyTable = conf.getTable("KEY_TABLE").toStringArray();
        // Only the key names are taken from the table; every value is null.
        NotesKey[] keys = new NotesKey[keyTable.length];
        for (int i = 0; i < keys.length; i++)
        {
            String name = keyTable[i][0];
            String value = null;
            keys[i] = new NotesKey(name, value);
        }

        LotusNotesServer notesServer = resource.getNotesServer();
        Assert.notNull(notesServer, "notesServer");

        try
        {
            // The outer finally terminates whenever the server is connected, so a connection that
            // was already open before this call is ended too.
            if (!notesServer.isConnected())
            {
                notesServer.connectServer();
            }
            LotusNotesHelperHandler handler = null;
            try
            {
                // Handler calls follow a fixed order: open and startTable, then startRow, row and
                // endRow for each record, then endTable, with close in the outer finally. endTable
                // runs only when every row succeeded, while close runs on any outcome.
                handler = new LotusNotesHelperHandler(notesServer, props, fields, keys, getContext());
                handler.open();
                handler.startTable();

                Object data = inputData.get("main_data");
                int rowIndex = 0;
                TableRowIterator i = null;
                try
                {
                    i = DataParserFactory.newTableRowIterator(data);
                    while (i.hasNext())
                    {
                        Row record = i.next();
                        // Column j is read with the type of fields[j]. Input columns must
                        // therefore line up with unid, noteid and then the form fields, and a row
                        // may not have more columns than there are fields.
                        Object[] columnValues = new Object[record.getColumnCount()];

                        final int length = columnValues.length;
                        for (int j = 0; j < length; j++)
                        {
                            String fieldType = fields[j].getType();
                            Object columnData = null;

                            // DATETIME columns are read as dates and DOUBLE columns as doubles.
                            // Every other type name, including the STRING used for unid and
                            // noteid, is read as a string.
                            if (fieldType.equals(NotesField.Type.DATETIME.toString()))
                            {
                                columnData = record.getColumn(j).getDateValue();
                            }
                            else if (fieldType.equals(NotesField.Type.DOUBLE.toString()))
                            {
                                columnData = record.getColumn(j).getDoubleValue();
                            }
                            else
                            {
                                columnData = record.getColumn(j).getStringValue();
                            }
                            columnValues[j] = columnData;
                        }
                        handler.startRow();
                        handler.row(rowIndex, columnValues);
                        handler.endRow();

                        // Runs once per row, only after that row has been fully handed to the
                        // handler.
                        DataProcessingUtil.checkInterrupted();

                        rowIndex++;
                    }

                    // The counts are collected from the handler before endTable is called.
                    ret.put("count", handler.getCount());
                    ret.put("insert_count", handler.getInsertCount());
                    ret.put("update_count", handler.getUpdateCount());
                    ret.put("delete_count", handler.getDeleteCount());
                }
                finally
                {
                    // The iterator is closed even when a row fails, before control reaches the
                    // handler cleanup.
                    if (i != null)
                    {
                        i.close();
                    }
                }

                handler.endTable();
            }
            finally
            {
                try
                {
                    if (handler != null)
                    {
                        handler.close();
                    }
                }
                finally
                {
                    handler = null;
                }
            }
        }
        finally
        {
            if (notesServer.isConnected())
            {
                notesServer.terminateServer();
            }
        }
        return ret;
    }

    private Map putDataCompat(Map inputData) throws Exception
    {
        LotusNotesConnectionResource resource = getResource();
        OperationConfiguration conf = getConf();

        LotusNotesServer lotusNotesServer = resource.getNotesServer();
        String dbFilename = lotusNotesServer.getDatabaseName();

        String selectUpdateType = conf.getValue("UPDATE_TYPE").toString();
        String updateType = null;
        // Only the three values offered by PutFormDataOperationFactory are accepted. Any other
        // text ends the operation with IllegalStateException before the server is connected.
        if (selectUpdateType.equals(PutFormDataOperationFactory.WITH_INSERT.getValue()))
        {
            updateType = LotusNotesCompatConstants.VALUE_UPDATE_TYPE_INSERT;
        }
        else if (selectUpdateType.equals(PutFormDataOperationFactory.WITH_UPDATE.getValue()))
        {
            updateType = LotusNotesCompatConstants.VALUE_UPDATE_TYPE_UPDATE;
        }
        else if (selectUpdateType.equals(PutFormDataOperationFactory.WITH_DELETE.getValue()))
        {
            updateType = LotusNotesCompatConstants.VALUE_UPDATE_TYPE_DELETE;
        }
        else
        {
            throw new IllegalStateException("Invalid Update Type : " + selectUpdateType);
        }

        String formname = conf.getValue("FORM").toString();
        String valid = conf.getValue("VALIDATION").toString();
        // Boolean.parseBoolean yields true only for "true" ignoring case, while the raw string is
        // also stored unchanged under VALIDATION.
        boolean isValidate = Boolean.parseBoolean(valid);
        String match = conf.getValue("MATCH_WITH_PROPERTY").toString();

        Configuration.Table keyTable = conf.getTable("KEY_TABLE");
        int keyCount = 0;
        // A missing key table counts as zero keys, giving an empty key array.
        if (keyTable != null)
        {
            keyCount = keyTable.getRowCount();
        }
        final String[] keys = new String[keyCount];
        for (int i = 0; i < keyCount; i++)
        {
            keys[i] = keyTable.getValue(i, 0).toString();
        }

        Properties props = new Properties();
        props.setProperty("DB_FILENAME", dbFilename);
        props.setProperty("UPDATE_TYPE", updateType);
        props.setProperty("FORM_NAME", formname);
        props.setProperty("VALIDATION", valid);
        props.setProperty("MATCH_WITH_PROPERTY", match);
        // Keys use the numbered layout that PropertyUtil.getValues reads. For example, keys A and
        // B give NUMBER_OF_KEYS 2, "1 KEY_NAME" A and "2 KEY_NAME" B.
        props.setProperty("NUMBER_OF_KEYS", Integer.toString(keyCount));

        for (int i = 0; i < keyCount; i++)
        {
            String keyname = (i + 1) + " " + "KEY_NAME";
            props.setProperty(keyname, keys[i]);
        }

        Map ret = new HashMap();
        try
        {
            if (!lotusNotesServer.isConnected())
            {
                lotusNotesServer.connectServer();
            }

            Object data = inputData.get("main_data");
            XmlParser parser = DataParserFactory.newXmlParser(data);

            // The compat server wraps the already connected LotusNotesServer together with its
            // host and 0.
            com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer notesServer =
                new com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer(lotusNotesServer.getHost(), 0,
                                                      lotusNotesServer);
            com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesHelperHandler helperHandler =
                new com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesHelperHandler(notesServer,
                                                                                props, isValidate);
            // Parsing pushes the XML events through XmlParserHelper into the compat handler, which
            // was given the properties and validation flag built above.
            parser.parse(new XmlParserHelper(helperHandler));

            int count = 0;
            ret.put("count", String.valueOf(count));
        }
        finally
        {
            if (lotusNotesServer.isConnected())
            {
                lotusNotesServer.terminateServer();
            }
        }
        return ret;
    }

    /**
     * Holds nothing to release, because each put method terminates its own server connection.
     */
    public void destroy() throws Exception
    {}
}
