package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.param.Configuration;

/**
 * ResourceFactoryを利用ユーザが設定するための設定クラスです。
 * 
 * <img src="ResourceConfigurator.jpg">
 * <img src="ResourceConfiguration.jpg">
 * 
 */
public interface ResourceConfiguration extends Configuration {
}
