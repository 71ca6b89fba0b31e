/*
 * Table column keyed through Identifiable. It pairs a required PropertyConstraint with a
 * bulk-selection flag, both set in the constructor and only read afterwards.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.Identifiable;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

public class Column extends Identifiable {
  private static final long serialVersionUID = 4210158574565325709L;

  private final PropertyConstraint constraint;
  /**
   * The false initialiser is always overwritten, because the only constructor assigns the caller's
   * flag.
   */
  private boolean bulkSelectionEnabled = false;

  //--------------------------------------------------------------------------
  // Constructor
  //--------------------------------------------------------------------------

  public Column(String key, PropertyConstraint constraint, boolean bulkSelectionEnabled) {
    super(key);

    // The key goes to Identifiable first, then the constraint is checked with Assert.notNull
    // before it is stored in the final field.
    Assert.notNull(constraint, "PropertyConstraint");
    this.constraint = constraint;
    this.bulkSelectionEnabled = bulkSelectionEnabled;
  }

  //--------------------------------------------------------------------------
  // for PropertyConstraint
  //--------------------------------------------------------------------------

  public PropertyConstraint getConstraint() {
    return constraint;
  }

  public boolean isBulkSelectionEnabled() {
    return bulkSelectionEnabled;
  }
}
