/*
 * Declares the lookup keys for the FTP compatibility adapter's messages, warnings, option choices
 * and labels, each a ResourceKey built from a fixed dotted string. Fields of an interface are
 * implicitly public, static and final, so each key is created once when the interface is
 * initialized and is then shared by every user. The interface is package-private, so only code in
 * this package can use the keys, either written as LocalKeys.NAME or unqualified from a class that
 * implements the interface.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Has no methods and serves only as a home for the constants, so implementing it adds no behaviour
 * beyond unqualified access to the keys.
 */
interface LocalKeys {

	/**
	 * Each key string is its constant name in lower case with underscores turned into dots, for
	 * example SPECIFY_PORT_NUMBER becomes "specify.port.number". The exceptions are the four
	 * charset keys further down. The string, not the constant name, is the value callers receive,
	 * so changing a string changes the key every caller gets.
	 */
	ResourceKey SPECIFY_FORCE = new ResourceKey("specify.force");
	ResourceKey SPECIFY_FTP_SERVER = new ResourceKey("specify.ftp.server");
	ResourceKey SPECIFY_PORT_NUMBER = new ResourceKey("specify.port.number");
	ResourceKey SPECIFY_USER = new ResourceKey("specify.user");
	ResourceKey SPECIFY_PASSWORD = new ResourceKey("specify.password");

	ResourceKey SPECIFY_REMOTE_PATHNAME = new ResourceKey(
			"specify.remote.pathname");
	ResourceKey SPECIFY_LOCAL_PATHNAME = new ResourceKey("specify.local.pathname");
	ResourceKey SPECIFY_DATA_TYPE = new ResourceKey("specify.data.type");

	ResourceKey SPECIFY_DATA_CONNECTION_MODE = new ResourceKey(
			"specify.data.connection.mode");
	ResourceKey SPECIFY_NUMBER_OF_PATHNAMES = new ResourceKey(
			"specify.number.of.pathnames");
	ResourceKey SPECIFY_ENCODING_ON_SERVER = new ResourceKey(
			"specify.encoding.on.server");
	ResourceKey SPECIFY_CONNECTION_TIMEOUT = new ResourceKey(
			"specify.connection.timeout");
	ResourceKey CONNECTION_INFORMATION = new ResourceKey(
			"connection.information");
	/**
	 * From here down to WARN_FILE_EXISTS the keys name conditions met while connecting or
	 * transferring, such as an unknown host, an unexpected reply code, an unsupported command or a
	 * missing or unchanged file, rather than settings to supply.
	 */
	ResourceKey UNKNOWN_HOST = new ResourceKey("unknown.host");
	ResourceKey UNEXPECTED_REPLY_CODE = new ResourceKey(
			"unexpected.reply.code");
	ResourceKey UNSUPPORTED_COMMAND = new ResourceKey("unsupported.command");
	ResourceKey PROPERTY_KEY_NOT_FOUND = new ResourceKey(
			"property.key.not.found");
	ResourceKey CANT_SPECIFY_DIRECTORY = new ResourceKey(
			"cant.specify.directory");
	ResourceKey WARN_FILE_NOT_FOUND = new ResourceKey("warn.file.not.found");
	ResourceKey WARN_FILE_NOT_UPDATED = new ResourceKey(
			"warn.file.not.updated");
	ResourceKey NO_REPLY_MESSAGE = new ResourceKey("no.reply.message");
	ResourceKey CANT_GET_MULTIPLE_FILES_INTO_FILE = new ResourceKey(
			"cant.get.multiple.files.into.file");
	ResourceKey NEED_UPDATE = new ResourceKey("need.update");
	ResourceKey ILLEGAL_PROPERTY_VALUE = new ResourceKey(
			"illegal.property.value");
	ResourceKey GETTING_FILE_FROM_SERVER = new ResourceKey(
			"getting.file.from.server");
	ResourceKey PUTTING_FILE_INTO_SERVER = new ResourceKey(
			"putting.file.into.server");
	ResourceKey ENCODING_LIST = new ResourceKey("encoding.list");
	/**
	 * The charset keys keep the charset name exactly as written after the "encoding." prefix. They
	 * therefore keep upper case and the charset's own separators: a hyphen in UTF-8 and UTF-16 and
	 * an underscore in ISO8859_1.
	 */
	ResourceKey ENCODING_ASCII = new ResourceKey("encoding.ASCII");
	ResourceKey ENCODING_UTF_8 = new ResourceKey("encoding.UTF-8");
	ResourceKey ENCODING_UTF_16 = new ResourceKey("encoding.UTF-16");
	ResourceKey ENCODING_ISO8859_1 = new ResourceKey("encoding.ISO8859_1");
	ResourceKey IGNORE_ERROR_MSG = new ResourceKey("ignore.error.msg");
	/**
	 * The option keys come in sets with a shared description key. WITH_DATA, WITHOUT_DATA, MODIFY
	 * and DELETE pair with the four DESC_DIR_OPTION_ keys, and the INCLUDE and IGNORE date and
	 * size keys share DESC_DATE_OPTION and DESC_SIZE_OPTION.
	 */
	ResourceKey WITH_DATA = new ResourceKey("with.data");
	ResourceKey WITHOUT_DATA = new ResourceKey("without.data");
	ResourceKey MODIFY = new ResourceKey("modify");
	ResourceKey DELETE = new ResourceKey("delete");
	ResourceKey DESC_GET_MODE = new ResourceKey("desc.get.mode");
	ResourceKey DESC_PUT_MODE = new ResourceKey("desc.put.mode");
	ResourceKey IGNORE = new ResourceKey("ignore");
	ResourceKey SPECIFIED_ONLY = new ResourceKey("specified.only");
	ResourceKey RECURSIVE = new ResourceKey("recursive");
	ResourceKey DESC_DIR_OPTION_WITH_DATA = new ResourceKey(
			"desc.dir.option.with.data");
	ResourceKey DESC_DIR_OPTION_WITHOUT_DATA = new ResourceKey(
			"desc.dir.option.without.data");
	ResourceKey DESC_DIR_OPTION_MODIFY = new ResourceKey(
			"desc.dir.option.modify");
	ResourceKey DESC_DIR_OPTION_DELETE = new ResourceKey(
			"desc.dir.option.delete");
	ResourceKey NO_SUCH_FILE_OR_DIRECTORY = new ResourceKey(
			"no.such.file.or.directory");
	ResourceKey WILD_CARD_INVALID = new ResourceKey("wild.card.invalid");
	ResourceKey DATE_OPTION_INCLUDE = new ResourceKey("date.option.include");
	ResourceKey DATE_OPTION_IGNORE = new ResourceKey("date.option.ignore");
	ResourceKey DESC_DATE_OPTION = new ResourceKey("desc.date.option");
	ResourceKey SIZE_OPTION_INCLUDE = new ResourceKey("size.option.include");
	ResourceKey SIZE_OPTION_IGNORE = new ResourceKey("size.option.ignore");
	ResourceKey DESC_SIZE_OPTION = new ResourceKey("desc.size.option");
	/**
	 * The two force conditions share DESC_FORCE_CONDITION, in the same way the date and size
	 * option keys share a description.
	 */
	ResourceKey FORCE_CONDITION_MODIFIED = new ResourceKey(
			"force.condition.modified");
	ResourceKey FORCE_CONDITION_EXISTANCE = new ResourceKey(
			"force.condition.existance");
	ResourceKey DESC_FORCE_CONDITION = new ResourceKey(
			"desc.force.condition");
	ResourceKey MDTM_NOT_SUPPORT = new ResourceKey("mdtm.not.support");
	ResourceKey WARN_FILE_EXISTS = new ResourceKey("warn.file.exists");

