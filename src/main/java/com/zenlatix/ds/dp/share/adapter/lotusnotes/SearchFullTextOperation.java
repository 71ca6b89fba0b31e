/*
 * Runs a full-text keyword search against a Lotus Notes database and returns the matching
 * documents together with a document count. execute reads a compatibility flag from the operation
 * configuration and takes one of two paths. getData builds a field list and parser properties from
 * the configuration and feeds the parsed documents into a table builder. getDataCompat builds
 * properties for the compat GetData routine, which fills an XML builder. Both paths connect the
 * resource's server if it is not already connected, terminate it in a finally block, and return a
 * map holding "count" and "main_data".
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

public class SearchFullTextOperation extends LotusNotesOperation {

	private final FileManager fm;
	/**
	 * Passed to DataBuilderFactory in both paths when the table or XML builder is created.
	 */
	private final boolean largeData;

	public SearchFullTextOperation(OperationContext context,
			OperationConfiguration conf, boolean largeData) throws Exception {
		super(conf, context);
		this.fm = context.getProxy(FileManager.class);
		this.largeData = largeData;
	}

	public void destroy() throws Exception {
	}
	
	public Map execute(Map inputData) throws Exception {		
		Assert.notNull(inputData, "inputData");
		// toBoolean(false) gives false as the fallback, so getData is the default path.
		boolean isCompat = getConf().getValue(LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);
		if (isCompat) {
			return getDataCompat();
		}
		return getData();
	}
	
	private Map getData() throws Exception {
		final Map<String,Object> ret = new HashMap<String,Object>();
		final LotusNotesConnectionResource resource = getResource();
		OperationConfiguration conf = getConf();

		Properties props = new Properties();
		props.setProperty("SELECT_METHOD", SearchFullTextOperationFactory.WITH_FULL_TEXT_SEARCH.getValue());
		final LotusNotesServer server = resource.getNotesServer();
		final String formName = conf.getValue("FORM").toString();
		// A blank or missing form name is rejected only when the connected server reports that a
		// form name is required; otherwise it is passed through as is.
		if (!server.isFormNameOptional()
				&& (formName == null || formName.trim().length() == 0)) {
			throw new InvalidPropertyConfigurationException(
					Messages
							.getString("NotesFormulaOperation.exception.empty.formname"));
		}
		props.setProperty("FORM", formName);

		String keyword = conf.getValue("KEYWORD").toString();
		if (keyword == null || keyword.trim().length() ==0 ) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("SearchFullTextOperation.empty.keyword.error.msg"));
		}
		props.setProperty("KEYWORD", keyword);

		props.setProperty("MAX_DOCUMENT", conf.getValue("MAX_DOCUMENT")
				.toString());

		String separatorValue = conf.getValue("SEPARATOR_CHAR").toString();
		// An empty separator falls back to a comma. A value made only of spaces is not empty and
		// is kept.
		if(separatorValue.equals("")){
			separatorValue = ",";
		}
		props.setProperty("SEPARATOR_CHAR", separatorValue);	

		props.setProperty("ATTACHMENT_DIRECTORY", conf.getValue("ATTACHMENT_DIRECTORY")
				.toString());
		
		// The directory has already been copied into props, but the operation still fails before
		// any connection is made if the value is empty or only whitespace.
		String tempStr = conf.getValue("ATTACHMENT_DIRECTORY").toString();
		if(tempStr.equals("") || tempStr.trim().equals("")){
			throw new InvalidPropertyConfigurationException(
					Messages.getString("SearchFullTextOperation.attachment.directry.value"));
		}

		
		String [][]fieldTable = conf.getTable("FORM_FIELD_TABLE").toStringArray();
		// The first two columns are always unid and noteid, and each FORM_FIELD_TABLE row (title,
		// type) follows them. For example, a 3-row table gives 5 fields, and table row 0 lands at
		// index 2.
		NotesField[] fields = new NotesField[fieldTable.length+2]; //one extra for unid, one for noteid
		fields[0] = new NotesField("unid", NotesField.Type.STRING.toString()); 
		fields[1] = new NotesField("noteid", NotesField.Type.STRING.toString());
		
		for(int i=2; i<fields.length; i++) {
			String title= fieldTable[i-2][0]; 
			String type= fieldTable[i-2][1];
			fields[i] = new NotesField(title,title,type);
		}
		
		// Full-text search selects documents by keyword, so the parser is given an empty key list.
		NotesKey[] keys = new NotesKey[0];
		// columnTypes runs parallel to fields, so builder column i always describes field i, with
		// unid and noteid first.
		int []columnTypes = new int[fields.length];
		for (int i = 0; i < fields.length; i++)
			columnTypes[i] = LotusNotesUtil.convertType(fields[i].getType());

		LotusNotesServer notesServer = null;
		try {
			notesServer = resource.getNotesServer();
			if (!notesServer.isConnected()) {
				notesServer.connectServer();
			}
			// The parser reads the selected documents and passes them to the handler, which writes
			// rows into the builder. The count comes from the handler after parse returns.
			LotusNotesParser parser = new LotusNotesParser(notesServer, props, fields, keys, fm, getContext());
			final TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
			LotusNotesHandler handler = new LotusNotesHandler(builder, getContext(), notesServer.disableColumnType());
			parser.parse(handler);
			ret.put("count", handler.getDocumentCount());
			ret.put("main_data", builder.getResult());
			return ret;
		} finally {
			// Runs even if parsing throws, so each execute call leaves the server disconnected.
			if (notesServer != null && notesServer.isConnected()) {
				notesServer.terminateServer();
			}
		}
	}

	private Map getDataCompat() throws Exception {
		final LotusNotesConnectionResource resource = getResource();
		final OperationConfiguration conf = getConf();
		
		final boolean ignoreInvalidChar = XmlFrameworkConstraints.isIgnoreInvalidCharSelected(conf, getContext());
		XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData, ignoreInvalidChar);

		final LotusNotesServer lotusNotesServer = resource.getNotesServer();
		String dbFilename = lotusNotesServer.getDatabaseName();
		String selectMethod = DocumentSelectProperty.WITH_FULL_TEXT_SEARCH;
		String formName = conf.getValue("FORM").toString();
		String keyword = conf.getValue("KEYWORD").toString();
		String maxDocuments = conf.getValue("MAX_DOCUMENT").toString();
		String richtextTranslation = conf.getValue("RICHTEXT_TRANSLATION").toString();
		String htmlEncoding = conf.getValue("HTML_ENCODING").toString();
		
		Configuration.Table keyTable = conf.getTable("KEY_TABLE");
		int keyCount = 0;
		if (keyTable != null) {
			keyCount = keyTable.getRowCount();
		}
		String[][] keys = new String[keyCount][2];
		for (int i = 0; i < keyCount; i++) {
			keys[i][0] = keyTable.getValue(i, 0).toString();
			keys[i][1] = keyTable.getValue(i, 1).toString();
		}

		// The compat routine expects its own property names (FORM_NAME, MAX_DOCUMENTS,
		// DB_FILENAME), which differ from the names getData uses.
		Properties props = new Properties();
		props.setProperty("DB_FILENAME", dbFilename);
		props.setProperty("SELECT_METHOD", selectMethod);
		props.setProperty("FORM_NAME", formName);
		props.setProperty("KEYWORD", keyword);
		props.setProperty("MAX_DOCUMENTS", maxDocuments);
		props.setProperty("RICHTEXT_TRANSLATION", richtextTranslation);
		props.setProperty("HTML_ENCODING", htmlEncoding);

		final Map ret = new HashMap();
		try {
			if (!lotusNotesServer.isConnected()) {
				lotusNotesServer.connectServer();
			}
			// Wraps the already connected LotusNotesServer together with its host so that GetData
			// can work through the same connection.
			com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer notesServer =
					new com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer(lotusNotesServer.getHost(), 0, lotusNotesServer);
			GetData obj = new GetData();
			Object result = obj.run(builder, notesServer, props);
			int count = obj.getDocumentCount();
			// The count of the documents read is reported as a string here, unlike getData which
			// reports the handler's document count as a number.
			ret.put("count", String.valueOf(count));
			ret.put("main_data", result);
		} finally {
			// Runs even if GetData throws, so the server is never left connected after this path.
			if (lotusNotesServer.isConnected()) {
				lotusNotesServer.terminateServer();
			}
		}
		
		return ret;
	}

}
