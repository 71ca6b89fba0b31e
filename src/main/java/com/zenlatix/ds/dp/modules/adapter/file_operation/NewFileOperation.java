/*
 * Creates an empty file at run time. It joins the connection's directory with the configured file
 * name, then touches that path through the FileManager taken from the context. It logs the created
 * path and reports the outcome under "success" in the result map.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

public class NewFileOperation extends FileOperationComponentOperation {
  private final FileManager fm;
  private final String fileName;

  public NewFileOperation(FileConnection con, OperationContext context, String fileName)
      throws Exception {
    super(con, context);
    fm = context.getProxy(FileManager.class);
    this.fileName = fileName;
  }

  @Override
  public Map execute(Map inputData) throws Exception {
    Map<String, Object> result = new HashMap<String, Object>();
    try {
      // The directory comes from the inherited getFilePath; for example, directory "/data" and
      // name "a.txt" give "/data" + SEPARATOR + "a.txt".
      String path = getFilePath() + DataSpiderSystem.SEPARATOR + fileName;
      fm.touch(path);
      OperationContext context = getContext();
      context.log().info(Res.getString(Res.FILE_OPERATE_LOG_FILE_CREATED, path));
      result.put("success", Boolean.TRUE);
    } catch (Throwable t) {
      result.put("success", Boolean.FALSE);
      IOConstraint.setErrorResult(t, result);
      throw new OperationException(t, result);
    }
    return result;
  }
}
