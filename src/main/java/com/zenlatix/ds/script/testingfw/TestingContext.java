/*
 * Exposes an execution's identifier and its start timestamp to testing code.
 */
package com.zenlatix.ds.script.testingfw;

public interface TestingContext {
  String getExecutionID();
  long getStartTimestamp();
}
