/*
 * Holds the OAuth2 client settings entered on a screen and turns them into a typed object that can
 * be checked. create builds an instance and fills it through fromConfiguration, which reads each
 * value from a Configuration by key. That method falls back to
 * getDefaultClientAuthenticationMethod when no authentication method is given, and takes scopes
 * and extra parameters as typed values. throwExceptionIfValidationFailed then runs validate, which
 * reports only the first missing required setting. Scopes and ExtraParameters convert between one-
 * or two-column string tables and lists, and Scopes also converts to and from a space-separated
 * string.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Scanner;

/**
 * 画面から入力する設定項目.
 *
 */
public class OAuth2Config {

	/**
	 * ClientId
	 */
	private String clientId;

	/**
	 * Client secret
	 */
	private String clientSecret;

	/**
	 * リダイレクトURL
	 */
	private String redirectUri;

	/**
	 * Response type
	 */
	private String responseType;

	/**
	 * Authorization endpoint
	 */
	private String authorizationEndpoint;

	/**
	 * Token endpoint
	 */
	private String tokenEndpoint;

	/**
	 * スコープ
	 */
	private Scopes scopes;

	/**
	 * パラメータ
	 */
	private ExtraParameters parameters;

	/**
	 * クライアント認証方式
	 */
	private String clientAuthenticationMethod;

	/**
	 * インスタンスを生成します。
	 *
	 * @param configuration 画面入力項目
	 * @return
	 */
	public static OAuth2Config create(Configuration configuration) {
		// The instance is filled right after construction, so it already carries every value read
		// from the configuration. Validation does not run here and must be requested separately
		// through throwExceptionIfValidationFailed.
		OAuth2Config o = new OAuth2Config();
		o.fromConfiguration(configuration);
		return o;
	}

