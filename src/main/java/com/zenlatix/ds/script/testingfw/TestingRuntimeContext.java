package com.zenlatix.ds.script.testingfw;

import com.zenlatix.ds.common.script.ScriptPK;

/**
 * An interface of runtime context through which script information can be accessed
 */
public interface TestingRuntimeContext {
  /**
   * Both defaults throw, so an implementation that does not override them cannot use
   * testing-framework features and fails at first call.
   */
  default String getRuntimeProjectRepositoryPath() {
    throw new UnsupportedOperationException("Implement this method to use testing-framework features.");
  }

  default String getProjectRepositoryPath(ScriptPK scriptPK) {
    throw new UnsupportedOperationException("Implement this method to use testing-framework features.");
  }
}
