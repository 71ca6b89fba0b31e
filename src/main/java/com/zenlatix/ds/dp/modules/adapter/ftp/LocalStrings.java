/*
 * Supplies the English text for the FTP adapter's resource keys as a ListResourceBundle: values
 * holds key and text pairs, and getContents hands that array to the bundle machinery, which looks
 * texts up by key. Most rows take their key from a LocalKeys constant's key field, so each key
 * string is written only once. Texts with numbered placeholders such as {0} and {1} expect their
 * arguments in that order. Multi-line texts join their parts with the platform line separator, or
 * "\n" when that property is unset; values is built once when the class initializes, so the
 * separator read at that moment is used from then on.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Implementing LocalKeys lets the rows below name the key constants without a prefix; the only
 * method ListResourceBundle requires is getContents.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

	/**
	 * Each inner array must hold exactly two elements, the key first and the text second. For
	 * example, the CONNECTION_INFORMATION text filled with srv1, 21 and user1 in that order reads
	 * "FTP Server: srv1 Port Number: 21 Login User: user1". The rows near the end use literal key
	 * strings, not constants, and the encoding.list text there names the charsets offered for the
	 * server encoding, each with an "encoding.<charset>" row for its display name.
	 */
	public static final String[][] values = {
		{SPECIFY_FORCE.key, "Please specify whether check modification time or not."},
		{SPECIFY_FTP_SERVER.key, "Please Specify an FTP server."},
		{SPECIFY_PORT_NUMBER.key, "Please Specify a port number.  The default value is 21."},
		{SPECIFY_USER.key, "Please specify user name."},
		{SPECIFY_PASSWORD.key, "Please specify password."},
		{SPECIFY_REMOTE_PATHNAME.key, "Please specify pathname on remote side." + System.getProperty("line.separator", "\n") + " Ex." + System.getProperty("line.separator", "\n") + "\t/pub/ftp/README.doc"},
		{SPECIFY_LOCAL_PATHNAME.key, "Please specify pathname on local side." + System.getProperty("line.separator", "\n") + " Ex." + System.getProperty("line.separator", "\n") + "\t/home/root/data/README.txt"},
		{SPECIFY_DATA_TYPE.key, "Please specify data type for transmission.  The default value is BINARY"},
		{SPECIFY_DATA_CONNECTION_MODE.key, "Please specify data transfer mode. The default value is PASSIVE"},
		{SPECIFY_NUMBER_OF_PATHNAMES.key, "Please specify the number of pathnames."},
		{SPECIFY_ENCODING_ON_SERVER.key, "Please specify the encoding on the FTP server."},
		{SPECIFY_CONNECTION_TIMEOUT.key, "Please specify the timeout in milliseconds. "
			+ System.getProperty("line.separator", "\n")
			+ "A timeout of zero is interpreted as an infinite timeout."
			+ System.getProperty("line.separator", "\n")
			+ "The default timeout is 300000 (ms)"
			+ System.getProperty("line.separator", "\n")
			+ ""
			+ System.getProperty("line.separator", "\n")
			+ "This timeout is set to both control connection and data connection."},
		{CONNECTION_INFORMATION.key, "FTP Server: {0} Port Number: {1} Login User: {2}"},
		{UNKNOWN_HOST.key, "The host \"{0}\" is not found."},
		{UNEXPECTED_REPLY_CODE.key, "Unexpected reply code \"{0}\"."},
		{UNSUPPORTED_COMMAND.key, "The command \"{0}\" is not supported."},
		{PROPERTY_KEY_NOT_FOUND.key, "The key \"{0}\" is not found."},
		{CANT_SPECIFY_DIRECTORY.key, "The pathname \"{1}\" specified in \"{0}\" must be a file."},
		{WARN_FILE_NOT_FOUND.key, "The file \"{1}\" specified in \"{0}\" is not found."},
		{WARN_FILE_NOT_UPDATED.key, "The file \"{0}\" is not updated."},
		{NO_REPLY_MESSAGE.key, "FTP server doesn't reply messages."},
		{CANT_GET_MULTIPLE_FILES_INTO_FILE.key, "Can't put multiple files gotten from FTP server into one file."},
		{NEED_UPDATE.key, "{0}: Need Update"},
		{ILLEGAL_PROPERTY_VALUE.key, "The value \"{1}\" of the property \"{0}\" is illegal."},
		{GETTING_FILE_FROM_SERVER.key, "FTP Server:\"{0}\" " + System.getProperty("line.separator", "\n") + "\t-> Localhost:\"{1}\""},
		{PUTTING_FILE_INTO_SERVER.key, "FTP Server:\"{0}\" " + System.getProperty("line.separator", "\n") + "\t<- Localhost:\"{1}\""},
		{ENCODING_LIST.key, "ASCII UTF-8 UTF-16 ISO8859_1"},
		{ENCODING_ASCII.key, "ASCII ({0})"},
		{ENCODING_UTF_8.key, "Unicode ({0})"},
		{ENCODING_UTF_16.key, "Unicode ({0})"},
		{ENCODING_ISO8859_1.key, "Latin-1 ({0})"},
		{IGNORE_ERROR_MSG.key, "Ignore {0}"},
		{WITH_DATA.key, "List and Data"},
		{WITHOUT_DATA.key, "List Only"},
		{MODIFY.key, "Modify"},
		{DELETE.key, "Delete"},
		{DESC_GET_MODE.key, "Please specify the mode at the time of getting data."
			+ System.getProperty("line.separator", "\n")
			+ ""
			+ System.getProperty("line.separator", "\n")
			+ "List and Data : The file list and data of path(s) you specified are retrieved."
			+ System.getProperty("line.separator", "\n")
			+ "List Only     : Only file list of path(s) you specified is retrieved."},

		{DESC_PUT_MODE.key, "Please specify the mode at the time of putting data."
			+ System.getProperty("line.separator", "\n")
			+ ""
			+ System.getProperty("line.separator", "\n")
			+ "Modify : The file(s) of path(s) you specified are modified."
			+ System.getProperty("line.separator", "\n")
			+ "Delete : The file(s) of path(s) you specified are deleted."},
		{IGNORE.key, "Ignore"},
		{SPECIFIED_ONLY.key, "Specified direcotory only"},
		{RECURSIVE.key, "Recursive"},
		{DESC_DIR_OPTION_WITH_DATA.key, "Please choose the opration of directory at downloading data."},
		{DESC_DIR_OPTION_WITHOUT_DATA.key, "Please choose the opration of directory at retrieving list of the specified path."},
		{DESC_DIR_OPTION_MODIFY.key, "Please choose the opration of directory at uploading data."},
		{DESC_DIR_OPTION_DELETE.key, "Please choose the opration of directory at deleting data."},
		{NO_SUCH_FILE_OR_DIRECTORY.key, "{0}: No such file or directory."},
		{WILD_CARD_INVALID.key, "{0}: Invalid expression as pathname including wild card character."},
		{DATE_OPTION_INCLUDE.key, "Include"},
		{DATE_OPTION_IGNORE.key, "Ignore"},
		{DESC_DATE_OPTION.key, "Please choose whether to include date information in the result."},
		{SIZE_OPTION_INCLUDE.key, "Include"},
		{SIZE_OPTION_IGNORE.key, "Ignore"},
		{DESC_SIZE_OPTION.key, "Please choose whether to include size information in the result."},
		{FORCE_CONDITION_MODIFIED.key, "Modified date"},
		{FORCE_CONDITION_EXISTANCE.key, "Existance"},
		{DESC_FORCE_CONDITION.key, "Please choose the condition when the file is updated."},
		{MDTM_NOT_SUPPORT.key, "MDTM command not supported."},
		{WARN_FILE_EXISTS.key, "The file \"{0}\" exists."},
		{RESOURCE_CONSTRAINT_LABEL.key,"Connection"},
		{RESOURCE_CONSTRAINT_SHORTCUT.key,"o"},
		{RESOURCE_CONSTRAINT_DESCRIPTION.key,"Specify a connection that is registered as a global data resource."},

		{LABEL_DIRECTORY_OPTION.key,"Directory Option"},
		{LABEL_DATE_OPTION.key,"Date Option"},
		{LABEL_FORCE.key,"Check whether to Update the File Before Transferring"},
		{LABEL_FORCE_CONDITION.key,"Update Conditions"},
		{LABEL_ENCODING.key,"Encoding on Server"},
		{LABEL_DATA_CONNECTION_MODE.key, "Data Connection Mode"},
		{LABEL_CONNECTION_TIMEOUT.key,   "Connection Timeout"},
		{LABEL_HOST_NAME.key, "Server"},
		{LABEL_PORT_NUMBER.key, "Port Number"},
		{LABEL_USER_NAME.key, "User Name"},
		{LABEL_PASSWORD.key, "Password"},
		{GET_TAB_LABEL.key, "Read Settings"},
		{REQUIRED_TAB_LABEL.key, "MANDATORY"},
		{TIME_OUT_LABEL.key, "Connection Timeout"},
		{ORVER_WRITE_LABEL.key, "Orver write"},
		{MODIFY_TAB_LABEL.key, "Update Settings"},
		{DELETE_TAB_LABEL.key, "Delete Settings"},
		{DELETE_LABEL.key, "Delete"},
		{MODIFY_LABEL.key, "Modify"},
		{LIST_AND_DATA_LABEL.key, "Retrieve List and Data"},
		{LIST_LABEL.key, "Retrieve List"},
		{LOCAL_PATH.key, "Local Path"},
		{REMOTE_PATH.key, "Remote Path"},
		{DATA_TYPE.key, "Data Type"},
		{PATH_TABLE_LABEL.key, "Path"},
		// Charsets offered for the encoding on the server (EncodingProperty), the first is the
		// initial value; "encoding.<charset>" is the name shown for each.
		{"encoding.list", "UTF-8, Shift_JIS, EUC-JP, ISO-2022-JP, windows-31j, US-ASCII, ISO-8859-1"},
		{"encoding.UTF-8", "UTF-8"},
		{"encoding.Shift_JIS", "Shift_JIS"},
		{"encoding.EUC-JP", "EUC-JP"},
		{"encoding.ISO-2022-JP", "ISO-2022-JP"},
		{"encoding.windows-31j", "Windows-31J"},
		{"encoding.US-ASCII", "US-ASCII"},
		{"encoding.ISO-8859-1", "ISO-8859-1"}
	};

	/**
	 * Returns the shared values array itself, not a copy, so its element arrays are the ones
	 * ListResourceBundle reads.
	 */
	@Override
	public Object[][] getContents() {
		return values;
	}
}
