/*
 * Registers the get_table_structure operation and builds GetTableStructureOperation instances. The
 * configurator declares a free-entry TABLE_NAME setting and a CONNECTION resource parameter,
 * limited by the name pattern given at construction. createOperation resolves CONNECTION through
 * the context. It hands the resource, the whole configuration and the adapter properties to the
 * operation, which reads TABLE_NAME itself when it executes. A single XML output is declared.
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

public class GetTableStructureOperationFactory implements OperationFactory {
  private final static String OPERATION_NAME = "get_table_structure";

  /**
   * Package-private so the operation reads the table name with the same key the configurator
   * declares; renaming it here changes both sides.
   */
  static final String KEY_TABLE_NAME = "TABLE_NAME";

  private final String connectionResourceNameRegex;
  /**
   * Held only to pass on to each created operation, which takes its fetch size and query timeout
   * from it.
   */
  private final DBUtilAdapterProperties adapterProps;

  public GetTableStructureOperationFactory(String connectionResourceNameRegex,
      DBUtilAdapterProperties adapterProps) {
    this.connectionResourceNameRegex = connectionResourceNameRegex;
    this.adapterProps = adapterProps;
  }

  @Override
  public String getOperationName() {
    return OPERATION_NAME;
  }

  @Override
  public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
    String referenceName = conf.getValue("CONNECTION").toString();
    Resource resource = context.getResource(referenceName);
    // The configuration is passed whole rather than the table name alone, so TABLE_NAME is looked
    // up only when the operation executes.
    return new GetTableStructureOperation(resource, conf, adapterProps);
  }

  @Override
  public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
    OperationConfigurator configurator = new OperationConfigurator(conf, context);
    configurator.addSimpleParameter(new SimpleParameter(KEY_TABLE_NAME, new Fillin()));
    ResourceConstraint rc = new ResourceConstraint();
    rc.setResourceNameRegex(connectionResourceNameRegex);
    configurator.addResourceParameter(new ResourceParameter("CONNECTION", rc));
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
