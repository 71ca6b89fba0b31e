/*
 * Lists the two ways a client proves its identity to the token endpoint and applies the chosen one
 * to an outgoing POST. CLIENT_SECRET_BASIC puts the id and secret in a Basic Authorization header,
 * while CLIENT_SECRET_POST adds them to the parameter map that the caller later encodes into the
 * body. Method names come from the constant names, so configuration strings and advertised lists
 * map back to the constants.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/**
 * クライアント認証方式.
 */
public enum ClientAuthenticationMethod {

  /**
   * Client Secret Basic認証方式です
   */
  CLIENT_SECRET_BASIC {
    @Override
    public void setupAuthorization(HttpPost uriRequest, Map<String, String> params, OAuth2Config config) {
      String clientId = config.getClientId();
      String clientSecret = config.getClientSecret();
      HttpComponentsUtil.setupBasicAuthorizationHeader(uriRequest, clientId, clientSecret);
    }
  },

  /**
   * Client Secret Post認証方式です。
   */
  CLIENT_SECRET_POST {
    @Override
    public void setupAuthorization(HttpPost uriRequest, Map<String, String> params, OAuth2Config config) {
      String clientId = config.getClientId();
      String clientSecret = config.getClientSecret();
      params.put("client_id", clientId); //$NON-NLS-1$
      params.put("client_secret", clientSecret); //$NON-NLS-1$
    }
  };

  /**
   * 認証します。
   * 
   * @param uriRequest HTTPリクエスト
   * @param params パラメータのマップ
   * @param config OAuth2/OIDC構成情報
   */
  public abstract void setupAuthorization(HttpPost uriRequest, Map<String, String> params, OAuth2Config config);

  /**
   * 認証メソッド名を取得します。
   * 
   * @return 認証メソッド名
   */
  public String getMethodName() {
    // CLIENT_SECRET_BASIC becomes client_secret_basic; both lookup methods below compare against
    // this exact lower-case form.
    return name().toLowerCase(Locale.ENGLISH);
  }

  /**
   * 名前を指定して{@link ClientAuthenticationMethod}を取得します。
   * 
   * @param name 名前
   * @return クライアント認証方式&#12290;
   * @throws IllegalArgumentException 名前が不正な場合
   */
  public static ClientAuthenticationMethod findByMethodName(String name) {
    for (ClientAuthenticationMethod elem : values()) {
      if (elem.getMethodName().equals(name)) {
        return elem;
      }
    }
    // The match is case-sensitive, so "Client_Secret_Post" or null ends here with an exception
    // carrying a localized message.
    throw new IllegalArgumentException(Messages.getString("OAuth2Config.client_authentication_method.invalid", name)); //$NON-NLS-1$
  }

  /**
   * サポートされる認証方式を選択します。
   *
   * <p>
   * 
   * 引数の認証方式のセットから、サポートする認証方式を選択します。
   *
   * @param candidates 認証方式のセット
   * @return サポートする認証方式のリスト
   */
  public static List<ClientAuthenticationMethod> selectSupported(Collection<String> candidates) {
    // A null collection yields an empty immutable list; otherwise the result follows declaration
    // order, not the order of the candidates, and is empty when nothing matches.
    if (candidates == null) {
      return Collections.emptyList();
    }
    List<ClientAuthenticationMethod> list = new ArrayList<>();
    for (ClientAuthenticationMethod elem : values()) {
      if (candidates.contains(elem.getMethodName())) {
        list.add(elem);
      }
    }
    return list;
  }
}
