/*
 * Defines the "move_file" operation for the engine. It gives the operation a name and a label, and
 * builds a configurator with a source path, a destination path and an overwrite option. The option
 * sits inside an option group. It also declares one output plus the shared error outputs. At run
 * time createOperation reads the three parameters back by the same keys, opens a file connection
 * on the source path, and builds a MoveFileOperation from them.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class MoveFileOperationFactory implements OperationFactory {

  /**
   * Key of the option tab group. It is also passed as the group argument for FILE_MOVE_OPTION,
   * which puts that parameter under this tab.
   */
  private static final String KEY_OPTION_GROUP = "OPTION_GROUP";

  /**
   * Name the engine registers this operation under; getOperationName returns it.
   */
  public static final String OPERATION_NAME = "move_file";

  public String getOperationName() {
    return OPERATION_NAME;
  }

  public OperationMetaData getOperationMetaData(OperationContext context)
      throws Exception {
    OperationMetaData meta = new OperationMetaData(this, context);
    meta.setLabel(Res.getString(Res.FILE_OPERATION_MOVE_LABEL));
    meta.setBaseName("move");

    return meta;
  }

  public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
      OperationContext context) throws Exception {
    OperationConfigurator configurator = new OperationConfigurator(conf, context);
    /**
     * GROUP
     */
    // <OPTION_GROUP> #String#
    configurator.addGroup(new ParameterGroup(KEY_OPTION_GROUP, Res
        .getString(Res.FILE_OPERATION_MOVE_OPTIONTAB)));

    // <ファイルパス> #String#
    configurator.addSimpleParameter("FILE_PATH",
        FileOperationComponentUtil.createFileMoveSrcPathConstraint());
    // <移動先のパス> #String#
    configurator.addSimpleParameter("FILE_MOVE_PATH", FileOperationComponentUtil
        .createFileMovePathConstraint());
    // 移動時に同名ファイルを上書きしない
    configurator.addSimpleParameter(KEY_OPTION_GROUP, "FILE_MOVE_OPTION",
        FileOperationComponentUtil.createFileMoveOptionConstraint());

    return configurator;
  }

  public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
      throws Exception {
    OperationIO io = new OperationIO();
    io.addOutput(MoveFileOperation.getOutput());
    IOConstraint.addErrorConstraint(io);
    return io;
  }

  public Operation createOperation(OperationConfiguration conf, OperationContext context)
      throws Exception {
    String filePath = conf.getValue("FILE_PATH").toString();
    // Always true and not read from configuration, so the source path always reaches the operation
    // with its regex flag set.
    boolean isRegex = true;
    String movePath = conf.getValue("FILE_MOVE_PATH").toString();
    // Read as a boolean; true means a file of the same name at the destination is not overwritten
    // during the move.
    boolean isProhibitOverwrite = conf.getValue("FILE_MOVE_OPTION").toBoolean();
    // The connection is opened on the source path. The destination is carried to the operation
    // only as a plain string.
    FileConnection con = FileAdapterUtil.getConnection(filePath, context, conf);
    return new MoveFileOperation(con, context, isRegex, movePath, isProhibitOverwrite);
  }

}
