/*
 * Signals that data came under a different schema than expected. Two constructors fill the
 * invalid.schema.exception message with the expected and received schema names; the other takes a
 * ready message.
 */
package com.zenlatix.ds.common.dp;

public class InvalidSchemaException extends DataProcessingException {
  private static final long serialVersionUID = -8021034335484279385L;

  public InvalidSchemaException(String msg) {
    super(msg);
  }

  public InvalidSchemaException(String expectedSchemaName, String gotSchemaName) {
    super(Messages.getString("invalid.schema.exception",expectedSchemaName,gotSchemaName));
  }

  public InvalidSchemaException(String expectedSchemaName, String gotSchemaName, Throwable t) {
    super(Messages.getString("invalid.schema.exception",expectedSchemaName,gotSchemaName), t);
  }
}
