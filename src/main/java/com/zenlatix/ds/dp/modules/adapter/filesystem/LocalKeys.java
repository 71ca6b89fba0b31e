/*
 * Resource keys for the adapter's log messages, property labels and error texts. They are resolved
 * through FileSystemI18N.getString, with an Object array filling the placeholders where a message
 * names a path.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {
	/**
	 * Log message keys; the parse and get-data messages used by the parser and the read operation
	 * are formatted with one argument, the file or directory path.
	 */
	ResourceKey MSG_TARGET_DIRECTORY_IS_NOT_FOUND = new ResourceKey("msg.target.directory.is.not.found");
	ResourceKey MSG_FILE_IS_NOT_DIRECTORY = new ResourceKey("msg.file.is.not.directory");
	ResourceKey MSG_START_GET_DATA = new ResourceKey("msg.start.get.data");
	ResourceKey MSG_GET_DATA_FAILED = new ResourceKey("msg.get.data.failed");
	ResourceKey MSG_GET_DATA_SUCCEEDED = new ResourceKey("msg.get.data.succeeded");
	ResourceKey MSG_START_PUT_DATA = new ResourceKey("msg.start.put.data");
	ResourceKey MSG_PUT_DATA_FAILED = new ResourceKey("msg.put.data.failed");
	ResourceKey MSG_PUT_DATA_SUCCEEDED = new ResourceKey("msg.put.data.succeeded");
	ResourceKey MSG_GET_LAST_MODIFIED = new ResourceKey("msg.get.last.modified");
	ResourceKey MSG_SET_LAST_MODIFIED = new ResourceKey("msg.set.last.modified");
	ResourceKey MSG_COPY_FILE = new ResourceKey("msg.copy.file");
	ResourceKey MSG_DELETE_DIRECTORY = new ResourceKey("msg.delete.directory");
	ResourceKey MSG_RECOVER_DIRECTORY = new ResourceKey("msg.recover.directory");
	ResourceKey MSG_PARSE_DIRECTORY = new ResourceKey("msg.parse.directory");
	ResourceKey MSG_PARSE_FILE = new ResourceKey("msg.parse.file");
	ResourceKey MSG_CREATE_DIRECTORY = new ResourceKey("msg.create.directory");
	ResourceKey MSG_CREATE_FILE = new ResourceKey("msg.create.file");
	ResourceKey MSG_FAIL_TO_CLOSE_INPUT_STREAM = new ResourceKey("msg.fail.to.close.input.stream");

	/**
	 * Labels for the three FileSystemPropertyKey constants and for the two data-mode values.
	 */
	ResourceKey PROP_KEY_TARGET_DIR = new ResourceKey("prop.key.target.dir");
	ResourceKey PROP_KEY_DATA_MODE = new ResourceKey("prop.key.data.mode");
	ResourceKey PROP_KEY_RECURSIVE = new ResourceKey("prop.key.recursive");
	ResourceKey PROP_VALUE_DATA_MODE_STRUCTURE = new ResourceKey("prop.value.data.mode.structure");
	ResourceKey PROP_VALUE_DATA_MODE_DATA = new ResourceKey("prop.value.data.mode.data");

	/**
	 * Texts for an undefined or unspecified target directory and for a Base64 decoding failure.
	 */
	ResourceKey INVALID_PROPERTY_EXCEPTION_TARGET_DIR_NOT_DEFINED = new ResourceKey("invalid.property.exception.target.dir.not.defined");
	ResourceKey INVALID_PROPERTY_EXCEPTION_TARGET_DIR_NOT_SPECIFIED = new ResourceKey("invalid.property.exception.target.dir.not.specified");
	ResourceKey ERROR_BASE64_DECODE_FAIL = new ResourceKey("error.base64.decode.fail");
}
