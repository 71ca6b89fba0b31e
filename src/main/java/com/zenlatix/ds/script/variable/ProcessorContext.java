/*
 * Gives script processing code access to its running execution: logging, the run's identifier,
 * owner, project and script names, runner and script options, proxy loading, child thread
 * registration, and typed reads and writes of script variables by name.
 */
package com.zenlatix.ds.script.variable;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.math.BigDecimal;
import java.util.function.Function;

public interface ProcessorContext {

  LoggingContext log();

  String getExecutionID();

  String getExecutionOwner();

  String getExecutionProjectName();

  String getExecutionScriptName();

  String getScriptRunnerOption(String optionName);

  <T> T loadProxy(Class<T> proxyClass) throws Exception;

  String getScriptOption(String optionName);

  boolean isParallelStreamProcessing() throws Exception;

  void registerChildThread(Thread child) throws Exception;

  Value getValue(String varName);

  Value getValue(String varName, String recName);

  void setNull(String varName) throws Exception;

  void setString(String varName, String value) throws Exception;

  void setInt(String varName, int value) throws Exception;

  void setBoolean(String varName, boolean value) throws Exception;

  void setDate(String varName, long value) throws Exception;

  void setBigDecimal(String varName, BigDecimal value) throws Exception;

  void setBytes(String varName, Object value) throws Exception;

  void setXML(String varName, Object value) throws Exception;

  /**
   * The default computes the value on every call and stores nothing, so repeated calls with the
   * same key run mappingFunction again.
   */
  default public <K, V> V computeAttributeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
    return mappingFunction.apply(key);
  }
}
