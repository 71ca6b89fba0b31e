/*
 * Exposes the group, record and field models of a structured text resource, all produced once in
 * the constructor by serializing the STRUCTUREDTEXT_TREE configuration tree.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.List;

public class GetStructuredTextResource extends StructuredTextResource
{
	/**
	 * Holds the results of init; each getter reads from it.
	 */
	private final GetTreeNodeSerializer serializer = new GetTreeNodeSerializer();

	public GetStructuredTextResource(ResourceContext context, ResourceConfiguration conf)
	{
		super(context, conf);
		init();
	}

	private void init()
	{
		Configuration.Tree tree = getConf().getTree("STRUCTUREDTEXT_TREE");
		serializer.serialize(tree);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextResource#getGroupList()
	 */
	public List getGroupList()
	{
		return serializer.getGroupList();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextResource#getRecordList()
	 */
	public List getRecordList()
	{
		return serializer.getRecordList();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextResource#getFormatFields()
	 */
	public FieldModel[] getFormatFields()
	{
		// Builds a fresh array on each call from the serializer's field list, keeping its order.
		return serializer.getFieldList().toArray(new FieldModel[0]);
	}
}
