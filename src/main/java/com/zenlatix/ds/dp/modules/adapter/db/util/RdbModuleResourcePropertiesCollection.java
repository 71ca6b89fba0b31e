/*
 * Collects a default statement fetch size for each module from the resource.properties files of
 * sibling module directories. create reads the comma-separated rdb.module.names prefixes and
 * selects the directories next to this module's directory whose names start with any prefix. For
 * each one, it loads META-INF/resource.properties if present and registers it under the directory
 * name. getFetchSize then looks up a module name and returns an empty Optional when nothing was
 * stored.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

class RdbModuleResourcePropertiesCollection {
  
  static final String STATEMENT_FETCHSIZE = "statement.fetchsize";

  private final Map<String, Integer> defaultFetchSizeMap = new HashMap<>();

  static RdbModuleResourcePropertiesCollection create(DataProcessingModuleContext context,
      ComponentProperties props) {
    String rdbModuleNames = props.getProperty("rdb.module.names");
    // split keeps spaces, so "abc, xyz" gives the prefix " xyz", which matches no directory whose
    // name starts with x.
    String[] prefixes = rdbModuleNames.split(",");
    File moduleDir = context.getModuleDir();
    // The parent of this module's directory is scanned, so the prefixes select sibling module
    // directories; for example, prefix abc selects abc_module.
    File[] rdbModuleDirs = moduleDir.getParentFile()
        .listFiles(f -> {
          String dirName = f.getName();
          return Arrays.stream(prefixes).anyMatch(dirName::startsWith);
        });
    
    RdbModuleResourcePropertiesCollection rmrpc = new RdbModuleResourcePropertiesCollection();
    LoggingContext logger = context.log();
    Arrays.stream(rdbModuleDirs)
        .forEach(rdbModuleDir -> {
          File resourcePropertiesFile = new File(rdbModuleDir, "META-INF/resource.properties");
          // Directories without the file are skipped silently.
          if (!resourcePropertiesFile.exists()) {
            return;
          }
          try (InputStream src = new FileInputStream(resourcePropertiesFile)) {
            Properties properties = new Properties();
            properties.load(src);
            rmrpc.register(rdbModuleDir.getName(), properties, logger);
          } catch (IOException e) {
            logger.warn(String.format("Failed to load: [%s]",
                resourcePropertiesFile.getAbsolutePath()), e);
          }
        });
    return rmrpc;
  }
  
  /**
   * Stores the statement.fetchsize value under the module name. An absent key is ignored, a
   * non-integer value is logged and skipped, and a repeated module name replaces the earlier
   * value.
   */
  void register(String moduleName, Properties properties, LoggingContext logger) {
    String property = properties.getProperty(STATEMENT_FETCHSIZE);
    if (property == null) {
      return;
    }
    try {
      Integer fetchSize = Integer.valueOf(property);
      defaultFetchSizeMap.put(moduleName, fetchSize);
    } catch (NumberFormatException e) {
      logger.warn(String.format("Invalid '%s' [%s]", STATEMENT_FETCHSIZE,
          moduleName), e);
    }
  }
  
  /**
   * Returns an empty Optional for modules with no stored value, leaving the choice of fallback to
   * the caller.
   */
  public Optional<Integer> getFetchSize(String rdbModuleName) {
    Integer fetchSize = defaultFetchSizeMap.get(rdbModuleName);
    return Optional.ofNullable(fetchSize);
  }
}
