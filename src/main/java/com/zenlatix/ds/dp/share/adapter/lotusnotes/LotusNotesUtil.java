/*
 * Static helpers for the Lotus Notes adapter. They split a database display name into its file
 * path using separators read from resources, and build such names. They also escape string
 * literals, read a document's $REF item, clean file and view names, pick a form name and parse
 * date or time text. Other helpers map item type codes to field types, map field types to column
 * codes, and name attachments. None of them keep state or call one another.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.FilePath;
import com.ize.notes.Document;
import com.ize.notes.NotesException;
import com.ize.notes.Resource;
import com.ize.notes.UNID;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

class LotusNotesUtil {

	/**
	 * Returns the text between the last occurrence of the title-end plus filename-start separators
	 * and the trailing filename-end separator. A name that does not start with the title-start
	 * separator, lacks the middle separator or does not end with the end separator is returned
	 * unchanged. For example, with separators '[' ']' '(' ')', "[Mail](mail/a.nsf)" gives
	 * "mail/a.nsf".
	 */
	static String getFilePath(String dbDispName) throws LotusNotesException
	{
		Assert.notNull(dbDispName, "dbDispName");
		
		String startSep = Res.getString(LocalKeys.DATABASE_TITLE_START_CHAR);
		String midSep   = Res.getString(LocalKeys.DATABASE_TITLE_END_CHAR)+Res.getString(LocalKeys.DATABASE_FILENAME_START_CHAR);
		String endSep   = Res.getString(LocalKeys.DATABASE_FILENAME_END_CHAR);
		
		// lastIndexOf is used so that a title which itself contains the middle separator still
		// splits at the final one.
		if(!(dbDispName.startsWith(startSep) && dbDispName.lastIndexOf(midSep)!=-1 && dbDispName.endsWith(endSep)))
			return dbDispName;
		return dbDispName.substring(dbDispName.lastIndexOf(midSep)+midSep.length(), dbDispName.length()-endSep.length());
	}
	
	/**
	 * Fills the display-name resource pattern with six arguments in this order: the four
	 * separators, then the title and the path; how they are arranged depends on that pattern.
	 */
	static String getDisplayName(String title, String filePath)
	{
		Assert.notNull(title, "title");
		Assert.notNull(filePath, "filePath");
		return Res.getString(LocalKeys.DATABASE_DISPLAY_NAME,
				new String[]{
				Res.getString(LocalKeys.DATABASE_TITLE_START_CHAR),
				Res.getString(LocalKeys.DATABASE_TITLE_END_CHAR),
				Res.getString(LocalKeys.DATABASE_FILENAME_START_CHAR),
				Res.getString(LocalKeys.DATABASE_FILENAME_END_CHAR),
				title,
				filePath});
	}
	
	/**
	 * escape ' and \ characters
	 */
	static String escapeNotesStringLiteral(String str)
	{
		// str must be non-null, and an empty input gives an empty string.
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<str.length(); i++)
		{
			char c = str.charAt(i);
			// The single quote and the backslash are escaped, by a preceding backslash; every
			// other character is copied as is.
			if(c=='\'' || c=='\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Returns the first UNID of the $REF item, or null if there is none.
	 */
	static UNID getParentUNID(Document doc, String strUnid, LoggingContext log) throws Exception
	{
		Assert.notNull(doc, "doc");
		try  {
			// Only the first entry of the $REF array is returned and any further entries are
			// ignored; a NotesException while reading it is logged as a warning naming strUnid and
			// treated as no parent.
			UNID [] unid = doc.getItemAsUNIDArray("$REF");
			if(unid.length < 1) return null;
			return unid[0];
			
		} catch(NotesException e) {
			log.fwarn(Res.getString(LocalKeys.MSG_FWARN_PUNID_NOT_FOUND, new String[]{strUnid}));
			return null;
		}
	}
	
	/**
	 * "~" converted to "_".
	 */
	static String replaceExtension(String filename) {
		Assert.notNull(filename, "filename");
		StringBuffer sb = new StringBuffer(filename);
		String convertTable[][] = { {"~","_"} };

		// Each pass replaces the first remaining '~', so the loop ends once none are left; for
		// example "a~b~c" becomes "a_b_c".
		while (sb.indexOf(convertTable[0][0]) >= 0) {
			int idx = sb.indexOf(convertTable[0][0]);
			if (idx >= 0) {
				sb = sb.replace(idx, idx + 1, convertTable[0][1]);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the first token, trimmed, that is not wrapped in parentheses; for example
	 * "(Hidden)|Main" with "|" gives "Main". If every token is parenthesised the last one is
	 * returned, and an empty or delimiter-only name gives "". The parenthesis test runs before
	 * trimming, so " (X)" is not skipped.
	 */
	static String nameTokenizer(String viewName, String delimiter)
	{
		Assert.notNull(viewName, "viewName");
		Assert.notNull(delimiter, "delimiter");
		StringTokenizer st = new StringTokenizer(viewName, delimiter, false);
		String tempViewName = "";
		while(st.hasMoreTokens())
		{
			tempViewName = st.nextToken();

			if( tempViewName.startsWith("(") && tempViewName.endsWith(")")) //$NON-NLS-1$ //$NON-NLS-2$
				continue;

			break;
		}
		return tempViewName.trim();
	}
	
	/**
	 * Index 0 is read, so at least one name is needed. With several names, compat220 picks the
	 * second and false picks the last; {"A","B","C"} gives "B" or "C".
	 */
	static String priorFormName(String[] formNames, boolean compat220)
	{
		Assert.notNull(formNames, "formNames");
		Assert.greaterThan(0, formNames.length, "formNames length");
		if(formNames.length==1)
			return formNames[0];
		return compat220?formNames[1]:formNames[formNames.length-1];
	}
	
	/**
	 * The parser is chosen by which of '-', ':' and '.' appear. A dash alone means a JDBC date, a
	 * colon without a dash means a time, and a colon with a period means HH:mm:ss.SS. Anything
	 * else is read as a JDBC timestamp, so "12:30:05" takes the Time path and "12:30:05.25" the
	 * SimpleDateFormat path. Malformed text throws from valueOf or parse.
	 */
	static Date convertDate(String value) throws ParseException {
		Assert.notNull(value, "value");

		int hIdx = value.indexOf("-"); //$NON-NLS-1$
		int cIdx = value.indexOf(":"); //$NON-NLS-1$
		int pIdx = value.indexOf("."); //$NON-NLS-1$

		Date dateValue = null;
		if (hIdx >= 0 && cIdx < 0 && pIdx < 0) {
			java.sql.Date date = java.sql.Date.valueOf(value);
			dateValue = new Date(date.getTime());
		} else if (hIdx < 0 && cIdx >= 0) {
			if (pIdx < 0) {
				Time time = Time.valueOf(value);
				dateValue = new Date(time.getTime());
			} else {
				SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm:ss.SS");
				dateValue = simpleDate.parse(value);
			}
		} else {
			Timestamp timeStamp = Timestamp.valueOf(value);
			dateValue = new Date(timeStamp.getTime());
		}
		return dateValue;
	}
	
	/**
	 * convert from Notes item type to field type
	 */
	static NotesField.Type convertType(int type) throws Exception {
		// Each pair of item codes maps to one field type, and any other code falls back to STRING
		// rather than failing.
		Assert.notLessThan(0, type, "type");
		
		if ((1280 == type)
			|| (1281 == type)) {
			return NotesField.Type.STRING;
		} else if ((768 == type)
			|| (769 == type)) {
			return NotesField.Type.DOUBLE;
		} else if ((1024 == type)
			|| (1025 == type)) {
			return NotesField.Type.DATETIME;
		} else {
			return NotesField.Type.STRING; //$NON-NLS-1$
		}
	}

	/**
	 * convert from field type to column type
	 */
	static int convertType(String type) throws Exception {
		// Matching uses the enum constants' toString text exactly, so a name that matches nothing
		// gets 9, the same code as STRING. NotesFormulaOperation uses these codes as its table
		// builder's column types.
		Assert.notNull(type, "type");

		if (NotesField.Type.STRING.toString().equals(type)) {
			return 9;
		} else if (NotesField.Type.DATETIME.toString().equals(type)) {
			return 10;
		} else if (NotesField.Type.DOUBLE.toString().equals(type)) {
			return 5;
		} else if (NotesField.Type.INTEGER.toString().equals(type)) {
			return 2;
		} else {
			return 9;
		}
	}
	
	/**
	 * Types 1 and 2 are named from resourcename plus ".bmp". Other types use name, with nameOrg
	 * appended when it differs, so "a" and "b" give "ab". The result goes through
	 * FilePath.repalceValidFileName with '_' as the replacement.
	 */
	static String createAttachmentFileName(Resource resource)
	{
		StringBuilder sb = new StringBuilder();
		if(resource.type == 2 || resource.type == 1){
		        sb.append(resource.resourcename);
		        sb.append(".bmp"); //$NON-NLS-1$
		}else{
		        String name = resource.name;
		        String nameOrg = resource.nameOrg;
		        if( !name.equals(nameOrg) ) name = name + nameOrg;
		        sb.append(name);
		}
		String filename = sb.toString();
		char replacement = '_';
		return FilePath.repalceValidFileName(filename, replacement);
	}
}
