/*
 * Event sent to ConfigEventListeners about a config element, identified by a key that must be
 * neither null nor blank. Each constructor fixes the type. The int constructor takes any
 * caller-supplied code. The Throwable constructor forces TYPE_FAILED and keeps the cause wrapped.
 * The Object constructor forces TYPE_CALLBACK and carries a callback payload. Failure and callback
 * stay null unless their own constructor set them.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.MarshalledException;

import java.util.EventObject;

public class ConfigEvent extends EventObject {
  private static final long serialVersionUID = -5767673841851551702L;

  /**
   * These are the type codes getType reports. The int constructor does not check that its argument
   * is one of them, so any int is accepted.
   */
  public static final int TYPE_UPDATED = 0;
  public static final int TYPE_VALUE_CHANGED = 1;
  public static final int TYPE_CONSTRAINT_CHANGED = 2;
  public static final int TYPE_FAILED = 3;
  public static final int TYPE_CALLBACK = 4;

  private final String key;
  private final int type;
  private final Throwable failure;
  private final Object callback;

  //--------------------------------------------------------------------------
  // Constructor
  //--------------------------------------------------------------------------

  public ConfigEvent(ConfigElement src, String key, int type) {
    super(src);
    // The key is validated after super(src), so a bad key fails once EventObject has already
    // accepted the source.
    Assert.notNullNorBlank(key, "key");

    this.key = key;
    this.type = type;
    failure = null;
    callback = null;
  }

  //--------------------------------------------------------------------------

  public ConfigEvent(ConfigElement src, String key, Throwable t) {
    super(src);
    Assert.notNullNorBlank(key, "key");

    this.key = key;
    type = TYPE_FAILED;
    // getFailure returns this MarshalledException wrapper, not the original t, so callers must
    // look through the wrapper to reach the cause.
    failure = new MarshalledException(t);
    callback = null;
  }

  //--------------------------------------------------------------------------

  public ConfigEvent(ConfigElement src, String key, Object callback) {
    super(src);
    Assert.notNullNorBlank(key, "key");

    this.key = key;
    type = TYPE_CALLBACK;
    failure = null;
    this.callback = callback;
  }

  //--------------------------------------------------------------------------

  public void setSource(ConfigElement src) {
    // Overwrites EventObject's protected source field so an existing event can be re-pointed at
    // another element. The key, type, failure and callback stay unchanged.
    source = src;
  }

  //--------------------------------------------------------------------------
  // Property accessors:
  //   - key
  //   - type
  //   - failure
  //   - callback
  //--------------------------------------------------------------------------

  public String getKey() {
    return key;
  }

  //--------------------------------------------------------------------------

  public int getType() {
    return type;
  }

  //--------------------------------------------------------------------------

  public Throwable getFailure() {
    return failure;
  }

  //--------------------------------------------------------------------------

  public Object getCallback() {
    return callback;
  }
}
