/*
 * Serializable holder for two ordered lists: input value constraints and output value constraints.
 * They can be filled from arrays in the constructor or one at a time through the add methods. Both
 * are read back as new arrays in insertion order, and both lists are final, so entries can be
 * added but never removed.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IOConstraints implements Serializable {
  private static final long serialVersionUID = 3977256773275830576L;

  private final List<InputValueConstraint> input = new ArrayList<InputValueConstraint>();
  private final List<OutputValueConstraint> output = new ArrayList<OutputValueConstraint>();

  //--------------------------------------------------------------------------
  // Constructor
  //--------------------------------------------------------------------------

  public IOConstraints() {
  }

  //--------------------------------------------------------------------------

  public IOConstraints(InputValueConstraint[] in, OutputValueConstraint[] out) {
    // A null array leaves its list empty. For example, new IOConstraints(null, out) has only
    // output constraints, and getInputValueConstraints returns a zero-length array.
    if (in != null) {
      this.input.addAll(Arrays.asList(in));
    }
    if (out != null) {
      this.output.addAll(Arrays.asList(out));
    }
  }

  //--------------------------------------------------------------------------
  // Adapters
  //--------------------------------------------------------------------------

  public void addInputValueConstraint(InputValueConstraint constraint) {
    // There is no null or duplicate check, so the same constraint, or null, can be added more than
    // once.
    input.add(constraint);
  }

  //--------------------------------------------------------------------------

  public void addOutputValueConstraint(OutputValueConstraint constraint) {
    output.add(constraint);
  }

  //--------------------------------------------------------------------------
  // Property accessors:
  //   - input
  //   - output
  //--------------------------------------------------------------------------

  public InputValueConstraint[] getInputValueConstraints() {
    // Each call returns a new array sized to the list, so editing the array never changes this
    // object.
    return input.toArray(
        new InputValueConstraint[input.size()]);
  }

  //--------------------------------------------------------------------------

  public OutputValueConstraint[] getOutputValueConstraints() {
    return output.toArray(
        new OutputValueConstraint[output.size()]);
  }
}
