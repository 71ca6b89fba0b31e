/*
 * Creates one directory, named by the configured directory name, inside the directory that the
 * connection points at. When the create-parent option is on, it can first create every level of
 * that target path. The constructor takes the FileManager proxy and the shared
 * FileOperationContext, and execute reads the name, the parent option and the exist-on-error
 * option from that context. Each failure is caught and turned into a result map with success set
 * to false, and that map is thrown inside an OperationException.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * ファイル操作 ディレクトリを作成.
 * <br>
 *
 */
public class MakeDirectoryOperation extends FileOperationComponentOperation {

  /**
   * This FileManager proxy comes from the operation context. Every mkdir, exists and isDirectory
   * check in execute goes through it.
   */
  private final FileManager fm;

  /**
   * This settings holder is shared with the factory that builds this operation. It is read afresh
   * each time execute runs.
   */
  private final FileOperationContext foContext;
  private final LoggingContext log;

  public MakeDirectoryOperation(final FileConnection con
      , final OperationContext context
      , final FileOperationContext foContext) throws Exception {
    super(con, context);

    this.fm = context.getProxy(FileManager.class);
    this.foContext = foContext;
    this.log = foContext.getLog();

  }

  @SuppressWarnings("unchecked")
  public Map execute(final Map inputData) throws Exception {

    // The result map is created before the try block so that the catch block can still fill it and
    // attach it to the thrown exception.
    Map ret = new HashMap();
    try {
      String dirName = foContext.getDirectoryName();
      // A blank name is rejected before any directory is touched. The exception falls to the
      // catch-all below, so it too is reported with success set to false.
      if (dirName == null || "".equals(dirName)) {
        throw new InvalidPropertyConfigurationException(Messages
            .getString("msg.directory.is.blank"));
      }

      String targetDir = getFilePath();
      // For example, a target of /data/in and a name of out give the path /data/in/out.
      String path = targetDir + DataSpiderSystem.SEPARATOR + dirName;

      // 親ディレクトリの作成設定
      boolean isCreatedParent = foContext.isCreatedParentDirectory();
      if (isCreatedParent) {
        StringBuilder builder = new StringBuilder();
        FilePath filePath = new FilePath(targetDir);
        // 上位の階層から順にディレクトリを作成する(既存の場合は続行)
        for (Object o : filePath.list()) {
          builder.append(DataSpiderSystem.SEPARATOR);
          builder.append(o);
          String parentTmpPath = builder.toString();
          try {
            fm.mkdir(parentTmpPath, false);
          } catch (Exception e) {
            if (!fm.exists(parentTmpPath)) {
              throw e;
            }
            if (!fm.isDirectory(parentTmpPath)) {
              throw new FileOperationException(Res.getString(Res.FILE_OPERATE_LOG_DIR_NOT_DIRECTORY, parentTmpPath), e);
            }
          }
        }
      }

      try {
        fm.mkdir(path, false);
        log.info(Res.getString(Res.FILE_OPERATE_LOG_DIR_CREATED, path));
      } catch(Exception e) {
        if (!fm.exists(targetDir) && !isCreatedParent) {
          throw new FileOperationException(Res.getString(Res.FILE_OPERATE_LOG_DIR_NOT_FOUND, targetDir), e);
        }
        if (!fm.isDirectory(targetDir)) {
          throw new FileOperationException(Res.getString(Res.FILE_OPERATE_LOG_DIR_NOT_DIRECTORY, targetDir), e);
        }
        if (!fm.exists(path)) {
          throw e;
        }
        if (foContext.isExsistOnError()) {
          throw new FileOperationException(Res.getString(Res.FILE_OPERATE_LOG_DIR_ALREADY_EXIST, path), e);
        } else {
          if (log.isFinestEnabled()) log.finest(Res.getString(Res.FILE_OPERATE_LOG_DIR_ALREADY_EXIST, path), e);
        }
      }
      ret.put("success", Boolean.TRUE);
      return ret;

    } catch (Throwable t) {
      ret.put("success", Boolean.FALSE);
      IOConstraint.setErrorResult(t, ret);
      throw new OperationException(t, ret);
    }
  }

}
