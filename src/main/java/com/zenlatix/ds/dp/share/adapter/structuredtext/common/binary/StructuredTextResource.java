package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.List;

/**
 * Base of the fixed-length format definition resources: gives the groups, records and fields of
 * the format, which the subclasses read from their configuration.
 */
public abstract class StructuredTextResource implements Resource {

	private final ResourceContext context;
	private final ResourceConfiguration conf;

	/**
	 * Both values are stored as given, with no null check; subclasses see them only through
	 * getContext and getConf.
	 */
	public StructuredTextResource(ResourceContext context, ResourceConfiguration conf) {
		this.context = context;
		this.conf = conf;
	}

	/** Returns the groups of the format ({@link GroupModel}). */
	public abstract List getGroupList();

	/** Returns the records of the format ({@link RecordModel}). */
	public abstract List getRecordList();

	/** Returns the fields of the format, in order. */
	public abstract FieldModel[] getFormatFields();

	protected ResourceContext getContext() {
		return context;
	}

	protected ResourceConfiguration getConf() {
		return conf;
	}

	/** Nothing to set up: the format is read when the resource is created. */
	public void setup() throws Exception {
	}

	/**
	 * Nothing to release here either: the resource only holds the context and configuration it was
	 * given.
	 */
	public void cleanup() throws Exception {
	}

	public void destroy() throws Exception {
	}
}
