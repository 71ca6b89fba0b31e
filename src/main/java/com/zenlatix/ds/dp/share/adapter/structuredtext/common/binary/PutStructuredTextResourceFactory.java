/*
 * Names the write-side structured-text resource and builds the resource-selector constraint for
 * operation screens.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * PutStructuredTextResourceFactory
 */
public abstract class PutStructuredTextResourceFactory extends
    StructuredTextResourceFactory {
  /**
   * resource name
   */
  public static final String RESOURCE_NAME = "put_structured_text_resource";  //$NON-NLS-1$

  @Override
  public String getResourceName() {
    return RESOURCE_NAME;
  }

  /**
   * create resource constraint.
   * 
   * @param conf
   *          operation configuration
   * @return resource constraint.
   */
  public static ResourceConstraint createResourceConstraint(
      OperationConfiguration conf) {
    ResourceConstraint constraint = new ResourceConstraint();
    // In compatibility mode the resource selector is both optional and disabled; the flag falls
    // back to false, so normally a resource must be chosen.
    boolean compatibility = conf.getValue(
        "COMPATIBILITY") //$NON-NLS-1$
        .toBoolean(false);
    constraint.setRequired(!compatibility);
    constraint.setEnabled(!compatibility);
    constraint.setLabel(Messages.getString(
        "PutStructuredTextResourceFactory.1")); //$NON-NLS-1$
    constraint.setShortcut("t"); //$NON-NLS-1$
    constraint.setDescription(Messages.getString(
        "PutStructuredTextResourceFactory.3")); //$NON-NLS-1$
    // The resource name doubles as the match pattern, so the selector offers resources registered
    // under this name.
    constraint.setResourceNameRegex(PutStructuredTextResourceFactory.RESOURCE_NAME);
    return constraint;
  }

}
