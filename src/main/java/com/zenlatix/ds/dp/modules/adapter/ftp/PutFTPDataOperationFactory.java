/*
 * Template for upload operation factories. Its final methods fix how metadata, the configurator
 * and the input/output description are built, while subclasses supply the label, base name,
 * parameter group and the required and optional tabs. Two package-private flags shape the result:
 * disableSupportSchema feeds the metadata's edit-schema setting and decides whether the fixed FTP
 * schema is attached to the XML output. disableTimeoutByResource is only stored and returned here.
 * Both flags are read when the builder methods run, so they must be set before those calls.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

/**
 * PutFTPDataOperation を実行するためのファクトリクラスです。
 * このクラスを継承してOperationFactoryを作成することで、
 * ファミリー設定などの特定の設定を持つOperationを作成します。
 * 
 *
 */
public abstract class PutFTPDataOperationFactory extends PutDataOperationFactory {
	/** ラベル定数です。 */
	public static final String KEY_TIME_OUT_LABEL = "TIME_OUT_LABEL";
	/** ラベル定数です。 */
	public static final String KEY_OVER_WRITE_LABEL = "OVER_WRITE_LABEL";
	/** ラベル定数です。 */
	public static final String KEY_MODIFY_LABEL = "MODIFY_LABEL";
	/** ラベル定数です。 */
	public static final String KEY_DELETE_LABEL = "DELETE_LABEL";
	/** パラメータ名定数です。 */
	public static final String KEY_DIR_OPTION = "DIR_OPTION";
	/** パラメータ名定数です。 */
	public static final String KEY_TIME_OUT = "TIME_OUT";
	/** パラメータ名定数です。 */
	public static final String KEY_DATE_OPTION = "DATE_OPTION";
	/** パラメータ名定数です。 */
	public static final String KEY_APPEND = "APPEND";
	/** パラメータ名定数です。 */
	public static final String KEY_DATA_TYPE = "DATA_TYPE";
	/** パラメータ名定数です。 */
	public static final String KEY_FORCE = "FORCE";
	/** パラメータ名定数です。 */
	public static final String KEY_FORCE_CONDITION = "FORCE_CONDITION";

	/**
	 * Both flags default to false, so unless a subclass calls the setters, the XML output carries
	 * the fixed FTP schema.
	 */
	private boolean disableSupportSchema = false;
	private boolean disableTimeoutByResource = false;

	@Override
	public final OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData metaData = super.getOperationMetaData(context);
		metaData.setLabel(getLabel());
		metaData.setBaseName(getBaseName());
		// disableSupportSchema is passed unchanged. When it is true, schema editing is marked
		// supported and createOutputValueConstraints leaves the schema unset.
		metaData.setEditSchemaSupported(getDisableSupportSchmea());
		return metaData;
	}

	public final OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf,
			OperationContext context) throws Exception {
	
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		// The steps run in a fixed order: the group first, then the required tab, then the
		// optional tab, each filled in by the subclass.
		addGroup(configurator);

		createRequiredConstraintTab(configurator, conf);
		createOptionalConstraintTab(configurator, conf);

		return configurator;
	}

	public final OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
		throws Exception {
	 
		OperationIO io = new OperationIO();
		// The outputs are declared in this order: XML document, count, directory_count and
		// file_count. The error constraint is appended after them.
		io.addOutput(createOutputValueConstraints());
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	/**
	 * This returns the shared FTP schema text and is used only when disableSupportSchema is false.
	 */
	protected final String createSchema() {
		return FTPSchema.getSchema();
	}

	/**
	 * パラメータのグループをコンフィグレーターに追加します。
	 * @param configurator コンフィグレーター
	 */
	protected abstract void addGroup(OperationConfigurator configurator);

	/**
	 * 必須パラメータのタブを作成します。
	 * @param configurator 設定対象のConfigurator
	 * @param conf 設定されている内容
	 */
	protected abstract void createRequiredConstraintTab(
			OperationConfigurator configurator,
			OperationConfiguration conf);

	/**
	 * 任意パラメータのタブを作成します。
	 * @param configurator 設定対象のConfigurator
	 * @param conf 設定されている内容
	 */
	protected abstract void createOptionalConstraintTab(
			OperationConfigurator configurator,
			OperationConfiguration conf);

	/**
	 * Operationのラベルを返します。
	 * @return ファミリーのラベル.
	 */
	protected abstract String getLabel();

	/**
	 * Operationのベース名を取得します。
	 * DPエディタ上の表示名称に関係します。
	 * @return ファミリーのベース名.
	 */
	protected abstract String getBaseName();

	/**
	 * スキーマの設定を行わないかどうかの値を返します。 
	 * @return スキーマの設定を行わないかどうか
	 */
	final boolean getDisableSupportSchmea() {
		return this.disableSupportSchema;
	}

	/**
	 * スキーマの設定を行わないかどうかを設定します。
	 * 
	 * @param disbleSupportSchema スキーマの設定を行わないかどうか
	 */
	final void setDisableSupportSchema(boolean disbleSupportSchema) {
		// The setter is final and package-private, so only classes in this package can change the
		// flag. It takes effect only if called before getOperationMetaData or createOperationIO.
		this.disableSupportSchema = disbleSupportSchema;
	}

	/**
	 * タイムアウトをリソースではなくオペレーションで設定するかどうかを返します。
	 * 
	 * @return タイムアウトをオペレーションで設定するかどうか
	 */
	final boolean isDisableTimeoutByResource() {
		return this.disableTimeoutByResource;
	}

	/**
	 * タイムアウトをリソースではなくオペレーションで設定するかどうかを設定します。
	 * 
	 * @param disableTimeoutByResource タイムアウトをオペレーションで設定するかどうか
	 */
	final void setDisableTimeoutByResource(boolean disableTimeoutByResource) {
		// Subclasses read this flag back through isDisableTimeoutByResource when deciding whether
		// to add a TIME_OUT parameter. It has to be set before createOperationConfigurator runs.
		this.disableTimeoutByResource = disableTimeoutByResource;
	}

	private OutputValueConstraint[] createOutputValueConstraints() {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();

		// With the flag set, the XML output is declared without a schema.
		if (!disableSupportSchema) {
			output.setSchema(createSchema());
		}

		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		// These names must match the keys that PutFTPDataOperation.execute writes into its result
		// map.
		IntegerOutput directoryCount = new IntegerOutput("directory_count");
		IntegerOutput fileCount = new IntegerOutput("file_count");

		return new OutputValueConstraint[]{output, count, directoryCount, fileCount};
	}
}
