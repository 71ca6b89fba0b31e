package com.zenlatix.ds.dp.modules.adapter.auth;

/**
 * アクセストークンファクトリ.
 * 
 * @param <TOKEN> アクセストークンの型
 */
public interface AuthTokenFactory<TOKEN> {
  /**
   * アクセストークンを生成します。
   * 
   * @param response トークンレスポンス
   * @return アクセストークン 
   * @throws TokenException
   */
  TOKEN create(TokenResponse response) throws TokenException;
  /**
   * 更新されたアクセストークンを生成します。
   * @param refreshResponse リフレッシュトークンレスポンス
   * @return アクセストークン
   * @throws TokenException
   */
  TOKEN create(RefreshResponse refreshResponse) throws TokenException;
}
