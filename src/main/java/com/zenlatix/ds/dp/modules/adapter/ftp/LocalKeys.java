/*
 * Declares the resource keys the FTP adapter uses for its prompts, field labels, option names and
 * messages, each constant wrapping one dotted string name. LocalStrings implements this interface
 * so it can use the constants without a prefix and pair each one's key with English text. Code
 * such as PortNumberProperty passes a constant to Res.getString to get the text shown to the user.
 * The interface is package-private, so only this package can refer to the keys. A new key needs a
 * matching row in LocalStrings.values to have text in that bundle.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers written on each
 * constant change nothing; all the constants are created once, when the interface is initialized.
 */
interface LocalKeys {

	/**
	 * The keys from here through SPECIFY_CONNECTION_TIMEOUT name the help text for each setting;
	 * the texts for port, data type, connection mode and timeout spell out default values in
	 * words, so they must be edited by hand if a default changes.
	 */
	public static final ResourceKey SPECIFY_FORCE = new ResourceKey("specify.force");

	public static final ResourceKey SPECIFY_FTP_SERVER = new ResourceKey("specify.ftp.server");

	public static final ResourceKey SPECIFY_PORT_NUMBER = new ResourceKey("specify.port.number");

	public static final ResourceKey SPECIFY_USER = new ResourceKey("specify.user");

	public static final ResourceKey SPECIFY_PASSWORD = new ResourceKey("specify.password");

	public static final ResourceKey SPECIFY_REMOTE_PATHNAME = new ResourceKey("specify.remote.pathname");

	public static final ResourceKey SPECIFY_LOCAL_PATHNAME = new ResourceKey("specify.local.pathname");

	public static final ResourceKey SPECIFY_DATA_TYPE = new ResourceKey("specify.data.type");

	public static final ResourceKey SPECIFY_DATA_CONNECTION_MODE = new ResourceKey("specify.data.connection.mode");

	public static final ResourceKey SPECIFY_NUMBER_OF_PATHNAMES = new ResourceKey("specify.number.of.pathnames");

	public static final ResourceKey SPECIFY_ENCODING_ON_SERVER = new ResourceKey("specify.encoding.on.server");

	public static final ResourceKey SPECIFY_CONNECTION_TIMEOUT = new ResourceKey("specify.connection.timeout");

	/**
	 * Its text takes three arguments in order: server, port number and login user.
	 */
	public static final ResourceKey CONNECTION_INFORMATION = new ResourceKey("connection.information");

	/**
	 * UNKNOWN_HOST, UNEXPECTED_REPLY_CODE and UNSUPPORTED_COMMAND each take one argument, {0}: the
	 * host name, the reply code and the command.
	 */
	public static final ResourceKey UNKNOWN_HOST = new ResourceKey("unknown.host");

	public static final ResourceKey UNEXPECTED_REPLY_CODE = new ResourceKey("unexpected.reply.code");

	public static final ResourceKey UNSUPPORTED_COMMAND = new ResourceKey("unsupported.command");

	public static final ResourceKey PROPERTY_KEY_NOT_FOUND = new ResourceKey("property.key.not.found");

	/**
	 * Here {0} is where the pathname was given and {1} is the pathname itself, so callers pass
	 * them in that order; WARN_FILE_NOT_FOUND uses the same order.
	 */
	public static final ResourceKey CANT_SPECIFY_DIRECTORY = new ResourceKey("cant.specify.directory");

	public static final ResourceKey WARN_FILE_NOT_FOUND = new ResourceKey("warn.file.not.found");

	public static final ResourceKey WARN_FILE_NOT_UPDATED = new ResourceKey("warn.file.not.updated");

	public static final ResourceKey NO_REPLY_MESSAGE = new ResourceKey("no.reply.message");

	public static final ResourceKey CANT_GET_MULTIPLE_FILES_INTO_FILE = new ResourceKey("cant.get.multiple.files.into.file");

	public static final ResourceKey NEED_UPDATE = new ResourceKey("need.update");

