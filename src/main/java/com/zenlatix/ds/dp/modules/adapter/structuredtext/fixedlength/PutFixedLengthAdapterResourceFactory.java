/*
 * Provides the resource for fixed-length writing. It describes the resource to the framework,
 * builds it as a PutStructuredTextResource, and gives its configurator a single tree parameter.
 * That parameter's constraint marks the edited structure as fixed-length text, starting from a
 * root node.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.spi.constraint.internal.StructuredTextWriteFieldConstraint;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.PutStructuredTextResource;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.PutStructuredTextResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.TreeParameter;

public class PutFixedLengthAdapterResourceFactory
  extends PutStructuredTextResourceFactory {
  /**
   * The structured-text type passed to the field constraint, so the tree editor treats the
   * definition as fixed-length.
   */
  private static final String TYPE_FIXED_LENGTH = "fixedLength";

  public static final String KEY_FIELD_LENGTH = "FIELD_LENGTH";

  public ResourceMetaData getResourceMetaData(ResourceContext context)
    throws Exception {
    ResourceMetaData meta = new ResourceMetaData(this, context);
    meta.setLabel(Messages.getString("PutFixedLengthAdapterResourceFactory.2")); //$NON-NLS-1$
    meta.setDefaultType("globalresource");
    // Pooling is reported as unsupported and also disabled, so each use of the resource gets its
    // own instance rather than one taken from a pool.
    meta.setPoolSupported(false);
    meta.setPoolDisabled(true);
    return meta;
  }

  public Resource createResource(
    ResourceConfiguration conf,
    ResourceContext context)
    throws Exception {
    // No fixed-length subclass is needed here: the shared structured-text resource holds the
    // configuration.
    return new PutStructuredTextResource(context, conf);
  }

  public ResourceConfigurator createResourceConfigurator(
    ResourceConfiguration conf,
    ResourceContext context)
    throws Exception {

    ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
    // The tree parameter is the only parameter this factory adds to the configurator.
    configurator.addTreeParameter(createTreeParameter());
    return configurator;
  }

  private TreeParameter createTreeParameter() {
    // The constraint's root element is named "root", and the tree is stored under the parameter
    // key STRUCTUREDTEXT_TREE.
    StructuredTextWriteFieldConstraint constraint =
      new StructuredTextWriteFieldConstraint("root");
    constraint.setLabel(
      Messages.getString("PutFixedLengthAdapterResourceFactory.4")); //$NON-NLS-1$
    constraint.setStructuredTextType(TYPE_FIXED_LENGTH);
    TreeParameter parameter =
      new TreeParameter("STRUCTUREDTEXT_TREE", constraint);
    return parameter;
  }

}
