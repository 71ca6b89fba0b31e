/*
 * Optional input and output diff elements; either may be null, and each is exposed as an Optional.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.Optional;

public class PspDiffElement {

  private final DiffElement input;
  private final DiffElement output;

  public PspDiffElement(DiffElement input, DiffElement output) {
    this.input = input;
    this.output = output;
  }

  public Optional<DiffElement> getInput() {
    return Optional.ofNullable(input);
  }

  public Optional<DiffElement> getOutput() {
    return Optional.ofNullable(output);
  }

  /**
   * hasDiff checks only whether a side is present, while isUpdated also needs a present side to be
   * UPDATED or EMPTY. For example, an input with NORMAL status gives hasDiff true but isUpdated
   * false.
   */
  public boolean hasDiff() {
    return input != null || output != null;
  }

  public boolean isUpdated() {
    return (input != null && input.isUpdated()) ||
           (output != null && output.isUpdated());
  }
}
