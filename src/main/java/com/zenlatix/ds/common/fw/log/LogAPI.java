package com.zenlatix.ds.common.fw.log;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * プログラムのメッセージやインフォメーションのログ出力を行う。
 */
public class LogAPI implements LoggingContext {
  /**
   * Passed to log4j as the caller boundary, so location info points to the caller of these methods
   * rather than to this class.
   */
  private static final String FQCN = LogAPI.class.getName() + ".";
  private final Logger logger;

  /**
   * The category must not be null or blank; loggers with the same category name share one log4j
   * Logger.
   */
  public LogAPI(String category) {
    Assert.notNullNorBlank(category, "Category");
    this.logger = Logger.getLogger(category);
    Assert.notNull(logger, "Logger");
  }
  
  protected Logger logger() {
    return logger;
  }
  
  /**
   * ログレベルを取得する。
   * 
   * @return ログレベル
   * 
   * @see org.apache.log4j.Level
   */
  public int getLevel() {
    // Uses the effective level, so a logger with no own level reports the one it inherits.
    return logger.getEffectiveLevel().toInt();
  }  

  /**
   * ログレベルを指定する。
   * 
   * @param level ログレベル
   * 
   * @see org.apache.log4j.Level
   */
  public void setLevel(Level level) {
    logger.setLevel(level);
  }

  /**
   * ログレベルを指定する。
   * 
   * @param level ログレベル
   * 
   * @see org.apache.log4j.Level
   */
  public void setLevel(int level) {
    // Converts an int level via LogLevel, allowing the custom levels such as NOTICE, FWARN, FINFO,
    // FINEST and DEV.
    logger.setLevel(LogLevel.toLevel(level));
  }

