/*
 * Shared helpers for the token-endpoint HTTP calls: building the client, adding Basic credentials,
 * form-encoding parameters and classifying status codes. Clients made here carry both
 * header-logging interceptors, so request and response headers go to the given logging context at
 * debug level.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.message.BasicNameValuePair;

/**
 * HttpComponentsUtil.
 */
class HttpComponentsUtil {

  /**
   * HTTPクライアントを生成します。
   * @param logger Loggingコンテキスト
   * @return HTTPクライアント
   */
  static CloseableHttpClient createHttpClient(LoggingContext logger) {

    // Redirects are not followed and cookies are ignored, so a 3xx reaches the caller unchanged
    // and isSuccess treats it as a failure.
    RequestConfig requestConfig = RequestConfig.custom().setRedirectsEnabled(false).setCookieSpec(CookieSpecs.IGNORE_COOKIES)
        .build();
    // The request logger is added last so that it sees headers added by earlier interceptors, and
    // the response logger runs first; a route planner given a null ProxySelector uses the JVM
    // default selector, so system proxy settings apply.
    return HttpClients.custom().addInterceptorLast(new HttpRequestHeaderLogger(logger))
        .addInterceptorFirst(new HttpResponseHeaderLogger(logger)).setDefaultRequestConfig(requestConfig)
        .setRoutePlanner(new SystemDefaultRoutePlanner(null)).build();
  }

  /**
   * ベーシック認証のヘッダーを設定します。
   * @param httpRequest HTTPリクエスト
   * @param userId ユーザー名
   * @param password パスワード
   */
  static void setupBasicAuthorizationHeader(HttpRequest httpRequest, String userId, String password) {
    String basicCredentials = createBasicCredentials(userId, password);
    httpRequest.setHeader("Authorization", String.format("Basic %s", basicCredentials)); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * ベーシック認証の資格情報を生成します。
   * @param userId ユーザーID
   * @param password ユーザーパスワード
   * @return ベーシック認証の資格情報
   */
  static String createBasicCredentials(String userId, String password) {
    String s = String.format("%s:%s", userId, password); //$NON-NLS-1$
    // The UTF-8 bytes of "id:secret" are Base64-encoded on a single line, so "a" and "b" give
    // "a:b", which encodes to "YTpi".
    byte[] bytes = Base64.encodeBase64(s.getBytes(StandardCharsets.UTF_8));
    return new String(bytes);
  }

  /**
   * HTTPリクエストエンティティを設定します。
   * @param httpRequest HTTPリクエスト
   * @param params パラメータ
   */
  static void setupEntity(HttpEntityEnclosingRequest httpRequest, Map<String, String> params) {
    List<NameValuePair> pairs = new ArrayList<>();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
    }
    // Pairs follow the map's iteration order and are percent-encoded as UTF-8 into an
    // application/x-www-form-urlencoded body.
    httpRequest.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
  }

  /**
   * HTTPステータスの判定をします。
   * 
   * @param statusLine ステータスライン
   * @return ステータスコードが2xxなら<code>true</code>、それ以外は<code>false</code>。
   */
  static boolean isSuccess(StatusLine statusLine) {
    int statusCode = statusLine.getStatusCode();
    // The range runs from 200 inclusive to 300 exclusive, so 204 passes while 302 and 401 fail.
    return (HttpStatus.SC_OK <= statusCode && statusCode < HttpStatus.SC_MULTIPLE_CHOICES);
  }
}
