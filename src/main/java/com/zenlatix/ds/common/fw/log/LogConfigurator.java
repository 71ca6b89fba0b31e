/*
 * Sets up log4j for a named log. Defaults come from a classpath resource, a properties file in the
 * configuration directory overrides them, and variables are resolved. Only the keys starting with
 * log4j. are then passed to PropertyConfigurator. The instance keeps the merged properties so
 * getProperties can return them afterwards.
 */
package com.zenlatix.ds.common.fw.log;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.util.PropertiesUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.impl.Log4JLogger;
import org.apache.log4j.PropertyConfigurator;

/**
 * ロギングシステムの環境を設定はLogConfiguratorのみが実行してよい。<BR> 
 * 必要な設定ファイルの形式はLog4J Propertory Filesを使用する。
 */
public class LogConfigurator {
  
  private static final String DSLOG_DEFAULT_RESOURCE_NAME = "dslog.default";
  private static final String DSLOG_PROPERTIES_FILE_NAME = "dslog.properties";

  private final Properties props = new Properties();
  
  /**
   * no instance
   */
  protected LogConfigurator() {
  }
  
  /**
   * 設定済ログ・プロパティを取得する。
   * 
   * @return ログの設定プロパティ
   */
  public Properties getProperties() {
    return props;
  }
  
  /**
   * ログ設定を実行する。
   * 
   * @param logName ログ名
   */
  public void configure(String logName) {
    
    // set to use log4j library.
    System.setProperty("org.apache.commons.logging.Log", Log4JLogger.class.getName());
    
    try { 
      
      // Defaults load first so that the conf-dir file, loaded second, replaces any key both
      // define.
      loadDefaultProperties();
      PropertiesUtil.load(new File(LocalSystem.getConfDir(),
            DSLOG_PROPERTIES_FILE_NAME), props);
      props.setProperty("dslog.name", logName);

      // destination のディレクトリ解決
      final String destinationPropKey = logName + "log.dir";
      // A per-log key such as applog.dir for log name app redirects log.dest.dir, but only when
      // that directory exists or can be created.
      if (props.containsKey(destinationPropKey) && exists(destinationPropKey)) {
        props.setProperty("log.dest.dir", 
              props.getProperty(destinationPropKey));
      }
      
      // dslog.properties 自身の変数解決
      PropertiesUtil.resolve(props, props);
      PropertiesUtil.resolve(props);
      
      if (!exists("dslog.dir")) {
        // Error is not an Exception, so this escapes the catch below and reaches the caller.
        throw new Error("log configuration error.");
      }

      final Properties log4jProps = PropertiesUtil.select(props, "log4j.");
      PropertyConfigurator.configure(log4jProps);
    } catch (Exception e) {
      e.printStackTrace(); // ログさせることはできない
    }
  }
  
  /**
   * log出力時のデフォルト・プロパティを読み込む。
   * 
   * @throws Exception 
   */
  private void loadDefaultProperties() throws Exception {
    InputStream in = null;
    try {
      in = this.getClass().getClassLoader().getResourceAsStream(
            DSLOG_DEFAULT_RESOURCE_NAME); 
      if (in == null)
        throw new ResourceNotFoundException(DSLOG_DEFAULT_RESOURCE_NAME);
      props.load(in);
    } finally {
      if (in != null)
        in.close();
    }
  }
  
  /**
   * ログ出力用のディレクトリが存在するかを確認（存在しない場合は生成)。
   * 
   * @param propKey 設定ファイルのキー
   * 
   * @return 確認結果のブール値
   * 
   * @throws Error 
   */
  private boolean exists(String propKey) throws Error {
    // The key must be set, because a missing value makes new File(null) throw
    // NullPointerException. Returns true if the directory already exists or mkdirs creates it.
    final File logDir = new File(props.getProperty(propKey));
    if (!logDir.exists() && !logDir.mkdirs()) {
      return false;
    }
    return true;
  }
}
