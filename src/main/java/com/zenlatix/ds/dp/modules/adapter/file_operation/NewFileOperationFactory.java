/*
 * Defines the "new_file" operation. It supplies metadata with a label and the base name "newfile",
 * and a configurator holding a file name and a destination directory. It also declares the
 * operation's output plus the shared error outputs. createOperation reads both parameters back by
 * the keys registered in the configurator. The directory becomes the file connection and the name
 * is passed on separately, so that NewFileOperation joins the two when it executes.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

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

public class NewFileOperationFactory implements OperationFactory {
  /**
   * Name the engine registers this operation under; getOperationName returns it.
   */
  public static final String OPERATION_NAME = "new_file";

  public String getOperationName() {
    return OPERATION_NAME;
  }

  public OperationMetaData getOperationMetaData(OperationContext context)
      throws Exception {
    OperationMetaData meta = new OperationMetaData(this, context);
    meta.setLabel(Res.getString(Res.FILE_OPERATION_NEWFILE_LABEL));
    meta.setBaseName("newfile");

    return meta;
  }

  public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
      OperationContext context) throws Exception {
    OperationConfigurator configurator = new OperationConfigurator(conf, context);

    // <ファイル名> #String#
    configurator.addSimpleParameter("FILE_NAME",
        FileOperationComponentUtil.createFileNameConstraint());
    // <ディレクトリ> #String#
    configurator.addSimpleParameter("FILE_DESTINATION_PATH",
        FileOperationComponentUtil.createFileDestinationPathConstraint());

    return configurator;
  }

  public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
      throws Exception {
    OperationIO io = new OperationIO();
    // Output description comes from NewFileOperation's static getOutput; the error outputs are
    // appended after it.
    io.addOutput(NewFileOperation.getOutput());
    IOConstraint.addErrorConstraint(io);
    return io;
  }

  public Operation createOperation(OperationConfiguration conf, OperationContext context)
      throws Exception {
    // The connection is opened on the destination directory rather than on a file path. The file
    // name is kept apart and appended only at execution.
    FileConnection con = FileAdapterUtil.getConnection(conf.getValue(
        "FILE_DESTINATION_PATH").toString(), context, conf);
    String fileName = conf.getValue("FILE_NAME").toString();
    return new NewFileOperation(con, context, fileName);
  }

}
