/*
 * Reads the rows of a Lotus Notes view into a result map holding "count" and "main_data". execute
 * picks one of two paths from the compatibility flag. getData builds properties, column fields and
 * lookup keys, then drives LotusNotesParser into a LotusNotesHandler that fills a
 * TableDataBuilder. getDataCompat builds flat properties and runs the compat GetData into an
 * XmlBuilder. Both paths connect the server if needed and terminate it in a finally block.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.DocumentSelectProperty;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.GetData;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatConstants;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Lotus Notes view data fetch operation
 */
public class GetViewDataOperation extends LotusNotesOperation {

    private final FileManager fm;
    /**
     * Passed unchanged to DataBuilderFactory on both paths when the result builder is created.
     */
    private final boolean largeData;

    public GetViewDataOperation(OperationContext context, 
            OperationConfiguration conf, boolean largeData) 
                    throws Exception {
        super(conf, context);
        this.fm = context.getProxy(FileManager.class);
        this.largeData = largeData;
    }

    public Map execute(Map inputData) throws Exception {
        Assert.notNull(inputData, "inputData"); //$NON-NLS-1$
        // A missing compatibility value defaults to false, which selects the non-compat getData
        // path.
        final boolean isCompat = getConf().getValue(
                       LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);
        if (isCompat) {
            return getDataCompat();
        }
        return getData();
    }

    private Map getData() throws Exception {
        Map<String, Object> ret = new HashMap<String, Object>();
        
        LotusNotesConnectionResource resource = getResource();
        OperationConfiguration conf = getConf();
        
        Properties props = new Properties();
        props.setProperty("SELECT_METHOD", GetViewDataOperationFactory.WITH_VIEW.getValue());    //$NON-NLS-1$
        props.setProperty("VIEW", conf.getValue("VIEW").toString());   //$NON-NLS-1$    //$NON-NLS-2$
        props.setProperty("ATTACHMENT_DIRECTORY", conf.getValue("ATTACHMENT_DIRECTORY").toString()); //$NON-NLS-1$    //$NON-NLS-2$
        String tempStr=conf.getValue("ATTACHMENT_DIRECTORY").toString();    //$NON-NLS-1$
        // A blank or whitespace-only attachment directory is rejected before any server connection
        // is made.
        if (tempStr.equals("") || tempStr.trim().equals("")) { //$NON-NLS-1$
            throw new InvalidPropertyConfigurationException(Messages.getString("GetViewDataOperation.attachment.directry.value")); //$NON-NLS-1$
        }

        String separatorValue = conf.getValue("SEPARATOR_CHAR").toString();     //$NON-NLS-1$
        // An empty separator falls back to a comma.
        if (separatorValue.equals("")) separatorValue = ","; //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("SEPARATOR_CHAR", separatorValue);    //$NON-NLS-1$

        // Each row is read as [title, type, name], and the three-argument NotesField constructor
        // takes them in the order title, name, type.
        String [][] fieldTable = conf.getTable("VIEW_COLUMN_TABLE").toStringArray(); //$NON-NLS-1$
        // Two extra slots go in front for unid and noteid. For example, 3 table rows give 5
        // fields, and table row 0 becomes fields[2].
        NotesField[] fields = new NotesField[fieldTable.length + 2];
        fields[0] = new NotesField("unid", NotesField.Type.STRING.toString());  //$NON-NLS-1$
        fields[1] = new NotesField("noteid", NotesField.Type.STRING.toString());    //$NON-NLS-1$
        for (int i = 2; i < fields.length; i++) {
            String title = fieldTable[i - 2][0];
            String type = fieldTable[i - 2][1];
            String name = fieldTable[i - 2][2];
            fields[i] = new NotesField(title, name, type);
        }

        String [][] keyTable = conf.getTable("KEY_TABLE").toStringArray();  //$NON-NLS-1$
        NotesKey[] keys = new NotesKey[keyTable.length];
        for (int i = 0; i < keys.length; i++) {
            String  name = keyTable[i][0];
            String  value = keyTable[i][1];
            keys[i] = new NotesKey(name, value);
        }

        // Index-aligned with fields, so the builder's column i has the type of fields[i], with
        // unid and noteid as the first two columns.
        int[] columnTypes = new int[fields.length];
        for (int i = 0; i < fields.length; i++)
        {
           columnTypes[i] = LotusNotesUtil.convertType(fields[i].getType());
        }

        LotusNotesServer notesServer = null;
        try {
            notesServer = resource.getNotesServer();
            // Connects only if not already connected. The finally block still terminates the
            // connection, so it is closed after every run even if it was open before.
            if(!notesServer.isConnected()) notesServer.connectServer();
            LotusNotesParser parser = new LotusNotesParser(notesServer, props, fields, keys, fm, getContext());
            TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
            LotusNotesHandler handler = new LotusNotesHandler(builder, getContext(), notesServer.disableColumnType());

            // The parser pushes documents into the handler, which writes rows into builder. The
            // count and result are read only after parse returns.
            parser.parse(handler);
            
            ret.put("count", handler.getDocumentCount()); //$NON-NLS-1$
            ret.put("main_data", builder.getResult()); //$NON-NLS-1$
            return ret;            
        } finally {
            // Runs on success and on failure. The null check covers getNotesServer throwing before
            // notesServer is set.
            if (notesServer != null && notesServer.isConnected()) notesServer.terminateServer();
        }
    }

