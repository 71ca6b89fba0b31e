/*
 * Exposes the two conversion operation factories, the component label and a license check to the
 * data-processing framework. getOperationFactories reads META-INF/adapter.properties through the
 * context class loader and passes its force.xmldata.conversion flag to both factories, so both
 * operations share one setting.
 */
package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentImpl;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * アダプタの一覧を生成するクラスです。
 * Operationを作成するためのOperationFactoryと、アダプタ自体の情報のためのDataProcessingModuleComponentMetaDataを保持しています。
 *
 */
public class CharacterConverterModuleComponent extends DataProcessingModuleComponentImpl {

	private static final String KEY_FORCE_XML_DATA_CONVERSION = "force.xmldata.conversion";

	//== Functions

	/**
	 * CP932_TO_SJISとSJIS_TO_CP932のOperationFactoryを持った配列を返します。
	 *
	 * @return OperationFactoryの配列
	 * @throws Exception OperationFactoryの配列を取得できなかった場合
	 */
	public OperationFactory[] getOperationFactories() throws Exception {
		Properties p = getAdapterProperties();
		// Boolean.valueOf yields true only for "true" in any letter case; a missing key or a
		// missing file gives false.
		boolean forceXmlDataConversion = Boolean.valueOf(p.getProperty(KEY_FORCE_XML_DATA_CONVERSION));

		return new OperationFactory[] {
			new CP932ToSJISOperationFactory(forceXmlDataConversion),
			new SJISToCP932OperationFactory(forceXmlDataConversion),
		};
	}

	/**
	 * アダプタ自体の情報を返します。
	 *
	 * @return アダプタの情報
	 * @throws Exception アダプタの情報を取得できなかった場合
	 */
	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(this, getContext());
		meta.setLabel(Messages.getString("CharacterConverterModuleComponent.LABEL"));
		return meta;
	}
	/**
	 * 実行権がない場合は例外が発生します。
	 *
	 * @throws Exception
	 */
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
		// Throws when LicenseManager does not grant this component name for the permitted package
		// list.
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}
	/**
	 *モジュールコンポーネントの名前を返す。
	 */
	private String getModuleComponentName(){
		return "Character Converter";
	}
	/**
	* 実行が許可されているパッケージの一覧を返す。
	*/
	private int[] getPermittedPackageType() {
	    return new int[] {4, 5, 2};
	}

	private Properties getAdapterProperties() throws IOException {
		final String adapterPropertiesResourceName = "META-INF/adapter.properties";
		InputStream in = null;
		try {
			Properties props = new Properties();
			in = getContext().getClassLoader().getResourceAsStream(adapterPropertiesResourceName);
			// An absent resource is not an error; the empty Properties are returned, so every key
			// reads as null.
			if (in != null) props.load(in);
			return props;
		}
		finally {
			// The stream is closed in finally even when load throws, and only if it was opened.
			if (in != null) in.close();
		}
	}
}
