/*
 * Abstract base for mail resource factories. Subclasses must supply the resource name, its
 * metadata, a configurator, and the resource itself, each built from the given configuration and
 * context. The factory is also passed to Actions.ToConnectionInfo.run.
 */
package com.zenlatix.ds.dp.share.adapter.mail.resource;

import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * MailリソースのFactory クラスです。
 *
 */
public abstract class MailResourceFactory extends AbstractResourceFactory {
	/** 接続テスト */
	public static final String CONNECT_TEST = "CONNECT_TEST";

	public abstract String getResourceName();

	public abstract ResourceMetaData getResourceMetaData(ResourceContext rctx)
			throws Exception;

	public abstract ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception;

	public abstract Resource createResource(ResourceConfiguration conf, ResourceContext context)
			throws Exception;

}
