package com.zenlatix.ds.script.variable;

import java.util.Map;

/**
 * A built variable processing (a mapper): reads variables and component values through the
 * context and returns its results.
 */
public interface Processor {

  /**
   * Runs the processing.
   *
   * @param context access to the script's variables and services
   * @return the result data by name, set on the calling component
   * @throws Exception if the processing fails
   */
  Map execute(ProcessorContext context) throws Exception;
}
