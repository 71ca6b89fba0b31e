/*
 * Column names and values for the file-system table output; createSchema in
 * GetFileSystemDataOperation uses FILE_TYPE, PATH, NAME and DATA.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

class FileSystemSchemaConstants {
	static final String FILE_TYPE = "filetype";
	static final String PATH = "path";
	static final String NAME = "name";
	static final String DATA_TYPE = "datatype";
	static final String DATA = "data";
	static final String DIRECTORY = "directory";
	static final String FILE = "file";
	static final String BINARY = "binary";
	static final String TEXT = "text";
}
