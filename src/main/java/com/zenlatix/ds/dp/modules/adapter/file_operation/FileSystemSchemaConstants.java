/*
 * Element names, attribute names and type values used by FileSystem2XML; the hand-written schema
 * in ListFileOperation repeats these names, so a change here needs a matching change there.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

class FileSystemSchemaConstants {

    static final String ROOT = "filelist";
    static final String FILE = "file";
    static final String NAME = "name";
    static final String TYPE = "type";
    static final String TYPE_DIRECTORY = "directory";
    static final String TYPE_FILE = "file";

}
