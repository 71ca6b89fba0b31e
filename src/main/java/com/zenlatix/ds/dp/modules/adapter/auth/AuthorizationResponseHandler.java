package com.zenlatix.ds.dp.modules.adapter.auth;

/**
 * Webブラウザーからの通知を処理します。
 */
interface AuthorizationResponseHandler {

  /**
   * 要求を処理します。
   * @param uri 文字列
   */
  void handle(String uri);
}
