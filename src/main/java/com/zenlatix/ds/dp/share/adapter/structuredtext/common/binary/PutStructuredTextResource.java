/*
 * Exposes a structured-text write layout as groups, records and format fields by running a
 * PutStructuredTextResource-owned PutTreeNodeSerializer once, at construction, over the
 * configuration tree named STRUCTUREDTEXT_TREE; the getters then return the serializer's lists.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.List;

/**
 * PutStructuredTextResource
 */
public class PutStructuredTextResource extends StructuredTextResource {

  private final PutTreeNodeSerializer serializer = new PutTreeNodeSerializer();

  /**
   * constructor.
   * 
   * @param context
   *          resource context
   * @param conf
   *          resource configuration
   */
  public PutStructuredTextResource(ResourceContext context,
      ResourceConfiguration conf) {
    super(context, conf);
    init();
  }

  private void init() {
    Configuration.Tree tree = getConf().getTree(
        "STRUCTUREDTEXT_TREE"); //$NON-NLS-1$
    serializer.serialize(tree);
  }

  @Override
  public List getGroupList() {
    return serializer.getGroupList();
  }

  @Override
  public List getRecordList() {
    return serializer.getRecordList();
  }

  @Override
  public FieldModel[] getFormatFields() {
    // Builds a new array from the serializer's field list on every call.
    return serializer.getFieldList().toArray(new FieldModel[0]);
  }

}
