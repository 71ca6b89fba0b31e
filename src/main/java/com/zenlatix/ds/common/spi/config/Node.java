/*
 * Tree node keyed through Identifiable. It carries a required PropertyConstraint and an optional
 * NodeConstraint, both fixed at construction.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.Identifiable;
import com.zenlatix.ds.common.spi.constraint.NodeConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

public class Node extends Identifiable {
  private static final long serialVersionUID = -150593433391076896L;

  private final PropertyConstraint constraint;
  private final NodeConstraint nodeConstraint;

  //--------------------------------------------------------------------------
  // Constructor
  //--------------------------------------------------------------------------

  public Node(String key, PropertyConstraint constraint, NodeConstraint nodeConstraint) {
    super(key);

    // Only the PropertyConstraint goes through Assert.notNull. nodeConstraint is stored unchecked,
    // so it may be null, and callers of getNodeConstraint must handle that.
    Assert.notNull(constraint, "PropertyConstraint");
    this.constraint = constraint;
    this.nodeConstraint = nodeConstraint;
  }

  //--------------------------------------------------------------------------
  // for PropertyConstraint
  //--------------------------------------------------------------------------

  public PropertyConstraint getConstraint() {
    return constraint;
  }

  public NodeConstraint getNodeConstraint() {
    return nodeConstraint;
  }
}
