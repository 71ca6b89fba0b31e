package com.zenlatix.ds.common.dp;

/**
 * Raised when an operation is given a resource of a type it cannot use.
 */
public class InvalidResourceException extends DataProcessingException {
  private static final long serialVersionUID = 1L;

  /**
   * @param resourceType the class name of the resource that was given
   */
  public InvalidResourceException(String resourceType) {
    // The class name fills {0} of the bundle text.
    super(Messages.getString("invalid.resource", resourceType));
  }
}
