/*
 * Base of the parameter kinds: a key from Identifiable, a Configuration attached later, and a
 * constraint that each subclass narrows to its own type.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.Identifiable;

public abstract class ParameterObject extends Identifiable {

  /**
   * Stays null until setConfiguration is called; until then the subclasses' current-value getters
   * return null.
   */
  private Configuration configuration;
  
  protected ParameterObject(String key) {
    super(key);
  }
  
  public Configuration getConfiguration() {
    return this.configuration;
  }
  
  public void setConfiguration(Configuration newConfiguration) {
    this.configuration = newConfiguration;
  }

  public abstract FieldConstraint getConstraint();

}
