/*
 * Installs this package's class-loader-aware CommandMap and FileTypeMap as the JavaBeans
 * Activation Framework defaults. Calling it again leaves instances that are already installed in
 * place.
 */
package com.zenlatix.ds.common.activation;

/**
 * DataSpiderApplication用の{@link javax.activation.CommandMap}と{@link javax.activation.FileTypeMap}を
 * デフォルトとして登録するユーティリティクラス。
 */
public class ActivationUtil
{
	/**
	 *DataSpiderApplicationが必要とする{@link CommandMap},{@link FileTypeMap}の設定を行う。
	 */
	public static void initializeActivation()
	{
		DataSpiderMailcapCommandMap.initializeDefaultCommandMap();
		DataSpiderMimetypesFileTypeMap.initializeDefaultFileTypeMap();
	}
}
