/*
 * Defines the "truncate_table_data" operation for a Dr.Sum connection and creates it. It also
 * declares the operation's outputs and builds its configuration parameters. The parameters are a
 * TABLE_NAME selector and a VIEWER action. An observer on CONNECTION refills the table list
 * whenever the connection changes, and it is also run once during setup. The VIEWER action stays
 * disabled until that list has loaded. The listed tables are limited to the types that the
 * connection resource reports as truncatable.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.util.List;
import java.util.Properties;

public class DrsumTruncateTableDataOperationFactory extends DrSumTableDataOperationFactory {
  public static final int COLUMN_UNIQUE = 0;
  public static final int COLUMN_NAME = 1;
  public static final int COLUMN_SCHEMA = 2;
  public static final String OPERATION_NAME = "truncate_table_data";

  public DrsumTruncateTableDataOperationFactory(String connectionResourceNameRegex, Properties props) {
    super(connectionResourceNameRegex, props);
  }

  public String getOperationName() {
    return OPERATION_NAME;
  }

  public String getBaseName() {
    return OPERATION_NAME;
  }

  /**
   * Schema editing is switched off and PSP support is switched on. The operation only empties an
   * existing table and has no column layout to edit.
   */
  public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
    OperationMetaData meta = new OperationMetaData(this, context);
    meta.setLabel("Truncate");
    meta.setBaseName(OPERATION_NAME);
    meta.setEditSchemaSupported(false);
    meta.setPSPSupported(true);
    return meta;
  }

  public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
    return new DrsumTruncateTableDataOperation(conf, context);
  }

  /**
   * No inputs are declared. The only outputs are an error-code output and the shared error
   * constraints.
   */
  public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
      throws Exception {
    OperationIO io = new OperationIO();

    io.addOutput(IOConstraint.createErrorCodeConstraint());
    IOConstraint.addErrorConstraint(io);

    return io;
  }

  /**
   * The parameters must be registered before the observer and the action handler are attached,
   * because both refer to parameter keys. The observer is then called once by hand, so a
   * connection already saved in the configuration fills the table list at once. If that call
   * fails, the failure is only logged as a warning and setup still finishes.
   */
  protected void setupParameters(OperationConfigurator configurator) {
    configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
    configurator.addActionParameter(DBOperationComponents.createTableViewer());

    ResourceObserver resourceObserver = new ResourceObserver();
    configurator.setObserver("CONNECTION", resourceObserver);
    configurator.setActionHandler("VIEWER", new DrSumOperationFactoryImpl.MethodInvocationActionHandler());
    try {
      resourceObserver.valueChanged(configurator.getParameter("CONNECTION"), configurator);
    }
    catch (Exception e) {
      OperationContext context = configurator.getContext();
      context.log().warn(e.getMessage(), e);
    }
  }

  protected String[][] getNewValues(DrsumConnectionResource resource, String tableName)
      throws Exception {
    return null;
  }

  /**
   * VIEWER is added to the update keys and disabled before anything else. If the resource lookup
   * or the table listing then fails, the exception is swallowed and the viewer stays disabled.
   * TABLE_NAME is only added to the update keys once its items have been replaced.
   */
  protected void resourceValueChanged(List<String> updateKeyList, OperationConfigurator configurator) {
    updateKeyList.add("VIEWER");
    ActionParameter tableViewerParam = (ActionParameter)configurator.getParameter("VIEWER");
    ActionConstraint tableViewerConstraint = tableViewerParam.getConstraint();
    tableViewerConstraint.setEnabled(false);
    OperationConfiguration conf = configurator.getConfiguration();
    Resource resource = null;

    try {
      resource = configurator.getContext().getResource(conf.getValue("CONNECTION").toString());
      // An unknown connection name returns here, leaving the viewer disabled and the table items
      // unchanged.
      if (resource == null) {
        return;
      }
      SimpleParameter tableNameParam = (SimpleParameter)configurator.getParameter("TABLE_NAME");
      PropertyConstraint tableNameConstraint = tableNameParam.getConstraint();
      DrsumConnectionResource drsumResource = (DrsumConnectionResource)resource;
      DrSumTableObject[] tableObjects = getTableObjects(drsumResource, false);
      // One extra slot is kept for a blank first item so that "no table" can be chosen. For
      // example, tables A and B give the items "", "A", "B".
      Item[] tableNames = new Item[tableObjects.length + 1];
      tableNames[0] = new Item("");
      for (int i = 0, length = tableObjects.length; i < length; i++) {
        String tableName = tableObjects[i].getName();
        tableNames[i + 1] = new Item(tableName);
      }
      tableNameConstraint.setItems(tableNames);
      updateKeyList.add("TABLE_NAME");

      tableViewerConstraint.setEnabled(true);

    }
    catch (Exception e) {}

  }

  protected void tableNameChanged(List<String> updateKeyList, OperationConfigurator configurator,
      SimpleParameter tableNameParam) {

  }

  /**
   * Limits the tables offered to those types the resource reports as supported for truncation.
   */
  protected int[] getSupportsTableTypes(DrsumConnectionResource resource) {
    return resource.getSupportsTableType4Truncate();
  }
}