	/**
	 * {0} is the property name and {1} its rejected value.
	 */
	public static final ResourceKey ILLEGAL_PROPERTY_VALUE = new ResourceKey("illegal.property.value");

	/**
	 * {0} is the server-side path and {1} the local path; the text breaks the line between them
	 * and uses an arrow to show the direction of transfer.
	 */
	public static final ResourceKey GETTING_FILE_FROM_SERVER = new ResourceKey("getting.file.from.server");

	public static final ResourceKey PUTTING_FILE_INTO_SERVER = new ResourceKey("putting.file.into.server");

	/**
	 * The text of ENCODING_LIST is a list of charset names, and each ENCODING_* text below wraps
	 * one argument {0} in a display name.
	 */
	public static final ResourceKey ENCODING_LIST = new ResourceKey("encoding.list");

	public static final ResourceKey ENCODING_ASCII = new ResourceKey("encoding.ASCII");

	public static final ResourceKey ENCODING_UTF_8 = new ResourceKey("encoding.UTF-8");

	public static final ResourceKey ENCODING_UTF_16 = new ResourceKey("encoding.UTF-16");

	public static final ResourceKey ENCODING_ISO8859_1 = new ResourceKey("encoding.ISO8859_1");

	public static final ResourceKey IGNORE_ERROR_MSG = new ResourceKey("ignore.error.msg");

	/**
	 * WITH_DATA and WITHOUT_DATA name the two get modes, and MODIFY and DELETE the two put modes;
	 * DESC_GET_MODE and DESC_PUT_MODE repeat these names, so renaming one means editing both
	 * texts.
	 */
	public static final ResourceKey WITH_DATA = new ResourceKey("with.data");

	public static final ResourceKey WITHOUT_DATA = new ResourceKey("without.data");

	public static final ResourceKey MODIFY = new ResourceKey("modify");

	public static final ResourceKey DELETE = new ResourceKey("delete");

	public static final ResourceKey DESC_GET_MODE = new ResourceKey("desc.get.mode");

	public static final ResourceKey DESC_PUT_MODE = new ResourceKey("desc.put.mode");

	/**
	 * The three choices for the directory option; the four DESC_DIR_OPTION_* keys describe that
	 * option once for each mode.
	 */
	public static final ResourceKey IGNORE = new ResourceKey("ignore");

	public static final ResourceKey SPECIFIED_ONLY = new ResourceKey("specified.only");

	public static final ResourceKey RECURSIVE = new ResourceKey("recursive");

	public static final ResourceKey DESC_DIR_OPTION_WITH_DATA = new ResourceKey("desc.dir.option.with.data");

	public static final ResourceKey DESC_DIR_OPTION_WITHOUT_DATA = new ResourceKey("desc.dir.option.without.data");

	public static final ResourceKey DESC_DIR_OPTION_MODIFY = new ResourceKey("desc.dir.option.modify");

	public static final ResourceKey DESC_DIR_OPTION_DELETE = new ResourceKey("desc.dir.option.delete");

	public static final ResourceKey NO_SUCH_FILE_OR_DIRECTORY = new ResourceKey("no.such.file.or.directory");

	public static final ResourceKey WILD_CARD_INVALID = new ResourceKey("wild.card.invalid");

	/**
	 * Date and size options each have an Include choice, an Ignore choice and a description key.
	 */
	public static final ResourceKey DATE_OPTION_INCLUDE = new ResourceKey("date.option.include");

	public static final ResourceKey DATE_OPTION_IGNORE = new ResourceKey("date.option.ignore");

	public static final ResourceKey DESC_DATE_OPTION = new ResourceKey("desc.date.option");

	public static final ResourceKey SIZE_OPTION_INCLUDE = new ResourceKey("size.option.include");

	public static final ResourceKey SIZE_OPTION_IGNORE = new ResourceKey("size.option.ignore");

	public static final ResourceKey DESC_SIZE_OPTION = new ResourceKey("desc.size.option");

