/*
 * Defines, in one package-private interface, the ResourceKey constants that code in this package
 * uses to refer to text by key. The keys fall into groups by their prefixes: prompts such as
 * specify.*, error and warning keys, progress keys for getting and putting files, encoding and
 * option names with their desc.* descriptions, and label.* and *.label keys for settings screens.
 * Each constant is created once, when the interface is initialized, and wraps a dotted key string.
 * Nothing here reads or resolves those strings; it only gives callers one shared set of names.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * The interface has no methods and is not public, so only classes in this package can see these
 * keys. They can use a qualified name such as LocalKeys.UNKNOWN_HOST, or implement the interface
 * to use the names unqualified.
 */
interface LocalKeys {

	/**
	 * Interface fields are implicitly public, static and final, so every key below is a constant
	 * even without those modifiers. One declaration lists them all, separated by commas and ended
	 * by a single semicolon. The string inside each ResourceKey is the key itself; the Java name
	 * exists only for callers. Most names are the key upper-cased with dots turned into
	 * underscores. Some keys keep mixed case or a hyphen, as in encoding.UTF-8, which a Java name
	 * cannot, so do not derive one from the other.
	 */
	public static final ResourceKey
	SPECIFY_FORCE = new ResourceKey("specify.force"),
	SPECIFY_FTP_SERVER = new ResourceKey("specify.ftp.server"),
	SPECIFY_PORT_NUMBER = new ResourceKey("specify.port.number"),
	SPECIFY_USER = new ResourceKey("specify.user"),
	SPECIFY_PASSWORD = new ResourceKey("specify.password"),
	SPECIFY_REMOTE_PATHNAME = new ResourceKey("specify.remote.pathname"),
	SPECIFY_LOCAL_PATHNAME = new ResourceKey("specify.local.pathname"),
	SPECIFY_DATA_TYPE = new ResourceKey("specify.data.type"),
	SPECIFY_DATA_CONNECTION_MODE = new ResourceKey("specify.data.connection.mode"),
	SPECIFY_NUMBER_OF_PATHNAMES = new ResourceKey("specify.number.of.pathnames"),
	SPECIFY_ENCODING_ON_SERVER = new ResourceKey("specify.encoding.on.server"),
	SPECIFY_CONNECTION_TIMEOUT = new ResourceKey("specify.connection.timeout"),
	CONNECTION_INFORMATION = new ResourceKey("connection.information"),

	UNKNOWN_HOST = new ResourceKey("unknown.host"),
	UNEXPECTED_REPLY_CODE = new ResourceKey("unexpected.reply.code"),
	UNSUPPORTED_COMMAND = new ResourceKey("unsupported.command"),
	PROPERTY_KEY_NOT_FOUND = new ResourceKey("property.key.not.found"),
	CANT_SPECIFY_DIRECTORY = new ResourceKey("cant.specify.directory"),
	WARN_FILE_NOT_FOUND = new ResourceKey("warn.file.not.found"),
	WARN_FILE_NOT_UPDATED = new ResourceKey("warn.file.not.updated"),
	NO_REPLY_MESSAGE = new ResourceKey("no.reply.message"),
	CANT_GET_MULTIPLE_FILES_INTO_FILE = new ResourceKey("cant.get.multiple.files.into.file"),
	NEED_UPDATE = new ResourceKey("need.update"),
	ILLEGAL_PROPERTY_VALUE = new ResourceKey("illegal.property.value"),

	GETTING_FILE_FROM_SERVER = new ResourceKey("getting.file.from.server"),
	PUTTING_FILE_INTO_SERVER = new ResourceKey("putting.file.into.server"),

	ENCODING_LIST = new ResourceKey("encoding.list"),
	ENCODING_ASCII = new ResourceKey("encoding.ASCII"),
	ENCODING_UTF_8 = new ResourceKey("encoding.UTF-8"),
	ENCODING_UTF_16 = new ResourceKey("encoding.UTF-16"),
	ENCODING_ISO8859_1 = new ResourceKey("encoding.ISO8859_1"),

