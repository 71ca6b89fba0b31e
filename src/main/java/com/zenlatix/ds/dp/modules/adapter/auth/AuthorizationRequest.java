package com.zenlatix.ds.dp.modules.adapter.auth;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.utils.URIBuilder;

/**
 * Authorizationリクエスト.
 */
public class AuthorizationRequest {
  
  /**
   * 設定
   */
  private final OAuth2Config config;

  /**
   * ステート.
   */
  private State state;

  /**
   * インスタンスを生成します。
   * @param config 設定
   */
  protected AuthorizationRequest(OAuth2Config config) {
    this.config = config;
  }

  /**
   * 認証リクエストを生成します。
   * 
   * @param config OAuth2/OIDC構成情報
   * @return 認証リクエスト
   */
  public static AuthorizationRequest create(OAuth2Config config) {
    return new AuthorizationRequest(config);
  }

  /**
   * ステートを取得します。
   * @return ステート
   */
  public State getState() {
    return state;
  }

  /**
   * ステートを設定します。
   * @param state ステート
   */
  public void setState(State state) {
    this.state = state;
  }

  /**
   * URIを組み立てます。
   * 
   * @return URI
   */
  public URI buildUri() throws URISyntaxException {
    // A map keeps one value per name, so later puts win and parameter order in the URI is not
    // fixed.
    Map<String, String> params = new HashMap<>();
    setupParameters(params);
    String authorizationEndpoint = config.getAuthorizationEndpoint();
    URIBuilder builder = new URIBuilder(authorizationEndpoint);
    for (Map.Entry<String, String> entry: params.entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      // setParameter replaces any same-named query parameter already present in the endpoint URI.
      builder.setParameter(key, value);
    }
    return builder.build();
  }

  /**
   * Authorization要求のパラメータを設定します。
   * @param params パラメータのマップ
   */
  protected void setupParameters(Map<String, String> params) {
    // Extra config parameters go in first so the standard OAuth2 names below always override them.
    for (KeyValuePair kv: config.getParameters()) {
      params.put(kv.getKey(), kv.getValue());
    }
    params.put("client_id", config.getClientId()); //$NON-NLS-1$
    params.put("response_type", config.getResponseType()); //$NON-NLS-1$
    if (config.hasScope()) {
      params.put("scope", config.getScope()); //$NON-NLS-1$
    }
    // Without a state, no state parameter is sent and the response state cannot be checked against
    // it.
    if (state != null) {
      params.put("state", state.getValue()); //$NON-NLS-1$
    }
    params.put("redirect_uri", config.getRedirectUri()); //$NON-NLS-1$
    // Only triggered when the scope list contains exactly "offline_access".
    if (config.getScopes().contains("offline_access")) { //$NON-NLS-1$
      // アクセストークンを再取得する場合はプロンプトを表示させる必要がある。
      params.put("prompt", "consent"); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /**
   * ステート.
   * <p>
   * CSRF攻撃の防止に使用します。
   */
  public static class State {

    private final String value;

    /**
     * インスタンスを生成します。
     * @param value 値
     */
    public State(String value) {
      this.value = value;
    }

    /**
     * インスタンスを生成します。　
     * @return {@link State}のインスタンス
     */
    public static State create() {
      // 32 hex characters from a random UUID with hyphens removed.
      String s = UUID.randomUUID().toString().replace("-", ""); //$NON-NLS-1$ //$NON-NLS-2$
      return new State(s);
    }

    /**
     * 値を取得します。
     * @return 値
     */
    public String getValue() {
      return value;
    }

    /**
     * 値と比較します。
     * @param other 比較する値
     * @return 同値なら<code>true</code>、同値でないなら<code>false</code>
     */
    public boolean isValid(String other) {
      // A null other gives false; a null value here throws.
      return value.equals(other);
    }

    /**
     * インスタンスを生成します。
     * @param value 値
     * @return インスタンス
     */
    public static State of(String value) {
      return new State(value);
    }
  }
}