	/**
	 * The remaining keys supply labels, a shortcut and a description for display rather than
	 * messages. The LABEL_ keys line up with the SPECIFY_ settings above, such as host, port,
	 * user, password, encoding, timeout and data connection mode.
	 */
	ResourceKey RESOURCE_CONSTRAINT_LABEL = new ResourceKey(
			"resource.constraint.label");
	ResourceKey RESOURCE_CONSTRAINT_SHORTCUT = new ResourceKey(
			"resource.constraint.shortcut");
	ResourceKey RESOURCE_CONSTRAINT_DESCRIPTION = new ResourceKey(
			"resource.constraint.description");
	ResourceKey LABEL_DIRECTORY_OPTION = new ResourceKey(
			"label.directory.option");
	ResourceKey LABEL_DATE_OPTION = new ResourceKey("label.date.option");
	ResourceKey LABEL_FORCE = new ResourceKey("label.force");
	ResourceKey LABEL_FORCE_CONDITION = new ResourceKey(
			"label.force.condition");
	ResourceKey LABEL_ENCODING = new ResourceKey("label.encoding");
	ResourceKey LABEL_DATA_CONNECTION_MODE = new ResourceKey(
			"label.data.connection.mode");
	ResourceKey LABEL_CONNECTION_TIMEOUT = new ResourceKey(
			"label.connection.timeout");
	ResourceKey LABEL_HOST_NAME = new ResourceKey("label.host.name");
	ResourceKey LABEL_PORT_NUMBER = new ResourceKey("label.port.number");
	ResourceKey LABEL_USER_NAME = new ResourceKey("label.user.name");
	ResourceKey LABEL_PASSWORD = new ResourceKey("label.password");
	ResourceKey GET_TAB_LABEL = new ResourceKey("get.tab.label");
	ResourceKey REQUIRED_TAB_LABEL = new ResourceKey("required.tab.label");
	ResourceKey TIME_OUT_LABEL = new ResourceKey("time.out.label");
	ResourceKey ORVER_WRITE_LABEL = new ResourceKey("orver.write.label");
	ResourceKey MODIFY_TAB_LABEL = new ResourceKey("modify.tab.label");
	ResourceKey DELETE_TAB_LABEL = new ResourceKey("delete.tab.label");
	ResourceKey DELETE_LABEL = new ResourceKey("delete.label");
	ResourceKey MODIFY_LABEL = new ResourceKey("modify.label");
	ResourceKey LIST_AND_DATA_LABEL = new ResourceKey("list.and.data.label");
	ResourceKey LIST_LABEL = new ResourceKey("list.label");
	ResourceKey LOCAL_PATH = new ResourceKey("local.path");
	ResourceKey REMOTE_PATH = new ResourceKey("remote.path");
	ResourceKey DATA_TYPE = new ResourceKey("data.type");
	ResourceKey PATH_TABLE_LABEL = new ResourceKey("path.table.label");

}
