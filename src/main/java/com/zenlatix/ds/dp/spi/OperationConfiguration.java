package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.param.Configuration;

/**
 * 
 * このインターフェースはOperationFactoryで使用するConfigurationを定義するものです。
 * 使い分けにはInaraのリソースコンフィグレーションファイルであるresources.propertiesを定義する場合と
 * ダイアログ経由で入力されたプロパティを読み込む場合に使い分ける。
 *
 */
public interface OperationConfiguration extends Configuration {
}
