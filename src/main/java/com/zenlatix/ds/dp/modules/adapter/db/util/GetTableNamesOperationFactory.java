/*
 * Registers the get_table_names operation. It describes the operation's settings, declares one XML
 * output, and builds a GetTableNamesOperation bound to a connection resource. The configurator
 * offers two settings: a CONNECTION resource parameter, limited by the name pattern given at
 * construction, and a free-entry READ_ONLY setting. createOperation reads those same two keys back
 * from the configuration. It resolves CONNECTION through the context and passes the resource and
 * the flag to the operation.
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

public class GetTableNamesOperationFactory implements OperationFactory {
  private final static String OPERATION_NAME = "get_table_names";
  private final static String KEY_READ_ONLY = "READ_ONLY";
  /**
   * Regular expression that limits which resource names may be chosen for CONNECTION. It is fixed
   * per factory instance and applied only when the configurator is built.
   */
  private final String connectionResourceNameRegex;

  public GetTableNamesOperationFactory(String connectionResourceNameRegex) {
    this.connectionResourceNameRegex = connectionResourceNameRegex;
  }

  @Override
  public String getOperationName() {
    return OPERATION_NAME;
  }

  @Override
  public Operation createOperation(OperationConfiguration conf, OperationContext context)
      throws Exception {
    // The CONNECTION value is a reference name, not the resource itself; the context turns it into
    // the Resource the operation works on.
    String referenceName = conf.getValue("CONNECTION").toString();
    Resource resource = context.getResource(referenceName);
    // READ_ONLY is converted to a boolean, with true given to toBoolean as its fallback argument.
    boolean readOnly = conf.getValue(KEY_READ_ONLY).toBoolean(true);
    return new GetTableNamesOperation(resource, readOnly);
  }

  @Override
  public OperationConfigurator createOperationConfigurator(
      OperationConfiguration conf, OperationContext context) throws Exception {
    OperationConfigurator configurator = new OperationConfigurator(conf, context);
    ResourceConstraint rc = new ResourceConstraint();
    rc.setResourceNameRegex(connectionResourceNameRegex);
    configurator.addResourceParameter(new ResourceParameter("CONNECTION", rc));
    configurator.addSimpleParameter(new SimpleParameter(KEY_READ_ONLY, new Fillin()));
    return configurator;
  }

  @Override
  public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
      throws Exception {
    OperationIO io = new OperationIO();
    // The output shape comes from the shared IOConstraint helper, the same XML output the other
    // table utility factories here declare.
    XMLOutput output = IOConstraint.createXmlOutputConstraint();
    io.addOutput(output);
    return io;
  }

  @Override
  public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
    return new OperationMetaData(this, context);
  }
}
