/*
 * Carries the ResourceConfiguration being set up and the ResourceContext it belongs to. Both are
 * required at construction and cannot be changed afterwards.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;

/**
 * DataSpiderクライアントからの要求を受け付けで、ユーザは設定を行い、ユーザのクライアントへと応答します。
 * 
 */
public class ResourceConfigurator extends Configurator {
	private final ResourceConfiguration conf;
	private final ResourceContext context;
	private Configuration callerConfiguration; // Deprecated

	public ResourceConfigurator(ResourceConfiguration conf,
			ResourceContext context) {
		// Both arguments are checked before any field is assigned, so a null argument throws
		// before the configurator is fully built.
		Assert.notNull(conf, "ResourceConfiguration");
		Assert.notNull(context, "ResourceContext");
		this.conf = conf;
		this.context = context;
	}

	/**
	 * 設定対象となっている {@code ResourceConfiguration} のインスタンスを返します。
	 * 
	 * @return
	 */
	public ResourceConfiguration getConfiguration() {
		return conf;
	}

	/**
	 * {@code ResourceContext} を取得します。
	 * 
	 * @return
	 */
	public ResourceContext getContext() {
		return context;
	}

	/**
	 * 呼び出し元の Configuration を取得できます。
	 * 
	 * @return 呼び出し元の Configuration
	 */
	@Deprecated
	public Configuration getCallerConfiguration() {
		return callerConfiguration;
	}
}
