/*
 * Holds the fixed string keys and the display labels for the list-creator adapter's settings,
 * along with three output-constraint names and the copy-count bounds. Each KEY_ value is a literal
 * string. Each LABEL_ value is fetched through Messages.getString when the interface is first
 * initialized, so it is read once per class load and keeps that value afterwards. The
 * CONSTRAINT_KEY_ values are the names ListCreatorIOUtil gives to its StringOutput constraints.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

public interface ListCreatorConstants {

	/**
	 * These three names become the StringOutput constraints that
	 * ListCreatorIOUtil.getPutDataOutputConstraint returns after the count constraint, in PDF,
	 * Excel, OWF order. Renaming a value renames the matching output constraint.
	 */
	String CONSTRAINT_KEY_PDFFILEPATH = "pdfFilePath"; //$NON-NLS-1$
	String CONSTRAINT_KEY_EXCELFILEPATH = "excelFilePath"; //$NON-NLS-1$
	String CONSTRAINT_KEY_OWFFILEPATH = "owfFilePath"; //$NON-NLS-1$

	/**
	 * These connection-level keys have no LABEL_ partner in this interface.
	 */
	String KEY_CONNECT_TYPE = "KEY_CONNECT_TYPE"; //$NON-NLS-1$
	String KEY_HOST = "KEY_HOST"; //$NON-NLS-1$
	String KEY_DATA_ENCODE = "KEY_DATA_ENCODE"; //$NON-NLS-1$
	String KEY_RESOURCE = "KEY_RESOURCE"; //$NON-NLS-1$

	/**
	 * The label is read from the key ListCreatorConstants.label.resource, and every LABEL_
	 * constant below follows the same pattern with its own ListCreatorConstants.label.* key.
	 */
	String LABEL_RESOURCE = Messages.getString("ListCreatorConstants.label.resource"); //$NON-NLS-1$

	/**
	 * A KEY_ value need not match its constant's name, as "FORM_DIRECTORY" shows here, so other
	 * code should refer to the constant rather than retype either spelling.
	 */
	String KEY_FORM_DIRECTORY = "FORM_DIRECTORY"; //$NON-NLS-1$
	String LABEL_FORM_DIRECTORY = Messages.getString("ListCreatorConstants.label.formDirectory"); //$NON-NLS-1$

	String KEY_FORM = "FORM"; //$NON-NLS-1$
	String LABEL_FORM = Messages.getString("ListCreatorConstants.label.formName"); //$NON-NLS-1$

	String KEY_ITEMS = "ITEMS"; //$NON-NLS-1$
	String LABEL_ITEMS = Messages.getString("ListCreatorConstants.label.items"); //$NON-NLS-1$

	String KEY_ITEM = "ITEM"; //$NON-NLS-1$
	String LABEL_ITEM = Messages.getString("ListCreatorConstants.label.itemName"); //$NON-NLS-1$

	String KEY_REFRESH_FORM_INFO = "REFRESH_FORM_INFO"; //$NON-NLS-1$
	String LABEL_REFRESH_FORM_INFO = Messages.getString("ListCreatorConstants.label.refreshFormInfo"); //$NON-NLS-1$

	/**
	 * The value is the same word that ListCreatorFormFileParser looks for at the start of a
	 * form-file line, but the two are separate literals and are not tied together.
	 */
	String KEY_FIELDTYPE = "FIELDTYPE"; //$NON-NLS-1$
	String LABEL_FIELDTYPE = Messages.getString("ListCreatorConstants.label.fieldType"); //$NON-NLS-1$

	/**
	 * The variable delimiter and the CSV delimiter are two separate keys, each with its own label.
	 */
	String KEY_DELIMITER_VARIABLE = "DELIMITER_VARIABLE"; //$NON-NLS-1$
	String LABEL_DELIMITER_VARIABLE = Messages.getString("ListCreatorConstants.label.variableDelimiter"); //$NON-NLS-1$

	String KEY_DELIMITER_CSV = "DELIMITER_CSV"; //$NON-NLS-1$
	String LABEL_DELIMITER_CSV = Messages.getString("ListCreatorConstants.label.csvDelimiter"); //$NON-NLS-1$

	/**
	 * Each GROUP_ key here and below names a settings group and pairs with a LABEL_GROUP_ label.
	 */
	String KEY_GROUP_FORM_SETTING = "GROUP_FORM_SETTING"; //$NON-NLS-1$
	String LABEL_GROUP_FORM_SETTING = Messages.getString("ListCreatorConstants.label.formSetting"); //$NON-NLS-1$

	String KEY_USE_REMOTE_FORM_DIRECTORY = "USE_REMOTE_FORM_DIRECTORY"; //$NON-NLS-1$
	String LABEL_USE_REMOTE_FORM_DIRECTORY = Messages.getString("ListCreatorConstants.label.useRemoteFormDirectory"); //$NON-NLS-1$

	String KEY_REMOTE_FORM_DIRECTORY = "REMOTE_FORM_DIRECTORY"; //$NON-NLS-1$
	String LABEL_REMOTE_FORM_DIRECTORY = Messages.getString("ListCreatorConstants.label.remoteFormDirectory"); //$NON-NLS-1$

	/**
	 * The literal stored for this key is spelled differently from the constant's name, so code
	 * should look it up only through this constant.
	 */
	String KEY_OUTPUT_TYPE_DEFAULT = "OUTPUT_TYPE_DEAULT"; //$NON-NLS-1$
	String LABEL_OUTPUT_TYPE_DEFAULT = Messages.getString("ListCreatorConstants.label.defaultOutput"); //$NON-NLS-1$

	/**
	 * This key has no label, and the same is true of the PDF, Excel, print and user-id *_INFO keys
	 * further down.
	 */
	String KEY_OUTPUT_INFO = "OUTPUT_INFO"; //$NON-NLS-1$

	/**
	 * The PDF, Excel and OWF groups each define an output-type key, a redirect-type key, a
	 * file-path key, an overwrite key and a remote-file-path key, each with a label.
	 */
	String KEY_GROUP_OUTPUT_TYPE_PDF = "GROUP_OUTPUT_TYPE_PDF"; //$NON-NLS-1$
	String LABEL_GROUP_OUTPUT_TYPE_PDF = Messages.getString("ListCreatorConstants.label.pdfSetting"); //$NON-NLS-1$

	String KEY_OUTPUT_TYPE_PDF = "OUTPUT_TYPE_PDF"; //$NON-NLS-1$
	String LABEL_OUTPUT_TYPE_PDF = Messages.getString("ListCreatorConstants.label.pdfOutput"); //$NON-NLS-1$

	String KEY_OUTPUT_PDF_FILE_REDIRECT_TYPE = "OUTPUT_PDF_FILE_REDIRECT_TYPE"; //$NON-NLS-1$
	String LABEL_OUTPUT_PDF_FILE_REDIRECT_TYPE = Messages.getString("ListCreatorConstants.label.pdfRedirectType"); //$NON-NLS-1$

	String KEY_OUTPUT_PDF_FILE_PATH = "OUTPUT_PDF_FILEPATH"; //$NON-NLS-1$
	String LABEL_OUTPUT_PDF_FILE_PATH = Messages.getString("ListCreatorConstants.label.pdfFilepath"); //$NON-NLS-1$

	String KEY_OUTPUT_PDF_FILE_OVERWRITE = "OUTPUT_PDF_FILE_OVERWRITE"; //$NON-NLS-1$
	String LABEL_OUTPUT_PDF_FILE_OVERWRITE = Messages.getString("ListCreatorConstants.label.pdfOverwrite"); //$NON-NLS-1$

	String KEY_OUTPUT_PDF_REMOTE_FILE_PATH = "OUTPUT_PDF_REMOTE_FILEPATH"; //$NON-NLS-1$
	String LABEL_OUTPUT_PDF_REMOTE_FILE_PATH = Messages.getString("ListCreatorConstants.label.pdfRemoteFilepath"); //$NON-NLS-1$

	String KEY_PDF_INFO = "PDF_INFO"; //$NON-NLS-1$

	String KEY_GROUP_OUTPUT_TYPE_EXCEL = "GROUP_OUTPUT_TYPE_EXCEL"; //$NON-NLS-1$
	String LABEL_GROUP_OUTPUT_TYPE_EXCEL = Messages.getString("ListCreatorConstants.label.excelSetting"); //$NON-NLS-1$

	String KEY_OUTPUT_TYPE_EXCEL = "OUTPUT_TYPE_EXCEL"; //$NON-NLS-1$
	String LABEL_OUTPUT_TYPE_EXCEL = Messages.getString("ListCreatorConstants.label.excelOutput"); //$NON-NLS-1$

	String KEY_OUTPUT_EXCEL_FILE_REDIRECT_TYPE = "OUTPUT_EXCEL_FILE_REDIRECT_TYPE"; //$NON-NLS-1$
	String LABEL_OUTPUT_EXCEL_FILE_REDIRECT_TYPE = Messages.getString("ListCreatorConstants.label.excelRedirectType"); //$NON-NLS-1$

	String KEY_OUTPUT_EXCEL_FILE_PATH = "OUTPUT_EXCEL_FILEPATH"; //$NON-NLS-1$
	String LABEL_OUTPUT_EXCEL_FILE_PATH = Messages.getString("ListCreatorConstants.label.excelFilepath"); //$NON-NLS-1$

	String KEY_OUTPUT_EXCEL_FILE_OVERWRITE = "OUTPUT_EXCEL_FILE_OVERWRITE"; //$NON-NLS-1$
	String LABEL_OUTPUT_EXCEL_FILE_OVERWRITE = Messages.getString("ListCreatorConstants.label.excelOverwrite"); //$NON-NLS-1$

	String KEY_OUTPUT_EXCEL_REMOTE_FILE_PATH = "OUTPUT_EXCEL_REMOTE_FILEPATH"; //$NON-NLS-1$
	/**
	 * This label reads the same bundle key as LABEL_OUTPUT_EXCEL_FILE_PATH, so the two show the
	 * same text.
	 */
	String LABEL_OUTPUT_EXCEL_REMOTE_FILE_PATH = Messages.getString("ListCreatorConstants.label.excelFilepath"); //$NON-NLS-1$

	/**
	 * Only the Excel group adds sheet-name and sheet-break-type settings.
	 */
	String KEY_OUTPUT_EXCEL_SHEET_NAME = "OUTPUT_EXCEL_SHEET_NAME"; //$NON-NLS-1$
	String LABEL_OUTPUT_EXCEL_SHEET_NAME = Messages.getString("ListCreatorConstants.label.ExcelSheetname"); //$NON-NLS-1$

	String KEY_OUTPUT_EXCEL_SHEET_BREAK_TYPE = "OUTPUT_EXCEL_SHEET_BREAK_TYPE"; //$NON-NLS-1$
	String LABEL_OUTPUT_EXCEL_SHEET_BREAK_TYPE = Messages.getString("ListCreatorConstants.label.excelSheetBreakType"); //$NON-NLS-1$

	String KEY_EXCEL_INFO = "EXCEL_INFO"; //$NON-NLS-1$

	String KEY_GROUP_OUTPUT_TYPE_OWF = "GROUP_OUTPUT_TYPE_OWF"; //$NON-NLS-1$
	String LABEL_GROUP_OUTPUT_TYPE_OWF = Messages.getString("ListCreatorConstants.label.owfSetting"); //$NON-NLS-1$

	String KEY_OUTPUT_TYPE_OWF = "OUTPUT_TYPE_OWF"; //$NON-NLS-1$
	String LABEL_OUTPUT_TYPE_OWF = Messages.getString("ListCreatorConstants.label.owfOutput"); //$NON-NLS-1$

	String KEY_OUTPUT_OWF_FILE_REDIRECT_TYPE = "OUTPUT_OWF_FILE_REDIRECT_TYPE"; //$NON-NLS-1$
	String LABEL_OUTPUT_OWF_FILE_REDIRECT_TYPE = Messages.getString("ListCreatorConstants.label.owfRedirectType"); //$NON-NLS-1$

	String KEY_OUTPUT_OWF_FILE_PATH = "OUTPUT_OWF_FILEPATH"; //$NON-NLS-1$
	String LABEL_OUTPUT_OWF_FILE_PATH = Messages.getString("ListCreatorConstants.label.owfFilepath"); //$NON-NLS-1$

	String KEY_OUTPUT_OWF_FILE_OVERWRITE = "OUTPUT_OWF_FILE_OVERWRITE"; //$NON-NLS-1$
	String LABEL_OUTPUT_OWF_FILE_OVERWRITE = Messages.getString("ListCreatorConstants.label.owfOverwrite"); //$NON-NLS-1$

	String KEY_OUTPUT_OWF_REMOTE_FILE_PATH = "OUTPUT_OWF_REMOTE_FILEPATH"; //$NON-NLS-1$
	String LABEL_OUTPUT_OWF_REMOTE_FILE_PATH = Messages.getString("ListCreatorConstants.label.owfRemoteFilepath"); //$NON-NLS-1$

	/**
	 * The print group has printer, bin, bin name, copy count, print side and paper code settings
	 * instead of file paths.
	 */
	String KEY_GROUP_OUTPUT_TYPE_PRINT = "GROUP_OUTPUT_TYPE_PRINT"; //$NON-NLS-1$
	String LABEL_GROUP_OUTPUT_TYPE_PRINT = Messages.getString("ListCreatorConstants.label.printSetting"); //$NON-NLS-1$

	String KEY_OUTPUT_TYPE_PRINT = "OUTPUT_TYPE_PRINT"; //$NON-NLS-1$
	String LABEL_OUTPUT_TYPE_PRINT = Messages.getString("ListCreatorConstants.label.printOutput"); //$NON-NLS-1$

	String KEY_PRINTER = "PRINTER"; //$NON-NLS-1$
	String LABEL_PRINTER = Messages.getString("ListCreatorConstants.label.printPrinter"); //$NON-NLS-1$

	String KEY_PRINTBIN = "PRINTBIN"; //$NON-NLS-1$
	String LABEL_PRINTBIN = Messages.getString("ListCreatorConstants.label.printPrintbin"); //$NON-NLS-1$

	String KEY_PRINTBINNAME = "PRINTBINNAME"; //$NON-NLS-1$
	String LABEL_PRINTBINNAME = Messages.getString("ListCreatorConstants.label.printPrintbinname"); //$NON-NLS-1$

	String KEY_COPYNUMBER = "COPYNUMBER"; //$NON-NLS-1$
	String LABEL_COPYNUMBER = Messages.getString("ListCreatorConstants.label.printCopynumber"); //$NON-NLS-1$
	/**
	 * These are the only int constants in the interface: the bounds 1 and 1000 that go with
	 * KEY_COPYNUMBER.
	 */
	int COPY_NUMBER_MIN = 1;
	int COPY_NUMBER_MAX = 1000;

	String KEY_PRINTSIDE = "PRINTSIDE"; //$NON-NLS-1$
	String LABEL_PRINTSIDE = Messages.getString("ListCreatorConstants.label.printPrintside"); //$NON-NLS-1$

	String KEY_PAPERCODE = "PAPERCODE"; //$NON-NLS-1$
	String LABEL_PAPERCODE = Messages.getString("ListCreatorConstants.label.printPapercode"); //$NON-NLS-1$

	/**
	 * The stored value is "PRINTER_INFO", which differs from the constant's name.
	 */
	String KEY_PRINT_INFO = "PRINTER_INFO"; //$NON-NLS-1$

	/**
	 * The log group holds only the user id, together with its label-less USER_ID_INFO key.
	 */
	String KEY_GROUP_OUTPUT_TYPE_LOG = "GROUP_OUTPUT_TYPE_LOG"; //$NON-NLS-1$
	String LABEL_GROUP_OUTPUT_TYPE_LOG = Messages.getString("ListCreatorConstants.label.logSetting"); //$NON-NLS-1$

	String KEY_USER_ID = "USER_ID"; //$NON-NLS-1$
	String LABEL_USER_ID = Messages.getString("ListCreatorConstants.label.logUserid"); //$NON-NLS-1$

	String KEY_USER_ID_INFO = "USER_ID_INFO"; //$NON-NLS-1$

}
