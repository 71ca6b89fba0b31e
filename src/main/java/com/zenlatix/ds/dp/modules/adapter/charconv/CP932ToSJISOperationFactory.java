package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

/**
 * Operationを生成するクラスです。
 *
 */
class CP932ToSJISOperationFactory implements OperationFactory, PropertyKey {

	/**
	 * This is used both as the returned operation name and as the metadata base name, so changing
	 * it changes both.
	 */
	private static final String OPERATION_NAME = "cp932_to_sjis";

	/**
	 * This is taken from adapter properties once and passed unchanged to every operation the
	 * factory creates.
	 */
	private final boolean forceXmlDataConversion;

	//== Constructors
	CP932ToSJISOperationFactory(boolean forceXmlDataConversion) {
		this.forceXmlDataConversion = forceXmlDataConversion;
	}

	//== Functions

	/**
	 * オペレーション名「cp932_to_sjis」を返します。
	 *
	 * @return オペレーション名
	 */
	public String getOperationName() {
		return OPERATION_NAME;
	}

	/**
	 * {@link Operation}のメタデータを返します。
	 *
	 * @param context オペレーションコンテキスト
	 * @return {@link Operation}のメタデータ
	 * @throws Exception {@link Operation}のメタデータを返すのに失敗した場合
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData metaData = new OperationMetaData(this, context);
		metaData.setLabel(Messages.getString("CP932ToSJISOperationFactory.CP932_TO_SJIS_LABEL"));
		metaData.setBaseName(OPERATION_NAME);
		return metaData;
	}

	/**
	 * 設定クラスを作成します。
	 *
	 * @param conf オペレーション設定
	 * @param context オペレーションコンテキスト
	 * @return 設定クラス
	 * @throws Exception 設定クラスを作成するのに失敗した場合
	 */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		// No operation-specific settings are defined; a plain configurator is enough.
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		return configurator;
	}

	/**
	 * 入力/出力ラベルの情報を作成します。
	 *
	 * @param conf オペレーション設定
	 * @param context オペレーションコンテキスト
	 * @return 入力・出力ラベルの情報
	 * @throws Exception 入力・出力ラベルの情報を作成するのに失敗した場合
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();

		// Only XML input is declared, yet the operation also accepts TableData given under
		// "main_data".
		io.addInput(new InputValueConstraint[] {IOConstraint.createXmlInputConstraint()});

		// Two outputs are declared: the converted data and the number of converted characters,
		// which match the "main_data" and "count" keys in the result map.
		io.addOutput(new OutputValueConstraint[] {
			IOConstraint.createXmlOutputConstraint(),
			IOConstraint.createCountOutputConstraint()});

		IOConstraint.addErrorConstraint(io);

		return io;
	}

	/**
	 * {@link Operation}を作成します。
	 *
	 * @param conf オペレーション設定
	 * @param context オペレーションコンテキスト
	 * @return {@link Operation}
	 * @throws Exception {@link Operation}を作成するのに失敗した場合
	 */
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// Each call creates a new operation, so no conversion count is shared between executions.
		return new CP932ToSJISOperation(conf, context, forceXmlDataConversion);
	}

}
