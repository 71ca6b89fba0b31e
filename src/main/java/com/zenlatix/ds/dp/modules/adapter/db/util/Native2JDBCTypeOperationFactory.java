/*
 * Registers the native_2_jdbc operation and builds Native2JDBCTypeOperation instances. The
 * configurator declares a CONNECTION resource parameter, limited by the name pattern given at
 * construction, plus free-entry NATIVE_TYPE and JDBC_TYPE settings. The operation reads both type
 * keys from the configuration it receives and splits each on commas. createOperation resolves
 * CONNECTION through the context, and the factory declares a single XML output.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

public class Native2JDBCTypeOperationFactory implements OperationFactory {
  private final static String OPERATION_NAME = "native_2_jdbc";
  /**
   * Package-private so the operation reads the lists with the same keys the configurator declares.
   * Both hold comma-separated values whose entries pair up by position.
   */
  static final String KEY_NATIVE_TYPE = "NATIVE_TYPE";
  static final String KEY_JDBC_TYPE = "JDBC_TYPE";
  private final String connectionResourceNameRegex;

  public Native2JDBCTypeOperationFactory(String connectionResourceNameRegex) {
    this.connectionResourceNameRegex = connectionResourceNameRegex;
  }

  @Override
  public String getOperationName() {
    return OPERATION_NAME;
  }

  @Override
  public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
    String referenceName = conf.getValue("CONNECTION").toString();
    Resource resource = context.getResource(referenceName);
    // The whole configuration is handed over, so the type lists are parsed only when the operation
    // executes, not when it is created.
    return new Native2JDBCTypeOperation(resource, conf);
  }

  @Override
  public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
    OperationConfigurator configurator = new OperationConfigurator(conf, context);
    ResourceConstraint rc = new ResourceConstraint();
    rc.setResourceNameRegex(connectionResourceNameRegex);
    configurator.addResourceParameter(new ResourceParameter("CONNECTION", rc));
    // Both type settings are free-entry fields; their format is interpreted only by the operation
    // when it executes.
    SimpleParameter nativeTypeParam = new SimpleParameter(KEY_NATIVE_TYPE, new Fillin());
    SimpleParameter jdbcTypeParam = new SimpleParameter(KEY_JDBC_TYPE, new Fillin());
    configurator.addSimpleParameter(nativeTypeParam);
    configurator.addSimpleParameter(jdbcTypeParam);
    return configurator;
  }

  @Override
  public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
    OperationIO io = new OperationIO();
    XMLOutput output = IOConstraint.createXmlOutputConstraint();
    io.addOutput(output);
    return io;
  }

  @Override
  public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
    return new OperationMetaData(this, context);
  }
}
