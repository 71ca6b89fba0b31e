/*
 * Registers the make-directory operation with the operation framework and builds it from saved
 * settings. The factory supplies the operation name and a metadata label, and it declares the
 * settings parameters through a configurator. It declares the result outputs and error outputs
 * through OperationIO. createOperation reads the settings into a FileOperationContext, opens a
 * FileConnection for the destination path, and passes both to MakeDirectoryOperation.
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

public class MakeDirectoryOperationFactory implements OperationFactory {
  /**
   * getOperationName returns this identifier.
   */
  public static final String OPERATION_NAME = "make_directory";
  
  /**
   * This one key names the option group when the group is registered and also places the
   * exist-on-error parameter inside it, so the two uses must match.
   */
  private static final String KEY_MAKE_DIRECTORY_OPTION_GROUP = "MAKE_DIRECTORY_OPTION_GROUP";
  
  public MakeDirectoryOperationFactory() {}
  
  /**
   * 振る舞いの名前を返す。
   * @return 振る舞いの名前
   */
  public String getOperationName() {
    return OPERATION_NAME;
  }

  /**
   * 振る舞いのメタデータを返す。
   * @param context Operationに関する情報
   * @return リソースのメタデータ
   */
  public OperationMetaData getOperationMetaData(OperationContext context)
      throws Exception {
    OperationMetaData meta = new OperationMetaData(this, context);
    meta.setLabel(Res.getString(Res.FILE_OPERATION_MAKE_LABEL));
    // The base name is set to mkdir, while the label comes from the FILE_OPERATION_MAKE_LABEL text
    // in the resource bundle.
    meta.setBaseName("mkdir");
    return meta;
  }
  
  /**
   * コンフィギュレータを生成する
   * @param conf 振る舞いのパラメータ設定
   * @param context 振る舞いの情報
   * @return コンフィギュレータ
   */
  public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
    
    OperationConfigurator configurator = new OperationConfigurator(conf, context);
    //Parameters
    configurator.addSimpleParameter("DIRECTORY_NAME", FileOperationComponentUtil.createDirectoryNameConstraint());
    // The directory name, the destination path and the create-parent flag are added without a
    // group key. The only grouped parameter is the exist-on-error option below.
    configurator.addSimpleParameter("DIRECTORY_DESTINATION_PATH", FileOperationComponentUtil.createDirectoryDestinationPathConstraint());
    configurator.addSimpleParameter("CREATE_PARENT_DIRECTORY", FileOperationComponentUtil.createParentDirectoryConstraint());
    // The group is registered just before the one parameter that is placed in it.
    configurator.addGroup(new ParameterGroup(KEY_MAKE_DIRECTORY_OPTION_GROUP, Messages.getString("make.option.group.name")));
    configurator.addSimpleParameter(KEY_MAKE_DIRECTORY_OPTION_GROUP, "MKDIR_EXIST_ON_ERROR", FileOperationComponentUtil.createExistsDirectoryOnErrorConstraint());
    return configurator;
  }
  /**
   * 入出力パラメータを生成する
   * @param conf 振る舞いのパラメータ設定
   * @param context 振る舞いの情報
   * @return IO入出力パラメータ
   */
  public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
    // The OperationIO holds the success output from the operation class together with the common
    // error outputs from IOConstraint.
    OperationIO io = new OperationIO();
    //OutputValue
    io.addOutput(MakeDirectoryOperation.getOutput());
    //Error OutputValue
    IOConstraint.addErrorConstraint(io);
    return io;
  }

  /**
   * オペレーションを生成する
   * @param conf 振る舞いのパラメータ設定
   * @param context 振る舞いの情報
   * @return オペレーションのインスタンス
   */
  public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
    
    // The context is built once here from the saved configuration. It supplies the destination
    // path for the connection and is then handed to the operation.
    FileOperationContext foContext = FileOperationContext.newInstance(context, conf);

    String path = foContext.getDirectoryDestinationPath();
    //Specified Directory Path check
    FileConnection con = FileAdapterUtil.getConnection(path, context, conf);
    
    // The same foContext goes to the operation, so execute reads the directory name, the parent
    // option and the exist-on-error option from these settings.
    return new MakeDirectoryOperation(con, context, foContext);
  }
}
