/*
 * Parses the redirect URI that comes back from an authorization endpoint and exposes the outcome.
 * The constructor splits the query into name/value pairs once, keeps the whole list for logging,
 * and picks out code, state and error. Callers then check isSucceeded and isValidState against the
 * State they sent before trusting getCode.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Authorizationレスポンス.
 */
public class AuthorizationResponse {

  /**
   * URI
   */
  private final URI uri;

  /**
   * URIのパラメータ.
   */
  private final List<NameValuePair> params;

  /**
   * 認可コード.
   */
  private AuthorizationCode code;

  /**
   * ステート.
   */
  private String state;

  /**
   * エラー.
   */
  private String error;

  /**
   * インスタンスを生成します。
   * @param uri URI
   */
  protected AuthorizationResponse(URI uri) {
    this.uri = uri;
    // Reads the URI's query as UTF-8 and decodes it; a URI with no query gives an empty list,
    // leaving code, state and error null.
    this.params = URLEncodedUtils.parse(uri, StandardCharsets.UTF_8.name());
    for (NameValuePair param: params) {
      String key = param.getName();
      if (key.equals("code")) { //$NON-NLS-1$
        code = AuthorizationCode.valueOf(param.getValue());
        // A repeated name overwrites the earlier value, so the last occurrence wins; unknown names
        // are kept only in params.
        continue;
      }
      if (key.equals("state")) { //$NON-NLS-1$
        state = param.getValue();
        continue;
      }
      if (key.equals("error")) { //$NON-NLS-1$
        error = param.getValue();
        continue;
      }
    }
  }

  /**
   * 文字列からインスタンスを生成します。
   * @param url URL
   * @return インスタンス
   */
  public static AuthorizationResponse parse(String url) throws URISyntaxException {
    URI uri = new URI(url);
    return parse(uri);
  }

  /**
   * URIからインスタンスを生成します。
   * @param uri URL
   * @return インスタンス
   */
  public static AuthorizationResponse parse(URI uri) {
    return new AuthorizationResponse(uri);
  }

  /**
   * 成功したか判定します。
   * @return 成功したなら<code>true</code>、失敗したなら<code>false</code>
   */
  public boolean isSucceeded() {
    // Needs a code and no error, so ?code=abc&error=x counts as a failure even though a code is
    // present.
    if (code == null) {
      return false;
    }
    if (error != null) {
      return false;
    }
    return true;
  }

  /**
   * ステートが有効か判定します。
   * @param expectedState 期待されるステート
   * @return 有効なら<code>true</code>、無効なら<code>false</code>
   */
  public boolean isValidState(AuthorizationRequest.State expectedState) {
    // Relies on State.isValid doing value.equals(state), so a response without a state returns
    // false; expectedState itself must not be null.
    return expectedState.isValid(state);
  }

  /**
   * URIを取得します。
   * @return URI
   */
  public URI getUri() {
    return uri;
  }

  /**
   * 認可コードを取得します。
   * @return 認可コード
   */
  public AuthorizationCode getCode() {
    return code;
  }

  @Override
  public String toString() {
    return String.format("%s", params); //$NON-NLS-1$
  }

  /**
   * パラメータを出力します。
   * @param collector 出力先
   * @param separator 区切り文字
   */
  public void collectParameters(StringBuilder collector, String separator) {
    // The separator goes only between pairs, and values are the decoded ones, so code=abc and
    // state=xyz with "&" give "code=abc&state=xyz".
    boolean first = true;
    for (NameValuePair param: params) {
      if (first) {
        first = false;
      } else {
        collector.append(separator);
      }
      collector.append(param.getName());
      collector.append("="); //$NON-NLS-1$
      collector.append(param.getValue());
    }
  }
}
