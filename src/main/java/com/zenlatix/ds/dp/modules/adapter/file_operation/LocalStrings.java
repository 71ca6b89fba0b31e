/*
 * Supplies the English display texts for the file operation adapter as a list-based resource
 * bundle. One static table pairs each key constant from LocalKeys with its text, and getContents
 * hands that table to ListResourceBundle, which looks texts up by key. The rows hold labels,
 * one-letter shortcuts and descriptions for the settings fields, names of the operations and their
 * option tabs, and log message patterns with numbered arguments. The operation classes in this
 * package ask for these texts by the same key names through Res.getString; for example, the make
 * directory operation passes the created path to FILE_OPERATE_LOG_DIR_CREATED.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * ローカルリソース文字列.
 * <p>
 * メッセージの国際化に利用するクラスです。
 *
 */

public class LocalStrings extends ListResourceBundle implements LocalKeys,Serializable {

  /**
   * Each row is a two-element array of key and text, which is the shape ListResourceBundle expects
   * from getContents. The key side is the key field of a LocalKeys constant, so a row and every
   * lookup of it stay tied to the same constant rather than to a repeated literal. Message
   * patterns number their arguments from zero. FILE_OPERATE_LOG_DIR_RENAMED takes two arguments,
   * the old name as {0} and the new name as {1}. FILE_OPERATE_LOG_DIR_LISTUP_COUNT also takes two,
   * the directory count then the file count. A null key or null text in any row makes
   * ListResourceBundle throw NullPointerException when it builds its lookup.
   */
  public static final String[][] values = {

      // File Operation Constraint
      {FILE_OPERATION_TAB.key                             , "File Operate"},
      {FILE_PATH_CONSTRAINT_LABEL.key                     , "File path"},
      {FILE_PATH_CONSTRAINT_SHORTCUT.key                  , "P"},
      {FILE_PATH_CONSTRAINT_DESCRIPTION.key               , "Specify the path of file or directory."},
      {FILE_CASE_CONSTRAINT_LABEL.key                     , "Distinguish Case"},
      {FILE_CASE_CONSTRAINT_SHORTCUT.key                  , "C"},
      {FILE_CASE_CONSTRAINT_DESCRIPTION.key               , "Distinguish Case"},
      {FILE_REGEX_CONSTRAINT_LABEL.key                    , "Regular Expression"},
      {FILE_REGEX_CONSTRAINT_SHORTCUT.key                 , "R"},
      {FILE_REGEX_CONSTRAINT_DESCRIPTION.key              , "Check whether or not."},
      {FILE_REMOVE_OPTION_CONSTRAINT_LABEL.key            , "Prohibit not empty directory from removing"},
      {FILE_REMOVE_OPTION_CONSTRAINT_SHORTCUT.key         , "X"},
      {FILE_REMOVE_OPTION_CONSTRAINT_DESCRIPTION.key      , "Check if would like to prohibit removing of not empty directory."},

      {FILE_MOVE_SRC_PATH_CONSTRAINT_LABEL.key            , "Move source path"},
      {FILE_MOVE_SRC_PATH_CONSTRAINT_SHORTCUT.key         , "S"},
      {FILE_MOVE_SRC_PATH_CONSTRAINT_DESCRIPTION.key      , "Specify the path of source directory."},
      {FILE_MOVE_PATH_CONSTRAINT_LABEL.key                , "Move path"},
      {FILE_MOVE_PATH_CONSTRAINT_SHORTCUT.key             , "T"},
      {FILE_MOVE_PATH_CONSTRAINT_DESCRIPTION.key          , "Specify the path of target directory."},
      {FILE_MOVE_OPTION_CONSTRAINT_LABEL.key              , "Prohibit overwrite"},
      {FILE_MOVE_OPTION_CONSTRAINT_SHORTCUT.key           , "E"},
      {FILE_MOVE_OPTION_CONSTRAINT_DESCRIPTION.key        , "Check if would like to prohibit already existing file or directory from overwriting. "},

      {FILE_COPY_SRC_PATH_CONSTRAINT_LABEL.key            , "Copy source path"},
      {FILE_COPY_SRC_PATH_CONSTRAINT_SHORTCUT.key         , "S"},
      {FILE_COPY_SRC_PATH_CONSTRAINT_DESCRIPTION.key      , "Specify the path of source directory."},
      {FILE_COPY_PATH_CONSTRAINT_LABEL.key                , "Copy path"},
      {FILE_COPY_PATH_CONSTRAINT_SHORTCUT.key             , "T"},
      {FILE_COPY_PATH_CONSTRAINT_DESCRIPTION.key          , "Specify the path of target directory."},
      {FILE_COPY_OPTION_CONSTRAINT_LABEL.key              , "Prohibit overwrite"},
      {FILE_COPY_OPTION_CONSTRAINT_SHORTCUT.key           , "E"},
      {FILE_COPY_OPTION_CONSTRAINT_DESCRIPTION.key        , "Check if would like to prohibit already existing file or directory from overwriting."},


      {DIRECTORY_PATH_CONSTRAINT_LABEL.key                , "Directory path"},
      {DIRECTORY_PATH_CONSTRAINT_SHORTCUT.key             , "P"},
      {DIRECTORY_PATH_CONSTRAINT_DESCRIPTION.key          , "Specify the path of target directory."},

      {DIRECTORY_NAME_CONSTRAINT_LABEL.key                , "Directory name"},
      {DIRECTORY_NAME_CONSTRAINT_SHORTCUT.key             , "P"},
      {DIRECTORY_NAME_CONSTRAINT_DESCRIPTION.key          , "Specify the name of directory."},
      {DIRECTORY_DESTINATION_PATH_CONSTRAINT_LABEL.key    , "Destination path"},
      {DIRECTORY_DESTINATION_PATH_CONSTRAINT_SHORTCUT.key , "D"},
      {DIRECTORY_DESTINATION_PATH_CONSTRAINT_DESCRIPTION.key , "Specify the path of target directory."},
      {DIRECTORY_CREATE_PARENT_OPTION_CONSTRAINT_LABEL.key           , "Create parent directory(s) if not exist(s)"},
      {DIRECTORY_CREATE_PARENT_OPTION_CONSTRAINT_SHORTCUT.key        , "M"},
      {DIRECTORY_CREATE_PARENT_OPTION_CONSTRAINT_DESCRIPTION.key     , "Create parent directory(s) if not exist(s)."},

      {FILE_NAME_CONSTRAINT_LABEL.key                     , "File name"},
      {FILE_NAME_CONSTRAINT_SHORTCUT.key                  , "P"},
      {FILE_NAME_CONSTRAINT_DESCRIPTION.key               , "Specify the name of new file."},

      {FILE_DESTINATION_PATH_CONSTRAINT_LABEL.key    , "Destination path"},
      {FILE_DESTINATION_PATH_CONSTRAINT_SHORTCUT.key , "D"},
      {FILE_DESTINATION_PATH_CONSTRAINT_DESCRIPTION.key , "Specify the path of target directory."},

      {ZIP_FILE_PATH_CONSTRAINT_LABEL.key, "Zip File path"},
      {ZIP_FILE_PATH_CONSTRAINT_SHORTCUT.key, "F"},
      {ZIP_FILE_PATH_CONSTRAINT_DESCRIPTION.key, "Specify the path of target file."},
      {ZIP_FILE_PATH_CONSTRAINT_FILE_DESCRIPTION.key, "ZIP File"},

      {ZIP_SOURCE_PATH_CONSTRAINT_LABEL.key, "Zip Source path"},
      {ZIP_SOURCE_PATH_CONSTRAINT_SHORTCUT.key, "P"},
      {ZIP_SOURCE_PATH_CONSTRAINT_DESCRIPTION.key, "Specify the path of source file."},

      {ZIP_OVERWRITE_OPTION_CONSTRAINT_LABEL.key, "Prohibit overwrite"},
      {ZIP_OVERWRITE_OPTION_CONSTRAINT_SHORTCUT.key, "E"},
      {ZIP_OVERWRITE_OPTION_CONSTRAINT_DESCRIPTION.key, "Check if would like to prohibit already existing file from overwriting."},

      {UNZIP_FILE_PATH_CONSTRAINT_LABEL.key, "Unzip File path"},
      {UNZIP_FILE_PATH_CONSTRAINT_SHORTCUT.key, "F"},
      {UNZIP_FILE_PATH_CONSTRAINT_DESCRIPTION.key, "Specify the path of source file."},
      {UNZIP_FILE_PATH_CONSTRAINT_FILE_DESCRIPTION.key, "ZIP File"},

      {UNZIP_TARGET_PATH_CONSTRAINT_LABEL.key, "Unzip Target path"},
      {UNZIP_TARGET_PATH_CONSTRAINT_SHORTCUT.key, "D"},
      {UNZIP_TARGET_PATH_CONSTRAINT_DESCRIPTION.key, "Specify the path of target directory."},

      {UNZIP_OVERWRITE_OPTION_CONSTRAINT_LABEL.key, "Prohibit overwrite"},
      {UNZIP_OVERWRITE_OPTION_CONSTRAINT_SHORTCUT.key, "E"},
      {UNZIP_OVERWRITE_OPTION_CONSTRAINT_DESCRIPTION.key, "Check if would like to prohibit already existing file from overwriting."},

      {FILE_RENAME_CONSTRAINT_LABEL.key, "New name"},
      {FILE_RENAME_CONSTRAINT_SHORTCUT.key, "N"},
      {FILE_RENAME_CONSTRAINT_DESCRIPTION.key, "Specify new name."},

      {COMMENT_CONSTRAINT_LABEL.key                    , "Comment"},
      {COMMENT_CONSTRAINT_SHORTCUT.key                 , "C"},
      {COMMENT_CONSTRAINT_DESCRIPTION.key              , "Specify the comment."},

      {FILE_SORT_CONSTRAINT_LABEL.key           , "Sort"},
      {FILE_SORT_CONSTRAINT_SHORTCUT.key        , "S"},
      {FILE_SORT_CONSTRAINT_DESCRIPTION.key     , "Sort the list"},

      {FILE_SORT_ORDER_CONSTRAINT_LABEL.key           , "Sort Order"},
      {FILE_SORT_ORDER_CONSTRAINT_SHORTCUT.key        , "O"},
      {FILE_SORT_ORDER_CONSTRAINT_DESCRIPTION.key     , "Sort order"},

      {FILE_OPERATION_DELETE_LABEL.key                    , "Delete File/Directory"},
      {FILE_OPERATION_MOVE_LABEL.key                      , "Move File/Directory"},
      {FILE_OPERATION_COPY_LABEL.key                      , "Copy File/Directory"},
      {FILE_OPERATION_LIST_LABEL.key                      , "List File/Directory"},
      {FILE_OPERATION_MAKE_LABEL.key                      , "Make Directory"},
      {FILE_OPERATION_NEWFILE_LABEL.key                   , "Create NewFile"},
      {FILE_OPERATION_ZIP_LABEL.key                       , "Zip File/Directory"},
      {FILE_OPERATION_UNZIP_LABEL.key                     , "Unzip File"},
      {FILE_OPERATION_RENAME_LABEL.key                    , "Rename File/Directory"},
      {FILE_OPERATION_GC_LABEL.key                        , "GC Memory"},

      {FILE_OPERATION_COMMENT_OPTIONTAB.key               , "Comment"},
      {FILE_OPERATION_DELETE_OPTIONTAB.key                , "Delete"},
      {FILE_OPERATION_MOVE_OPTIONTAB.key                  , "Move"},
      {FILE_OPERATION_COPY_OPTIONTAB.key                  , "Copy"},
      {FILE_OPERATION_ZIP_OPTIONTAB.key                   , "Zip"},
      {FILE_OPERATION_UNZIP_OPTIONTAB.key                 , "Unzip"},

      // File Operation Messages
      {FILE_OPERATE_LOG_DIR_ALREADY_EXIST.key         , "The specified directory already exists [{0}]."},
      {FILE_OPERATE_LOG_DIR_NOT_FOUND.key             , "Could not found the specified directory [{0}]."},
      {FILE_OPERATE_LOG_DIR_NOT_DIRECTORY.key         , "It is not a directory [{0}]."},
      {FILE_OPERATE_LOG_DIR_DELETED.key               , "Deleted the specified directory [{0}]."},
      {FILE_OPERATE_LOG_DIR_DELETED_COUNT.key         , "Deleted [{0}] files."},
      {FILE_OPERATE_LOG_DIR_CREATED.key               , "Created the specified directory [{0}]."},
      {FILE_OPERATE_LOG_FILE_CREATED.key              , "Created the specified file [{0}]."},
      {FILE_OPERATE_LOG_DIR_MOVED.key                 , "Moved the specified directory [{0}]."},
      {FILE_OPERATE_LOG_DIR_MOVED_COUNT.key           , "Moved [{0}] files."},
      {FILE_OPERATE_LOG_DIR_COPIED.key                , "Copied the specified directory [{0}]."},
      {FILE_OPERATE_LOG_DIR_COPIED_COUNT.key          , "Copied [{0}] files."},
      {FILE_OPERATE_LOG_DIR_LISTUP.key                , "List up the specified directory [{0}]."},
      {FILE_OPERATE_LOG_DIR_LISTUP_COUNT.key          , "There are [{0}] directories and [{1}] files."},
      {FILE_OPERATE_LOG_DIR_COMPRESSED.key            , "Compress the specified directory [{0}]."},
      {FILE_OPERATE_LOG_DIR_DECOMPRESSED.key          , "Decompress the specified file [{0}]."},
      {FILE_OPERATE_LOG_DIR_RENAMED.key               , "Renamed the specified file [{0}] to [{1}]."},
      {FILE_OPERATE_LOG_GC_MEMORY.key                 , "Released the garbage of memory."},
  };

  /**
   * ListResourceBundle calls this when it first needs a key and builds its own lookup from the
   * rows it receives, so the table is read at that point. This method returns the shared static
   * array itself, not a copy. The rows are typed Object so that they can fill the Object[][] this
   * method must return; their texts are all Strings, so a getString lookup on any of these keys
   * returns a String.
   */
  public Object[][] getContents() {
    return values;
  }

}
