/*
 * Runs a Notes formula selection against the configured server and returns a map holding "count"
 * and "main_data". execute reads the compatibility flag and takes one of two paths. getData builds
 * Properties and a NotesField list from the configuration and drives LotusNotesParser into a
 * LotusNotesHandler backed by a TableDataBuilder. getDataCompat hands Properties to the compat
 * GetData with an XmlBuilder. Both connect the resource's server if needed and terminate it in a
 * finally block, so no connection outlives one call.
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
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Notes Formula Operation 
 *
 */
public class NotesFormulaOperation extends LotusNotesOperation {
	
    /**
     * FileManager proxy taken from the operation context and handed to LotusNotesParser in
     * getData.
     */
    private final FileManager fm;

	/**
	 * Forwarded to DataBuilderFactory on both paths to choose the builder variant.
	 */
	private final boolean largeData;
	
	/**
	 * @param context
	 * @param conf
	 * @param largeData
	 * @throws Exception
	 */
	public NotesFormulaOperation(OperationContext context,
			OperationConfiguration conf, boolean largeData) throws Exception {
		super(conf, context);
		this.fm            = context.getProxy(FileManager.class);
		this.largeData     = largeData;
	}

	public Map execute(Map inputData) throws Exception {
		
		Assert.notNull(inputData, "inputData");
		
	    // false is given as the default to toBoolean, so getData runs unless the configuration
	    // turns compatibility on.
	    boolean isCompat = getConf().getValue(
	    		LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);
		
		if(isCompat)
			return getDataCompat();
		
		return getData();
	}

    private Map getData() throws Exception
	{
		Map<String,Object> ret = new HashMap<String,Object>();

		LotusNotesConnectionResource  resource = getResource();
		
		OperationConfiguration conf = getConf();
		
		final Properties props = new Properties();

		// The parser reads its settings from these Properties keys, and the selection method is
		// fixed to the formula mode from NotesFormulaOperationFactory.
		props.setProperty("SELECT_METHOD", NotesFormulaOperationFactory.WITH_NOTES_FORMULA.getValue());
		
		// validate form name field
		// form name is mandatory unless the server allows it to be omitted.
		String formName = conf.getValue("FORM").toString();
		
		LotusNotesServer server = resource.getNotesServer();
		
		if (!server.isFormNameOptional()) {
			if (formName == null || formName.trim().length() == 0) {
				throw new InvalidPropertyConfigurationException(Messages
						.getString("NotesFormulaOperation.exception.empty.formname"));
			}
		}

		props.setProperty("FORM", formName);
		
		props.setProperty("NOTES_FORMULA",conf.getValue("NOTES_FORMULA").toString());
	
		props.setProperty("MAX_DOCUMENT",conf.getValue("MAX_DOCUMENT").toString());
		
		String separatorValue = conf.getValue("SEPARATOR_CHAR").toString();
		
		// An empty separator setting becomes a comma, while a whitespace-only value is kept as
		// given.
		if(separatorValue.equals("")){
			separatorValue = ",";
		}

		props.setProperty("SEPARATOR_CHAR",separatorValue);
		
		props.setProperty("ATTACHMENT_DIRECTORY",conf.getValue("ATTACHMENT_DIRECTORY").toString() );
		
		String tempStr = conf.getValue("ATTACHMENT_DIRECTORY").toString();
		
		// A blank or whitespace-only directory aborts the call before any connection is made.
		if( tempStr.equals("") || tempStr.trim().equals("") ){
			throw new InvalidPropertyConfigurationException(Messages.getString("NotesFormulaOperation.attachment.directry.value")); //$NON-NLS-1$
		}
				
		String [][] fieldTable = conf.getTable("FORM_FIELD_TABLE").toStringArray();
		
		// The two fixed STRING columns unid and noteid come first, so table row i becomes
		// fields[i+2]. Each FORM_FIELD_TABLE row supplies a title (used for both name arguments)
		// in column 0 and a type in column 1. For example, a 3-row table gives 5 fields.
		NotesField [] fields = new NotesField[fieldTable.length+2];
		fields[0] = new NotesField("unid",NotesField.Type.STRING.toString());
		fields[1] = new NotesField("noteid",NotesField.Type.STRING.toString());

		for (int i = 2; i < fields.length; i++) {
			String title = fieldTable[i-2][0];
			String type = fieldTable[i-2][1];
			fields[i] = new NotesField(title, title, type);
		}
		
		// Formula selection uses no keys, so an empty array is passed.
		NotesKey [] keys = new NotesKey[0];

		// columnTypes is index-aligned with fields, so columns 0 and 1 are unid and noteid; a type
		// string matching no NotesField.Type gets the STRING code.
		int[] columnTypes = new int[fields.length];

		for (int i = 0; i < fields.length; i++) {
			columnTypes[i] = LotusNotesUtil.convertType(fields[i].getType());
		}

		LotusNotesServer notesServer = null;		
		try {
		    notesServer = resource.getNotesServer();
		    
		    // Connects only when needed, and the finally block terminates whatever connection is
		    // open, including one made before this call.
		    if (!notesServer.isConnected()) {
	            notesServer.connectServer();
	        }
                
		    LotusNotesParser parser = new LotusNotesParser(notesServer, props, fields, keys,fm,
                        getContext());
		    
		    TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(
                    columnTypes, largeData);
		    
		    LotusNotesHandler handler = new LotusNotesHandler(builder, getContext(), 
		    		notesServer.disableColumnType());
			
		    // parse drives the handler, which fills builder, so the count and result are read only
		    // after parsing ends.
		    parser.parse(handler);
		    
		    // count is stored as whatever getDocumentCount returns, while the compat path stores
		    // it as a String.
		    ret.put("count", handler.getDocumentCount());
		    
		    ret.put("main_data", builder.getResult());
		    
		    return ret;
	            
		} finally {
		    if (notesServer != null) {
		                
		        if (notesServer.isConnected()) {
		            notesServer.terminateServer();
		        }
		    }
		}
	}
    
