/*
 * Registers the operation named "get_spec_table_data", declares its configuration parameters and
 * output, and builds GetSpecificTableDataOperation instances. The configurator exposes a
 * CONNECTION resource limited by the name regex, plus the table name, single key column,
 * key-column table and value column that the operation reads through the package-visible key
 * constants. createOperation resolves the CONNECTION reference to a runtime resource and hands it,
 * with the configuration and the two property objects, to a new operation. The declared IO is a
 * single XML output.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

/**
 * 指定したテーブルの特定のカラムデータを取得するOperationのためのFactoryクラスです。
 */
public class GetSpecificTableDataOperationFactory implements OperationFactory {

	//オペレーション名称
	private static final String OPERATION_NAME = "get_spec_table_data";

	//設定キー
	static final String KEY_TABLE_NAME = "TABLE_NAME";
	/**
	 * These keys are shared with GetSpecificTableDataOperation, which reads them when it executes;
	 * renaming one here changes what both sides look up.
	 */
	static final String KEY_KEY_COLUMN = "KEY_COLUMN";
	static final String KEY_KEY_COLUMNS = "KEY_COLUMNS";
	static final String KEY_KEY_COLUMNS_COLUMN = "KEY_COLUMNS_COLUMN";
	static final String KEY_VALUE_COLUMN = "VALUE_COLUMN";

	/**
	 * Restricts which resources can be chosen for the CONNECTION parameter in the configurator.
	 */
	private final String connectionResourceNameRegex;

	/**
	 * Not used by the factory itself; passed unchanged, together with the next field, to each
	 * operation it creates.
	 */
	private final DBUtilAdapterProperties adapterProps;
	private final RdbModuleResourcePropertiesCollection rdbModuleResourceProperties;

	/**
	 * コンストラクタ引数で指定された値を保持します。
	 * @param connectionResourceNameRegex コネクションリソース正規表現文字列
	 * @param adapterProps RDBアダプタプロパティ
	 * @param rdbModuleResourceProperties RDBモジュールリソースプロパティ
	 */
	public GetSpecificTableDataOperationFactory(
			String connectionResourceNameRegex,
			DBUtilAdapterProperties adapterProps, RdbModuleResourcePropertiesCollection rdbModuleResourceProperties) {
		this.connectionResourceNameRegex = connectionResourceNameRegex;
		this.adapterProps = adapterProps;
		this.rdbModuleResourceProperties = rdbModuleResourceProperties;
	}

	/*
	 *(非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
	 */
	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation
	 * (com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
	 */
	@Override
	public Operation createOperation(
			OperationConfiguration conf,
			OperationContext context) throws Exception {
		// The resource is looked up for each new operation from the configured reference name, so
		// the operation gets whatever resource the context maps that name to at creation time.
		String referenceName = conf.getValue("CONNECTION").toString();
		//実行時のリソースを取得します。
		Resource resource = context.getResource(referenceName);
		return new GetSpecificTableDataOperation(resource, conf, adapterProps, rdbModuleResourceProperties);
	}

	/**
	 * 定義情報を返します。
	 */
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		return new OperationMetaData(this, context);
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory
	 * 	#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration,
	 * 		com.zenlatix.ds.dp.spi.OperationContext)
	 */
	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		// 接続リソースの制約を設定
		ResourceConstraint rc = new ResourceConstraint();
		rc.setResourceNameRegex(connectionResourceNameRegex);
		configurator.addResourceParameter(
				new ResourceParameter("CONNECTION", rc));

		// テーブル名
		configurator.addSimpleParameter(
				new SimpleParameter(KEY_TABLE_NAME, new Fillin()));

		// キーカラム
		configurator.addSimpleParameter(
				new SimpleParameter(KEY_KEY_COLUMN, new Fillin()));

		// 複数のキーカラム
		configurator.addTableParameter(createKeyColumnsParapeter());

		// 値カラム
		configurator.addSimpleParameter(
				new SimpleParameter(KEY_VALUE_COLUMN, new Fillin()));

		return configurator;
	}

	/**
	 * キーカラムを扱うテーブルパラメータを作成します。
	 */
	private TableParameter createKeyColumnsParapeter() {
		// The table has exactly one column, which is why the operation reads column index 0 of
		// each row as a key column name.
		TableParameter tableParameter = new TableParameter(KEY_KEY_COLUMNS, new TableConstraint());
		TableColumn column = new TableColumn(KEY_KEY_COLUMNS_COLUMN, new Fillin());
		tableParameter.addColumn(column);
		return tableParameter;
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#
	 * 	createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration,
	 * 		com.zenlatix.ds.dp.spi.OperationContext)
	 */
	@Override
	public OperationIO createOperationIO(
			OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();

		//出力
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		// Only an output is declared and no input is registered, in line with the operation not
		// reading its input map.
		io.addOutput(output);
		return io;
	}
}
