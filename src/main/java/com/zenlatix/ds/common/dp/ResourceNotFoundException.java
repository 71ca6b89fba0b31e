/*
 * Reports a missing resource by its reference name, filling that name into the resource.not.found
 * message.
 */
package com.zenlatix.ds.common.dp;

public class ResourceNotFoundException extends DataProcessingException {

  private static final long serialVersionUID = 0L;

  public ResourceNotFoundException(String resourceReferenceName) {
    super(Messages.getString("resource.not.found", resourceReferenceName));
  }

}
