/*
 * Creates the resources for reading variable-length structured text. It supplies the editable
 * configuration, which consists of a single tree parameter holding the format definition. It also
 * describes the resource through metadata and builds the resource as a GetStructuredTextResource.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.spi.constraint.internal.VariableLengthFormatDefinitionConstraint;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.GetStructuredTextResource;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.GetStructuredTextResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.TreeParameter;

public class GetVariableLengthAdapterResourceFactory
                              extends GetStructuredTextResourceFactory {

/**
 * Every configurator gets one tree parameter, STRUCTUREDTEXT_TREE, whose constraint edits the
 * variable-length format definition rooted at "root".
 */
public ResourceConfigurator createResourceConfigurator(
                           final ResourceConfiguration conf
                         , final ResourceContext context) throws Exception {
   ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
   configurator.addTreeParameter(createVariableTreeParameter());
   return configurator;
 }


/**
 * Builds a new constraint and parameter on each call, so configurators do not share them.
 */
private TreeParameter createVariableTreeParameter() {
   VariableLengthFormatDefinitionConstraint constraint
     = new VariableLengthFormatDefinitionConstraint("root");
   constraint.setLabel(Messages.getString("GetVariableLengthAdapterResourceFactory.1"));
   TreeParameter parameter = new TreeParameter(
     "STRUCTUREDTEXT_TREE", constraint);
   return parameter;
 }


  /**
   * Declares the resource as a global resource, with pooling both unsupported and disabled.
   */
  public ResourceMetaData getResourceMetaData(
                             final ResourceContext context) throws Exception {
    ResourceMetaData meta = new ResourceMetaData(this, context);
    meta.setLabel(Messages.getString("GetVariableLengthAdapterResourceFactory.2"));
    meta.setDefaultType("globalresource");
    meta.setPoolSupported(false);
    meta.setPoolDisabled(true);
    return meta;
  }

  /**
   * Returns a GetStructuredTextResource built from the context and configuration passed in.
   */
  public Resource createResource(final ResourceConfiguration conf
                               , final ResourceContext context) throws Exception {
    return new GetStructuredTextResource(context, conf);
  }

}