	/**
	 * 画面入力項目から値を設定します。
	 *
	 * @param configuration 画面入力項目
	 */
	protected void fromConfiguration(Configuration configuration) {
		// The six string settings are stored as read. Any that are null stay null here and are
		// reported later by validate.
		setClientId(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.CLIENT_ID));
		setClientSecret(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.CLIENT_SECRET));
		setRedirectUri(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.REDIRECT_URI));
		setResponseType(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.RESPONSE_TYPE));
		setAuthorizationEndpoint(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.AUTHORIZATION_ENDPOINT));
		setTokenEndpoint(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.TOKEN_ENDPOINT));
		// Scopes and extra parameters are stored as the typed values the configuration returns,
		// with no conversion in this method.
		setScopes(ResourceFactoryHelper.valueOrNull(configuration, ResourceFactoryHelper.Key.SCOPE));
		// When no authentication method is configured, the null is replaced by the default from
		// getDefaultClientAuthenticationMethod. orElseGet calls that supplier only in the null
		// case.
		setClientAuthenticationMethod(Optional.ofNullable(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.CLIENT_AUTHENTICATION_METHOD)).orElseGet(OAuth2Config::getDefaultClientAuthenticationMethod));
		setParameters(ResourceFactoryHelper.valueOrNull(configuration, ResourceFactoryHelper.Key.EXTRA_PARAMETER));
	}

	/**
	 * 入力チェックを実施します。
	 *
	 * @return 違反情報（違反がない場合はnull）
	 */
	protected Violation validate() {
		// The checks run in a fixed order and stop at the first missing value. With both clientId
		// and clientSecret unset, only the client id message is returned. Only null is tested, so
		// an empty string passes, and scopes, parameters and the authentication method are not
		// checked.
		if (getClientId() == null) {
			return new Violation(Messages.getString("OAuth2Config.client_id.required"));
		}
		if (getClientSecret() == null) {
			return new Violation(Messages.getString("OAuth2Config.client_secret.required"));
		}
		if (getRedirectUri() == null) {
			return new Violation(Messages.getString("OAuth2Config.redirection_uri.required"));
		}
		if (getResponseType() == null) {
			return new Violation(Messages.getString("OAuth2Config.response_type.required"));
		}
		if (getAuthorizationEndpoint() == null) {
			return new Violation(Messages.getString("OAuth2Config.authorization_endpoint.required"));
		}
		if (getTokenEndpoint() == null) {
			return new Violation(Messages.getString("OAuth2Config.token_endpoint.required"));
		}
		return null;
	}

	/**
	 * {@link #validate()}に違反があるときは例外を発生させます。<br> DS設定/コネクタ設定画面用の例外です。
	 *
	 * @throws InvalidPropertyConfigurationException バリデーション違反
	 */
	public void throwExceptionIfValidationFailed() throws InvalidPropertyConfigurationException {
		// The first violation's message becomes the screen-facing exception. With no violation the
		// method returns normally.
		Violation violation = validate();
		if (violation != null) {
			throw new InvalidPropertyConfigurationException(violation.getMessage());
		}
	}

	/**
	 * @return クライアントID
	 */
	public String getClientId() {
		return clientId;
	}

	/**
	 * @param clientId クライアントID
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * @return クライアントシークレット
	 */
	public String getClientSecret() {
		return clientSecret;
	}

	/**
	 * @param clientSecret クライアントシークレット
	 */
	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	/**
	 * @return リダイレクトURI
	 */
	public String getRedirectUri() {
		return redirectUri;
	}

	/**
	 * @param redirectUri リダイレクトURI
	 */
	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	/**
	 * @return レスポンスタイプ
	 */
	public String getResponseType() {
		return responseType;
	}

	/**
	 * @param responseType レスポンスタイプ
	 */
	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

	/**
	 * @return 認可エンドポイント
	 */
	public String getAuthorizationEndpoint() {
		return authorizationEndpoint;
	}

	/**
	 * @param authorizationEndpoint 認可エンドポイント
	 */
	public void setAuthorizationEndpoint(String authorizationEndpoint) {
		this.authorizationEndpoint = authorizationEndpoint;
	}

	/**
	 * @return トークンエンドポイント
	 */
	public String getTokenEndpoint() {
		return tokenEndpoint;
	}

	/**
	 * @param tokenEndpoint トークンエンドポイント
	 */
	public void setTokenEndpoint(String tokenEndpoint) {
		this.tokenEndpoint = tokenEndpoint;
	}

	/**
	 * @return スコープ
	 */
	public String getScope() {
		// asString yields null for an empty scope list, so an empty Scopes gives null here rather
		// than an empty string.
		return scopes.asString();
	}

	/**
	 * @return スコープ
	 */
	public Scopes getScopes() {
		return scopes;
	}

	/**
	 * @param scopes スコープ
	 */
	public void setScopes(Scopes scopes) {
		this.scopes = scopes;
	}

	/**
	 * @return スコープが空でないならtrue
	 */
	public boolean hasScope() {
		// A Scopes built from a null table is empty, so it counts as having no scope.
		return !scopes.isEmpty();
	}

	/**
	 * @return パラメータ
	 */
	public ExtraParameters getParameters() {
		return parameters;
	}

	/**
	 * @param parameters パラメータ
	 */
	public void setParameters(ExtraParameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * @return クライアント認証方式
	 */
	public String getClientAuthenticationMethod() {
		return clientAuthenticationMethod;
	}

	/**
	 * @param clientAuthenticationMethod クライアント認証方式
	 */
	public void setClientAuthenticationMethod(String clientAuthenticationMethod) {
		this.clientAuthenticationMethod = clientAuthenticationMethod;
	}

	/**
	 * 未入力時に設定値に使われる {@link #clientAuthenticationMethod}の値
	 *
	 * @return
	 * @see {@link ClientAuthenticationMethod#CLIENT_SECRET_BASIC}
	 */
	public static String getDefaultClientAuthenticationMethod() {
		return ClientAuthenticationMethod.CLIENT_SECRET_BASIC.getMethodName();
	}

	/**
	 * スコープを保持します。
	 *
	 *
	 */
	public static class Scopes implements Serializable, Emptiable {

		/**
		 * Scope strings are kept in insertion order. Duplicates are kept because add appends
		 * without checking.
		 */
		private final List<String> values = new ArrayList<>();

		/**
		 * インスタンスを生成します。
		 *
		 * @param rows スコープ
		 * @return
		 */
		public static Scopes of(String[][] rows) {
			// A null table yields an empty Scopes rather than null. Only the first column of each
			// row is read, so rows {{"read"},{"write"}} give values [read, write].
			Scopes scopes = new Scopes();
			if (rows == null) {
				return scopes;
			}
			for (String[] row : rows) {
				scopes.add(row[0]);
			}
			return scopes;
		}

		/**
		 * スコープを追加します。
		 *
		 * @param value スコープ
		 * @return
		 */
		public Scopes add(String value) {
			values.add(value);
			return this;
		}

		/**
		 * 引数のスコープをもつならtrue
		 *
		 * @param s スコープ
		 * @return
		 * @see java.util.List#contains
		 */
		public boolean contains(String s) {
			return values.contains(s);
		}

		/**
		 * 文字列に変換されたスコープを返します。
		 *
		 * @return スコープ
		 */
		public String asString() {
			// An empty list gives null, not "". Otherwise values are joined with one space between
			// them and none at the end, so [read, write] gives "read write".
			if (values.isEmpty()) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (String value : values) {
				if (first) {
					first = false;
				} else {
					sb.append(' ');
				}
				sb.append(value);
			}
			return sb.toString();
		}

		/**
		 * 文字列を構成要素に分割します。
		 *
		 * @param s スコープ
		 * @return
		 */
		public static Scopes parse(String s) {
			// Scanner splits on runs of whitespace by default, so "read  write\tadmin" becomes
			// [read, write, admin]. Null or blank input yields an empty Scopes. Together with
			// asString this round-trips scope lists whose values contain no whitespace.
			Scopes scopes = new Scopes();
			if (s != null) {
				Scanner scanner = new Scanner(s);
				while (scanner.hasNext()) {
					String v = scanner.next();
					scopes.values.add(v);
				}
			}
			return scopes;
		}

		@Override
		public boolean isEmpty() {
			return values.isEmpty();
		}

		/**
		 * MCFのテーブルに変換します。
		 *
		 * @return MCFテーブル
		 */
		public String[][] toTable() {
			// Each value becomes a single-element row, the shape of() reads back. For example,
			// [read, write] gives {{"read"},{"write"}}, and an empty list gives a table with zero
			// rows.
			String[][] table = new String[values.size()][];
			int index = 0;
			for (String value : values) {
				table[index] = new String[] {
						value
				};
				index++;
			}
			return table;
		}

		/**
		 * MCFのテーブルに変換します。
		 *
		 * @param values スコープ
		 * @return MCFテーブル
		 */
		public static String[][] toTable(String... values) {
			// A temporary Scopes is built only to reuse the instance toTable layout.
			Scopes scopes = new Scopes();
			for (String value : values) {
				scopes.add(value);
			}
			return scopes.toTable();
		}
	}

	/**
	 * Extra parameters are kept as ordered key/value pairs read from a two-column table. Iteration
	 * follows row order, and duplicate keys are kept.
	 */
	static class ExtraParameters implements Iterable<KeyValuePair>, Serializable, Emptiable {

		private final List<KeyValuePair> pairs = new ArrayList<>();

		public static ExtraParameters of(String[][] table) {
			ExtraParameters o = new ExtraParameters();
			if (table == null) {
				return o;
			}

			// Column 0 is the key and column 1 the value; any further columns are ignored. A null
			// table yields an empty instance.
			for (String[] row : table) {
				String key = row[0];
				String value = row[1];
				KeyValuePair kv = new KeyValuePair(key, value);
				o.pairs.add(kv);
			}
			return o;
		}

		@Override
		public Iterator<KeyValuePair> iterator() {
			return pairs.iterator();
		}

		@Override
		public boolean isEmpty() {
			return pairs.isEmpty();
		}

	}

}
