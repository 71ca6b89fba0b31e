/*
 * Names the output variables that report directory and file counts.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

interface ComponentVariableKey {

    String KEY_OUTPUT_KEY_DIRECTORY_COUNT = "directory_count";

    String KEY_OUTPUT_KEY_FILE_COUNT = "file_count";    
}
