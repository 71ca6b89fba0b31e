/*
 * Resource whose groups, records and format fields come from the STRUCTUREDTEXT_TREE configuration
 * tree, serialized once at construction.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.List;

public class GetStructuredTextResource extends StructuredTextResource {

	private final GetTreeNodeSerializer serializer;

	public GetStructuredTextResource(ResourceContext context,
			ResourceConfiguration conf) {
		super(context, conf);
		serializer = new GetTreeNodeSerializer();
		// Must run after the serializer is assigned, because init uses it.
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
		// A new array is built on each call from the serializer's field list.
		return serializer.getFieldList().toArray(new FieldModel[0]);
	}
}
