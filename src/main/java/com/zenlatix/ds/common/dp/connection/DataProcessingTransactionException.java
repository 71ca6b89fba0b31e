/*
 * Transaction failure tagged with a Flag that says what went wrong, such as a failed commit or a
 * rollback done instead of a commit. addFailure attaches further failures in a chain created on
 * first use, so one exception can report several failures.
 */
package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.fw.Chain;
import com.zenlatix.ds.common.fw.ChainImpl;
import com.zenlatix.ds.common.fw.Chainable;
import com.zenlatix.ds.common.spi.PlugInException;

public class DataProcessingTransactionException extends PlugInException
    implements Chainable<DataProcessingTransactionException> {

  private static final long serialVersionUID = -2982362905582044419L;

  public enum Flag {
    COMMIT_FAILED,
    ROLLED_BACK_INSTEAD_OF_COMMIT,
    ROLLBACK_FAILED,
    GENERAL
  }

  private final Flag flag;

  private ChainImpl<DataProcessingTransactionException> chain;

  public DataProcessingTransactionException(String message) {
    this(Flag.GENERAL, message, null);
  }

  public DataProcessingTransactionException(String message, Throwable cause) {
    this(Flag.GENERAL, message, cause);
  }

  public DataProcessingTransactionException(Flag flag, String message) {
    this(flag, message, null);
  }

  public DataProcessingTransactionException(Flag flag, String message,
      Throwable cause) {
    // The message starts with the flag exactly as passed, so a null flag shows as "[null]" while
    // the stored flag falls back to GENERAL.
    super("[" + flag + "]" + message, cause);

    if (flag == null) {
      this.flag = Flag.GENERAL;
    } else {
      this.flag = flag;
    }
  }

  public Flag getFlag() {
    return flag;
  }

  /**
   * Returns null until addFailure has been called at least once.
   */
  public Chain<DataProcessingTransactionException> getChain() {
    return chain;
  }

  public void addFailure(DataProcessingTransactionException failure) {
    if (chain == null) {
      chain = new ChainImpl<DataProcessingTransactionException>();
    }

    chain.add(failure);
  }

}
