/*
 * HttpClient request interceptor that, only when debug logging is on, writes the request line and
 * every header as one multi-line debug entry, with each header line prefixed by " >> ".
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.text.Newline;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.RequestLine;
import org.apache.http.protocol.HttpContext;

/**
 * HTTPリクエストのヘッダーをログに出力します。
 */
public class HttpRequestHeaderLogger implements HttpRequestInterceptor {

  /**
   * Loggingコンテキスト
   */
  private final LoggingContext logger;

  /**
   * インスタンスを生成します。
   * @param logger Loggingコンテキスト
   */
  public HttpRequestHeaderLogger(LoggingContext logger) {
    this.logger = logger;
  }

  @Override
  public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
    // When debug is off nothing is built, so the interceptor adds no cost per request.
    if (logger.isDebugEnabled()) {
      String prefix = " >> "; //$NON-NLS-1$
      StringBuilder sb = new StringBuilder();
      RequestLine requestLine = request.getRequestLine();
      sb.append("Request: "); //$NON-NLS-1$
      sb.append(requestLine.toString());
      for (Header header: request.getAllHeaders()) {
        sb.append(Newline.AUTO);
        // The name is compared ignoring case, so "authorization" is masked as well; the name is
        // kept and only the value is replaced.
        if ("Authorization".equalsIgnoreCase(header.getName())) { //$NON-NLS-1$
          // 資格情報はログに出力しない
          sb.append(prefix).append(header.getName()).append(": ****"); //$NON-NLS-1$
        } else {
          sb.append(prefix).append(header.toString());
        }
      }
      logger.debug(sb.toString());
    }
  }
}
