/*
 * Describes the fixed-length write operation to the framework and creates it. The metadata gives
 * its label, base name and supported features. The I/O definition takes one XML input and returns
 * a count output plus the shared error constraint. In non-compatibility mode, the XML schema of
 * the input is derived from the format resource named by RESOURCE. createOperation opens a file
 * connection from FILE_PATH and builds a PutFixedLengthDataOperation. setupParameter registers the
 * RESOURCE parameter, and adds the compat properties only when the migration kit is installed.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.PutStructuredTextDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.PutStructuredTextResource;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.PutStructuredTextResourceFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.FixedLengthCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

/**
 * 固定長書き込みOperationの実装クラスFactoryクラス
 * @see PutFixedLengthDataOperation
 */
public class PutFixedLengthDataOperationFactory
  extends PutStructuredTextDataOperationFactory {

  public OperationMetaData getOperationMetaData(OperationContext context)
    throws Exception {
    OperationMetaData meta = super.getOperationMetaData(context);
    meta.setLabel(Messages.getString("PutFixedLengthDataOperationFactory.0")); //$NON-NLS-1$
    // The base name "fixedlength_write" identifies this operation type in the metadata on top of
    // the label set by the superclass.
    meta.setBaseName("fixedlength_write"); //$NON-NLS-1$
// ※以下のスキーマ編集機能は無し
    meta.setEditSchemaSupported(false);
    // Schema editing is switched off, while PSP support is switched on.
    meta.setPSPSupported(true);
    return meta;
  }

  public OperationConfigurator createOperationConfigurator(
    OperationConfiguration conf,
    OperationContext context)
    throws Exception {
    // Returns the superclass configurator unchanged; the parameters are added separately in
    // setupParameter.
    OperationConfigurator configurator =
      super.createOperationConfigurator(conf, context);
    return configurator;
  }

  /**
   * 入出力の設定を定義します。<br>
   */
  public OperationIO createOperationIO(
    OperationConfiguration conf,
    OperationContext context)
    throws Exception {
    OperationIO io = new OperationIO();
    // There is exactly one input, and one output carrying the processed record count, matching the
    // "count" entry that the operation returns.
    io.addInput(getInput(conf, context));
    io.addOutput(getOutput());
    IOConstraint.addErrorConstraint(io);
    return io;
  }

  private static InputValueConstraint[] getInput(
    OperationConfiguration conf, OperationContext context)
    throws Exception {

    // In compatibility mode the XML input keeps no schema, because the legacy path reads its
    // layout from compat properties instead.
    XMLInput input = IOConstraint.createXmlInputConstraint();
    
    // 非互換モードの場合、スキーマが設定可能となる 
    if (!CompatibilityUtil.isCompatibility(conf)) {
    // リソース取得
    String referenceName = conf.getValue("RESOURCE").toString();
    // The RESOURCE value names a resource from the context, and the cast assumes it is a
    // PutStructuredTextResource like the one built by PutFixedLengthAdapterResourceFactory.
    PutStructuredTextResource formatResource =
      (PutStructuredTextResource) context.getResource(referenceName);
    input.setSchema(
      FixedLengthAdapterUtil.createXMLSchema(formatResource));
    }
    
    InputValueConstraint[] inputs = new InputValueConstraint[] { input };

    return inputs;
  }

  public static OutputValueConstraint[] getOutput() {
    OutputValueConstraint[] outputs =
      new OutputValueConstraint[] {
        IOConstraint.createCountOutputConstraint(),};
    return outputs;
  }

  public Operation createOperation(
    OperationConfiguration conf,
    OperationContext context)
    throws Exception {

    // ファイルコネクションの取得
    FileConnection con =
      FileAdapterUtil.getConnection(
        conf.getValue("FILE_PATH").toString(),
        context,
        conf);

    return new PutFixedLengthDataOperation(con, context, conf);
  }

  public void setupParameter(
    OperationConfigurator configurator,
    OperationContext context,
    OperationConfiguration conf)
    throws Exception {

    // 入出力フォーマットリソースパラメータを設定
    configurator.addResourceParameter(
      "RESOURCE",
      PutStructuredTextResourceFactory.createResourceConstraint(conf));

    MigrationManager migrationManager =
      context.getProxy(MigrationManager.class);
    // The compat write properties are offered only when the migration kit is installed, so without
    // it the COMPATIBILITY-related settings are not added.
    if (migrationManager.isMigrationKitInstalled()) {
      FixedLengthCompatPropertyConstraintUtil.addPutCompatConstraints(configurator, conf);
    }
  }
}