	IGNORE_ERROR_MSG = new ResourceKey("ignore.error.msg"),
	WITH_DATA = new ResourceKey("with.data"),
	WITHOUT_DATA = new ResourceKey("without.data"),
	MODIFY = new ResourceKey("modify"),
	DELETE = new ResourceKey("delete"),
	DESC_GET_MODE = new ResourceKey("desc.get.mode"),
	DESC_PUT_MODE = new ResourceKey("desc.put.mode"),
	IGNORE = new ResourceKey("ignore"),
	SPECIFIED_ONLY = new ResourceKey("specified.only"),
	RECURSIVE = new ResourceKey("recursive"),
	DESC_DIR_OPTION_WITH_DATA = new ResourceKey("desc.dir.option.with.data"),
	DESC_DIR_OPTION_WITHOUT_DATA = new ResourceKey("desc.dir.option.without.data"),
	DESC_DIR_OPTION_MODIFY = new ResourceKey("desc.dir.option.modify"),
	DESC_DIR_OPTION_DELETE = new ResourceKey("desc.dir.option.delete"),
	NO_SUCH_FILE_OR_DIRECTORY = new ResourceKey("no.such.file.or.directory"),
	WILD_CARD_INVALID = new ResourceKey("wild.card.invalid"),

	DATE_OPTION_INCLUDE = new ResourceKey("date.option.include"),
	DATE_OPTION_IGNORE = new ResourceKey("date.option.ignore"),
	DESC_DATE_OPTION = new ResourceKey("desc.date.option"),

	SIZE_OPTION_INCLUDE = new ResourceKey("size.option.include"),
	SIZE_OPTION_IGNORE = new ResourceKey("size.option.ignore"),
	DESC_SIZE_OPTION = new ResourceKey("desc.size.option"),

	FORCE_CONDITION_MODIFIED = new ResourceKey("force.condition.modified"),
	FORCE_CONDITION_EXISTANCE = new ResourceKey("force.condition.existance"),
	DESC_FORCE_CONDITION = new ResourceKey("desc.force.condition"),

	MDTM_NOT_SUPPORT = new ResourceKey("mdtm.not.support"),
	WARN_FILE_EXISTS = new ResourceKey("warn.file.exists"),

	RESOURCE_CONSTRAINT_LABEL = new ResourceKey("resource.constraint.label"),
	RESOURCE_CONSTRAINT_SHORTCUT = new ResourceKey("resource.constraint.shortcut"),
	RESOURCE_CONSTRAINT_DESCRIPTION = new ResourceKey("resource.constraint.description"),

	LABEL_DIRECTORY_OPTION = new ResourceKey("label.directory.option"),
	LABEL_DATE_OPTION = new ResourceKey("label.date.option"),
	LABEL_FORCE = new ResourceKey("label.force"),
	LABEL_FORCE_CONDITION = new ResourceKey("label.force.condition"),
	LABEL_ENCODING = new ResourceKey("label.encoding"),
	LABEL_DATA_CONNECTION_MODE = new ResourceKey("label.data.connection.mode"),
	LABEL_CONNECTION_TIMEOUT = new ResourceKey("label.connection.timeout"),

	LABEL_HOST_NAME = new ResourceKey("label.host.name"),
	LABEL_PORT_NUMBER = new ResourceKey("label.port.number"),
	LABEL_USER_NAME = new ResourceKey("label.user.name"),
	LABEL_PASSWORD = new ResourceKey("label.password"),

	GET_TAB_LABEL = new ResourceKey("get.tab.label"),
	REQUIRED_TAB_LABEL = new ResourceKey("required.tab.label"),
	TIME_OUT_LABEL = new ResourceKey("time.out.label"),
	ORVER_WRITE_LABEL = new ResourceKey("orver.write.label"),
	MODIFY_TAB_LABEL = new ResourceKey("modify.tab.label"),
	DELETE_TAB_LABEL = new ResourceKey("delete.tab.label"),
	DELETE_LABEL = new ResourceKey("delete.label"),
	MODIFY_LABEL = new ResourceKey("modify.label"),
	LIST_AND_DATA_LABEL = new ResourceKey("list.and.data.label"),
	LIST_LABEL = new ResourceKey("list.label"),
	LOCAL_PATH = new ResourceKey("local.path"),
	REMOTE_PATH = new ResourceKey("remote.path"),
	DATA_TYPE = new ResourceKey("data.type"),
	PATH_TABLE_LABEL = new ResourceKey("path.table.label");
}
