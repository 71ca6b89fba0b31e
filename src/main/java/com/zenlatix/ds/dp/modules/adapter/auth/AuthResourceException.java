package com.zenlatix.ds.dp.modules.adapter.auth;

/**
 * 認証リソース例外.
 */
public abstract class AuthResourceException extends Exception {

  /**
   * インスタンスを生成します。
   */
  public AuthResourceException() {
    // Abstract, so callers must throw a concrete subtype; all four constructors only pass through
    // to Exception.
    super();
  }

  /**
   * インスタンスを生成します。
   * @param message 例外メッセージ
   */
  public AuthResourceException(String message) {
    super(message);
  }

  /**
   * インスタンスを生成します。
   * @param cause 原因
   */
  public AuthResourceException(Throwable cause) {
    super(cause);
  }

  /**
   * インスタンスを生成します。
   * @param message 例外メッセージ
   * @param cause 原因
   */
  public AuthResourceException(String message, Throwable cause) {
    super(message, cause);
  }
}
