/*
 * Factory for the put-data operation. It supplies the operation's metadata and builds its
 * configurator from the form, data, output and remote-form parameter groups. It also derives the
 * input XML schema from the ITEMS table and creates PutListCreatorDataOperation instances. The
 * name regex given at construction is handed to the configurator builder.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

public class PutListCreatorDataOperationFactory
  extends PutDataOperationFactory
{
  /**
   * Passed unchanged to every configurator builder this factory creates.
   */
  private final String resourceNameRegex;
  
  public PutListCreatorDataOperationFactory(String nameRegex)
  {
    this.resourceNameRegex = nameRegex;
  }
  
  public OperationMetaData getOperationMetaData(OperationContext context)
    throws Exception
  {
    // Starts from the base metadata, sets the label and base name, and disables schema editing and
    // PSP support.
    OperationMetaData metaData = super.getOperationMetaData(context);
    metaData.setLabel(Messages.getString("PutListCreatorDataOperationFactory.label.operation"));
    metaData.setBaseName("listcreator_output");
    metaData.setEditSchemaSupported(false);
    metaData.setPSPSupported(false);
    return metaData;
  }
  
  public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception
  {
    // The parameter groups are added in this order, and only then is the configurator built.
    OperationConfiguratorBuilder configuratorBuilder = new PutFomOperationConfiguratorBuilder(conf, context, this.resourceNameRegex);
    
    configuratorBuilder.addFormInfoParams();
    configuratorBuilder.addDataInfoParams();
    configuratorBuilder.addOuputParams();
    configuratorBuilder.addRemoteFormParams();
    return configuratorBuilder.getOperationConfigurator();
  }
  
  public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception
  {
    OperationIO io = new OperationIO();
    io.addInput(getInput(conf));
    io.addOutput(ListCreatorIOUtil.getPutDataOutputConstraint());
    
    IOConstraint.addErrorConstraint(io);
    return io;
  }
  
  /**
   * Collects the ITEM value of each ITEMS row, in table order, as the names for the input schema;
   * an empty table passes an empty array.
   */
  private static InputValueConstraint[] getInput(OperationConfiguration conf)
    throws Exception
  {
    XMLInput input = IOConstraint.createXmlInputConstraint();
    Configuration.Table format = conf.getTable("ITEMS");
    String[] itemNames = new String[format.getRowCount()];
    int length = itemNames.length;
    for (int i = 0; i < length; i++) {
      itemNames[i] = format.getValue(i, "ITEM").toString();
    }
    input.setSchema(ListCreatorIOUtil.createInXMLSchema(itemNames));
    return new InputValueConstraint[] { input };
  }
  
  public Operation createOperation(OperationConfiguration conf, OperationContext context)
    throws Exception
  {
    return new PutListCreatorDataOperation(conf, context);
  }
  
  private static class PutFomOperationConfiguratorBuilder extends OperationConfiguratorBuilder
  {
    PutFomOperationConfiguratorBuilder(OperationConfiguration conf, OperationContext context, String resourceNameRegex)
    {
      super(conf, context, resourceNameRegex);
    }
    
    /**
     * Makes the form directory path a required parameter for this operation.
     */
    boolean getFormDirectryPathParameterRequired() {
      return true;
    }
    
    /**
     * Returns four items, taken from PrintsideSingleForm: NONE, SINGLE, BOTH and PRT.
     */
    Item[] getPrintbinItems()
    {
      return new Item[] { ConfigurationItems.PrintsideSingleForm.NONE.getItem(), ConfigurationItems.PrintsideSingleForm.SINGLE.getItem(), ConfigurationItems.PrintsideSingleForm.BOTH.getItem(), ConfigurationItems.PrintsideSingleForm.PRT.getItem() };
    }
  }
}
