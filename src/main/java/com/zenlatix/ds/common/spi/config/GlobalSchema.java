/*
 * Read-only view of a global schema. It exposes the schema's name and text, details of the owning
 * project, script and component names, and whether the schema is input or output. Category maps
 * that flag to IN or OUT and shows a label resolved through Messages.
 */
package com.zenlatix.ds.common.spi.config;

import java.io.Serializable;

public interface GlobalSchema extends Serializable, AccessControllable {

  public static enum Category {
    IN("GlobalSchema.Category.In"),
    OUT("GlobalSchema.Category.Out");

    private final String labelKey;

    private Category(String labelKey) {
      this.labelKey = labelKey;
    }

    public boolean isInput() {
      return this == IN;
    }

    @Override
    public String toString() {
      // Resolves labelKey through Messages on every call instead of caching the label text.
      return Messages.getString(labelKey);
    }

    /**
     * Example: get(true) returns IN and get(false) returns OUT, so IN.isInput() is true.
     */
    public static Category get(boolean input) {
      return input ? IN : OUT;
    }
  }

  public String getName();

  public String getSchema();

  public String getProjectName();

  public String getProjectOwner();

  public boolean isProjectShared();

  public String getProjectExpression();

  public String getScriptName();

  public String getComponentName();

  public boolean isInput();

  public Category getCategory();
}
