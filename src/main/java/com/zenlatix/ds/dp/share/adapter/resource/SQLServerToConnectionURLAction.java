package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SQL Server用のJDBC接続URLを構築するアクションです。
 */
public class SQLServerToConnectionURLAction implements
		Actions.ToConnectionURL {

	/** SQL Server 受信StringパラメータUnicode */
	private static final String KEY_SEND_STRING_PARAM_AS_UNICODE = "sendStringParametersAsUnicode";

	/** SQL Server selectMethodプロパティのキー */
	private static final String KEY_SELECT_METHOD = "selectMethod";

	/**
	 * Used when the properties file is missing or has no selectMethod entry.
	 */
	private static final String DEFAULT_SELECT_METHOD = "cursor";

	public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {

		final StringBuffer sb = new StringBuffer("jdbc:microsoft:sqlserver://");

		final String host = ((Object) conf.getValue("HOST")).toString();
		if (!host.equals("")) {
			sb.append(host);
		}

		final String port = ((Object) conf.getValue("PORT")).toString();
		// An empty port adds no colon, so the URL carries the host alone.
		if (!port.equals("")) {
			sb.append(":").append(port);
		}

		final String dbName = ((Object) conf.getValue("DB_NAME")).toString();
		if (!dbName.equals("")) {
			sb.append(";DatabaseName=").append(dbName);
		}

		InputStream in = null;
		try {
			in = context.getClassLoader().getResourceAsStream("db_sqlserver.properties");
			// ストリームは一度しか読めないため、プロパティは一度だけ読み込む。
			final Properties props = new Properties();
			// A missing file leaves props empty, so selectMethod falls back to its default and the
			// Unicode option is left out.
			if (in != null) {
				props.load(in);
			}
			// Neither option is added if loading throws, because the exception skips both calls;
			// the URL then ends after the database name.
			appendSelectMethod(sb, props);
			appendSendStringParametersAsUnicode(sb, props);
		} catch (Exception e) {
			// The error is logged and the URL built so far is still returned.
			context.log().error("Could not load db_sqlserver.properties.", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					context.log().error("Could not close InputStream.", e);
				}
			}
		}

		return sb.toString();
	}

	/**
	 * String パラメータをUnicodeとして送信する指定を追記します。
	 *
	 * @param sb 接続URLを構築している文字列バッファ
	 * @param props プロパティ・ファイルの内容
	 */
	private void appendSendStringParametersAsUnicode(StringBuffer sb, Properties props) {

		final String sendStringParametersAsUnicode = props.getProperty(KEY_SEND_STRING_PARAM_AS_UNICODE);

		// Added only when the file defines the key; its value is copied into the URL unchanged.
		if (sendStringParametersAsUnicode != null) {
			sb.append(";").append(KEY_SEND_STRING_PARAM_AS_UNICODE).append("=").append(sendStringParametersAsUnicode);
		}
	}

	/**
	 * selectMethod指定を構築します。
	 *
	 * @param sb 接続URLを構築している文字列バッファ
	 * @param props プロパティ・ファイルの内容
	 */
	private void appendSelectMethod(StringBuffer sb, Properties props) {
		final String selectMethod = props.getProperty(KEY_SELECT_METHOD, DEFAULT_SELECT_METHOD);
		// Always appended, so every URL that gets this far carries a selectMethod.
		sb.append(";").append(KEY_SELECT_METHOD).append("=").append(selectMethod);
	}
}