    /**
     * Unlike getData, this path also sets DB_FILENAME, VIEW_NAME, RICHTEXT_TRANSLATION and
     * HTML_ENCODING, and it uses the keys FORM_NAME and MAX_DOCUMENTS. It makes no checks on the
     * form name, separator or attachment directory.
     */
    private Map getDataCompat() throws Exception
    {
		LotusNotesConnectionResource  resource = getResource();
		
		OperationConfiguration conf = getConf();
		
		// Check if invalid characters are to be ignored
		boolean ignoreInvalidChar =
			XmlFrameworkConstraints.isIgnoreInvalidCharSelected(conf, getContext());
				
		XmlBuilder xmlBuilder = DataBuilderFactory.newXmlBuilder(largeData, ignoreInvalidChar);
		
		LotusNotesServer lotusNotesServer = resource.getNotesServer();
		String dbFilename = lotusNotesServer.getDatabaseName();
	
		String selectMethod = DocumentSelectProperty.WITH_NOTES_FORMULA;
		String formula = conf.getValue("NOTES_FORMULA").toString();
		String viewName = conf.getValue("VIEW_NAME").toString();
		String richtextTranslation = conf.getValue("RICHTEXT_TRANSLATION").toString();
		String htmlEncoding = conf.getValue("HTML_ENCODING").toString();
		String formName = conf.getValue("FORM").toString();
		String maxDocumentCount = conf.getValue("MAX_DOCUMENT").toString();
		
		Properties props = new Properties();
		props.setProperty("DB_FILENAME", dbFilename);
		props.setProperty("SELECT_METHOD", selectMethod);
		props.setProperty("NOTES_FORMULA", formula);
		props.setProperty("VIEW_NAME", viewName);
		props.setProperty("RICHTEXT_TRANSLATION", richtextTranslation);
		props.setProperty("HTML_ENCODING", htmlEncoding);
		props.setProperty("FORM_NAME", formName);
		props.setProperty("MAX_DOCUMENTS",maxDocumentCount);
				
		Map ret = new HashMap();
		
		try {
			// connect if not connected yet
			if (!lotusNotesServer.isConnected()) {
				lotusNotesServer.connectServer();
			}

			// convert LotusNotesServer to the NotesServer in compat object
			com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer notesServer
					= new com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer(
							lotusNotesServer.getHost(), 0, lotusNotesServer);

			// Create data retrieval object and get data
			GetData obj = new GetData();
			// The compat NotesServer wraps the connected lotusNotesServer with its host and a port
			// of 0. run fills xmlBuilder and returns the object stored as main_data.
			Object result = obj.run(xmlBuilder, notesServer, props);

			// return result
			int count = obj.getDocumentCount();
			// Reports the count of the documents read, as a string, in this path.
			ret.put("count", String.valueOf(count)); //$NON-NLS-1$
			ret.put("main_data", result); //$NON-NLS-1$

		} finally {
			// The server is terminated even when run throws, and ret is returned only after that.
			if (lotusNotesServer.isConnected()) {
				lotusNotesServer.terminateServer();
			}
		}
		
		return ret;
    }

	/**
	 * Holds nothing to release, since each execute path terminates its own connection.
	 */
	public void destroy() throws Exception {
	}
}