  //
  // Fatal
  //
  /**
   * 絶命的なエラーログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  public void fatal(Object message) {
    // Every method below logs at a fixed level through the same FQCN call; the Object and String
    // overloads behave the same and differ only in how they match LoggingContext.
    logger.log(FQCN, LogLevel.FATAL, message, null);
  }

  /**
   * 絶命的なエラーログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void fatal(Object message, Throwable t) {
    logger.log(FQCN, LogLevel.FATAL, message, t);
  }

  /**
   * 絶命的なエラーログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  public void fatal(String message) {
    logger.log(FQCN, LogLevel.FATAL, message, null);
  }

  /**
   * 絶命的なエラーログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void fatal(String message, Throwable t) {
    logger.log(FQCN, LogLevel.FATAL, message, t);
  }

  //
  // Error
  //
  /**
   * エラーログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  public void error(Object message) {
    logger.log(FQCN, LogLevel.ERROR, message, null);
  }

  /**
   * エラーログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void error(Object message, Throwable t) {
    logger.log(FQCN, LogLevel.ERROR, message, t);
  }

  /**
   * エラーログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  @Override
  public void error(String message) {
    logger.log(FQCN, LogLevel.ERROR, message, null);
  }

  /**
   * エラーログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  @Override
  public void error(String message, Throwable t) {
    logger.log(FQCN, LogLevel.ERROR, message, t);
  }

  //
  // Notice
  //
  /**
   * アラートログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  public void notice(Object message) {
    logger.log(FQCN, LogLevel.NOTICE, message, null);
  }

  /**
   * アラートログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void notice(Object message, Throwable t) {
    logger.log(FQCN, LogLevel.NOTICE, message, t);
  }

  /**
   * アラートログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  @Override
  public void notice(String message) {
    logger.log(FQCN, LogLevel.NOTICE, message, null);
  }

  /**
   * アラートログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  @Override
  public void notice(String message, Throwable t) {
    logger.log(FQCN, LogLevel.NOTICE, message, t);
  }

  //
  // Warn
  //
  /**
   * 警告ログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  public void warn(Object message) {
    logger.log(FQCN, LogLevel.WARN, message, null);
  }

  /**
   * 警告ログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void warn(Object message, Throwable t) {
    logger.log(FQCN, LogLevel.WARN, message, t);
  }

  /**
   * 警告ログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  @Override
  public void warn(String message) {
    logger.log(FQCN, LogLevel.WARN, message, null);
  }

  /**
   * 警告ログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  @Override
  public void warn(String message, Throwable t) {
    logger.log(FQCN, LogLevel.WARN, message, t);
  }

  //
  // Info
  //
  /**
   * インフォログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  public void info(Object message) {
    logger.log(FQCN, LogLevel.INFO, message, null);
  }

  /**
   * インフォログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void info(Object message, Throwable t) {
    logger.log(FQCN, LogLevel.INFO, message, t);
  }

  /**
   * インフォログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  @Override
  public void info(String message) {
    logger.log(FQCN, LogLevel.INFO, message, null);
  }

  /**
   * インフォログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  @Override
  public void info(String message, Throwable t) {
    logger.log(FQCN, LogLevel.INFO, message, t);
  }

  //
  // Fwarn 
  //
  /**
   * 高程度の警告ログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  public void fwarn(Object message) {
    logger.log(FQCN, LogLevel.FWARN, message, null);
  }

  /**
   * 高程度の警告ログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void fwarn(Object message, Throwable t) {
    logger.log(FQCN, LogLevel.FWARN, message, t);
  }

  /**
   * 高程度の警告ログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  @Override
  public void fwarn(String message) {
    logger.log(FQCN, LogLevel.FWARN, message, null);
  }

  /**
   * 高程度の警告ログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  @Override
  public void fwarn(String message, Throwable t) {
    logger.log(FQCN, LogLevel.FWARN, message, t);
  }

  //
  // Finfo
  //
  /**
   * 高程度のインフォログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  public void finfo(Object message) {
    logger.log(FQCN, LogLevel.FINFO, message, null);
  }

  /**
   * 高程度のインフォログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void finfo(Object message, Throwable t) {
    logger.log(FQCN, LogLevel.FINFO, message, t);
  }

  /**
   * 高程度のインフォログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  @Override
  public void finfo(String message) {
    logger.log(FQCN, LogLevel.FINFO, message, null);
  }

  /**
   * 高程度のインフォログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  @Override
  public void finfo(String message, Throwable t) {
    logger.log(FQCN, LogLevel.FINFO, message, t);
  }

  //
  // Finest
  //
  /**
   * 最高程度のデバッグログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  public void finest(Object message) {
    logger.log(FQCN, LogLevel.FINEST, message, null);
  }

  /**
   * 最高程度のデバッグログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void finest(Object message, Throwable t) {
    logger.log(FQCN, LogLevel.FINEST, message, t);
  }

  /**
   * 最高程度のデバッグログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  @Override
  public void finest(String message) {
    logger.log(FQCN, LogLevel.FINEST, message, null);
  }

  /**
   * 最高程度のデバッグログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  @Override
  public void finest(String message, Throwable t) {
    logger.log(FQCN, LogLevel.FINEST, message, t);
  }

  //
  // Debug
  //
  /**
   * デバッグログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  public void debug(Object message) {
    logger.log(FQCN, LogLevel.DEBUG, message, null);
  }

  /**
   * デバッグログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void debug(Object message, Throwable t) {
    logger.log(FQCN, LogLevel.DEBUG, message, t);
  }

  /**
   * デバッグログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  @Override
  public void debug(String message) {
    logger.log(FQCN, LogLevel.DEBUG, message, null);
  }

  /**
   * デバッグログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  @Override
  public void debug(String message, Throwable t) {
    logger.log(FQCN, LogLevel.DEBUG, message, t);
  }

  //
  // Dev
  //
  /**
   * 開発段階のログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  public void dev(Object message) {
    logger.log(FQCN, LogLevel.DEV, message, null);
  }

  /**
   * 開発段階のログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void dev(Object message, Throwable t) {
    logger.log(FQCN, LogLevel.DEV, message, t);
  }

  /**
   * 開発段階のログを出力する。
   * 
   * @param message 出力するメッセージ
   */
  @Override
  public void dev(String message) {
    logger.log(FQCN, LogLevel.DEV, message, null);
  }

