/*
 * Three flags describing the schema part of a mapper diff; none() gives the all-false value that
 * MappingDiffElementImpl.UNMODIFIED uses.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

public class MappingSchemaDiffElement {

  private final boolean supportSchemaDiff;
  private final boolean inputSchemaChanged;
  private final boolean outputSchemaChanged;

  public MappingSchemaDiffElement(boolean supportSchemaDiff, boolean inputSchemaChanged, boolean outputSchemaChanged) {
    this.supportSchemaDiff = supportSchemaDiff;
    this.inputSchemaChanged = inputSchemaChanged;
    this.outputSchemaChanged = outputSchemaChanged;
  }

  public boolean isSupportSchemaDiff() {
    return supportSchemaDiff;
  }

  public boolean isInputSchemaChanged() {
    return inputSchemaChanged;
  }

  public boolean isOutputSchemaChanged() {
    return outputSchemaChanged;
  }

  public static MappingSchemaDiffElement none() {
    return new MappingSchemaDiffElement(false, false, false);
  }

  /**
   * Only the two change flags count here and supportSchemaDiff plays no part, e.g. (false, true,
   * false) returns true.
   */
  public boolean hasDiff() {
    return inputSchemaChanged || outputSchemaChanged;
  }
}
