package com.zenlatix.ds.dp.modules.adapter.filesystem;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Resource bundle holding the display and log strings of the filesystem adapter.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys,
        Serializable {
    /**
     * Each row pairs a LocalKeys key with its English text. {0} and {1} are MessageFormat
     * placeholders, so the argument order passed by callers must match the index used here. The
     * multi-line property descriptions join their lines with the platform line separator, falling
     * back to "\n" when that property is unset. Any key used by a caller but missing from this
     * table makes the bundle lookup throw MissingResourceException.
     */
    public static final String[][] values = {
            {
                    // The specified directory "{0}" is not found.
                    MSG_TARGET_DIRECTORY_IS_NOT_FOUND.key,
                    "The specified directory \"{0}\" is not found." },
            { 
                    // The specified path "{0}" is not a directory.
                    MSG_FILE_IS_NOT_DIRECTORY.key,
                    "The specified path \"{0}\" is not a directory." },
            { 
                    // Begin to get data from the directory "{0}"...
                    MSG_START_GET_DATA.key,
                    "Begin to get data from the directory \"{0}\"..." },
            { 
                    // Failed to get files from the directory "{0}".
                    MSG_GET_DATA_FAILED.key,
                    "Failed to get files from the directory \"{0}\"." },
            { 
                    // Successfully get files from the directory "{0}".
                    MSG_GET_DATA_SUCCEEDED.key,
                    "Successfully get files from the directory \"{0}\"." },
            { 
                    // Begin to create "{0}"...
                    MSG_START_PUT_DATA.key, "Begin to create \"{0}\"..." },
            { 
                    // Failed to create "{0}".
                    MSG_PUT_DATA_FAILED.key, "Failed to create \"{0}\"." },
            { 
                    // Successfully created "{0}"
                    MSG_PUT_DATA_SUCCEEDED.key, "Successfully created \"{0}\". " },
            { 
                    // Get last modified date "{1}" of the file "{0}".
                    MSG_GET_LAST_MODIFIED.key,
                    "Get last modified date \"{1}\" of the file \"{0}\"." },
            { 
                    // Set last modified date "{1}" to the file "{0}".
                    MSG_SET_LAST_MODIFIED.key,
                    "Set last modified date \"{1}\" to the file \"{0}\"." },
            { 
                    // Copy the file "{0}" to "{1}".
                    MSG_COPY_FILE.key,
                    "Copy the file \"{0}\" to \"{1}\"." },
            {
                    // Remove the directory "{0}".
                    MSG_DELETE_DIRECTORY.key,
                    "Remove the directory \"{0}\"." },
            { 
                    // Recover "{1}" from the dirctory "{0}".
                    MSG_RECOVER_DIRECTORY.key,
                    "Recover \"{1}\" from the dirctory \"{0}\"." },
            { 
                    // Retrieving the directory "{0}"...
                    MSG_PARSE_DIRECTORY.key,
                    "Retrieving the directory \"{0}\"..." },
            { 
                    // Retrieving the file "{0}"...
                    MSG_PARSE_FILE.key, "Retrieving the file \"{0}\"..." },
            { 
                    // Creating the directory "{0}"...
                    MSG_CREATE_DIRECTORY.key,
                    "Creating the directory \"{0}\"..." },
            { 
                    // Creating the file "{0}"...
                    MSG_CREATE_FILE.key, "Creating the file \"{0}\"..." },
            { 
                    // Failed to close input stream(Filename: {0}).
                    MSG_FAIL_TO_CLOSE_INPUT_STREAM.key,
                    "Failed to close input stream(Filename: {0})." },

            { 
                    // Please specify a directory.
                    PROP_KEY_TARGET_DIR.key, "Please specify a directory." },

            { 
                    // Please choose the data retrival mode(Structure: ... , Data: ...).
                    PROP_KEY_DATA_MODE.key,
                    "Please choose the data retrival mode"
                            + System.getProperty("line.separator", "\n")
                            + "Structure: "
                            + "Only structure of directories and files wiil be retvieved."
                            + System.getProperty("line.separator", "\n")
                            + "Data; The data will be retrieved." },
            { 
                    // Please specify whether
                    // the specified directory structure is extracted recursively.
                    PROP_KEY_RECURSIVE.key,
                    "Please specify whether the specified directory structure is extracted recursively."
                            + System.getProperty("line.separator", "\n")
                            + "true : "
                            + "The lower layer information on the specified directory is also retrieved."
                            + System.getProperty("line.separator", "\n")
                            + "false : "
                            + "The lower layer information on the specified directory is ignored." },

            { 
                    // Structure
                    PROP_VALUE_DATA_MODE_STRUCTURE.key, "Structure" },
            { 
                    // Data
                    PROP_VALUE_DATA_MODE_DATA.key, "Data" },

            {
                    // The key "{0}" is not defined.
                    INVALID_PROPERTY_EXCEPTION_TARGET_DIR_NOT_DEFINED.key,
                    "The key \"{0}\" is not defined." },
            {
                    // The value of the key "{0}" is not specified.
                    INVALID_PROPERTY_EXCEPTION_TARGET_DIR_NOT_SPECIFIED.key,
                    "The value of the key \"{0}\" is not specified." },
            { ERROR_BASE64_DECODE_FAIL.key, "Fail to decode BASE64 encoded data." },

            };

    /**
     * A public accessor for the key/value pairs we support
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy. ListResourceBundle reads it once
        // when it builds its lookup table, so later edits to the array are not seen by a bundle
        // that is already loaded.
        return values;
    }

}
