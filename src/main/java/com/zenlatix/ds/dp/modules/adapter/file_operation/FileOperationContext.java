/*
 * Wraps an operation context and its configuration so that file operations can read their settings
 * as typed values. Each getter looks up one key defined in FileOperationComponentUtil and converts
 * it with toString or toBoolean, and it re-reads the configuration on every call instead of
 * caching. The two references are final and are set once through newInstance, because the
 * constructor is private.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

class FileOperationContext {
  private final OperationContext ctx;
  private final OperationConfiguration conf;

  private FileOperationContext(OperationContext ctx,
    OperationConfiguration conf) {
    this.ctx = ctx;
    this.conf = conf;
  }

  static FileOperationContext newInstance(OperationContext ctx,
    OperationConfiguration conf) {

    FileOperationContext fileOpeCtx = new FileOperationContext(ctx, conf);

    return fileOpeCtx;
  }

  String getDirectoryPath() {
    return conf.getValue(FileOperationComponentUtil.KEY_DIRECTORY_PATH).toString();
  }

  /**
   *  ソートしているかどうか
   * @return true : ソートする false : ソートしない
   */
  boolean isSorted() {
    return conf.getValue(FileOperationComponentUtil.KEY_SORT).toBoolean();
  }

  /**
   *  昇順ソートかどうか
   * @return true : 昇順ソート false : 降順ソート
   */
  boolean isAscendingSort() {
    // The stored sort-order string is passed to SortOrderItems.isAscending, which decides between
    // ascending and descending; the value is read whether or not sorting is on.
    String key = conf
      .getValue(FileOperationComponentUtil.KEY_SORT_ORDER)
      .toString();
    return SortOrderItems.isAscending(key);
  }

  String getDirectoryDestinationPath() {
    return conf.getValue(FileOperationComponentUtil.KEY_DIRECTORY_DESTINATION_PATH).toString();
  }

  String getDirectoryName() {
    return conf.getValue(FileOperationComponentUtil.KEY_DIRECTORY_NAME).toString();
  }

  boolean isCreatedParentDirectory() {
    return conf.getValue(FileOperationComponentUtil.KEY_CREATE_PARENT_DIRECTORY).toBoolean();
  }

  String getZipFilePath() {
    return conf.getValue(FileOperationComponentUtil.KEY_ZIP_FILE_PATH).toString();
  }

  String getZipSourcePath() {
    return conf.getValue(FileOperationComponentUtil.KEY_ZIP_SOURCE_PATH).toString();
  }

  boolean isProhibitedOverwriteZipFile() {
    return conf.getValue(FileOperationComponentUtil.KEY_ZIP_OVERWRITE_OPTION).toBoolean();
  }
  String getFilePath() {
    return conf.getValue(FileOperationComponentUtil.KEY_FILE_PATH).toString();
  }

  boolean isDistinguishedCase() {
    return conf.getValue(FileOperationComponentUtil.KEY_DISTINGUISH_CASE).toBoolean();
  }

  OperationContext getOperationContext() {
    return this.ctx;
  }

  OperationConfiguration getOperationConfiguration() {
    return this.conf;
  }

  LoggingContext getLog() {
    // Logging goes through the wrapped OperationContext, so messages end up in that operation's
    // log.
    return getOperationContext().log();
  }

  boolean isExsistOnError() {
    // Reads KEY_MKDIR_EXIST_ON_ERROR rather than KEY_EXIST_ON_ERROR, and it is the only getter
    // that passes true to toBoolean.
    return conf.getValue(FileOperationComponentUtil.KEY_MKDIR_EXIST_ON_ERROR).toBoolean(true);
  }
}