    private Map getDataCompat() throws Exception {
        LotusNotesConnectionResource resource = getResource();
        OperationConfiguration conf = getConf();
        boolean ignoreInvalidChar =
            XmlFrameworkConstraints.isIgnoreInvalidCharSelected(conf, getContext());
        XmlBuilder builder = DataBuilderFactory.newXmlBuilder(
                     largeData, ignoreInvalidChar);

        LotusNotesServer lotusNotesServer = resource.getNotesServer();

        String dbFilename = lotusNotesServer.getDatabaseName();
        String selectMethod = DocumentSelectProperty.WITH_VIEW;
        String viewName = conf.getValue("VIEW").toString(); //$NON-NLS-1$
        String richtextTranslation = conf.getValue("RICHTEXT_TRANSLATION").toString(); //$NON-NLS-1$
        String htmlEncoding = conf.getValue("HTML_ENCODING").toString(); //$NON-NLS-1$
        // A null KEY_TABLE is treated as zero keys, so NUMBER_OF_KEYS becomes "0" and no key
        // properties are written.
        Configuration.Table keyTable = conf.getTable("KEY_TABLE"); //$NON-NLS-1$
        int keyCount = 0;
        if (keyTable != null) keyCount = keyTable.getRowCount();
        String keys[][] = new String[keyCount][2];
        for (int i = 0; i < keyCount; i++) {
            keys[i][0] = keyTable.getValue(i, 0).toString();
            keys[i][1] = keyTable.getValue(i, 1).toString();
        }

        Properties props = new Properties();
        props.setProperty("DB_FILENAME", dbFilename); //$NON-NLS-1$
        props.setProperty("SELECT_METHOD", selectMethod); //$NON-NLS-1$
        props.setProperty("VIEW_NAME", viewName); //$NON-NLS-1$
        props.setProperty("RICHTEXT_TRANSLATION", richtextTranslation); //$NON-NLS-1$
        props.setProperty("HTML_ENCODING", htmlEncoding); //$NON-NLS-1$
        props.setProperty("NUMBER_OF_KEYS", Integer.toString(keyCount)); //$NON-NLS-1$
        for (int i = 0; i < keyCount; i++) {
            // The key properties are numbered from 1: the first key becomes "1 KEY_NAME" and "1
            // VALUE".
            String keyname = (i + 1) + " " + "KEY_NAME"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            String keyvalue = (i + 1) + " " + "VALUE"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            props.setProperty(keyname, keys[i][0]);
            props.setProperty(keyvalue, keys[i][1]);
        }

        Map ret = new HashMap();

        try {
            if(!lotusNotesServer.isConnected()) lotusNotesServer.connectServer();
            // Wraps the connected server, with its host, in the compat NotesServer type that
            // GetData.run expects.
            com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer notesServer = new com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer(lotusNotesServer.getHost(), 0, lotusNotesServer);
            GetData obj = new GetData();
            Object result = obj.run(builder, notesServer, props);
            int count = obj.getDocumentCount();
            
            // Here the count is stored as a String, while getData stores whatever
            // handler.getDocumentCount returns, so the value's type depends on the path taken.
            ret.put("count", String.valueOf(count)); //$NON-NLS-1$
            ret.put("main_data", result); //$NON-NLS-1$
        } finally {            
            // No null check is needed because lotusNotesServer is obtained before the try block.
            if (lotusNotesServer.isConnected()) lotusNotesServer.terminateServer();
        }
        return ret;
    }

    /**
     * Holds no resources of its own, so there is nothing to release.
     */
    public void destroy() throws Exception {
    }
}
