/*
 * Builds SQL Server loader operations that write into a table. The constructor reads an optional
 * db_sqlserver.properties from the module class loader into props. setupParameters registers the
 * table, file, divide and schema-table parameters, then refreshes the column definitions and
 * installs an observer. createOperationClass hands that same props object to every operation it
 * builds.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperation;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SQL Server用のローダーでテーブルに書き込むオペレーションのファクトリークラスです。
 */
public class SQLServerPutTableByLoaderOperationFactory extends
		PutTableByLoaderOperationFactory {

	/**
	 * Key of the data file parameter, which the user must fill in.
	 */
	public static final String KEY_DATA_FILE_NAME = "DATA_FILE_NAME";

	/**
	 * Key of the format file parameter, which may be left empty.
	 */
	public static final String KEY_FORMAT_FILE_NAME = "FORMAT_FILE_NAME";

	/**
	 * Filled once in the constructor and shared by every operation that createOperationClass
	 * creates; it stays empty when the properties file is missing.
	 */
	private final Properties props = new Properties();

	/**
	 * コンストラクター
	 *
	 * @param connectionResourceNameRegex
	 *            コネクション・リソースを指定する正規表現
	 * @param context
	 *            データ処理モジュール・コンテキスト
	 */
	public SQLServerPutTableByLoaderOperationFactory(
			String connectionResourceNameRegex, DataProcessingModuleContext context) {
		super(connectionResourceNameRegex);

		// Declared outside the try so the finally block can close it; when the resource is absent
		// no stream is wrapped and nothing needs closing.
		InputStream inStream = null;
		try {
			// プロパティ・ファイルが無い場合は読み込まない。
			InputStream resource = context.getClassLoader().getResourceAsStream("db_sqlserver.properties");
			if (resource != null) {
				inStream = new BufferedInputStream(resource);
				props.load(inStream);
			}
		} catch (Exception e) {
			// Any failure while reading is only logged as a warning, so the factory is still
			// created and works from whatever props holds.
			context.log().fwarn(e.getMessage());
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					context.log().fwarn(e.getMessage());
				}
			}
		}
	}

	/**
	 * パラメータの設定を行います。
	 */
	protected void setupParameters(OperationConfigurator configurator)
			throws Exception {
		// パラメータ追加。

		// テーブル名。
		configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());

		// エスケープ。
		configurator.addSimpleParameter(DBOperationComponents.createTableNameEscapeParameter());

		// データ・ファイル。
		configurator.addSimpleParameter(createDataFilePathParameter());

		// フォーマット・ファイル。
		configurator.addSimpleParameter(createFormatFilePathParameter());

		// 分割。
		configurator.addSimpleParameter(DBOperationComponents.createDivideParameter());

		// テーブル・カラム・パラメータ。
		final TableParameter schemaTableParam = DBOperationComponents.createSchemaTable(false, false);
		// The same schemaTableParam reference is kept so its values can be replaced after the
		// schema refresh below.
		configurator.addTableParameter(schemaTableParam);

		configurator.addActionParameter(DBOperationComponents.createTableViewer());

		// Called only after every parameter, including the schema table and viewer, has been
		// registered.
		resourceChanged(configurator);

		// カラム定義の更新。
		final String[][] newValues = refreshSchema(configurator);
		// A null result means there is nothing to refresh, and the schema table keeps its existing
		// values.
		final boolean refresh = newValues != null;
		if (refresh) {
			schemaTableParam.setNewValues(newValues);
		}
		// The observer is attached last, after the initial column values have been set.
		setObserver(configurator);
	}

	/**
	 * オペレーション実行クラスを返します
	 */
	protected PutTableByLoaderOperation createOperationClass(DBResource resource,
			OperationConfiguration conf, OperationContext context) throws Exception {
		// Every operation receives the properties loaded by the constructor rather than reading
		// the file again.
		return new SQLServerPutTableByLoaderOperation(resource, conf, context, props);
	}

	/**
	 * データ・ファイル・パラメータを作成します。
	 *
	 * @return データ・ファイル・パラメータ
	 */
	private SimpleParameter createDataFilePathParameter() {

		final Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("SQLServerPutTableByLoaderOperationFactory.DATA_FILE_LABEL"));
		// Each file parameter gets its own shortcut, "r" here and "m" for the format file.
		constraint.setShortcut("r");
		constraint.setDescription(Messages.getString("SQLServerPutTableByLoaderOperationFactory.DATA_FILE_DESCRIPTION"));
		// Marked required, so the data file path must be supplied before the operation can be
		// configured.
		constraint.setRequired(true);

		return new SimpleParameter(KEY_DATA_FILE_NAME, constraint);
	}

	/**
	 * フォーマット・ファイル・パラメータを作成します。
	 *
	 * @return フォーマット・ファイル・パラメータ
	 */
	private SimpleParameter createFormatFilePathParameter() {

		final Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("SQLServerPutTableByLoaderOperationFactory.FORMAT_FILE_LABEL"));
		constraint.setShortcut("m");
		constraint.setDescription(Messages.getString("SQLServerPutTableByLoaderOperationFactory.FORMAT_FILE_DESCRIPTION"));
		// Optional, unlike the data file path.
		constraint.setRequired(false);

		return new SimpleParameter(KEY_FORMAT_FILE_NAME, constraint);
	}
}
