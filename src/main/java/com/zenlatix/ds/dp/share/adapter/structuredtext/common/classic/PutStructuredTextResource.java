/*
 * Reads the STRUCTUREDTEXT_TREE configuration tree once, at construction, through a
 * PutTreeNodeSerializer, and answers the group, record and field queries from that serializer's
 * lists rather than from the lists held by the base class.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.List;

public class PutStructuredTextResource extends StructuredTextResource {

	private final PutTreeNodeSerializer serializer = new PutTreeNodeSerializer();

    public PutStructuredTextResource(ResourceContext context,
            ResourceConfiguration conf) {
        super(context, conf);
        // init runs after super because getConf reads the configuration that the base constructor
        // stores.
        init();
    }

    private void init() {
        Configuration.Tree tree = getConf().getTree(
                "STRUCTUREDTEXT_TREE");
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
		// Copies the serializer's field list into a new array on each call.
		return serializer.getFieldList().toArray(new FieldModel[] {});
	}
}