  /**
   * 開発段階のログを出力する。
   * 
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  @Override
  public void dev(String message, Throwable t) {
    logger.log(FQCN, LogLevel.DEV, message, t);
  }
  
  //
  // Arbitrary Level
  //
  /**
   * 任意の値で指定したレベルでログ出力する。
   * 例外出力しない。
   * 
   * @param level ログレベル
   * @param message 出力するメッセージ
   */
  public void log(Level level, Object message) {
    // The level is not checked against the custom levels; any log4j Level can be passed.
    logger.log(FQCN, level, message, null);
  }

  /**
   * 任意の値で指定したレベルでログ出力する。
   * 
   * @param level ログレベル
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void log(Level level, Object message, Throwable t) {
    logger.log(FQCN, level, message, t);
  }

  /**
   * 任意の値で指定したレベルでログ出力する。
   * 例外出力しない。
   * 
   * @param level ログレベル
   * @param message 出力するメッセージ
   */
  public void log(Level level, String message) {
    logger.log(FQCN, level, message, null);
  }
  
  /**
   * 任意の値で指定したレベルでログ出力する。
   * 
   * @param level ログレベル
   * @param message 出力するメッセージ
   * @param t 例外クラス
   */
  public void log(Level level, String message, Throwable t) {
    logger.log(FQCN, level, message, t);
  }

  //
  // isXxxxxEnabled()
  //
  /**
   * 
   * Fatal レベルがEnabled に指定されているかどうかを問う。
   *
   * @return true ならEnabled
   */
  public boolean isFatalEnabled() {
    return isEnabledFor(LogLevel.FATAL);
  }

  /**
   * 
   * Error レベルがEnabled に指定されているかどうかを問う。
   *
   * @return true ならEnabled
   */
  @Override
  public boolean isErrorEnabled() {
    return isEnabledFor(LogLevel.ERROR);
  }

  /**
   * 
   * Notice レベルがEnabled に指定されているかどうかを問う。
   *
   * @return true ならEnabled
   */
  @Override
  public boolean isNoticeEnabled() {
    return isEnabledFor(LogLevel.NOTICE);
  }

  /**
   * 
   * Warn レベルがEnabled に指定されているかどうかを問う。
   *
   * @return true ならEnabled
   */
  @Override
  public boolean isWarnEnabled() {
    return isEnabledFor(LogLevel.WARN);
  }

  /**
   * 
   * Info レベルがEnabled に指定されているかどうかを問う。
   *
   * @return true ならEnabled
   */
  @Override
  public boolean isInfoEnabled() {
    return isEnabledFor(LogLevel.INFO);
  }

  /**
   * 
   * Fwarn レベルがEnabled に指定されているかどうかを問う。
   *
   * @return true ならEnabled
   */
  @Override
  public boolean isFwarnEnabled() {
    return isEnabledFor(LogLevel.FWARN);
  }

  /**
   * 
   * Finfo レベルがEnabled に指定されているかどうかを問う。
   *
   * @return true ならEnabled
   */
  @Override
  public boolean isFinfoEnabled() {
    return isEnabledFor(LogLevel.FINFO);
  }

  /**
   * 
   * Finest レベルがEnabled に指定されているかどうかを問う。
   *
   * @return true ならEnabled
   */
  @Override
  public boolean isFinestEnabled() {
    return isEnabledFor(LogLevel.FINEST);
  }

  /**
   * 
   * Debug レベルがEnabled に指定されているかどうかを問う。
   *
   * @return true ならEnabled
   */
  @Override
  public boolean isDebugEnabled() {
    return isEnabledFor(LogLevel.DEBUG);
  }

  /**
   * 
   * Dev レベルがEnabled に指定されているかどうかを問う。
   *
   * @return true ならEnabled
   */
  @Override
  public boolean isDevEnabled() {
    return isEnabledFor(LogLevel.DEV);
  }
  
  /**
   * 
   * 指定したレベルがEnabled に指定されているかどうかを問う。
   *
   * @param level ログレベル
   * 
   * @return true ならEnabled
   */
  public boolean isEnabledFor(Level level) {
    // Guard calls on this before building costly messages; the result follows the effective level
    // and the repository threshold.
    return logger.isEnabledFor(level);
  }

}
