package com.zenlatix.ds.dp.modules.adapter.auth;

import java.util.Map;
import java.util.UUID;

/**
 * 認証リクエスト.
 */
public class AuthenticationRequest extends AuthorizationRequest {

  /**
   * ノンス.
   */
  private Nonce nonce;

  /**
   * インスタンスを生成します。
   * @param config OpenIDConnect構成情報
   */
  private AuthenticationRequest(OpenIDConnectConfig config) {
    super(config);
  }

  /**
   * 認証リクエストを生成します。
   * @param config OpenIDConnect構成情報
   * @return 認証リクエスト
   */
  public static AuthenticationRequest create(OpenIDConnectConfig config) {
    return new AuthenticationRequest(config);
  }

  /**
   * ノンスを取得します。
   * @return ノンス
   */
  public Nonce getNonce() {
    return nonce;
  }

  /**
   * ノンスを設定します。
   * @param nonce ノンス
   */
  public void setNonce(Nonce nonce) {
    this.nonce = nonce;
  }

  @Override
  protected void setupParameters(Map<String, String> params) {
    // Parent parameters are added first, so a nonce entry placed here overrides any "nonce" given
    // in the config's extra parameters.
    super.setupParameters(params);
    // With no nonce set, the request carries no nonce parameter at all.
    if (nonce != null) {
      params.put("nonce", nonce.getValue()); //$NON-NLS-1$
    }
  }

  /**
   * ノンス.
   * <p>
   * CSRF攻撃の防止、リプレイアタック(Replay Attack)の防止に使用します。
   */
  public static class Nonce {

    /**
     * 値.
     */
    private final String value;

    /**
     * インスタンスを生成します。
     * @param value 値
     */
    public Nonce(String value) {
      this.value = value;
    }

    /**
     * インスタンスを生成します。
     * @return {@link Nonce}のインスタンス
     */
    public static Nonce create() {
      // A random UUID with hyphens removed gives 32 hex characters, e.g. "3f2a...9c" of length 32.
      String s = UUID.randomUUID().toString().replace("-", ""); //$NON-NLS-1$ //$NON-NLS-2$
      return new Nonce(s);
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
      // Throws NullPointerException if this nonce was built with a null value; a null argument
      // simply yields false.
      return value.equals(other);
    }

    /**
     * インスタンスを生成します。
     * @param value 値
     * @return インスタンス
     */
    public static Nonce of(String value) {
      return new Nonce(value);
    }
  }
}