	/**
	 * The two choices for the update condition, described by DESC_FORCE_CONDITION.
	 */
	public static final ResourceKey FORCE_CONDITION_MODIFIED = new ResourceKey("force.condition.modified");

	public static final ResourceKey FORCE_CONDITION_EXISTANCE = new ResourceKey("force.condition.existance");

	public static final ResourceKey DESC_FORCE_CONDITION = new ResourceKey("desc.force.condition");

	/**
	 * Text for a server that lacks the FTP MDTM command, which reports a file's modification time.
	 */
	public static final ResourceKey MDTM_NOT_SUPPORT = new ResourceKey("mdtm.not.support");

	public static final ResourceKey WARN_FILE_EXISTS = new ResourceKey("warn.file.exists");

	/**
	 * Label, one-letter shortcut and description for choosing a connection registered as a global
	 * data resource.
	 */
	public static final ResourceKey RESOURCE_CONSTRAINT_LABEL = new ResourceKey("resource.constraint.label");

	public static final ResourceKey RESOURCE_CONSTRAINT_SHORTCUT = new ResourceKey("resource.constraint.shortcut");

	public static final ResourceKey RESOURCE_CONSTRAINT_DESCRIPTION = new ResourceKey("resource.constraint.description");


	/**
	 * Labels of the input fields on the settings form.
	 */
	public static final ResourceKey LABEL_DIRECTORY_OPTION = new ResourceKey("label.directory.option");

	public static final ResourceKey LABEL_DATE_OPTION = new ResourceKey("label.date.option");

	public static final ResourceKey LABEL_FORCE = new ResourceKey("label.force");

	public static final ResourceKey LABEL_FORCE_CONDITION = new ResourceKey("label.force.condition");

	public static final ResourceKey LABEL_ENCODING = new ResourceKey("label.encoding");

	public static final ResourceKey LABEL_DATA_CONNECTION_MODE = new ResourceKey("label.data.connection.mode");

	public static final ResourceKey LABEL_CONNECTION_TIMEOUT = new ResourceKey("label.connection.timeout");

	public static final ResourceKey LABEL_HOST_NAME = new ResourceKey("label.host.name");

	public static final ResourceKey LABEL_PORT_NUMBER = new ResourceKey("label.port.number");

	public static final ResourceKey LABEL_USER_NAME = new ResourceKey("label.user.name");

	public static final ResourceKey LABEL_PASSWORD = new ResourceKey("label.password");

	/**
	 * Tab labels and other captions of the settings form.
	 */
	public static final ResourceKey GET_TAB_LABEL = new ResourceKey("get.tab.label");

	public static final ResourceKey REQUIRED_TAB_LABEL = new ResourceKey("required.tab.label");

	public static final ResourceKey TIME_OUT_LABEL = new ResourceKey("time.out.label");

	public static final ResourceKey ORVER_WRITE_LABEL = new ResourceKey("orver.write.label");

	public static final ResourceKey MODIFY_TAB_LABEL = new ResourceKey("modify.tab.label");

	public static final ResourceKey DELETE_TAB_LABEL = new ResourceKey("delete.tab.label");

	public static final ResourceKey DELETE_LABEL = new ResourceKey("delete.label");

	public static final ResourceKey MODIFY_LABEL = new ResourceKey("modify.label");

	public static final ResourceKey LIST_AND_DATA_LABEL = new ResourceKey("list.and.data.label");

	public static final ResourceKey LIST_LABEL = new ResourceKey("list.label");

	/**
	 * Headings for the path entries; PATH_TABLE_LABEL titles the table that holds them.
	 */
	public static final ResourceKey LOCAL_PATH = new ResourceKey("local.path");

	public static final ResourceKey REMOTE_PATH = new ResourceKey("remote.path");

	public static final ResourceKey DATA_TYPE = new ResourceKey("data.type");

	public static final ResourceKey PATH_TABLE_LABEL = new ResourceKey("path.table.label");
}
