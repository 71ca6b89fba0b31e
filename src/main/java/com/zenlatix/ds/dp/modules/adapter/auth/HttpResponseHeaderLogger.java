/*
 * HttpClient response interceptor that, only when debug logging is on, writes the status line and
 * all response headers as one multi-line debug entry, with each header line prefixed by " << ".
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.text.Newline;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.StatusLine;
import org.apache.http.protocol.HttpContext;

/**
 * HTTPレスポンスのヘッダーをログに出力します。
 */
public class HttpResponseHeaderLogger implements HttpResponseInterceptor {

  /**
   * Loggingコンテキスト
   */
  private final LoggingContext logger;

  /**
   * インスタンスを生成します。
   * @param logger Loggingコンテキスト
   */
  public HttpResponseHeaderLogger(LoggingContext logger) {
    this.logger = logger;
  }

  @Override
  public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
    if (logger.isDebugEnabled()) {
      String prefix = " << "; //$NON-NLS-1$
      StringBuilder sb = new StringBuilder();
      StatusLine statusLine = response.getStatusLine();
      sb.append("Response: "); //$NON-NLS-1$
      // The status line's string form holds protocol, code and reason, for example "HTTP/1.1 200
      // OK".
      sb.append(statusLine);
      for (Header header: response.getAllHeaders()) {
        sb.append(Newline.AUTO);
        // Each header is written through its own string form, with name and value as received.
        sb.append(prefix).append(header.toString());
      }
      logger.debug(sb.toString());
    }
  }
}
